package com.selrovan.usersdk;

import org.json.JSONObject;

/** The reset captcha asked for from step 2: sent, the reset button now resets, and the resend count starts. */
public class ResetCaptchaSentCallback extends ResetCaptchaCallback {

    public ResetCaptchaSentCallback(YYHLoginActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(JSONObject reply) {
        super.onSuccess(reply);
        LoginHelper.showMessage(a, "验证码已发送");
        // sendTime is set before posting, so the first tick one second later counts from now.
        a.sendTime = System.currentTimeMillis();
        a.countdownHandler.postDelayed(a.countdownRunnable, 1000L);
    }
}
