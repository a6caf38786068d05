package com.fentenix.mpay.secmgr;

import com.fentenix.mpay.downmgr.SDKInfo;
import com.fentenix.mpay.main.SdkMain;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/**
 * The state of the SDK's copies: the work dir (APP_SDK, &lt;files&gt;/fentenix/SDK with main.jar and
 * the file "version") and the public zips (PUB_SDK, see HttpDownload).
 */
public class SDKSec {

    public static File workDir() {
        return new File(SdkMain.getInstance().getSDKPath());
    }

    /** 1: the work dir records a version but has no main.jar (broken); 0 otherwise. */
    public static int getSDKState() {
        File dir = workDir();
        // A version file without main.jar is what updateWorkDir leaves when the zip had no
        // main.jar.
        return new File(dir, "version").exists() && !new File(dir, "main.jar").exists() ? 1 : 0;
    }

    public static void appSDKdestroy() {
        delete(workDir());
        workDir(); // made again, empty
    }

    /**
     * Depth first, since a directory deletes only when empty; failed deletes are ignored.
     */
    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    /** The work dir's version, "" when there is none. */
    public static String getAppSdkVersion() {
        try {
            // trim drops trailing newlines or spaces from the file.
            return new String(Files.readAllBytes(new File(workDir(), "version").toPath()), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the public zip is there, whole, and holds main.jar. */
    public static boolean isPubSdkValid(SDKInfo info) {
        // A version of "" means no copy of that type.
        if (info == null || info.version.length() == 0 || !new File(info.path).isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(info.path)) {
            // Opening the zip also tests that it is whole; a cut download throws and counts as
            // invalid.
            return zip.getEntry("main.jar") != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void pubSDKdestroy(int type) {
        // "_<type>.zip" doesn't match "_<type>.zip.tmp", so finished and partial downloads are
        // removed separately.
        deleteType(type, ".zip");
    }

    public static void pubTmpSDKdestroy(int type) {
        deleteType(type, ".zip.tmp");
    }

    /**
     * e.g. type 1 with ".zip" removes every public file ending in _1.zip, of any version.
     */
    private static void deleteType(int type, String end) {
        new FileHelper().deleteSuffixFile("_" + type + end);
    }
}
