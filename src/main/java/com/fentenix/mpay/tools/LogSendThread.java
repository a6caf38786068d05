/*
 * Reads the whole log file, gzips it with LogUtil.gZip and posts the bytes on its own thread. Any
 * failure, such as a missing file or a missing meta-data entry, only writes one line to the
 * Android log.
 */
package com.fentenix.mpay.tools;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Uploads the in-app log (fentenix/indebuginfo.log: its title, then the messages) gzipped to the
 * log server that the manifest's meta-data FENTENIX_LOG_URL names.
 */
class LogSendThread extends Thread {

    static final String LOG_URL_META = "FENTENIX_LOG_URL";

    @Override
    public void run() {
        try {
            File log = new File(LogUtil.mContext.getFilesDir(), "fentenix" + File.separator + "indebuginfo.log");
            byte[] body = LogUtil.gZip(new String(Files.readAllBytes(log.toPath()), "UTF-8"));
            // A null from gZip means there is nothing to send, so no request is made.
            if (body == null) {
                return;
            }
            ApplicationInfo ai = LogUtil.mContext.getPackageManager().getApplicationInfo(
                    LogUtil.mContext.getPackageName(), PackageManager.GET_META_DATA);
            HttpURLConnection conn = (HttpURLConnection) new URL(ai.metaData.getString(LOG_URL_META)).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Content-Encoding", "gzip");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Reading the response code makes the request complete before disconnecting. The
            // status itself is ignored.
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            android.util.Log.e("pay_proxy", "log upload failed: " + e);
        }
    }
}
