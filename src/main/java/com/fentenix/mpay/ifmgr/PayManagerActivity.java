package com.fentenix.mpay.ifmgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fentenix.mpay.main.SdkMain;
import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;

/**
 * The host Activity of the pay plug-in's screen: the plug-in's classes can't be declared in the
 * manifest. It hosts the plug-in's session (PayActivity) on the payment's parameters from SdkMain
 * (mParamUrl) and hands it the results of what the channels start; the session tells SdkMain's
 * m_iAppCallbackListener how it ended. Leaving it with back cancels the payment (1003).
 */
public class PayManagerActivity extends Activity {

    /**
     * Made in onCreate; the other callbacks assume onCreate has run.
     */
    private PayActivity session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mParamUrl must be set by SdkMain before this Activity starts; it is read only here.
        session = new PayActivity(this, SdkMain.getInstance().mParamUrl);
        setContentView(session.createView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the plug-in sees every result of the Activities its channels
        // start.
        session.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone does not finish the Activity; the session handles it.
        session.onBack();
    }
}
