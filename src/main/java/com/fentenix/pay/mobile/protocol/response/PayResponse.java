package com.fentenix.pay.mobile.protocol.response;

/** The pay server's answer to an order: its trans id, and what the channel needs to pay it. */
public class PayResponse {

    public String transId;
    /**
     * Passed to the channel as it stands.
     */
    public String payInfo;
}
