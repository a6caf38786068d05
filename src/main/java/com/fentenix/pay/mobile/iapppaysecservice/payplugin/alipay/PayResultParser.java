package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay.util.RsaSigner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alipay's result: resultStatus={9000};memo={...};result={partner="..."&...&sign_type="RSA"&sign="..."}.
 * Building one checks the result's signature with the public key; it never throws.
 */
public class PayResultParser {

    /** Whether the result carries a good signature of its content. */
    public final boolean signOk;

    public PayResultParser(String raw, String publicKey) {
        boolean ok = false;
        try {
            // A missing result part throws here and ends as false below.
            String result = parse(raw, ";").getString("result");
            // Cuts the braces: "{a&b}" gives "a&b".
            result = result.substring(1, result.length() - 1);
            // The signed text is everything before &sign_type. The signature is the quoted value
            // after &sign=", its closing quote dropped by length() - 1.
            int at = result.indexOf("&sign_type=\"");
            int sign = result.indexOf("&sign=\"");
            ok = at > 0 && sign > 0 && RsaSigner.verify(result.substring(0, at),
                    result.substring(sign + "&sign=\"".length(), result.length() - 1), publicKey, "UTF-8");
        } catch (Exception e) {
            // Any malformed result reads as a bad signature rather than an exception.
            ok = false;
        }
        signOk = ok;
    }

    /** Each part between seps, cut at its first '=' into name and value (the value as it stands, braces and all). */
    public static JSONObject parse(String raw, String sep) throws JSONException {
        JSONObject parts = new JSONObject();
        // sep is a regex for split. Parts with no '=', or one at the start, are skipped; a
        // repeated name keeps its last value.
        for (String part : raw.split(sep)) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                parts.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return parts;
    }
}
