package com.selrovan.usersdk;

import android.view.View;

/** The reset page's right button: its tag is the reset action. */
public class ResetRightButtonListener implements View.OnClickListener {

    private final YYHLoginActivity a;

    public ResetRightButtonListener(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag becomes 3 once the account is found, so it is read on every click.
        YYHLoginActivity.onResetButtonClick(a, YYHLoginActivity.parseTag(v.getTag()));
    }
}
