package com.belnerel.gamesdk;

import android.content.Context;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Test helper: the program's static state as in a new process (Robolectric keeps statics from one
 * test to the next), and config values put over the asset's on the SDK that BossFactory loads.
 */
public class Fresh {

    /**
     * Static fields, given as class name and field name, are set back to null. A field that is
     * missing or not an object type throws and fails the test.
     */
    public static void process() throws Exception {
        String[][] statics = {{"com.belnerel.gamesdk.BossFactory", "bossFunction"},
                {"com.selrovan.usersdk.AccountClient", "instance"}, {"com.selrovan.usersdk.YYHToolBar", "instance"},
                {"com.selrovan.usersdk.YYHAccountCenter", "currentAccount"},
                {"com.selrovan.usersdk.YYHLoginActivity", "mCallBack"}, {"com.belnerel.gamesdk.BossNative", "instance"},
                {"com.belnerel.gamesdk.BossNative_runGL", "instance"}};
        for (String[] s : statics) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Not in the list because it is an int, which cannot be nulled.
        ABossFunction.codeType = 0;
        // Cleared under the same lock GameJobs.messages reads under.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /** The SDK's config: the asset's, with these keys and values put over it. */
    public static ABossFunction settings(Context context, String... keyValues) {
        ABossFunction sdk = BossFactory.getBossFunction();
        // The asset is read only once per SDK instance. Later calls put their values over what
        // earlier calls left until process() drops the instance.
        if (sdk.APPINFO == null) {
            sdk.ReadConfig(context);
        }
        // Arguments come in key, value pairs. An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            sdk.APPINFO.putString(keyValues[i], keyValues[i + 1]);
        }
        return sdk;
    }

    /** The SDK's config read from this XML instead of the asset (its proxyType sets codeType). */
    public static ABossFunction config(String xml) throws Exception {
        ABossFunction sdk = BossFactory.getBossFunction();
        // A new Bundle, so no value from the asset or an earlier config survives.
        sdk.APPINFO = new Bundle();
        Method setConfig = ABossFunction.class.getDeclaredMethod("setConfig", InputStream.class);
        setConfig.setAccessible(true);
        setConfig.invoke(sdk, new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return sdk;
    }

    /** The config asset's XML with one value changed. */
    public static String asset(Context context, String key, String value) throws Exception {
        String xml = new String(context.getAssets().open("BossSDKGameConfig.xml").readAllBytes(), "UTF-8");
        // The key goes into the pattern and the value into the replacement unescaped, so regex or
        // '$' characters in them change the match. An absent key leaves the XML unchanged.
        return xml.replaceAll("(<string name=\"" + key + "\">)[^<]*(</string>)", "$1" + value + "$2");
    }
}
