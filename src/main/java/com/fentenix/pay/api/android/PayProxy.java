package com.fentenix.pay.api.android;

import android.app.Activity;

import com.fentenix.mpay.ifmgr.IPayManager;

/** The pay plug-in's entry, loaded by name: keeps what the SDK's init gives for the plug-in. */
public class PayProxy implements IPayManager {

    public Activity activity;
    public String waresId;
    /**
     * Stays -1 until the four-argument init runs.
     */
    public int sdkType = -1;
    public String thirdParam;

    @Override
    public void init(Activity act, String waresId) {
        this.activity = act;
        this.waresId = waresId;
    }

    @Override
    public void init(Activity act, String waresId, int sdkType, String thirdParam) {
        // The two-argument init leaves sdkType and thirdParam untouched; only this one sets them.
        init(act, waresId);
        this.sdkType = sdkType;
        this.thirdParam = thirdParam;
    }
}
