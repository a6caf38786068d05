package com.fentenix.oneclickpay;

import android.text.Editable;
import android.text.TextWatcher;

/** The identity number changed: its type is the ID card (身份证, code 0), the only one the form takes; the pay button follows the form. */
final class IdentifyNumberTextWatcher implements TextWatcher {

    final LLUnbindCardActivity activity;

    IdentifyNumberTextWatcher(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Set on every change, so cdtType is "0" once any number is typed, whatever it held
        // before.
        activity.cdtType = "0";
        activity.updatePayButton();
    }
}
