/*
 * Stand-in for the UMPay SDK's pay screen (UMPay can't be had here). Cancelled (RESULT_CANCELED)
 * unless a test has set payments paid: then UMPay's server tells the merchant's pay server (the
 * app's FENTENIX_PAY_URL/umpay/notify) that the trade is paid, and the screen answers RESULT_OK for a
 * payment (request code 888) or 88888 for a charge (889).
 */
package com.umpay.quickpay;

import android.app.Activity;
import android.os.Bundle;

import com.cyvoro.stubs.MerchantNotice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UmpayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean told = false;
        if (UmpayQuickPay.paid) {
            try {
                told = "success".equals(MerchantNotice.toPayServer(this, "umpay/notify",
                        "tradeNo=" + URLEncoder.encode(getIntent().getStringExtra("tradNo"), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                told = false;
            }
        }
        int charge = getIntent().getIntExtra("requestCode", 0) == 889 ? 88888 : RESULT_OK;
        setResult(told ? charge : RESULT_CANCELED);
        finish();
    }
}
