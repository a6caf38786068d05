package com.selrovan.usersdk;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Enables a button while its field keeps its rule and the partner field (if any) the other rule of
 * the pair. Modes: 0 not blank, 1 a valid password, 2 an 11-digit phone number.
 */
public class InputWatcher implements TextWatcher {

    private final TextView button;
    private final EditText field;
    private final EditText partner;
    private final int mode;

    public InputWatcher(TextView button, EditText field, EditText partner, int mode) {
        this.button = button;
        this.field = field;
        this.partner = partner;
        this.mode = mode;
    }

    static boolean ok(EditText input, int mode) {
        String text = input.getText().toString();
        switch (mode) {
            case 1:
                return LoginHelper.isValidPassword(text);
            case 2:
                // Exactly 11 ASCII digits, with no spaces or plus sign.
                return text.matches("\\d{11}");
            default:
                // Text made only of whitespace counts as blank.
                return text.trim().length() > 0;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The partner is checked by the other rule: a password when this field is mode 0,
        // otherwise not blank. For example, a mode 0 name with a password partner enables the
        // button for "ab" with "secret1".
        button.setEnabled(ok(field, mode) && (partner == null || ok(partner, mode == 0 ? 1 : 0)));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
