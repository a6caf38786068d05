/*
 * Shared by the pay channels' stand-ins (Alipay, WeChat, UMPay, the card-pay service): their servers'
 * notice to the merchant's pay server, a form posted to it, its answer read back.
 */
package com.cyvoro.stubs;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class MerchantNotice {

    private MerchantNotice() {
    }

    /** Posts the form to the URL and gives the answer. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try {
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts the form to the app's pay server (its FENTENIX_PAY_URL, then /call) on a thread of its own
     * and waits for the answer; null when there is none.
     */
    public static String toPayServer(final Context context, final String call, final String form) {
        final String[] answer = new String[1];
        Thread notice = new Thread("MerchantNotice") {
            public void run() {
                try {
                    answer[0] = post(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("FENTENIX_PAY_URL") + "/" + call, form);
                } catch (Exception e) {
                    answer[0] = null;
                }
            }
        };
        notice.start();
        try {
            notice.join();
        } catch (InterruptedException e) {
            return null;
        }
        return answer[0];
    }
}
