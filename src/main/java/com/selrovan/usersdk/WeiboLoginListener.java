package com.selrovan.usersdk;

import android.view.View;

import com.sns.signin.SnsSignIn;

/** The 微博 button: signs in with the 微博 user signed in on the device. */
public class WeiboLoginListener implements View.OnClickListener {

    private final YYHLoginActivity a;

    public WeiboLoginListener(YYHLoginActivity activity) {
        a = activity;
    }

    @Override
    public void onClick(View v) {
        // A null user means no 微博 user is signed in: only a message shows and no login is tried.
        String[] user = SnsSignIn.currentUser("weibo");
        if (user == null) {
            LoginHelper.showMessage(a, "请先登录微博");
            return;
        }
        YYHLoginActivity.loginWithWeibo(a, user[0], user[1]);
    }
}
