package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Log;

/** Debug log lines of the plug-in: the method, then the message. */
public class LogUtil2 {

    public static void log(String tag, String method, String message) {
        // Debug level, e.g. tag "pay", method "send", message "ok" logs "send: ok".
        Log.d(tag, method + ": " + message);
    }
}
