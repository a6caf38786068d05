/*
 * Stand-in for the UMPay quick-pay SDK (UMPay can't be had here): requestPayWithBind opens its pay
 * screen (UmpayActivity) for a result on the caller, with the trade number and the request code.
 * Payments are cancelled unless a test's own call sets them paid.
 */
package com.umpay.quickpay;

import android.app.Activity;
import android.content.Intent;

public class UmpayQuickPay {

    static volatile boolean paid;

    /** A test's own call: the payments that follow are paid (true) or cancelled (false, as at the start). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void requestPayWithBind(Activity activity, String tradeNo, String cardId, String payType, Object extra,
                                          UmpPayInfoBean info, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UmpayActivity.class).putExtra("tradNo", tradeNo)
                .putExtra("payType", payType).putExtra("requestCode", requestCode), requestCode);
    }
}
