package com.dataeye.account;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Settings of the analytics SDK: the prefix of its folders and keys, and the device's ids. */
class SdkConfig {

	static String prefix = "DataEye";

	static DeviceIds deviceIds = new DeviceIds();

	/** primaryId: the IMEI; secondaryId: the Android id. Either may be empty. */
	static class DeviceIds {
		String primaryId = "";
		String secondaryId = "";
	}

	/** Reads the device's ids; an id the device won't give stays empty. */
	static void init(Context context) {
		DeviceIds ids = new DeviceIds();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone permission getDeviceId throws; the catch leaves the IMEI empty and
			// the Android id is still read.
			ids.primaryId = tm.getDeviceId() == null ? "" : tm.getDeviceId();
		} catch (Exception e) {
			Logger.log("no imei: " + e);
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		ids.secondaryId = androidId == null ? "" : androidId;
		// The ids are published in one assignment, after both have been read.
		deviceIds = ids;
	}
}
