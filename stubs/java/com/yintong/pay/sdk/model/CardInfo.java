/*
 * Stand-in for the card-pay service SDK's card (the SDK can't be had here): what CardPayService.pay
 * sends. card_type is "0" for a debit card and "1" for a credit card; vali_date is YYMM.
 */
package com.yintong.pay.sdk.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CardInfo {

    private String card_no;
    private String bank_code;
    private String bind_mob;
    private String card_type;
    private String cvv2;
    private String vali_date;
    private String id_no;

    public void setCard_no(String value) {
        card_no = value;
    }

    public void setBank_code(String value) {
        bank_code = value;
    }

    public void setBind_mob(String value) {
        bind_mob = value;
    }

    public void setCard_type(String value) {
        card_type = value;
    }

    public void setCvv2(String value) {
        cvv2 = value;
    }

    public void setVali_date(String value) {
        vali_date = value;
    }

    public void setId_no(String value) {
        id_no = value;
    }

    /** The card as form fields, nulls left out. */
    public String toForm() {
        StringBuilder form = new StringBuilder();
        String[][] fields = {{"card_no", card_no}, {"bank_code", bank_code}, {"bind_mob", bind_mob},
                {"card_type", card_type}, {"cvv2", cvv2}, {"vali_date", vali_date}, {"id_no", id_no}};
        for (String[] f : fields) {
            if (f[1] != null) {
                try {
                    form.append(f[0]).append('=').append(URLEncoder.encode(f[1], "UTF-8")).append('&');
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form.toString();
    }
}
