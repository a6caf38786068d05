package com.fentenix.fastpay.task.card.model;

import com.fentenix.fastpay.model.request.ParamItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A bank card and what is paid with it. cardType is "1" (debit) or "2" (credit); an empty bankName is
 * a bank the pay server doesn't know; validDate is YYMM.
 */
public class BankCardInfo {

    public String cardNo;
    public String bankName;
    public String bankCode;
    public String cardType;
    public String cdtType;
    public String phoneNum;
    public String cvv2;
    public String validDate;
    public String idNo;
    public String smsCode;

    /** The pay server's bankCardData: JSON with cardNo, bankName, bankCode, cardType, cdtType. */
    public static BankCardInfo parse(String bankCardData) {
        try {
            JSONObject json = new JSONObject(bankCardData);
            BankCardInfo card = new BankCardInfo();
            // optString gives "" for a key that is absent, so parsed fields are empty, never null,
            // unlike those of fromParamList.
            card.cardNo = json.optString("cardNo");
            card.bankName = json.optString("bankName");
            card.bankCode = json.optString("bankCode");
            card.cardType = json.optString("cardType");
            card.cdtType = json.optString("cdtType");
            return card;
        } catch (JSONException e) {
            // The JSON error is kept as the cause.
            throw new IllegalArgumentException("bad bankCardData: " + bankCardData, e);
        }
    }

    /** The request's items as fields; a key given twice keeps its last value, a key not given is null. */
    public static BankCardInfo fromParamList(ArrayList list) {
        BankCardInfo card = new BankCardInfo();
        for (Object o : list) {
            // Every element must be a ParamItem, or this throws ClassCastException.
            ParamItem item = (ParamItem) o;
            // Keys are matched by exact case, and unknown keys are ignored. CDTNum fills idNo,
            // CVN2 fills cvv2 and TimeAvailable fills validDate.
            if ("CardNum".equals(item.key)) {
                card.cardNo = item.value;
            } else if ("BankName".equals(item.key)) {
                card.bankName = item.value;
            } else if ("BankCode".equals(item.key)) {
                card.bankCode = item.value;
            } else if ("CardType".equals(item.key)) {
                card.cardType = item.value;
            } else if ("CDTType".equals(item.key)) {
                card.cdtType = item.value;
            } else if ("CDTNum".equals(item.key)) {
                card.idNo = item.value;
            } else if ("PhoneNum".equals(item.key)) {
                card.phoneNum = item.value;
            } else if ("CVN2".equals(item.key)) {
                card.cvv2 = item.value;
            } else if ("TimeAvailable".equals(item.key)) {
                card.validDate = item.value;
            } else if ("SmsCheckCode".equals(item.key)) {
                card.smsCode = item.value;
            }
        }
        return card;
    }
}
