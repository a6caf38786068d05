package com.dataeye.account;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/** Files of the analytics SDK. Paths come without a trailing separator; nothing here throws. */
class FileUtil {

	static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	static String getSdCardPath(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	static String getInternalPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	static boolean makeDirs(String path) {
		File dir = new File(path);
		// True also when the directory already exists; false when the path is an ordinary file.
		return dir.isDirectory() || dir.mkdirs();
	}

	/** The lower-case hex MD5 of the text: fit for a file name and a key. */
	static String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				// Two hex digits per byte, leading zero kept: always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean writeFile(String path, String data) {
		// Replaces any file already at the path; the stream is closed even when the write fails.
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (Exception e) {
			Logger.log("write " + path + " failed: " + e);
			return false;
		}
	}

	/** The file's text, or "" when it can't be read. */
	static String readFile(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// A missing file and an empty one both give "", so a caller can't tell them apart.
			return "";
		}
	}
}
