/*
 * Each test logs in as a guest, has MainActivity.pay an order, and works the pay screen. Its
 * channels run through PayTask, WXAPIFactory, UmpayQuickPay and CardPayService, whose paid and
 * installed switches each test sets. Outcomes are read from the game's payRec messages, where "0|"
 * marks a payment and "13|" a failure, and from StandInServer's orders and pay orders. The result
 * string carries 1001 for paid and 1003 for cancelled.
 */
package com.belnerel.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.cyvoro.MainActivity;
import com.fentenix.mpay.ifmgr.PayManagerActivity;
import com.fentenix.oneclickpay.LLUnbindCardActivity;
import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayResultReporter;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umpay.quickpay.UmpayQuickPay;
import com.unity3d.player.UnityPlayer;
import com.yintong.pay.sdk.CardPayService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The game pays: order server, wares, the pay plug-in's screen, Alipay, the pay server. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends GameJobs {

    /**
     * money appears to be in hundredths: "600" shows as "价格: ¥6.00" and comes back as money "6";
     * payId has to match a ware, as the waresList test shows.
     */
    static String order(String money, String payId) {
        return "{\"money\":\"" + money + "\",\"payId\":\"" + payId + "\",\"payCount\":\"1\",\"payName\":\"gold\",\"roleId\":\"r1\","
                + "\"userId\":\"u1\",\"zoneId\":\"1\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"ext\":\"x\"}";
    }

    /**
     * The channels' paid and installed switches are static, so each test sets them back to unpaid
     * and installed.
     */
    @After
    public void tearDown() {
        PayTask.setPaid(false);
        WXAPIFactory.setPaid(false);
        WXAPIFactory.setInstalled(true);
        UmpayQuickPay.setPaid(false);
        CardPayService.setPaid(false);
    }

    /** Taps the channel and lets the app run until the toast or the game's payRec comes. */
    String payWith(String channel) {
        // Waits up to 100 runs of 50 ms for either a new toast or a message beyond seen, and gives
        // the toast's text, or null when the game's message came first.
        int toasts = ShadowToast.shownToastCount();
        run("tap " + channel);
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts && UnityPlayer.messages.size() == seen; i++) {
            host.run(50);
        }
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
    }

    @Test
    public void weixinCancelledKeepsItsTransIdForTheRetryWhichPaysWith1001() throws Exception {
        payScreen(order("600", "60"));
        assertEquals("取消支付", payWith("微信支付"));
        // After a cancel the pay trans id stays set, and the retry pays that same server order:
        // the order count is unchanged and the id is cleared once it is paid.
        String transId = PayResultReporter.payTransID;
        assertFalse(server.payOrders.get(transId).paid);
        int orders = server.payOrders.size();
        WXAPIFactory.setPaid(true);
        payWith("微信支付");
        String paid = next("payRec");
        assertTrue(paid, paid.startsWith("0|") && paid.contains("1001_支付成功"));
        assertEquals(orders, server.payOrders.size());
        assertTrue(server.payOrders.get(transId).paid);
        assertNull(PayResultReporter.payTransID);
    }

    @Test
    public void withoutWeixinATipShowsAndNothingIsOrdered() throws Exception {
        payScreen(order("600", "60"));
        // WXAPIFactory is made to report no app only after the pay screen is up, so the tap gives
        // an alert and no pay order.
        WXAPIFactory.setInstalled(false);
        int orders = server.payOrders.size();
        run("tap 微信支付");
        host.run(300);
        assertEquals("您还没有安装微信，无法使用微信支付业务", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(orders, server.payOrders.size());
    }

    @Test
    public void umpayCancelledThenLeavingEndsWith1003() throws Exception {
        payScreen(order("600", "60"));
        assertEquals("取消支付", payWith("银联快捷支付"));
        // "返回" leaves the pay screen after the cancel, and the game gets 1003.
        run("tap 返回");
        assertTrue(next("payRec").contains("1003_取消支付"));
    }

    @Test
    public void umpayPaidIsReportedAndEndsWith1001() throws Exception {
        UmpayQuickPay.setPaid(true);
        payScreen(order("600", "60"));
        payWith("银联快捷支付");
        String paid = next("payRec");
        assertTrue(paid, paid.startsWith("0|") && paid.contains("1001_支付成功"));
    }

    /** One-click card pay with a known debit card: the card number, the form filled, the SMS code got and entered; gives the pay toast. */
    String payByDebitCard() {
        run("tap 一键支付", "type cardNumberEditText 6222020000000000123", "tap 下一步");
        // "下一步" after the card number opens the form that holds payButton.
        await("payButton");
        run("type identifyNumber 110101199001011234", "type phoneNumber 13800000000", "tap protocolCheckBox");
        assertEquals("验证码已发送", payWith("getSmsCodeButton"));
        // The SMS code is read from the server's pay order under the current trans id.
        run("type smsCode " + server.payOrders.get(PayResultReporter.payTransID).smsCode);
        return payWith("payButton");
    }

    @Test
    public void aCardUnpaidStaysOnItsFormAndLeavingItReturnsToThePayScreen() throws Exception {
        payScreen(order("600", "60"));
        // With CardPayService unpaid, the pay button toasts "支付未完成" and the card form stays up.
        assertEquals("支付未完成", payByDebitCard());
        assertTrue(shown("payButton"));
        // Back and "确定" close the card screen and return to the pay screen without any payRec.
        run("back", "tap 确定");
        host.run(100);
        assertNull(host.find(LLUnbindCardActivity.class));
        assertTrue(shown("一键支付"));
        assertTrue(messages().isEmpty());
    }

    @Test
    public void aCardPaidIsReportedAndEndsWith1001() throws Exception {
        CardPayService.setPaid(true);
        payScreen(order("600", "60"));
        payByDebitCard();
        String paid = next("payRec");
        assertTrue(paid, paid.startsWith("0|") && paid.contains("1001_支付成功"));
        assertNull(host.find(LLUnbindCardActivity.class));
    }

    /** Logged in, the game asks to pay for the order; the pay screen shows. */
    MainActivity payScreen(String order, String... settings) throws Exception {
        startAsGuest();
        // Extra settings are put in after login and before the pay, so a waresList given here
        // decides the ware.
        Fresh.settings(host.app(), settings);
        MainActivity main = host.find(MainActivity.class);
        main.pay(order);
        // The "支付宝" entry marks the pay screen as shown.
        await("支付宝");
        return main;
    }

    String lastOrderNo() {
        // Treats the last key of server.orders as the order just made.
        return new java.util.ArrayList<String>(server.orders.keySet()).get(server.orders.size() - 1);
    }

    @Test
    public void alipayCancelledThenLeavingThePayScreenEndsWith1003() throws Exception {
        payScreen(order("600", "60"));
        assertTrue(shown("价格: ¥6.00"));
        run("tap 支付宝");
        host.run(500);
        assertTrue(messages().isEmpty());
        run("tap 返回");
        String paid = next("payRec");
        // "13|" is three characters, hence substring(3) before the JSON.
        assertTrue(paid, paid.startsWith("13|"));
        JSONObject result = new JSONObject(paid.substring(3));
        assertEquals("1003_取消支付", result.getString("result"));
        assertEquals(lastOrderNo(), result.getString("orderId"));
        assertNull(host.find(PayManagerActivity.class));
    }

    @Test
    public void alipayPaidEndsWith1001AndTheServersSignedResult() throws Exception {
        PayTask.setPaid(true);
        payScreen(order("600", "60"));
        run("tap 支付宝");
        String paid = next("payRec");
        assertTrue(paid, paid.startsWith("0|"));
        JSONObject result = new JSONObject(paid.substring(2));
        assertEquals("1001_支付成功", result.getString("result"));
        assertEquals(lastOrderNo(), result.getString("orderId"));
        assertEquals("6", result.getString("money"));
        assertNull(host.find(PayManagerActivity.class));
    }

    @Test
    public void aPaidEndWhoseSignatureFailsIsNotPaidForTheGame() throws Exception {
        payScreen(order("600", "60"));
        // A 1001 end whose signature fails verification is reported as "13|" with
        // "1001_支付成功，但是验证签名失败".
        PayActivity.getInstance().finishPay(1001, "transid=P1&result=0&sign=0123456789abcdef0123456789abcdef", "支付成功");
        String unpaid = next("payRec");
        assertTrue(unpaid, unpaid.startsWith("13|") && unpaid.contains("1001_支付成功，但是验证签名失败"));
    }

    @Test
    public void aPayIdWithNoWareOrAnOrderTheServerRefusesFailsAtOnce() throws Exception {
        startAsGuest();
        MainActivity main = host.find(MainActivity.class);
        // Money "601" with payId 60 matches no ware; the server still records an order, yet the
        // pay fails. Money "0" is refused by the server, so no order is added. Both end in "get
        // order fail".
        for (String[] bad : new String[][] {{"601", "60"}, {"0", "60"}}) {
            int orders = server.orders.size();
            main.pay(order(bad[0], bad[1]));
            String failed = next("payRec");
            assertTrue(failed, failed.startsWith("13|") && failed.contains("\"result\":\"get order fail\""));
            assertEquals(bad[0].equals("601") ? orders + 1 : orders, server.orders.size());
        }
        assertNull(host.find(PayManagerActivity.class));
    }

    @Test
    public void thePayPasswordIsSetWhenBothMatchAndTheProtocolIsAgreed() throws Exception {
        payScreen(order("600", "60"));
        String account = unique("payer");
        run("tap 账户设置", "type pay_account " + account, "type pay_pwd secret1", "type pay_confirm_pwd secret2", "tap submit");
        View accountField = host.view("pay_account");
        View row = (View) accountField.getParent();
        // The account field stretches to the row's right padding edge.
        assertEquals(row.getWidth() - row.getPaddingRight(), accountField.getRight());
        // Passwords that differ are caught first, with "两次输入的密码不一致".
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The first tap unticks the protocol box, which so starts ticked, and the submit then asks
        // for agreement.
        run("type pay_confirm_pwd secret1", "tap protocol_check", "tap submit");
        assertEquals("请同意支付服务协议", ShadowToast.getTextOfLatestToast());
        EditText password = (EditText) host.view("pay_pwd");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // display_pwd_check removes the password transformation, so the text shows as typed.
        run("tap display_pwd_check");
        assertNull(password.getTransformationMethod());
        run("tap protocol_check", "tap submit");
        for (int i = 0; i < 100 && !server.payAccounts.containsKey(account); i++) {
            host.run(50);
        }
        // The server keeps the pay password exactly as typed.
        assertEquals("secret1", server.payAccounts.get(account));
        host.run(100);
        assertEquals("支付密码已设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWareIsMatchedByMoneyAndPayIdAndPayModel0SendsNoPrice() throws Exception {
        // Entries are split by "#"; money 100 with payId 70 picks ware 7, whose last field 0 sends
        // price "0", and payId 71 picks ware 8, whose last field 1 sends price "100".
        payScreen(order("100", "70"), "waresList", "7:100:70:0#8:100:71:1");
        assertEquals(List.of("7", "0"), List.of(PayActivity.getInstance().params.get("waresid"), PayActivity.getInstance().params.get("price")));
        run("tap 返回");
        // Consumes the payRec from leaving, so the second pay's replies start clean.
        next("payRec");
        host.find(MainActivity.class).pay(order("100", "71"));
        await("支付宝");
        assertEquals(List.of("8", "100"), List.of(PayActivity.getInstance().params.get("waresid"), PayActivity.getInstance().params.get("price")));
        assertFalse(PayActivity.getInstance().params.get("cpprivateinfo").isEmpty());
    }
}
