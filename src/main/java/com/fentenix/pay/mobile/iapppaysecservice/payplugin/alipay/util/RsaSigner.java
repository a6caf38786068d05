package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay.util;

import com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/** Alipay's RSA signature (SHA1withRSA), Base64, with a PKCS#8 private key and an X.509 public key in Base64. */
public class RsaSigner {

    /**
     * Throws on a bad key, bad Base64 or an unknown charset; unlike verify it does not catch.
     */
    public static String sign(String content, String privateKey, String charset) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(key);
        // The bytes must match what the verifier hashes, so both sides need the same charset.
        signature.update(content.getBytes(charset));
        return Base64.encode(signature.sign());
    }

    /** Whether sign is the signature of content; false when it can't be checked. */
    public static boolean verify(String content, String sign, String publicKey, String charset) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            signature.update(content.getBytes(charset));
            // Both the key and the signature are Base64-decoded first.
            return signature.verify(Base64.decode(sign));
        } catch (Exception e) {
            // A bad key, bad Base64 or wrong signature length all read as not verified.
            return false;
        }
    }
}
