package com.fentenix.mpay.downmgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentenix.mpay.secmgr.DesProxy;
import com.fentenix.mpay.secmgr.FileHelper;
import com.fentenix.mpay.tools.Constants;
import com.fentenix.mpay.tools.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads the SDK zip, resuming a partial download, into the public copies:
 * &lt;SD_PATH&gt;fentenix/pub/fentenix_sdk_&lt;version&gt;_&lt;type&gt;.zip (".tmp" while partial).
 */
public class HttpDownload {

    private static HttpDownload instance;

    /**
     * Synchronized, so threads calling it first at the same time share one instance.
     */
    public static synchronized HttpDownload getInstance() {
        if (instance == null) {
            instance = new HttpDownload();
        }
        return instance;
    }

    public static File pubDir() {
        File dir = new File(Constants.SD_PATH + "fentenix" + File.separator + "pub");
        // Made on each call; an existing directory is left as it is.
        dir.mkdirs();
        return dir;
    }

    public static File pubZip(String version, int type, boolean partial) {
        return new File(pubDir(), "fentenix_sdk_" + version + "_" + type + (partial ? ".zip.tmp" : ".zip"));
    }

    /** The newest downloaded zip of the type, or an info with an empty version and path. */
    public static SDKInfo getDownloadedSDKInfo(int type) {
        return newest(type, ".zip");
    }

    /** The newest partial download of the type, or an info with an empty version and path. */
    public static SDKInfo getTmpSDKInfo(int type) {
        return newest(type, ".zip.tmp");
    }

    private static SDKInfo newest(int type, String end) {
        SDKInfo info = new SDKInfo();
        // The version is the text between "fentenix_sdk_" and "_<type>"; quote keeps the dots of
        // the end literal. With type 2, "fentenix_sdk_1.0.3_2.zip" gives "1.0.3".
        Pattern name = Pattern.compile("fentenix_sdk_(.+)_" + type + Pattern.quote(end));
        File[] files = pubDir().listFiles();
        if (files != null) {
            for (File f : files) {
                Matcher m = name.matcher(f.getName());
                // Keeps the file that FileHelper.isNewer ranks above the best one so far, starting
                // from the info's empty version.
                if (m.matches() && FileHelper.isNewer(m.group(1), info.version)) {
                    info.version = m.group(1);
                    info.path = f.getPath();
                }
            }
        }
        return info;
    }

    /**
     * Downloads the zip of the service's new version: url is the mobile-data URL and the Wi-Fi URL
     * joined with '&', picked by the active network. Returns 0 when it is whole (size and MD5
     * checked), 1010 when its size or MD5 is wrong (it is deleted), 6 when the server has no such
     * file, 7 when the server can't be reached or the transfer breaks (a partial file is kept).
     */
    public int download(Context svc, String url, int filesize, String md5, int type, Object unused) {
        // svc must be a DownLoadService; any other Context throws ClassCastException here, outside
        // the try.
        String version = ((DownLoadService) svc).version;
        String[] urls = url.split("&(?=https?://)", 2);
        String chosen = urls.length == 2 && onWifi(svc) ? urls[1] : urls[0];
        File part = pubZip(version, type, true);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(chosen).openConnection();
            long have = part.length();
            // Resumes only a partial file shorter than the whole; an empty or full-size one is
            // downloaded again from the start.
            if (have > 0 && have < filesize) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                return 6;
            }
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                return 7;
            }
            try (InputStream in = conn.getInputStream();
                 FileOutputStream out = new FileOutputStream(part, status == HttpURLConnection.HTTP_PARTIAL)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            LogUtil.e("download " + chosen + " " + e, "download " + chosen + " " + e);
            // The partial file is kept, so the next call resumes from its length.
            return 7;
        }
        try {
            // The size is checked first, so a file of the wrong size is never hashed. The MD5 is
            // compared without case, so upper-case hex matches too.
            if (part.length() != filesize
                    || !DesProxy.md5Hex(Files.readAllBytes(part.toPath())).equalsIgnoreCase(md5)) {
                part.delete();
                return 1010;
            }
        } catch (Exception e) {
            part.delete();
            return 1010;
        }
        // A failed rename gives 7 and leaves the full-size ".tmp" file in place.
        return part.renameTo(pubZip(version, type, false)) ? 0 : 7;
    }

    private static boolean onWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no active network the info is null and the mobile-data URL is used.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
