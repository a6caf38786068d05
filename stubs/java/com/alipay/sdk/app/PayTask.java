/*
 * Stand-in for the Alipay SDK's PayTask (Alipay can't be had here). pay() takes the signed order
 * string and answers as Alipay does: resultStatus={6001} (the player cancelled) unless a test's own
 * call has set it paid; then it checks the order's signature (4000 when it is bad), tells the
 * order's notify_url that the trade succeeded, and answers resultStatus={9000} with the order and
 * success="true", signed (SHA1withRSA) with the project's Alipay key pair from the app's manifest.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyvoro.stubs.MerchantNotice;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static volatile boolean paid;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** A test's own call: the payments that follow are paid (true) or cancelled (false, as at the start). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Blocks like Alipay's pay screen, then gives Alipay's result string. */
    public String pay(String payInfo) {
        // Unlike Alipay's PayTask, this shows no pay screen and answers at once: cancelled unless
        // setPaid(true) was called.
        if (!paid) {
            return "resultStatus={6001};memo={用户中途取消};result={}";
        }
        try {
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            int at = payInfo.indexOf("&sign=\"");
            String order = payInfo.substring(0, at);
            String orderSign = java.net.URLDecoder.decode(field(payInfo.substring(at), "sign"), "UTF-8");
            Signature check = Signature.getInstance("SHA1WithRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(meta.getString("FENTENIX_ALIPAY_PUBLIC_KEY")))));
            check.update(order.getBytes(StandardCharsets.UTF_8));
            if (!check.verify(Base64.getDecoder().decode(orderSign))) {
                return "resultStatus={4000};memo={订单签名错误};result={}";
            }
            String content = order + "&success=\"true\"";
            String sign = sign(content, meta.getString("FENTENIX_ALIPAY_PRIVATE_KEY"));
            // The merchant's notice is posted here, on the caller's thread, before pay() returns.
            // Alipay's server sends it on its own.
            MerchantNotice.post(field(order, "notify_url"), "out_trade_no=" + encode(field(order, "out_trade_no"))
                    + "&total_fee=" + encode(field(order, "total_fee")) + "&trade_status=TRADE_SUCCESS"
                    + "&sign=" + encode(sign(field(order, "out_trade_no") + "&TRADE_SUCCESS", meta.getString("FENTENIX_ALIPAY_PRIVATE_KEY"))));
            return "resultStatus={9000};memo={};result={" + content + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}";
        } catch (Exception e) {
            return "resultStatus={4000};memo={" + e + "};result={}";
        }
    }

    private static String field(String order, String name) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(order);
        return m.find() ? m.group(1) : "";
    }

    private static String sign(String content, String privateKey) throws Exception {
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }
}
