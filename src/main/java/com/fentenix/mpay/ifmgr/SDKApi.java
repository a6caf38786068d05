/*
 * Static entry points for the game; each forwards its arguments unchanged, in the same order, to
 * the single SdkMain instance, which does the work.
 */
package com.fentenix.mpay.ifmgr;

import android.app.Activity;

import com.fentenix.mpay.main.SdkMain;

/** The pay SDK's calls for the game. */
public class SDKApi {

    public static void init(Activity act, int sdkType, String waresId) {
        SdkMain.getInstance().init(act, sdkType, waresId);
    }

    public static void startPay(Activity act, String paramUrl, IPayResultCallback callback) {
        SdkMain.getInstance().startPay(act, paramUrl, callback);
    }
}
