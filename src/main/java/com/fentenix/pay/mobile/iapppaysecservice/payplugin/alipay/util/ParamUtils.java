package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay.util;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/** Alipay gateway parameters: the text that is signed, and the query that is sent. */
public class ParamUtils {

    /** The parameters sorted by name as k=v joined with '&', without sign, sign_type and empty values. */
    public static String getSignContent(Map params) {
        StringBuilder content = new StringBuilder();
        // TreeMap orders keys by their natural order, so every key must be comparable to the
        // others; a null key throws.
        for (Object entry : new TreeMap(params).entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            String key = String.valueOf(e.getKey());
            // A null or empty value leaves its key out: {b="", a="1"} gives "a=1".
            if (e.getValue() != null && !String.valueOf(e.getValue()).isEmpty() && !key.equals("sign") && !key.equals("sign_type")) {
                content.append(content.length() == 0 ? "" : "&").append(key).append('=').append(e.getValue());
            }
        }
        return content.toString();
    }

    /** Every parameter as k=v joined with '&', names and values URL-encoded (UTF-8). */
    public static String buildQuery(Map params) {
        StringBuilder query = new StringBuilder();
        try {
            // No sorting here: the map's own order. A null value goes as an empty one.
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // UTF-8 is always supported; the checked exception is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
