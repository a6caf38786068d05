package com.fentenix.oneclickpay;

import android.view.View;

/** Get the SMS code: for a valid phone number, the pay server sends it. */
final class SmsCodeClickListener implements View.OnClickListener {

    final LLUnbindCardActivity activity;

    SmsCodeClickListener(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String phone = activity.phoneEdit.getText().toString();
        // The number is sent as typed, untrimmed, and nothing is requested unless checkPhoneNumber
        // accepts it.
        if (activity.checkPhoneNumber(phone)) {
            activity.payHelper.requestSmsCode(phone);
        }
    }
}
