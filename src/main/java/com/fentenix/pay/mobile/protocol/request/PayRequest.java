package com.fentenix.pay.mobile.protocol.request;

/**
 * An order for the pay server: the game's order (transId), the ware (feeId, none for a charge), the
 * previous attempt's trans id to resend, the amounts, the text shown, and the channel.
 */
public class PayRequest {

    /**
     * The game's own order id, not the pay server's (that one is payTransID).
     */
    public String transId;
    public String feeId;
    /** The pay server's trans id of an earlier attempt (after a cancel or a failure). */
    public String payTransID;
    public String productInfo;
    public String description;
    public int price;
    public int totalPrice;
    /** Alipay's pay type (1). */
    public int type;
    public int chargeAmount;
    /** The channel code of WeChat (29) and UMPay (16). */
    public int channel;
}
