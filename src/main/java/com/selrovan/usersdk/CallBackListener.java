package com.selrovan.usersdk;

import android.app.Activity;

import com.selrovan.model.ErrorMsg;
import com.selrovan.model.LoginErrorMsg;

/** The login screen's result; the activity given is the login screen. */
public interface CallBackListener {

    void onLoginSuccess(Activity activity, Account account);

    /**
     * For a failed sign-in; onError covers other failures, such as a saved account that has gone.
     */
    void onLoginError(Activity activity, LoginErrorMsg error);

    void onError(Activity activity, ErrorMsg error);
}
