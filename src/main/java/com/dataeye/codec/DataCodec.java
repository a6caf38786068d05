package com.dataeye.codec;

import android.util.Base64;

/** Struct bytes as text that preferences and text files can keep, and back. */
public final class DataCodec {

	private DataCodec() {
	}

	public static String encode(byte[] bytes) {
		// NO_WRAP puts no line breaks in the text, so it fits one preference value or line; decode
		// must use the same flag.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** Throws IllegalArgumentException on text that is not Base64. */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
