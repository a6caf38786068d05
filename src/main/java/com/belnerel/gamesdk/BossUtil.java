package com.belnerel.gamesdk;

import android.os.Build;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class BossUtil {

	/** A text naming the device and its OS, sent as "os" at login. */
	public static String deviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
				+ " (SDK " + Build.VERSION.SDK_INT + ")";
	}

	/**
	 * Signature of the game's order request: the lower-case hex MD5 of every parameter but "sn",
	 * as key=value pairs sorted by key and joined with '&'. The game order server checks it the
	 * same way.
	 */
	public static String getSn(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		// TreeMap sorts the keys, so the server, sorting the same way, hashes the same text: {b=2,
		// sn=x, a=1} hashes "a=1&b=2". A null key throws here.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getKey().equals("sn")) {
				continue;
			}
			if (text.length() > 0) {
				text.append('&');
			}
			text.append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// "%02x" keeps the leading zero of a small byte, so the result is always 32
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
