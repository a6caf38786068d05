/*
 * All pay server traffic goes through post. It takes the host activity from the session, runs one
 * HTTP form POST per call on a new thread, parses the body as JSON and hands the outcome to the
 * main looper. submit builds the order form from the session's raw parameter string and a
 * PayRequest, and turns a good answer into a PayResponse. Calls share no state; the server URL is
 * read from the manifest each time.
 */
package com.fentenix.pay.mobile.iapppaysecservice.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.activity.PayActivity;
import com.fentenix.pay.mobile.protocol.request.PayRequest;
import com.fentenix.pay.mobile.protocol.response.PayResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends an order to the pay server (FENTENIX_PAY_URL/order) with the payment's signed parameters;
 * the callback hears the answer on the UI thread, and only a good one: a refusal or no answer is
 * shown in a toast.
 */
public class OrderSubmitter {

    /** A good answer (status 0) of the pay server. */
    public interface Answer {
        void onAnswer(JSONObject reply);
    }

    public void submit(PayActivity activity, PayRequest request, final PayCallback callback) {
        // Every string is URL-encoded, with null sent as empty. The numbers go as decimal text, so
        // a price of 600 fen is sent as "price=600".
        String form = "params=" + encode(activity.paramUrl) + "&transId=" + encode(request.transId)
                + "&feeId=" + encode(request.feeId) + "&payTransID=" + encode(request.payTransID)
                + "&productInfo=" + encode(request.productInfo) + "&description=" + encode(request.description)
                + "&price=" + request.price + "&totalPrice=" + request.totalPrice + "&type=" + request.type
                + "&chargeAmount=" + request.chargeAmount + "&channel=" + request.channel;
        post(activity, "order", form, new Answer() {
            public void onAnswer(JSONObject reply) {
                PayResponse response = new PayResponse();
                response.transId = reply.optString("transId");
                response.payInfo = reply.optString("payInfo");
                // Only transId and payInfo are copied, and a missing key becomes "" through
                // optString.
                callback.PCallBack(response);
            }
        });
    }

    /** Posts the form to the pay server on its own thread. */
    public static void post(PayActivity session, final String call, final String form, final Answer answer) {
        final Activity activity = session.mActivity;
        // Bound to the main looper, so the answer runs on the UI thread whatever thread called
        // post.
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread("PayServer-" + call) {
            public void run() {
                JSONObject reply;
                try {
                    // Any failure here falls to one null reply and the network toast: no
                    // FENTENIX_PAY_URL, a failed connection, a timeout, an HTTP error status
                    // (getInputStream throws) or a body that is not JSON.
                    reply = new JSONObject(send(payServer(activity) + "/" + call, form));
                } catch (Exception e) {
                    reply = null;
                }
                final JSONObject answered = reply;
                ui.post(new Runnable() {
                    public void run() {
                        // A missing status counts as -1, so it is not a good answer. A refusal
                        // shows the server's "message", or "" when there is none.
                        if (answered != null && answered.optInt("status", -1) == 0) {
                            answer.onAnswer(answered);
                        } else {
                            Toast.makeText(activity, answered == null ? "网络异常，请稍后再试" : answered.optString("message"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    /** The pay server's base URL, the manifest's FENTENIX_PAY_URL. */
    public static String payServer(Activity activity) {
        try {
            // 128 is PackageManager.GET_META_DATA. With no meta-data, metaData is null, and the
            // NullPointerException ends up as this IllegalStateException.
            Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 128).metaData;
            return meta.getString("FENTENIX_PAY_URL");
        } catch (Exception e) {
            throw new IllegalStateException("no FENTENIX_PAY_URL in the manifest", e);
        }
    }

    private static String send(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 10 s, and post then shows the network toast.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and closed before the response is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Runs even when reading fails, so the connection is always released.
            connection.disconnect();
        }
    }

    public static String encode(String value) {
        try {
            // Null becomes "", spaces become '+' and '&' becomes %26, so "a b&c" is encoded as
            // "a+b%26c".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            // Every Java platform supports UTF-8, so this catch only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
