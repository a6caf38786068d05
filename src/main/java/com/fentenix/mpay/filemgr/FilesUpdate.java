package com.fentenix.mpay.filemgr;

import android.content.Context;

import com.fentenix.mpay.downmgr.HttpDownload;
import com.fentenix.mpay.downmgr.SDKInfo;
import com.fentenix.mpay.secmgr.SDKSec;
import com.fentenix.mpay.tools.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Moves the SDK between its copies: the built-in zip (an asset fentenix/fentenix_sdk_&lt;version&gt;_&lt;type&gt;.zip,
 * if the app ships one), the public zips, and the work dir that the plug-in is loaded from.
 */
public class FilesUpdate {

    /**
     * Group 1 is the version, group 2 the screen type, only 0 or 1; e.g. fentenix_sdk_2.1.0_1.zip
     * gives "2.1.0" and 1.
     */
    static final Pattern INNER = Pattern.compile("fentenix_sdk_(.+)_([01])\\.zip");

    /**
     * The first matching asset under fentenix wins; null when none matches or the listing fails.
     */
    private Matcher inner(Context context) {
        try {
            String[] names = context.getAssets().list("fentenix");
            if (names != null) {
                for (String name : names) {
                    Matcher m = INNER.matcher(name);
                    if (m.matches()) {
                        return m;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("inner zip " + e, "inner zip " + e);
        }
        return null;
    }

    /** The built-in zip's screen type: -1 none, 0 landscape, 1 portrait. */
    public int getInnerType(Context context) {
        Matcher m = inner(context);
        // parseInt can't throw here: the pattern lets group 2 be only the digit 0 or 1.
        return m == null ? -1 : Integer.parseInt(m.group(2));
    }

    /**
     * The built-in zip's version, "" when the app ships none.
     */
    public String getInnerVersion(Context context) {
        Matcher m = inner(context);
        return m == null ? "" : m.group(1);
    }

    /** Copies the built-in zip to the public copies. */
    public boolean updatePub(Context context, int type) {
        Matcher m = inner(context);
        // Without a built-in zip there is nothing to copy.
        if (m == null) {
            return false;
        }
        // m.group() is the whole asset name; the copy is named with the built-in version and the
        // caller's type, not the asset's own type.
        try (InputStream in = context.getAssets().open("fentenix/" + m.group());
             FileOutputStream out = new FileOutputStream(HttpDownload.pubZip(m.group(1), type, false))) {
            byte[] buf = new byte[8192];
            // Copied in 8 KB steps until read returns -1 at the end.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("updatePub " + e, "updatePub " + e);
            return false;
        }
    }

    /**
     * Unpacks the public zip of the type into the work dir (main.jar read-only, as Android needs of
     * a loaded jar) and records its version there; an empty version means the zip's own.
     */
    public boolean updateWorkDir(Context context, String version, int type) {
        SDKInfo pub = HttpDownload.getDownloadedSDKInfo(type);
        // With no public zip of this type the work dir is left untouched.
        if (pub.version.length() == 0) {
            return false;
        }
        // Emptied first, so no file of an older version stays beside the new ones and Files.copy,
        // which refuses an existing target, finds none.
        SDKSec.appSDKdestroy();
        File dir = SDKSec.workDir();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(pub.path).toPath()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                File target = new File(dir, e.getName());
                if (e.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Entries may come without their directory entries, so parents are made for each
                // file.
                target.getParentFile().mkdirs();
                Files.copy(zip, target.toPath());
            }
            // Done only after unpacking, since the jar must be written first.
            new File(dir, "main.jar").setReadOnly();
            // The caller's version if given, else the public zip's.
            Files.write(new File(dir, "version").toPath(),
                    (version == null || version.length() == 0 ? pub.version : version).getBytes(StandardCharsets.UTF_8));
            // True only if the zip held main.jar; without it the version file still stays, which
            // getSDKState then reports as broken.
            return new File(dir, "main.jar").isFile();
        } catch (Exception e) {
            LogUtil.e("updateWorkDir " + e, "updateWorkDir " + e);
            // Any failure empties the half-unpacked dir again, so it is never loaded.
            SDKSec.appSDKdestroy();
            return false;
        }
    }

    /**
     * The public zip of the type, "" when there is none.
     */
    public String getPubzipPath(int type) {
        return HttpDownload.getDownloadedSDKInfo(type).path;
    }
}
