package com.fentenix.pay.mobile.iapppaysecservice.payplugin;

/** What is paid for: name, description, the amount shown ("一口价:6.00", yuan) and the trade number. */
public class ProductDetail {

    public String name;
    public String description;
    public String amount;
    /**
     * PayActivity's channel view leaves this null.
     */
    public String tradeNo;
}
