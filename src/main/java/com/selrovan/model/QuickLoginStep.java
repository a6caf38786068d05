package com.selrovan.model;

/** Told each step of a quick (guest) login: the guest account is being created, then logged in. */
public interface QuickLoginStep {

    /**
     * The first step is told on the caller's thread, the next one on the UI thread.
     */
    void onStep(String message);
}
