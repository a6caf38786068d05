package com.fentenix.pay.mobile.iapppaysecservice.payplugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The Alipay merchant settings, from the manifest: FENTENIX_ALIPAY_PARTNER, _SELLER, _PRIVATE_KEY
 * (PKCS#8, Base64), _PUBLIC_KEY (X.509, Base64), and the notify URL on the pay server
 * (FENTENIX_PAY_URL/alipay/notify).
 */
public class AlipayConfigProvider {

    /** Merchant id, seller account, and the RSA key pair that orders are signed and results checked with. */
    public static class AlipayConfig {
        public String partner;
        public String seller;
        public String privateKey;
        public String publicKey;
    }

    private static AlipayConfigProvider instance;

    private final AlipayConfig config = new AlipayConfig();
    private final String notifyUrl;

    private AlipayConfigProvider(Context context) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty bundle, so every setting is null.
            meta = new Bundle();
        }
        config.partner = meta.getString("FENTENIX_ALIPAY_PARTNER");
        config.seller = meta.getString("FENTENIX_ALIPAY_SELLER");
        config.privateKey = meta.getString("FENTENIX_ALIPAY_PRIVATE_KEY");
        config.publicKey = meta.getString("FENTENIX_ALIPAY_PUBLIC_KEY");
        // Read once, when the single instance is made; the manifest is not read again.
        notifyUrl = meta.getString("FENTENIX_PAY_URL") + "/alipay/notify";
    }

    /**
     * Synchronized, so two threads get the same instance. Only the first caller's context is used,
     * and only its application context is kept, so no activity is held.
     */
    public static synchronized AlipayConfigProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AlipayConfigProvider(context.getApplicationContext());
        }
        return instance;
    }

    public AlipayConfig getAlipayConfig() {
        // The same mutable object is returned every time, so a change is seen by every caller.
        return config;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
