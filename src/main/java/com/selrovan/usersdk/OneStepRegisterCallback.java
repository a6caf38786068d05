package com.selrovan.usersdk;

import org.json.JSONObject;

/** A phone registered with its captcha: the password typed with it is set, then the account signs in. */
public class OneStepRegisterCallback implements LoginCallback {

    final YYHLoginActivity a;

    public OneStepRegisterCallback(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        Account account = AccountManager.getCurrentUser();
        LoginHelper.showProgress("设置密码中...", a);
        // The password typed with the captcha is sent MD5-encoded. SetPasswordCallback gets it raw
        // and encodes it again to log in.
        AccountClient.getInstance(a, YYHLoginActivity.mCallBack).setPassword(account.ticket, SharedPrefsHelper.encode(a.password),
                account.openName, new SetPasswordCallback(a, a.password));
    }

    @Override
    public void onFailure(int status, String message) {
        LoginHelper.showMessage(a, message);
    }
}
