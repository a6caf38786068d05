package com.fentenix.oneclickpay;

import android.os.Handler;

import com.fentenix.fastpay.model.response.GetItemsMessageResponse;
import com.fentenix.fastpay.model.response.GetOrderMessageResponse;
import com.fentenix.fastpay.task.card.model.BankCardInfo;
import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.order.OrderSubmitter;
import com.yintong.pay.sdk.CardPayService;

import org.json.JSONObject;

/**
 * A card payment's session: the card, the pay server's answers, the fields the card needs, and the
 * card-pay service, which comes once the pay server has sent the SMS code for the order.
 */
class PayHelper {

    /** The pay server has sent the SMS code. */
    static final int MSG_SMS_SENT = 3;

    String cardNo;
    GetItemsMessageResponse itemsResponse;
    GetOrderMessageResponse orderResponse;
    BankCardInfo bankCard;
    String[] requiredFields;
    /**
     * Null until the pay server accepts an SMS request; each accepted request replaces it with a
     * new service for the same trans id.
     */
    CardPayService payService;

    private final LLUnbindCardActivity activity;
    private final Handler handler;

    PayHelper(LLUnbindCardActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** Asks the pay server to send the order's SMS code to the phone; a refusal is shown in a toast. */
    void requestSmsCode(String phone) {
        // orderResponse must be set before the first request, because its trans id is read here. A
        // refusal or no answer leaves payService unchanged and sends no message.
        OrderSubmitter.post(PayActivity.getInstance(), "card/sms", "transId=" + OrderSubmitter.encode(orderResponse.transId)
                + "&phone=" + OrderSubmitter.encode(phone), new OrderSubmitter.Answer() {
                    public void onAnswer(JSONObject reply) {
                        // The service is made before MSG_SMS_SENT goes out, and both happen on the
                        // UI thread, so the handler of that message always finds it set.
                        payService = new CardPayService(activity, orderResponse.transId, handler);
                        handler.sendEmptyMessage(MSG_SMS_SENT);
                    }
                });
    }
}
