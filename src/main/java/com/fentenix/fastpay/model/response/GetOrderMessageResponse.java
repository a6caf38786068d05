package com.fentenix.fastpay.model.response;

import java.io.Serializable;

/** The pay server's order for a card payment: its trans id and amount (fen). */
public class GetOrderMessageResponse implements Serializable {

    public String transId;
    /**
     * In fen, hundredths of a yuan: 1234 is 12.34 yuan.
     */
    public int amount;
}
