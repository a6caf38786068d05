package com.selrovan.usersdk;

import org.json.JSONObject;

/** One-key registration of the device's number: on to page 2 to set a password, or page 3 to enter a number. */
public class OneKeyRegisterCallback implements LoginCallback {

    final YYHLoginActivity a;

    public OneKeyRegisterCallback(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        // The registration has made the new account current; its userName is the phone number
        // shown in the tip.
        Account account = AccountManager.getCurrentUser();
        YYHLoginActivity.switchPage(a, 1, 2);
        a.cellAutoTip.setText("已为手机号" + account.userName + "注册账号" + account.openName + "，请设置密码");
    }

    @Override
    public void onFailure(int status, String message) {
        // On failure the user enters a number on page 3 instead.
        YYHLoginActivity.switchPage(a, 1, 3);
        LoginHelper.showMessage(a, message);
    }
}
