package com.selrovan.usersdk;

import com.selrovan.model.QuickLoginStep;

/** Shows each quick-login step in the login screen's progress. */
public class ActivityQuickLoginStep implements QuickLoginStep {

    private final YYHLoginActivity a;

    public ActivityQuickLoginStep(YYHLoginActivity activity) {
        a = activity;
    }

    /**
     * Each step's message replaces the text of the dialog already shown over this activity.
     */
    @Override
    public void onStep(String message) {
        LoginHelper.showProgress(message, a);
    }
}
