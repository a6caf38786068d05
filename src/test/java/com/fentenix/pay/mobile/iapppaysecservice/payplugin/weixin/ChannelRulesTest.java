/*
 * Checks two pay channels that each start from a PayActivity session, built by session() from a
 * PayRequest signed for app 3001, ware 1, order O9 and price 600. WeixinPayTask.sendPayReq reads
 * the pay server's payInfo JSON and goes on only when the sign key is present. UmpPayTask picks
 * the request code for its started activity by whether a fee id is given.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyvoro.stubs.StandInServer;
import com.fentenix.mpay.tools.PayRequest;
import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.ProductDetail;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.umpay.UmpPayTask;
import com.fentenix.pay.mobile.protocol.response.PayResponse;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay request from the pay server's payInfo, and UMPay's pay and charge requests. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    /**
     * Built once per test instance; sessions and UmpPayTask start their activities from this host.
     */
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    PayActivity session() {
        PayRequest params = new PayRequest();
        params.addParam("appid", "3001");
        params.addParam("waresid", "1");
        params.addParam("exorderno", "O9");
        params.addParam("price", 600);
        return new PayActivity(host, params.genSignedUrlParamString("a8Fq3Lz0Pw6Nc2Rk"));
    }

    @Test
    public void payInfoKeysFillTheRequestAndWeixinRefusesOneWithAKeyMissing() throws Exception {
        WeixinPayTask task = new WeixinPayTask(session(), new ProductDetail(), false, 600, "O9", "1") {
            public void onAfterHandler(String orderId, String sign) {
            }
        };
        PayResponse response = new PayResponse();
        // prepay holds every key except sign and has no closing brace, so each case supplies its
        // own ending; the \n between keys checks that a line break in payInfo is accepted.
        String prepay = "{\"appid\":\"wx3001\",\"partnerid\":\"19003001\",\"prepayid\":\"wx1\",\n\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\"";
        response.payInfo = prepay + "}";
        // Without a sign the appId is still stored in WXPayContext, but no activity is started.
        task.sendPayReq(response);
        assertEquals("wx3001", WXPayContext.appId);
        assertNull(shadowOf(host.getApplication()).getNextStartedActivity());

        response.payInfo = prepay + ",\"sign\":\"S\"}";
        // Once sign is added, the request goes on and starts WXPayCallbackActivity from the
        // application.
        task.sendPayReq(response);
        assertEquals(WXPayCallbackActivity.class.getName(),
                shadowOf(host.getApplication()).getNextStartedActivity().getComponent().getClassName());

        response.payInfo = "not json";
        // payInfo that is not JSON makes sendPayReq throw JSONException to its caller.
        assertThrows(JSONException.class, () -> task.sendPayReq(response));
    }

    @Test
    public void umpayAsksToPayWith888AndToChargeWith889() throws Exception {
        StandInServer.start();
        // Matched by index: a null fee id expects request code 889 and sets isCharge; fee id 1
        // expects 888 and clears it.
        int[] expected = {889, 888};
        String[] feeIds = {null, "1"};
        for (int i = 0; i < 2; i++) {
            new UmpPayTask(session(), "gold", "O9", feeIds[i], 600, 600).handler();
            IntentForResult asked = null;
            // handler finishes its work later, so the loop idles the main looper and polls up to
            // 100 times for the started activity.
            for (int n = 0; n < 100 && asked == null; n++) {
                shadowOf(Looper.getMainLooper()).idle();
                asked = shadowOf(host).getNextStartedActivityForResult();
                Thread.sleep(20);
            }
            assertEquals(expected[i], asked.requestCode);
            assertEquals(feeIds[i] == null, UmpPayTask.isCharge);
            // The trade number passed in the tradNo extra starts with U.
            assertTrue(asked.intent.getStringExtra("tradNo").startsWith("U"));
        }
        // Sending the charge request code and resultCode back to the current PayActivity toasts
        // the charged amount, 600 shown as 6.00.
        PayActivity.getInstance().onActivityResult(UmpPayTask.ChargeRequestCode, UmpPayTask.resultCode, null);
        assertEquals("充值成功: 6.00元", ShadowToast.getTextOfLatestToast());
    }
}
