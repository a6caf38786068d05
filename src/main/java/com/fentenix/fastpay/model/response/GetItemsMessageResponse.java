package com.fentenix.fastpay.model.response;

import java.io.Serializable;

/** The pay server's answer for a card number: the card's details, as BankCardInfo.parse reads them. */
public class GetItemsMessageResponse implements Serializable {

    /**
     * Text that is not a JSON object makes BankCardInfo.parse throw IllegalArgumentException.
     */
    public String bankCardData;
}
