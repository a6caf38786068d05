/*
 * Sends one update query per sdkQuery call over a new HTTP connection and turns the JSON answer
 * into an SDKQueryMsgResponse. The encrypted fields are passed on as received, for the caller to
 * decrypt with DesProxy.decLocParam.
 */
package com.fentenix.mpay.message;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fentenix.mpay.tools.LogUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the plug-in update server, whose base URL the manifest's meta-data FENTENIX_UPDATE_URL
 * names: the query goes to &lt;base&gt;/query as form fields, the answer comes back as JSON.
 */
public class YeepayManager {

    static final String UPDATE_URL_META = "FENTENIX_UPDATE_URL";

    private static YeepayManager instance;

    /**
     * Synchronized so that callers racing on the first use all get one instance.
     */
    public static synchronized YeepayManager getInstance() {
        if (instance == null) {
            instance = new YeepayManager();
        }
        return instance;
    }

    /** The server's answer, or null when it can't be had. */
    public SDKQueryMsgResponse sdkQuery(Context ctx, SDKQueryMsgRequest req) {
        try {
            // GET_META_DATA is needed for metaData to be filled. Without the FENTENIX_UPDATE_URL
            // entry the URL becomes invalid, and the catch returns null.
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            // seq and type go out as decimal numbers. Strings pass through enc, so a null field is
            // sent empty and, for example, version "1.0 b" is sent as "1.0+b".
            String form = "seq=" + req.seq + "&version=" + enc(req.version) + "&platformid=" + enc(req.platformid)
                    + "&resolution=" + enc(req.resolution) + "&type=" + req.type + "&appid=" + enc(req.appid)
                    + "&imei=" + enc(req.imei);
            HttpURLConnection conn = (HttpURLConnection) new URL(ai.metaData.getString(UPDATE_URL_META) + "/query")
                    .openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            StringBuilder body = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                body.append(line);
            }
            in.close();
            conn.disconnect();
            JSONObject json = new JSONObject(body.toString());
            SDKQueryMsgResponse sr = new SDKQueryMsgResponse();
            // RetCode and seq must be present, since getInt throws and the method then returns
            // null. The other fields use optString, which gives "" when a field is absent, so
            // missing urls read as "newest".
            sr.RetCode = json.getInt("RetCode");
            sr.seq = json.getInt("seq");
            sr.gprsurl = json.optString("gprsurl");
            sr.wifiurl = json.optString("wifiurl");
            sr.filesize = json.optString("filesize");
            sr.Md5 = json.optString("Md5");
            sr.version = json.optString("version");
            return sr;
        } catch (Exception e) {
            LogUtil.e("sdkQuery " + e, "sdkQuery " + e);
            return null;
        }
    }

    /**
     * A null value becomes an empty field rather than the text "null".
     */
    private static String enc(String s) throws Exception {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }
}
