package com.fentenix.mpay.secmgr;

import android.content.Context;

import com.fentenix.mpay.downmgr.HttpDownload;
import com.fentenix.mpay.main.SdkMain;

import java.io.File;

public class FileHelper {

    /**
     * Whether version a is newer than b: dotted parts compared as numbers where both are numbers,
     * else as text. An empty a is never newer; any a is newer than an empty b.
     */
    public static boolean isNewer(String a, String b) {
        if (a == null || a.length() == 0) {
            return false;
        }
        if (b == null || b.length() == 0) {
            return true;
        }
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Missing parts count as "0", so 1.2 and 1.2.0 are equal, not newer.
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            // Numeric parts compare by value: 1.10 is newer than 1.9. Mixed parts compare as text:
            // "10" against "9a" compares '1' with '9', so 10 is older.
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = Long.compare(Long.parseLong(x), Long.parseLong(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c > 0;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    /** A value of a config file (SharedPreferences of that name), or def. */
    public String getEncIndex(String file, String key, String def) {
        // Despite its name, reads any string value from the private preferences file of that name.
        return SdkMain.getInstance().appContext.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    /** Deletes the public SDK copies whose names end with the suffix; returns how many. */
    public int deleteSuffixFile(String suffix) {
        int deleted = 0;
        // null when the directory is missing or unreadable; then nothing is deleted.
        File[] files = HttpDownload.pubDir().listFiles();
        if (files != null) {
            for (File f : files) {
                // Counted only when the delete worked.
                if (f.getName().endsWith(suffix) && f.delete()) {
                    deleted++;
                }
            }
        }
        return deleted;
    }
}
