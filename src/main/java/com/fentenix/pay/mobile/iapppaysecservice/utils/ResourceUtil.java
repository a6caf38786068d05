package com.fentenix.pay.mobile.iapppaysecservice.utils;

import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResHelper;

/** Drawable ids by name in the app's resources (ResHelper's activity); 0 when there is none. */
public class ResourceUtil {

    public static int getDrawableId(String name) {
        // Also 0 before ResHelper.init.
        return ResHelper.getIdentifier(name, "drawable");
    }
}
