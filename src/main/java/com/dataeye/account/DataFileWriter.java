package com.dataeye.account;

import java.io.File;

/** Writes an account file whole: to a temporary file first, then renamed over the old one. */
class DataFileWriter {

	static boolean write(String path, String data) {
		File tmp = new File(path + ".tmp");
		// The old file is replaced only once the whole text is written. On any failure the
		// temporary file is removed and false returned.
		if (!FileUtil.writeFile(tmp.getPath(), data) || !tmp.renameTo(new File(path))) {
			tmp.delete();
			return false;
		}
		return true;
	}
}
