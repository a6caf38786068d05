package com.selrovan.usersdk;

import android.view.View;

/** The reset page's left button: its tag is the reset action. */
public class ResetLeftButtonListener implements View.OnClickListener {

    private final YYHLoginActivity a;

    public ResetLeftButtonListener(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag changes with the step, so it is read on every click.
        YYHLoginActivity.onResetButtonClick(a, YYHLoginActivity.parseTag(v.getTag()));
    }
}
