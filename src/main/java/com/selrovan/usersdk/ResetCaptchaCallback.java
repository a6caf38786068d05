package com.selrovan.usersdk;

import org.json.JSONObject;

/** The reset captcha was sent: the reset button now resets the password. */
public class ResetCaptchaCallback implements LoginCallback {

    final YYHLoginActivity a;

    public ResetCaptchaCallback(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        // Only the button's action changes here; the toast and countdown belong to
        // ResetCaptchaSentCallback.
        YYHLoginActivity.markResetCaptchaSent(a);
    }

    @Override
    public void onFailure(int status, String message) {
        LoginHelper.showMessage(a, message);
    }
}
