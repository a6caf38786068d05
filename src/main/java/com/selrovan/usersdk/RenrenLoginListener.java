package com.selrovan.usersdk;

import android.view.View;

import com.sns.signin.SnsSignIn;

/** The 人人 button: signs in with the 人人 user signed in on the device. */
public class RenrenLoginListener implements View.OnClickListener {

    private final YYHLoginActivity a;

    public RenrenLoginListener(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View v) {
        String[] user = SnsSignIn.currentUser("renren");
        // No 人人 user on the device: the user is asked to sign in to 人人 first.
        if (user == null) {
            LoginHelper.showMessage(a, "请先登录人人");
            return;
        }
        YYHLoginActivity.loginWithRenren(a, user[0], user[1]);
    }
}
