package com.fentenix.mpay.secmgr;

import android.content.Context;

import com.fentenix.mpay.main.SdkMain;

import java.util.Random;

/**
 * Key numbers: a random one for each update query (its answer uses the next one), and the number
 * kept per screen type for the SDK copies on the T card (config "FileConfig").
 */
public class EncTool {

    /**
     * Shared static; setEncIndex and getSDcardEncIndex both overwrite it.
     */
    public static int ENC_INDEX = 0;

    private static final Random random = new Random();

    /** A key number that leaves room for the answer's key, one above it. */
    public static int randomInt() {
        // 0 to KEY_COUNT - 2, i.e. 0 to 14 with 16 keys, so seq + 1 is at most 15.
        return random.nextInt(DesProxy.KEY_COUNT - 1);
    }

    public static int setEncIndex() {
        // Any of the 16 keys, 0 to 15; unlike randomInt, no room is left above.
        ENC_INDEX = random.nextInt(DesProxy.KEY_COUNT);
        return ENC_INDEX;
    }

    static String key(int type) {
        // Type 0 has the h_ key, any other type the v_ one.
        return type == 0 ? "h_sdcard_encindex" : "v_sdcard_encindex";
    }

    public static boolean saveSDcardEncIndex(int index, int type) {
        // Stored as text; commit writes at once and reports whether it worked.
        return SdkMain.getInstance().appContext.getSharedPreferences("FileConfig", Context.MODE_PRIVATE)
                .edit().putString(key(type), String.valueOf(index)).commit();
    }

    public static int getSDcardEncIndex(int type) {
        String saved = new FileHelper().getEncIndex("FileConfig", key(type), "");
        try {
            // A missing or non-numeric value falls back to key 0.
            ENC_INDEX = Integer.parseInt(saved);
        } catch (NumberFormatException e) {
            ENC_INDEX = 0;
        }
        return ENC_INDEX;
    }
}
