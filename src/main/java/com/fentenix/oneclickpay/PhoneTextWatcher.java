package com.fentenix.oneclickpay;

import android.text.Editable;
import android.text.TextWatcher;

/** The phone number changed: the SMS button follows it (not while its countdown runs), and the pay button the form. */
final class PhoneTextWatcher implements TextWatcher {

    final LLUnbindCardActivity activity;

    PhoneTextWatcher(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // While the countdown runs, the SMS button keeps its countdown state. The pay button is
        // still refreshed on every edit.
        if (!activity.smsCountdown.isRunning()) {
            LLUnbindCardActivity.updateSmsCodeButton(activity);
        }
        activity.updatePayButton();
    }
}
