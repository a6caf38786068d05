package com.dataeye.account;

import android.util.Log;

/** Debug log of the analytics SDK. */
class Logger {

	static void log(String message) {
		// Every message goes under the tag "DataEye"; filter logcat by it.
		Log.d("DataEye", message);
	}
}
