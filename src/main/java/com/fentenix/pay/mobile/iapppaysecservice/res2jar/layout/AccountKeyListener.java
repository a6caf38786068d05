package com.fentenix.pay.mobile.iapppaysecservice.res2jar.layout;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** The pay account field takes letters, digits, '_', '@', '.' and '-'. */
public class AccountKeyListener extends NumberKeyListener {

    @Override
    protected char[] getAcceptedChars() {
        // Characters outside this set are dropped as typed or pasted. TYPE_CLASS_TEXT still gives
        // a full keyboard.
        return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_@.-".toCharArray();
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }
}
