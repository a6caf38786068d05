package com.selrovan.usersdk;

import android.view.View;

import com.sns.signin.SnsSignIn;

/** The QQ button: signs in with the QQ user signed in on the device. */
public class QqLoginListener implements View.OnClickListener {

    private final YYHLoginActivity a;

    public QqLoginListener(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View v) {
        String[] user = SnsSignIn.currentUser("qq");
        // No QQ user on the device: the user is asked to sign in to QQ first.
        if (user == null) {
            LoginHelper.showMessage(a, "请先登录QQ");
            return;
        }
        YYHLoginActivity.loginWithQq(a, user[0], user[1]);
    }
}
