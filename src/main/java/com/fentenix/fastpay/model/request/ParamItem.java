package com.fentenix.fastpay.model.request;

import java.io.Serializable;

/** One key and value of a card payment's request (CardNum, PhoneNum, SmsCheckCode, ...). */
public class ParamItem implements Serializable {

    public String key;
    public String value;

    @Override
    public String toString() {
        // A null key or value prints as "null".
        return key + "=" + value;
    }
}
