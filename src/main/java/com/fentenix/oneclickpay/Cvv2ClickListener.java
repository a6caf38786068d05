package com.fentenix.oneclickpay;

import android.view.View;

/** A tap on the CVV2 opens its keypad. */
final class Cvv2ClickListener implements View.OnClickListener {

    final LLUnbindCardActivity activity;

    Cvv2ClickListener(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // A tap reopens the keypad even when the field already has focus.
        activity.cardEndDimHelper.show();
    }
}
