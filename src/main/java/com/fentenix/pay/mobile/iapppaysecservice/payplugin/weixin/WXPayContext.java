package com.fentenix.pay.mobile.iapppaysecservice.payplugin.weixin;

/** The WeChat payment under way, for the activity that WeChat answers to: the app id and the pay server's trans id. */
public class WXPayContext {

    /**
     * Static: one WeChat payment at a time; a new one overwrites both fields.
     */
    public static String appId;
    public static String payTransId;
}
