package com.belnerel.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Field;

/**
 * Test helper: the game-SDK layer with a do-nothing channel, put where BossFactory keeps its
 * instance, while the channel class (SDKQuDao) is not built yet. Config is read by the real
 * ABossFunction.ReadConfig; settings() preloads values instead.
 */
public class TestSdk extends ABossFunction {

    public String superPayJson;

    public static TestSdk install() throws Exception {
        TestSdk sdk = new TestSdk();
        field().set(null, sdk);
        return sdk;
    }

    public static void uninstall() throws Exception {
        field().set(null, null);
    }

    private static Field field() throws Exception {
        Field f = BossFactory.class.getDeclaredField("bossFunction");
        f.setAccessible(true);
        return f;
    }

    /** Uses these settings instead of the config asset. */
    public TestSdk settings(String... keyValues) {
        APPINFO = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            APPINFO.putString(keyValues[i], keyValues[i + 1]);
        }
        return this;
    }

    @Override public void superPay(Activity activity, String param) { superPayJson = param; }
    @Override public void antiAddictionQuery(Activity activity, String param) { }
    @Override public String getRegAddr(Activity activity) { return getRegAddrUrl(); }

    public String getRegAddrUrl() {
        try {
            return integrateUrl(3);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    @Override public void init(Activity activity) { }
    @Override public void login(Activity activity) { }
    @Override public void logout(Activity activity) { }
    @Override public void pay(Activity activity, String param) { }
    @Override public void realNameRegister(Activity activity, String param) { }
    @Override public void submitRoleData(Activity activity, String param) { }
    @Override public void userSwitch(Activity activity) { }
    @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
    @Override public void onStop(Activity activity) { }
    @Override public void onResume(Activity activity) { }
    @Override public void onRestart(Activity activity) { }
    @Override public void onPause(Activity activity) { }
    @Override public void onNewIntent(Intent intent) { }
    @Override public void onDestroy(Activity activity) { }
    @Override public void onCreate(Activity activity) { }
    @Override public void sysLogout(Activity activity) { }
    @Override public void applicationInit(Activity activity) { }
    @Override public void applicationDestroy(Activity activity) { }
}
