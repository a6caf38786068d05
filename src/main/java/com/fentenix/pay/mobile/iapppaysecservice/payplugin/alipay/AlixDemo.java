package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResHelper;

/**
 * Alipay's plain pay screen: pays the order given in its intent ("payInfo", an order string signed
 * as AlipayPayment signs one) with PayTask, and shows the result through AlixResultHandler.
 */
public class AlixDemo extends Activity {

    /**
     * Shown in onCreate and dismissed through closeProgress; null once closed.
     */
    private ProgressDialog progress;
    private final AlixResultHandler handler = new AlixResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything looks up the plug-in's ids or strings by name.
        ResHelper.init(this);
        TextView title = new TextView(this);
        title.setText("支付宝支付");
        setContentView(title);
        final String payInfo = getIntent().getStringExtra("payInfo");
        progress = ProgressDialog.show(this, null, "正在支付...", false, false);
        // PayTask.pay blocks until Alipay answers, so it runs off the UI thread. The raw result
        // goes back to the handler as message 2.
        new Thread("AlixPay") {
            public void run() {
                String result = new PayTask(AlixDemo.this).pay(payInfo);
                handler.sendMessage(Message.obtain(handler, 2, result));
            }
        }.start();
    }

    /**
     * Can be called more than once: after the first call progress is null and nothing is dismissed
     * again.
     */
    void closeProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
    }
}
