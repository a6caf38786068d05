/*
 * Only dismisses the exit question's dialog; the payment form and its entered values stay as they
 * are.
 */
package com.fentenix.oneclickpay;

import android.content.DialogInterface;

/** Leave the payment? No: the form stays. */
final class ExitCancelListener implements DialogInterface.OnClickListener {

    final LLUnbindCardActivity activity;

    ExitCancelListener(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
