/*
 * Resolves resource names to ids with Resources.getIdentifier against the host's package name, and
 * reads strings and string arrays through those ids.
 */
package com.fentenix.fastpay.res;

import android.content.Context;

/** The card-pay screens' resources, looked up by name and type in the host's package (0 when missing). */
public final class ResUtil {

    private ResUtil() {
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * A missing name gives id 0, and getString then throws Resources.NotFoundException instead of
     * returning null; getStringArray behaves the same.
     */
    public static String getString(Context context, String name) {
        return context.getResources().getString(getId(context, name, "string"));
    }

    public static String[] getStringArray(Context context, String name) {
        return context.getResources().getStringArray(getId(context, name, "array"));
    }
}
