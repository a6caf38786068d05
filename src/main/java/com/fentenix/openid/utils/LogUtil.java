package com.fentenix.openid.utils;

import android.util.Log;

/** Error log lines of the pay plug-in's account and WeChat parts. */
public class LogUtil {

    public static void e(String message) {
        // Every line goes out at error level under the single tag "fentenix".
        Log.e("fentenix", message);
    }
}
