package com.fentenix.pay.mobile.iapppaysecservice.res2jar.layout;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/** A password field takes the printable ASCII characters but space, and keeps the keyboard a password one. */
public class PasswordKeyListener extends NumberKeyListener {

    /**
     * 94 characters, '!' (33) to '~' (126); space (32) is left out.
     */
    private static final char[] ACCEPTED = new char[126 - 33 + 1];

    static {
        for (char c = 33; c <= 126; c++) {
            ACCEPTED[c - 33] = c;
        }
    }

    @Override
    protected char[] getAcceptedChars() {
        return ACCEPTED;
    }

    @Override
    public int getInputType() {
        // The password variation hides the text and keeps suggestions off.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    }
}
