/*
 * Shows a modal dialog with the one-click pay agreement. Its close button only dismisses it, and
 * the activity serves as the dialog's context.
 */
package com.fentenix.oneclickpay;

import android.app.AlertDialog;
import android.view.View;

/** A tap on the protocol's link shows the protocol. */
final class AgreementClickListener implements View.OnClickListener {

    final LLUnbindCardActivity activity;

    AgreementClickListener(LLUnbindCardActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        new AlertDialog.Builder(activity).setTitle("一键支付协议")
                .setMessage("您的银行卡信息仅用于本次支付，支付须经短信验证码确认。").setPositiveButton("关闭", null).show();
    }
}
