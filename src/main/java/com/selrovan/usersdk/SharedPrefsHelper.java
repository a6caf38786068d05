package com.selrovan.usersdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The login SDK's preferences, and the encoding that passwords and names are sent and kept in. */
public class SharedPrefsHelper {

    static Context context;
    private static SharedPreferences prefs;

    public static void init(Context appContext) {
        // The application context, so this static holds no activity.
        context = appContext.getApplicationContext();
        prefs = context.getSharedPreferences("yyh_prefs", Context.MODE_PRIVATE);
    }

    /** MD5 of the UTF-8 text, as lower-case hex. */
    public static String encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Two hex digits per byte, so 16 bytes give 32 characters; for example, byte -1
                // gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getString(String key, String def) {
        // init must have run first, or prefs is null.
        return prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply writes in the background, but a read right after already sees the new value.
        prefs.edit().putString(key, value).apply();
    }
}
