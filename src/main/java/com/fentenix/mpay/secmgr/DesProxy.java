package com.fentenix.mpay.secmgr;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests, and the numbered table of local DES keys that the SDK shares with its update server:
 * key n is the first 8 bytes of MD5("fentenix-local-key-" + n), n from 0 to KEY_COUNT - 1.
 * Encrypted parameters are Base64 text of DES/ECB/PKCS5Padding over UTF-8.
 */
public class DesProxy {

    /**
     * Key numbers run 0 to 15; EncTool draws from this range.
     */
    public static final int KEY_COUNT = 16;

    /** The lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String md5Digest(String text) {
        // String.valueOf turns null into "null", so a null text is hashed as those four letters.
        return md5Hex(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }

    public static String md5Hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        // Two hex digits per byte, so the result is always 32 characters.
        for (byte b : md5(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            // MD5 is a required algorithm of the Java platform, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    /** The parameter decrypted with local key keyIndex, or "" when it can't be. */
    public static String decLocParam(String cipher, int keyIndex) {
        // A bad input or key number gives "", the same as a failed decryption, so callers can't
        // tell them apart.
        if (cipher == null || cipher.length() == 0 || keyIndex < 0 || keyIndex >= KEY_COUNT) {
            return "";
        }
        try {
            byte[] key = md5(("fentenix-local-key-" + keyIndex).getBytes(StandardCharsets.UTF_8));
            Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // Only the first 8 of the 16 digest bytes form the DES key.
            des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 8, "DES"));
            return new String(des.doFinal(Base64.decode(cipher, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Wrong key, bad Base64 or bad padding all end here as "".
            return "";
        }
    }
}
