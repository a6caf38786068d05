/*
 * Returns the device IMEI through LogUtil.getImei.
 */
package com.fentenix.mpay.tools;

import android.content.Context;

public class ToolUtils {

    public static String getImei(Context context) {
        return LogUtil.getImei(context);
    }
}
