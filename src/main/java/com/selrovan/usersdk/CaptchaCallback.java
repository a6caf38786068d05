package com.selrovan.usersdk;

import org.json.JSONObject;

/** A captcha resent or sent to the phone to bind: said; else a new one may be asked for at once. */
public class CaptchaCallback implements LoginCallback {

    final YYHLoginActivity a;

    public CaptchaCallback(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        LoginHelper.showMessage(a, "验证码已发送");
    }

    @Override
    public void onFailure(int status, String message) {
        // Stopping the countdown re-enables the send buttons, so a new captcha can be asked for at
        // once.
        LoginHelper.showMessage(a, message);
        CountdownRunnable.stop(a);
    }
}
