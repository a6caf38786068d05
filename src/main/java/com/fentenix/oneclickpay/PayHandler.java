package com.fentenix.oneclickpay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayResultReporter;
import com.yintong.pay.sdk.CardPayService;

/**
 * The card payment's messages: the SMS code sent (the countdown starts), paid (reported to the pay
 * server, which ends the payment, and the form closes) and an error (shown; the form stays).
 */
final class PayHandler extends Handler {

    private final LLUnbindCardActivity activity;

    PayHandler(LLUnbindCardActivity activity) {
        // Main looper, so views and toasts are touched on the UI thread whatever thread sends.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PayHelper.MSG_SMS_SENT:
                activity.smsCountdown.start();
                Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
                break;
            case CardPayService.MSG_PAY_SUCCESS:
                // Dialog 1 is the progress that PayClickListener shows.
                activity.dismissDialog(1);
                // Reported with the order's transId, so the pay server, not this form, ends the
                // payment.
                new PayResultReporter(PayActivity.getInstance()).report(PayActivity.CARD_CHANNEL,
                        activity.payHelper.orderResponse.transId, null, 0);
                activity.finish();
                break;
            case CardPayService.MSG_PAY_ERROR:
                activity.dismissDialog(1);
                // Cleared so the next tap on pay builds its parameters anew.
                activity.paramList.clear();
                // msg.obj is shown as text; a null shows "null".
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
