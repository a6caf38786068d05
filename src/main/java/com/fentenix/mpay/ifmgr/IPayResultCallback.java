package com.fentenix.mpay.ifmgr;

/** The result of a payment: 1001 paid (signvalue is the pay server's signed result), 1003 cancelled, other failed. */
public interface IPayResultCallback {

    /**
     * PayRequest.isLegalSign checks signvalue against the app key.
     */
    void onPayResult(int code, String signvalue, String resultInfo);
}
