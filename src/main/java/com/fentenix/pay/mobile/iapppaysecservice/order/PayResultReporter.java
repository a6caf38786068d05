package com.fentenix.pay.mobile.iapppaysecservice.order;

import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;

import org.json.JSONObject;

/**
 * Reports a paid trans id to the pay server (FENTENIX_PAY_URL/report), which answers the result
 * signed with the app's key; the session then ends paid (1001) with it.
 */
public class PayResultReporter {

    /** The pay server's trans id of the attempt under way: sent again with the next order after a cancel or a failure, cleared once reported. */
    public static String payTransID;

    private final PayActivity activity;

    public PayResultReporter(PayActivity activity) {
        this.activity = activity;
    }

    /** channel: 1 Alipay, 29 WeChat, 16 UMPay; the last two arguments carry nothing. */
    public void report(int channel, String transId, Object unused, int flags) {
        // The session ends only on a good answer. A refusal or no answer shows a toast, keeps the
        // session open and leaves payTransID set.
        OrderSubmitter.post(activity, "report", "transId=" + OrderSubmitter.encode(transId) + "&channel=" + channel,
                new OrderSubmitter.Answer() {
                    public void onAnswer(JSONObject reply) {
                        // Cleared before the session ends, so the next order does not carry an id
                        // already paid.
                        payTransID = null;
                        activity.finishPay(1001, reply.optString("signvalue"), reply.optString("resultInfo"));
                    }
                });
    }
}
