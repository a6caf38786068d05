package com.fentenix.oneclickpay;

import android.content.DialogInterface;

/** Leave the payment? Yes: the form closes unpaid, back to the pay screen. */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

    final LLUnbindCardActivity activity;

    ExitConfirmListener(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Nothing is reported to the pay server here; the pay screen carries on.
        activity.finish();
    }
}
