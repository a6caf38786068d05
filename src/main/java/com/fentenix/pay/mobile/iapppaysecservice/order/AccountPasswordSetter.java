/*
 * Posts the account and password to the pay server's "password" call. A status-0 answer brings a
 * confirmation toast; a refusal or network failure gets OrderSubmitter's own toast instead.
 */
package com.fentenix.pay.mobile.iapppaysecservice.order;

import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;

import org.json.JSONObject;

/** Sets the pay account's password on the pay server (FENTENIX_PAY_URL/password). */
public class AccountPasswordSetter {

    public static void set(final PayActivity activity, String account, String password) {
        OrderSubmitter.post(activity, "password", "account=" + OrderSubmitter.encode(account) + "&password="
                + OrderSubmitter.encode(password), new OrderSubmitter.Answer() {
                    // Runs on the UI thread, as post delivers every answer there, so a Toast can
                    // be shown directly.
                    public void onAnswer(JSONObject reply) {
                        Toast.makeText(activity.mActivity, "支付密码已设置", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
