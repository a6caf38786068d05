/*
 * genSignedUrlParamString signs the raw values and URL-encodes them. isLegalSign decodes a
 * received string back to raw values and recomputes the same digest, so sender and checker must
 * agree on parameter order and key.
 */
package com.fentenix.mpay.tools;

import com.fentenix.mpay.secmgr.DesProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The payment's parameters, in the order they are added, signed with the app key:
 * k=v&...&sign=MD5(k=v&...&key=appKey), the values URL-encoded in the string and signed as given.
 */
public class PayRequest {

    /**
     * A list keeps insertion order and duplicate keys, and both change the signature.
     */
    private final List<String[]> params = new ArrayList<String[]>();

    public void addParam(String key, String value) {
        // Null becomes "", so encoding and signing never see null.
        params.add(new String[] {key, value == null ? "" : value});
    }

    public void addParam(String key, int value) {
        addParam(key, String.valueOf(value));
    }

    /**
     * For example, a="x y", b=1 and key K give plain "a=x y&b=1&", signed as MD5("a=x
     * y&b=1&key=K"), and return "a=x+y&b=1&sign=<digest>".
     */
    public String genSignedUrlParamString(String appKey) {
        StringBuilder plain = new StringBuilder();
        StringBuilder url = new StringBuilder();
        for (String[] p : params) {
            plain.append(p[0]).append('=').append(p[1]).append('&');
            url.append(encode(p[0])).append('=').append(encode(p[1])).append('&');
        }
        return url.append("sign=").append(sign(plain.toString(), appKey)).toString();
    }

    /**
     * Checks a signed result of the same form (k=v&...&sign=...) against the app key; false for
     * null, an unsigned text or a changed one.
     */
    public static boolean isLegalSign(String signvalue, String appKey) {
        if (signvalue == null || appKey == null) {
            return false;
        }
        // The last "sign=" counts only at the start or right after '&', so a key such as "xsign"
        // is not taken for it.
        int at = signvalue.lastIndexOf("sign=");
        if (at < 0 || (at > 0 && signvalue.charAt(at - 1) != '&')) {
            return false;
        }
        StringBuilder plain = new StringBuilder();
        // Empty pairs from "&&" are skipped, and a pair with no '=' is read as a key with an empty
        // value.
        for (String pair : signvalue.substring(0, at).split("&")) {
            if (pair.length() > 0) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                plain.append(decode(key)).append('=').append(decode(value)).append('&');
            }
        }
        // at + 5 skips "sign=". The match is exact, against lower-case hex.
        return sign(plain.toString(), appKey).equals(signvalue.substring(at + 5));
    }

    static String sign(String params, String appKey) {
        return DesProxy.md5Digest(params + "key=" + appKey);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // Malformed percent escapes are kept as written.
            return s;
        }
    }
}
