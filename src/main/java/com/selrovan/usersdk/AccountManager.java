package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The login SDK's entry for the game: settings, the login screen, the current account. */
public class AccountManager {

    public static void initSetting(Activity activity) {
        // Must run before any AccountClient call, which reads SharedPrefsHelper's context.
        Res.setPkgName(activity.getPackageName());
        SharedPrefsHelper.init(activity);
    }

    /** Opens the login screen (orientation 0 landscape, else portrait); its result goes to listener. The last argument is not used. */
    public static void openYYHLoginActivity(Activity activity, int orientation, CallBackListener listener, boolean unused) {
        initSetting(activity);
        // Static: opening the screen again replaces the previous listener.
        YYHLoginActivity.mCallBack = listener;
        activity.startActivity(new Intent(activity, YYHLoginActivity.class).putExtra("orientation", orientation));
    }

    public static Account getCurrentUser() {
        return YYHAccountCenter.currentAccount;
    }

    /** Stops a pending auto-login and its progress. */
    public static void cancelLogin() {
        // A request already sent still answers to its callback; only the auto-login flag and the
        // progress are cleared.
        LoginHelper.setAutoLogin(false);
        LoginHelper.dismissProgress();
    }

    /** The manifest's SELROVAN_APPID, or 0 when it is missing or not a number. */
    public static int getAppId(Context context) {
        Object value = meta(context).get("SELROVAN_APPID");
        try {
            // Bundles hold numeric meta-data as Integer and other values as String; toString
            // covers both.
            return value == null ? 0 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getAppKey(Context context) {
        // null when missing or not a string; post then sends an empty appKey.
        return meta(context).getString("SELROVAN_APPKEY");
    }

    static String getServerUrl(Context context) {
        // null when missing. The URL then cannot be opened, and each call fails with status -1.
        return meta(context).getString("SELROVAN_SERVER_URL");
    }

    private static Bundle meta(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An app without meta-data gets an empty Bundle, so lookups give null or 0 instead of
            // throwing.
            return meta != null ? meta : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
