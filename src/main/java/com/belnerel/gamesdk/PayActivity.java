/*
 * Runs a payment screen that is started with a payJson intent extra. It applies a theme and a
 * layout looked up by name at runtime, reads the SDK config and passes the JSON to superPay. It
 * then forwards its lifecycle events to the shared SDK object, reached through getBossFunction
 * inherited from BossFactory.
 */
package com.belnerel.gamesdk;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

/*
支付页面
* */

public class PayActivity extends BossFactory {

    private String Tag = "bosssdk";

    private ImageView  mChangeAccountView;
    private ImageView  mRecharge;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(Tag, "+++++++ PayActivity onCreate ----");
        super.onCreate(savedInstanceState);
        Log.d(Tag, "+++++++ PayActivity onCreate ----" + getApplicationContext().getPackageName());

        // getIdentifier looks resources up by name and returns 0 when the name is missing. The
        // theme is set before setContentView so that the inflated layout uses it.
        int theme = getApplicationContext().getResources().getIdentifier("BossSdkTransparent", "style", getApplicationContext().getPackageName());
        setTheme(theme);

        int splashLayout = getApplicationContext().getResources().getIdentifier("super_pay_page", "layout", getApplicationContext().getPackageName());
        setContentView(splashLayout);

        Log.d(Tag, "+++++++ PayActivity ImageView mRecharge ----");
        // getStringExtra gives null when the extra is absent, and that null is passed on to
        // superPay.
        String payJson = getIntent().getStringExtra("payJson");
        Log.d(Tag, "+++++++ PayActivity payJson ----" + payJson);
        onPay(payJson);
        Log.d(Tag, "+++++++ PayActivity end ----");

    }


    public void onPay(String payJson){
        Log.d(Tag, "+++++++ PayActivity start ----");

        getBossFunction().ReadConfig(PayActivity.this);

        Log.d(Tag, "get payJson ---- " + payJson);

        getBossFunction().superPay(PayActivity.this, payJson);

    }

    /**
     * Each lifecycle method calls super first, then hands this activity to the SDK.
     */
    @Override
    public void onStop() {
        super.onStop();
        getBossFunction().onStop(PayActivity.this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getBossFunction().onDestroy(PayActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getBossFunction().onResume(PayActivity.this);

    }

    @Override
    public void onPause() {
        super.onPause();
        getBossFunction().onPause(PayActivity.this);

    }

    @Override
    public void onRestart() {
        super.onRestart();
        getBossFunction().onRestart(PayActivity.this);
    }

}
