package com.belnerel.gamesdk;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

/**
 * Test helper: the program's static state as in a new process (Robolectric keeps statics from one
 * test to the next), and config values put over the asset's on the SDK that BossFactory loads.
 */
public class Fresh {

    public static void process() throws Exception {
        String[][] statics = {{"com.belnerel.gamesdk.BossFactory", "bossFunction"},
                {"com.selrovan.usersdk.AccountClient", "instance"}, {"com.selrovan.usersdk.YYHToolBar", "instance"},
                {"com.selrovan.usersdk.YYHAccountCenter", "currentAccount"},
                {"com.selrovan.usersdk.YYHLoginActivity", "mCallBack"}};
        for (String[] s : statics) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        ABossFunction.codeType = 0;
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /** The SDK's config: the asset's, with these keys and values put over it. */
    public static ABossFunction settings(Context context, String... keyValues) {
        ABossFunction sdk = BossFactory.getBossFunction();
        if (sdk.APPINFO == null) {
            sdk.ReadConfig(context);
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            sdk.APPINFO.putString(keyValues[i], keyValues[i + 1]);
        }
        return sdk;
    }
}
