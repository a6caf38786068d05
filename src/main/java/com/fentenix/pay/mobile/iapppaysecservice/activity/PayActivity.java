/*
 * The host builds the session with the signed parameter string. The session parses it once into
 * params and puts itself in a static, so the order classes and card pay can reach it. The channel
 * buttons pass the parsed price (in fen), the game's order number and the ware id to each
 * channel's task. Card pay asks the pay server for the card's details, then for an order, and only
 * then opens the card form. Results come back through onActivityResult or PayResultReporter, and
 * finishPay closes the session at most once.
 */
package com.fentenix.pay.mobile.iapppaysecservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.fastpay.model.response.GetItemsMessageResponse;
import com.fentenix.fastpay.model.response.GetOrderMessageResponse;
import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.mpay.main.SdkMain;
import com.fentenix.oneclickpay.LLUnbindCardActivity;
import com.fentenix.pay.mobile.iapppaysecservice.order.AccountPasswordSetter;
import com.fentenix.pay.mobile.iapppaysecservice.order.OrderSubmitter;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayCallback;
import com.fentenix.pay.mobile.iapppaysecservice.order.PayResultReporter;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.ProductDetail;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay.AlipayPayment;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.umpay.UmpPayTask;
import com.fentenix.pay.mobile.iapppaysecservice.payplugin.weixin.WeixinPayTask;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResHelper;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.drawable.BackgroundDrawables;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.layout.AccountLayout;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.layout.TabbedLayout;
import com.fentenix.pay.mobile.protocol.request.PayRequest;
import com.fentenix.pay.mobile.protocol.response.PayResponse;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pay session: not an Android activity but the plug-in's screen inside its host (mActivity,
 * PayManagerActivity). It reads the payment's signed parameters, shows the pay channels (tab 1) and
 * the pay account (tab 2), takes the host's activity results for the channels, and ends the payment once: paid (1001) with the pay server's signed
 * result, or cancelled (1003) when the player leaves.
 */
public class PayActivity {

    /** The channel code of one-click card pay. */
    public static final int CARD_CHANNEL = 32;

    /**
     * Each new session replaces it. finishPay clears it only while it still points to the ending
     * session, so an older session ending does not wipe a newer one.
     */
    private static PayActivity instance;

    public Activity mActivity;
    /**
     * Fen, read only when the charge result toast is formatted: 1234 shows as "12.34元".
     */
    public int chargeAmount;
    /** The signed parameter string that SDKApi.startPay got, as given. */
    public final String paramUrl;
    /** Its parameters (app id, ware, the game's order number, price, private info, notify URL, sign). */
    public final Map<String, String> params;
    /**
     * Set on the first finishPay call, so the game's callback and the host's finish run at most
     * once, even when a back press and a paid report both arrive.
     */
    private boolean ended;

    public PayActivity(Activity host, String paramUrl) {
        mActivity = host;
        // A null string becomes empty. Splitting "" yields one empty pair, which parseParams
        // skips, so params ends up empty and price() gives 0.
        this.paramUrl = paramUrl == null ? "" : paramUrl;
        params = parseParams(this.paramUrl);
        instance = this;
    }

    /** The session under way, or null. */
    public static PayActivity getInstance() {
        return instance;
    }

    /** k=v&... with URL-encoded values, in their order; a key without '=' has an empty value. */
    public static Map<String, String> parseParams(String paramUrl) {
        // LinkedHashMap keeps the pairs in string order. A repeated key stays in its first
        // position but takes the last value.
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : paramUrl.split("&")) {
            if (!pair.isEmpty()) {
                // Only the first '=' splits, so "a=b=c" gives key "a" with value "b=c", and "flag"
                // alone gives key "flag" with value "".
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            // URLDecoder turns '+' into a space and %XX runs into UTF-8 characters, so
            // "name=a%20b+c" yields "a b c".
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            // A malformed escape, such as a lone '%', keeps the raw text, so one bad pair does not
            // fail the whole parse.
            return text;
        }
    }

    /** The price parameter (fen); 0 when it is missing or not a number. */
    public int price() {
        try {
            // parseParams yields Strings, and parseInt throws on null and on non-digits; both
            // cases give 0. "600" gives 600 fen, but "6.00" gives 0.
            return Integer.parseInt(params.get("price"));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The screen: title bar, the tabs, and tab 1 (the channels) shown. */
    public View createView() {
        final View screen = TabbedLayout.create(mActivity);
        // The layout comes first, but ResHelper.init must run before any getId lookup below.
        ResHelper.init(mActivity);
        final TextView tab1 = (TextView) screen.findViewById(ResHelper.getId("tab_1"));
        final TextView tab2 = (TextView) screen.findViewById(ResHelper.getId("tab_2"));
        final LinearLayout frame = (LinearLayout) screen.findViewById(ResHelper.getId("frame"));
        tab1.setText("支付方式");
        tab2.setText("账户设置");
        // Both tab views are built once and only swapped in the frame, so text typed in the
        // account tab survives switching tabs.
        final View channels = channelsView();
        final View account = accountView();
        frame.addView(channels);
        View.OnClickListener switcher = new View.OnClickListener() {
            public void onClick(View tab) {
                frame.removeAllViews();
                // The clicked view is compared by identity, so any view other than tab1 shows the
                // account tab.
                frame.addView(tab == tab1 ? channels : account);
                tab1.setBackgroundDrawable(tab == tab1 ? BackgroundDrawables.tabBackground(mActivity) : null);
                // Only the chosen tab gets the tab background; the other's is cleared.
                tab2.setBackgroundDrawable(tab == tab2 ? BackgroundDrawables.tabBackground(mActivity) : null);
            }
        };
        tab1.setOnClickListener(switcher);
        tab2.setOnClickListener(switcher);
        return screen;
    }

    /** Tab 1: the ware, the order and the price, and the channels. */
    private View channelsView() {
        LinearLayout view = new LinearLayout(mActivity);
        view.setOrientation(LinearLayout.VERTICAL);
        final ProductDetail product = new ProductDetail();
        product.name = "商品" + params.get("waresid");
        product.description = "订单" + params.get("exorderno");
        // price() is parsed anew for each use. 650 fen formats as "6.50", and 5 fen as "0.05".
        product.amount = "一口价:" + String.format("%d.%02d", price() / 100, price() % 100);
        // The shown line drops the "一口价:" prefix, so ProductDetail keeps "一口价:6.50" while the
        // screen shows "价格: ¥6.50".
        for (String line : new String[] {product.name, product.description, "价格: ¥" + product.amount.replace("一口价:", "")}) {
            TextView text = new TextView(mActivity);
            text.setText(line);
            text.setTextColor(Color.parseColor("#333333"));
            text.setTextSize(16);
            view.addView(text);
        }
        Button alipay = new Button(mActivity);
        alipay.setText("支付宝");
        alipay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap builds a new task from the same product, the price in fen, the game's
                // order number and the ware id. The onAfterHandler override does nothing here.
                new AlipayPayment(PayActivity.this, product, false, price(), params.get("exorderno"), params.get("waresid")) {
                    public void onAfterHandler(String tn, String paykey) {
                    }
                }.handler();
            }
        });
        view.addView(alipay);
        Button weixin = new Button(mActivity);
        weixin.setText("微信支付");
        weixin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new WeixinPayTask(PayActivity.this, product, false, price(), params.get("exorderno"), params.get("waresid")) {
                    public void onAfterHandler(String orderId, String sign) {
                    }
                }.handler();
            }
        });
        view.addView(weixin);
        Button umpay = new Button(mActivity);
        umpay.setText("银联快捷支付");
        umpay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // UMPay gets the name and description joined by one space. onActivityResult
                // handles its PayRequestCode result.
                new UmpPayTask(PayActivity.this, product.name + " " + product.description, params.get("exorderno"),
                        params.get("waresid"), price(), 0).handler();
            }
        });
        view.addView(umpay);
        Button card = new Button(mActivity);
        card.setText("一键支付");
        card.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                askCardNumber();
            }
        });
        view.addView(card);
        return view;
    }

    /** One-click card pay: the card number, asked in a dialog. */
    private void askCardNumber() {
        final EditText number = new EditText(mActivity);
        number.setId(ResHelper.getId("cardNumberEditText"));
        number.setHint("请输入银行卡号");
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(mActivity).setTitle("一键支付").setView(number).setNegativeButton("取消", null)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Spaces are stripped, so "6222 0000 1111" is sent as "622200001111". An
                        // empty entry is still sent.
                        payByCard(number.getText().toString().replace(" ", ""));
                    }
                }).show();
    }

    /**
     * The card's details and then an order from the pay server (the trans id kept for a retry), and
     * the card's form (LLUnbindCardActivity) with both.
     */
    void payByCard(final String cardNo) {
        // The two server calls run in order: "card" returns bankCardData, then "order" runs with
        // channel 32. The card form opens only when both answer with status 0; otherwise
        // OrderSubmitter.post shows a toast and nothing opens.
        OrderSubmitter.post(this, "card", "cardNo=" + OrderSubmitter.encode(cardNo), new OrderSubmitter.Answer() {
            public void onAnswer(JSONObject reply) {
                final GetItemsMessageResponse items = new GetItemsMessageResponse();
                items.bankCardData = reply.optString("bankCardData");
                PayRequest request = new PayRequest();
                request.transId = params.get("exorderno");
                request.feeId = params.get("waresid");
                // The trans id of the last unfinished attempt, if any, goes with this order.
                request.payTransID = PayResultReporter.payTransID;
                request.price = price();
                request.channel = CARD_CHANNEL;
                new OrderSubmitter().submit(PayActivity.this, request, new PayCallback() {
                    public void PCallBack(Object result) {
                        PayResponse response = (PayResponse) result;
                        // The new trans id becomes the pending one, so if this attempt is left
                        // unfinished, the next order carries it.
                        PayResultReporter.payTransID = response.transId;
                        GetOrderMessageResponse order = new GetOrderMessageResponse();
                        order.transId = response.transId;
                        // payInfo must be a decimal integer string; it becomes the order amount
                        // handed to the card form.
                        order.amount = Integer.parseInt(response.payInfo);
                        // The card number and both responses travel as extras under these keys.
                        mActivity.startActivity(new Intent(mActivity, LLUnbindCardActivity.class).putExtra("CARD_NO", cardNo)
                                .putExtra("GetItemsMessageResponse", items).putExtra("GetOrderMessageResponse", order));
                    }
                });
            }
        });
    }

    /**
     * A result for the host: UMPay's pay screen (888: paid is reported, else the trans id is kept for
     * the next order) or charge (889: 88888 is a finished charge).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only UmpPayTask's two request codes are handled; any other result is ignored.
        if (requestCode == UmpPayTask.PayRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Channel 16 is UMPay. A status-0 answer to the report ends the session paid.
                new PayResultReporter(this).report(16, UmpPayTask.PayTransID, null, 0);
            } else {
                // On anything but RESULT_OK, the UMPay trans id becomes the pending one for the
                // next order, and the session stays open.
                PayResultReporter.payTransID = UmpPayTask.PayTransID;
                Toast.makeText(mActivity, "取消支付", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == UmpPayTask.ChargeRequestCode) {
            // A finished charge is recognised only when resultCode equals UmpPayTask.resultCode;
            // any other code shows the unfinished text.
            Toast.makeText(mActivity, resultCode == UmpPayTask.resultCode
                    ? "充值成功: " + String.format("%d.%02d", chargeAmount / 100, chargeAmount % 100) + "元" : "充值未完成",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /** Tab 2: the pay account's password, set on the pay server when both match and the protocol is agreed. */
    private View accountView() {
        View view = AccountLayout.create(mActivity);
        ResHelper.init(mActivity);
        final EditText account = (EditText) view.findViewById(ResHelper.getId("pay_account"));
        final EditText password = (EditText) view.findViewById(ResHelper.getId("pay_pwd"));
        final EditText confirm = (EditText) view.findViewById(ResHelper.getId("pay_confirm_pwd"));
        final CheckBox protocol = (CheckBox) view.findViewById(ResHelper.getId("protocol_check"));
        ((TextView) view.findViewById(ResHelper.getId("pay_account_text"))).setText("支付账号");
        ((TextView) view.findViewById(ResHelper.getId("protocol_tv"))).setText("同意《支付服务协议》");
        ((CheckBox) view.findViewById(ResHelper.getId("display_pwd_check"))).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton box, boolean shown) {
                        // A null transformation shows plain text. Both password fields change
                        // together, so they stay comparable by eye.
                        password.setTransformationMethod(shown ? null : PasswordTransformationMethod.getInstance());
                        confirm.setTransformationMethod(shown ? null : PasswordTransformationMethod.getInstance());
                    }
                });
        view.findViewById(ResHelper.getId("submit")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String pwd = password.getText().toString();
                // The checks run in order: empty account (after trim) or empty password, then a
                // mismatch, then an unagreed protocol. The first that fails shows its toast and
                // nothing is sent. The password is not trimmed, so spaces count.
                if (account.getText().toString().trim().isEmpty() || pwd.isEmpty()) {
                    Toast.makeText(mActivity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(confirm.getText().toString())) {
                    Toast.makeText(mActivity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                } else if (!protocol.isChecked()) {
                    Toast.makeText(mActivity, "请同意支付服务协议", Toast.LENGTH_SHORT).show();
                } else {
                    // The account goes trimmed and the password as typed. The server's answer is
                    // handled inside AccountPasswordSetter.
                    AccountPasswordSetter.set(PayActivity.this, account.getText().toString().trim(), pwd);
                }
            }
        });
        return view;
    }

    /** The player leaves the pay screen unpaid. */
    public void onBack() {
        // Code 1003 goes with no sign value. After a paid end, ended makes this call do nothing.
        finishPay(1003, null, "取消支付");
    }

    /** Ends the session once: the game's callback hears the code, and the host finishes. */
    public void finishPay(int code, String signvalue, String resultInfo) {
        if (ended) {
            return;
        }
        ended = true;
        if (instance == this) {
            instance = null;
        }
        // With no callback registered, the game hears nothing, but the host still finishes.
        IPayResultCallback callback = SdkMain.getInstance().m_iAppCallbackListener;
        if (callback != null) {
            callback.onPayResult(code, signvalue, resultInfo);
        }
        // Closes the host activity that shows the plug-in screen.
        mActivity.finish();
    }
}
