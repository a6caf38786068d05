package com.cyvoro;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
