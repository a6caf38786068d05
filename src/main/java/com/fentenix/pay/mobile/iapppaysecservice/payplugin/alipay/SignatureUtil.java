package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay.util.RsaSigner;

/** The order's RSA signature (Base64), as RsaSigner makes it, in UTF-8. */
public class SignatureUtil {

    public static String sign(String content, String privateKey) {
        try {
            // The same charset must be used wherever the signature is checked.
            return RsaSigner.sign(content, privateKey, "UTF-8");
        } catch (Exception e) {
            // Any failure (bad key, unknown charset) becomes unchecked, so callers need not
            // declare it.
            throw new IllegalStateException("the order could not be signed", e);
        }
    }
}
