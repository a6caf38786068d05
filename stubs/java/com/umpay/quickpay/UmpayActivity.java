/*
 * Stand-in for the UMPay SDK's pay screen (UMPay can't be had here). Cancelled (RESULT_CANCELED)
 * unless a test has set payments paid: then UMPay's server tells the merchant's pay server (the
 * app's FENTENIX_PAY_URL/umpay/notify) that the trade is paid, and the screen answers RESULT_OK for a
 * payment (request code 888) or 88888 for a charge (889).
 */
package com.umpay.quickpay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UmpayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String tradeNo = getIntent().getStringExtra("tradNo");
        final boolean[] told = new boolean[1];
        if (UmpayQuickPay.paid) {
            Thread notice = new Thread() {
                public void run() {
                    try {
                        String url = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                                .metaData.getString("FENTENIX_PAY_URL") + "/umpay/notify";
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(("tradeNo=" + URLEncoder.encode(tradeNo, "UTF-8")).getBytes("UTF-8"));
                        }
                        told[0] = new String(connection.getInputStream().readAllBytes(), "UTF-8").equals("success");
                        connection.disconnect();
                    } catch (Exception e) {
                        told[0] = false;
                    }
                }
            };
            notice.start();
            try {
                notice.join();
            } catch (InterruptedException e) {
                told[0] = false;
            }
        }
        int charge = getIntent().getIntExtra("requestCode", 0) == 889 ? 88888 : RESULT_OK;
        setResult(told[0] ? charge : RESULT_CANCELED);
        finish();
    }
}
