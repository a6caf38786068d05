package com.fentenix.oneclickpay;

import android.widget.CompoundButton;

/** The protocol agreed or not: the pay button follows the form. */
final class ProtocolCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final LLUnbindCardActivity activity;

    ProtocolCheckedListener(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Runs for both checking and unchecking; the form as a whole decides whether paying is
        // allowed.
        activity.updatePayButton();
    }
}
