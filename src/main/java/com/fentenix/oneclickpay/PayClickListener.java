package com.fentenix.oneclickpay;

import android.view.View;

/** Pay: the form checked, then sent with the progress shown while the card-pay service works. */
final class PayClickListener implements View.OnClickListener {

    final LLUnbindCardActivity activity;

    PayClickListener(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Cleared first so a repeated tap doesn't send the earlier parameters again.
        activity.paramList.clear();
        if (LLUnbindCardActivity.checkInput(activity)) {
            // The progress shows only when the service exists; submitPay runs either way.
            if (activity.payHelper.payService != null) {
                activity.showDialog(1);
            }
            LLUnbindCardActivity.submitPay(activity);
        }
    }
}
