/*
 * Listens to the expiry date text and, after each change, has the card form check its pay button
 * again against the whole form.
 */
package com.fentenix.oneclickpay;

import android.text.Editable;
import android.text.TextWatcher;

/** The expiry date changed: the pay button follows the form. */
final class ValidDateTextWatcher implements TextWatcher {

    final LLUnbindCardActivity activity;

    ValidDateTextWatcher(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the finished edit matters, so the two earlier callbacks stay empty and the check runs
     * once per change.
     */
    public void afterTextChanged(Editable s) {
        activity.updatePayButton();
    }
}
