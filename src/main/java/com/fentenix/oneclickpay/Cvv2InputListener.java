package com.fentenix.oneclickpay;

import com.fentenix.fastpay.input.CardEndDimHelper;

/** The keypad wrote the CVV2: the pay button follows the form. */
final class Cvv2InputListener implements CardEndDimHelper.OnInputListener {

    final LLUnbindCardActivity activity;

    Cvv2InputListener(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void onInput(String digits) {
        // digits is unused; updatePayButton reads the form itself.
        activity.updatePayButton();
    }
}
