package com.selrovan.usersdk;

import org.json.JSONObject;

/** A username registered (and signed in): on to binding a phone when asked, else the sign-in ends. */
public class RegisterCallback implements LoginCallback {

    final YYHLoginActivity a;

    public RegisterCallback(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        // If the bind box is ticked, page 5 goes on to the bind page 6; skipping the bind there
        // also ends the sign-in.
        if (a.bindCellPhoneCheckBox.isChecked()) {
            YYHLoginActivity.switchPage(a, 5, 6);
        } else {
            YYHLoginActivity.mCallBack.onLoginSuccess(a, AccountManager.getCurrentUser());
        }
    }

    @Override
    public void onFailure(int status, String message) {
        LoginHelper.showMessage(a, message);
    }
}
