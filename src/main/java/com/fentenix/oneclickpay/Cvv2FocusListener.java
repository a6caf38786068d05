/*
 * Ties the keypad of the activity's cardEndDimHelper to the CVV2 field's focus, so moving focus
 * away from the field hides the keypad.
 */
package com.fentenix.oneclickpay;

import android.view.View;

/** The CVV2 focused opens its keypad, unfocused closes it. */
final class Cvv2FocusListener implements View.OnFocusChangeListener {

    final LLUnbindCardActivity activity;

    Cvv2FocusListener(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.cardEndDimHelper.show();
        } else {
            activity.cardEndDimHelper.hide();
        }
    }
}
