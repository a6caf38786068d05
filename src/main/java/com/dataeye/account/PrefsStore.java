package com.dataeye.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The two string stores of the analytics SDK: the plain one, with keys as older versions wrote
 * them, and the SDK's own, whose keys the callers prefix with SdkConfig.prefix.
 */
class PrefsStore {

	private static SharedPreferences plain;
	private static SharedPreferences sdk;

	/**
	 * Must run before any get or put; until then both stores are null and every call throws
	 * NullPointerException.
	 */
	static void init(Context context) {
		plain = context.getApplicationContext().getSharedPreferences("DC_Prefs", Context.MODE_PRIVATE);
		sdk = context.getApplicationContext().getSharedPreferences("DC_SDK_Prefs", Context.MODE_PRIVATE);
	}

	static String getString(String key, String def) {
		return plain.getString(key, def);
	}

	static void putString(String key, String value) {
		// apply writes to disk later, but a get right after already sees the new value.
		plain.edit().putString(key, value).apply();
	}

	static String getSdkString(String key, String def) {
		return sdk.getString(key, def);
	}

	static void putSdkString(String key, String value) {
		sdk.edit().putString(key, value).apply();
	}
}
