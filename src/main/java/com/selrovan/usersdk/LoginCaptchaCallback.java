package com.selrovan.usersdk;

import org.json.JSONObject;

/** The register captcha: sent, on to page 4 to enter it; else a new one may be asked for at once. */
public class LoginCaptchaCallback implements LoginCallback {

    final YYHLoginActivity a;

    public LoginCaptchaCallback(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        // Moves from page 3 to page 4, where the captcha is entered.
        YYHLoginActivity.switchPage(a, 3, 4);
    }

    @Override
    public void onFailure(int status, String message) {
        LoginHelper.showMessage(a, message);
        // Re-enables the send buttons so the captcha can be asked for again at once.
        CountdownRunnable.stop(a);
    }
}
