package com.fentenix.pay.mobile.iapppaysecservice.res2jar.layout;

/** The confirmation takes what the password field takes. */
public class ConfirmPasswordKeyListener extends PasswordKeyListener {
}
