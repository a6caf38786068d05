/*
 * Checks how the Alipay plug-in reads pay parameters and results. A PayRequest signed with a key
 * must be parsed back by PayActivity.parseParams into the same entries plus a 32-character sign.
 * PayResultParser splits the strings returned by the Alipay SDK's PayTask and checks their
 * signature against the configured public key. PayTask's static paid flag decides whether pay
 * returns an unpaid or a paid result, so tearDown clears it after each test. The last two tests
 * check that AlipayPayment stays silent when a success fails its signature, and that AlixDemo
 * shows the result for the pay info in its intent.
 */
package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.cyvoro.stubs.StandInServer;
import com.fentenix.mpay.tools.PayRequest;
import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.AlipayConfigProvider;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.ProductDetail;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** The plug-in's reading of the payment's parameters and of Alipay's result. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginRulesTest {

    @After
    public void tearDown() {
        // setPaid is static; left true, it would make PayTask calls in later tests return the paid
        // result.
        PayTask.setPaid(false);
    }

    @Test
    public void theSignedParameterStringIsReadBackAsTheGameSignedIt() {
        Map<String, String> given = new LinkedHashMap<String, String>();
        // Values hold &, =, +, quotes, braces and non-ASCII text, and one key ends in a space, so
        // the round trip must encode and decode each one without splitting or trimming it.
        given.put("notifyurl", "http://127.0.0.1:18080/notify?a=1&b=2");
        given.put("quantity ", "1");
        given.put("exorderno", "O2001-7");
        given.put("cpprivateinfo", "{\"roleId\":\"勇者+1\",\"uid\":\"u=1\"}");
        PayRequest request = new PayRequest();
        for (Map.Entry<String, String> e : given.entrySet()) {
            request.addParam(e.getKey(), e.getValue());
        }
        String signed = request.genSignedUrlParamString("a8Fq3Lz0Pw6Nc2Rk");
        Map<String, String> read = PayActivity.parseParams(signed);
        // sign is removed before comparing, so the remaining entries must equal the given ones
        // exactly.
        String sign = read.remove("sign");
        assertEquals(given, read);
        assertEquals(32, sign.length());
        assertTrue(PayRequest.isLegalSign(signed, "a8Fq3Lz0Pw6Nc2Rk"));
    }

    @Test
    public void alipaysResultIsCutAtTheFirstEqualsAndItsSignatureChecked() throws Exception {
        StandInServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlipayConfigProvider.AlipayConfig config = AlipayConfigProvider.getInstance(host).getAlipayConfig();
        // Each value in the order is wrapped in double quotes; the order is signed with the
        // configured private key, and the sign is URL-encoded inside its own quotes.
        String order = "partner=\"" + config.partner + "\"&out_trade_no=\"P404\"&total_fee=\"6.00\"&notify_url=\""
                + AlipayConfigProvider.getInstance(host).getNotifyUrl() + "\"";
        String payInfo = order + "&sign=\"" + URLEncoder.encode(SignatureUtil.sign(order, config.privateKey), "UTF-8")
                + "\"&sign_type=\"RSA\"";

        // Without the paid flag PayTask returns resultStatus {6001}, and that result does not pass
        // the signature check.
        String cancelled = new PayTask(host).pay(payInfo);
        // parse splits on ";" into keys such as resultStatus and result and keeps the braces in
        // each value.
        assertEquals("{6001}", PayResultParser.parse(cancelled, ";").getString("resultStatus"));
        assertFalse(new PayResultParser(cancelled, config.publicKey).signOk);

        PayTask.setPaid(true);
        String paid = new PayTask(host).pay(payInfo);
        JSONObject parts = PayResultParser.parse(paid, ";");
        assertEquals("{9000}", parts.getString("resultStatus"));
        // A paid result echoes the signed order and then appends success="true" and sign_type, and
        // the parser verifies it with the public key.
        assertTrue(parts.getString("result"), parts.getString("result").startsWith("{" + order + "&success=\"true\"&sign_type="));
        assertTrue(new PayResultParser(paid, config.publicKey).signOk);
        // Changing the fee from 6.00 to 0.01 in the result breaks the signature, and a null result
        // gives signOk false rather than throwing.
        assertFalse(new PayResultParser(paid.replace("6.00", "0.01"), config.publicKey).signOk);
        assertFalse(new PayResultParser(null, config.publicKey).signOk);

        // Pay info altered after signing gets resultStatus {4000} from PayTask.
        String forged = payInfo.replace("6.00", "0.01");
        assertEquals("{4000}", PayResultParser.parse(new PayTask(host).pay(forged), ";").getString("resultStatus"));
    }

    @Test
    public void aSuccessWhoseSignatureFailsIsNotReportedAsPaid() throws Exception {
        StandInServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // onAfterHandler is overridden to do nothing, so only what handleMessage itself shows can
        // raise a toast.
        AlipayPayment payment = new AlipayPayment(new PayActivity(host, ""), new ProductDetail(), false, 600, "T1", null) {
            public void onAfterHandler(String tn, String paykey) {
            }
        };
        payment.payTransID = "P404";
        // A message with what=2 carries a 9000 result whose sign does not verify against the
        // public key.
        payment.mHandler.handleMessage(Message.obtain(payment.mHandler, 2,
                "resultStatus={9000};memo={};result={out_trade_no=\"P404\"&success=\"true\"&sign_type=\"RSA\"&sign=\"Zm9yZ2Vk\"}"));
        // Polls up to 20 times, idling the main looper between tries, so a toast posted late would
        // still be counted.
        for (int i = 0; i < 20 && ShadowToast.shownToastCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void alixDemoPaysTheOrderInItsIntentAndTellsTheResult() throws Exception {
        Activity demo = Robolectric.buildActivity(AlixDemo.class,
                new Intent().putExtra("payInfo", "partner=\"p\"&sign=\"x\"&sign_type=\"RSA\"")).setup().get();
        // Waits up to 100 rounds of 20 ms for AlixDemo's alert dialog to appear.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // With the paid flag clear the dialog shows the 用户中途取消 message, and the demo activity
        // stays open.
        assertEquals("用户中途取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(demo.isFinishing());
    }
}
