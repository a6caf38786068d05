package com.selrovan.usersdk;

import android.view.View;

import org.json.JSONObject;

/** The account to reset was found: step 2, the captcha sent to its phone and the new password. */
public class ResetRequestCallback implements LoginCallback {

    final YYHLoginActivity a;

    public ResetRequestCallback(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        a.resetPasswordLoginInput.setVisibility(View.GONE);
        a.resetPhoneCaptchaLayout.setVisibility(View.VISIBLE);
        // The server's message, or "" when the reply has none.
        a.resetPasswordMessage.setText(reply.optString("message"));
        a.resetPhoneLeftButton.setText("上一步");
        // Once the account is found, tag 1 steps back and tag 3 confirms, through
        // onResetButtonClick.
        a.resetPhoneLeftButton.setTag(1);
        a.resetPhoneRightButton.setText("确定");
        a.resetPhoneRightButton.setTag(3);
    }

    @Override
    public void onFailure(int status, String message) {
        LoginHelper.showMessage(a, message);
    }
}
