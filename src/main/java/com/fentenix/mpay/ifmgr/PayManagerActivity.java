package com.fentenix.mpay.ifmgr;

import android.app.Activity;

import com.fentenix.mpay.main.SdkMain;

/**
 * The host Activity of the pay plug-in's screen: the plug-in's classes can't be declared in the
 * manifest. It takes the payment's parameters from SdkMain (mParamUrl, m_iAppCallbackListener).
 * Leaving it with back cancels the payment (1003).
 */
public class PayManagerActivity extends Activity {

    @Override
    public void onBackPressed() {
        IPayResultCallback callback = SdkMain.getInstance().m_iAppCallbackListener;
        if (callback != null) {
            callback.onPayResult(1003, null, "cancelled");
        }
        finish();
    }
}
