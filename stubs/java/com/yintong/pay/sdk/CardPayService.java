/*
 * Stand-in for the card-pay service SDK (the SDK can't be had here). pay() answers unpaid
 * (MSG_PAY_ERROR, "支付未完成") unless a test's own call has set paid: then the service sends the card
 * and the SMS code of the merchant's order to the merchant's pay server (the app's
 * FENTENIX_PAY_URL/card/notify), as the card-pay service's server would, and answers MSG_PAY_SUCCESS
 * when it takes them, else MSG_PAY_ERROR with its reason. Answers go to the given handler.
 */
package com.yintong.pay.sdk;

import android.content.Context;
import android.os.Handler;

import com.cyvoro.stubs.MerchantNotice;
import com.yintong.pay.sdk.model.CardInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CardPayService {

    public static final int MSG_PAY_SUCCESS = 1;
    public static final int MSG_PAY_ERROR = 2;

    private static volatile boolean paid;

    /** A test's own call: the payments that follow are paid (true) or not (false, as at the start). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private final Context context;
    private final String orderNo;
    private final Handler handler;

    public CardPayService(Context context, String orderNo, Handler handler) {
        this.context = context;
        this.orderNo = orderNo;
        this.handler = handler;
    }

    public void pay(CardInfo card, String smsCode) {
        if (!paid) {
            handler.obtainMessage(MSG_PAY_ERROR, "支付未完成").sendToTarget();
            return;
        }
        String answer;
        try {
            answer = MerchantNotice.toPayServer(context, "card/notify", card.toForm() + "orderNo=" + URLEncoder.encode(orderNo, "UTF-8")
                    + "&sms_code=" + URLEncoder.encode(smsCode == null ? "" : smsCode, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            answer = null;
        }
        if ("success".equals(answer)) {
            handler.sendEmptyMessage(MSG_PAY_SUCCESS);
        } else {
            handler.obtainMessage(MSG_PAY_ERROR, answer == null ? "网络异常，请稍后再试" : answer).sendToTarget();
        }
    }
}
