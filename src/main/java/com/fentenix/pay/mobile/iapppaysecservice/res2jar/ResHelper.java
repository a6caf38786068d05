package com.fentenix.pay.mobile.iapppaysecservice.res2jar;

import android.app.Activity;
import android.content.Context;

/** The plug-in's ids and strings by name, declared in the app's res/values. */
public class ResHelper {

    /**
     * Stays null until init.
     */
    private static Context context;

    public static void init(Activity activity) {
        // The application context, so holding it statically does not keep the activity alive.
        context = activity.getApplicationContext();
    }

    /** The id of this name; the same on every call. */
    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static String getString(String name, Object... args) {
        // Unlike getIdentifier, this throws before init or when the string is missing.
        return context.getString(getIdentifier(name, "string"), args);
    }

    /** 0 when there is no such resource, or before init. */
    public static int getIdentifier(String name, String type) {
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
