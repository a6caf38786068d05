/*
 * Sends every click on the login screen's shared buttons through one switch on the view's parsed
 * tag. Each action goes to a static method of the login activity or to the account client, and a
 * tag with no case does nothing.
 */
package com.selrovan.usersdk;

import android.view.View;

/** The login screen's shared click listener: the view's tag says which action it is. */
public class LoginClickListener implements View.OnClickListener {

    private final YYHLoginActivity a;

    public LoginClickListener(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View v) {
        // Each button needs its tag set to one of these numbers, or its clicks are ignored.
        switch (YYHLoginActivity.parseTag(v.getTag())) {
            case 100:
                YYHLoginActivity.loginWithUsername(a);
                break;
            case 101:
                YYHLoginActivity.quickLogin(a);
                break;
            case 102:
                YYHLoginActivity.switchPage(a, 0, 1);
                break;
            case 103:
                YYHLoginActivity.goBack(a);
                break;
            case 104:
                YYHLoginActivity.oneKeyRegister(a);
                break;
            case 105:
                YYHLoginActivity.sendRegisterCaptcha(a);
                break;
            case 106:
                YYHLoginActivity.requestCaptcha(a);
                break;
            case 107:
                YYHLoginActivity.registerWithPhone(a);
                break;
            case 108:
                YYHLoginActivity.registerWithUsername(a);
                break;
            case 109:
                YYHLoginActivity.sendBindCaptcha(a);
                break;
            case 110:
                // The account is registered and signed in already: skipping the bind ends the sign-in.
                YYHLoginActivity.mCallBack.onLoginSuccess(a, AccountManager.getCurrentUser());
                break;
            case 111:
                YYHLoginActivity.bindPhone(a);
                break;
            case 114:
                LoginHelper.showProgress("获取中...", a);
                // On success, ResetCaptchaSentCallback marks the captcha sent and starts the
                // one-second resend countdown.
                AccountClient.getInstance(a, YYHLoginActivity.mCallBack).sendResetCaptcha(new ResetCaptchaSentCallback(a));
                break;
            case 115:
                // The ticket is read from the current user at once, so an account must be signed
                // in when this button is clicked.
                YYHLoginActivity.setCellAutoPassword(a, AccountManager.getCurrentUser().ticket);
                break;
            default:
                break;
        }
    }
}
