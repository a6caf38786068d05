/*
 * Signs the current account in after its password is set, using the MD5 of the plain password kept
 * by the callback.
 */
package com.selrovan.usersdk;

import org.json.JSONObject;

/** The new account's password was set: it signs in with it. */
public class SetPasswordCallback implements LoginCallback {

    private final YYHLoginActivity a;
    private final String newPassword;

    public SetPasswordCallback(YYHLoginActivity activity, String newPassword) {
        a = activity;
        this.newPassword = newPassword;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        LoginHelper.showProgress("登录中...", a);
        // newPassword is plain text and is encoded only here, the same encoding used when the
        // password was set.
        AccountClient.getInstance(a, YYHLoginActivity.mCallBack).login(AccountManager.getCurrentUser().openName,
                SharedPrefsHelper.encode(newPassword));
    }

    @Override
    public void onFailure(int status, String message) {
        LoginHelper.showMessage(a, message);
    }
}
