package com.fentenix.pay.mobile.iapppaysecservice.order;

/** Told, on the UI thread, of the pay server's answer (a PayResponse) to an order. */
public interface PayCallback {

    /**
     * Callers cast the response to PayResponse. It is never called for a refusal or a failed
     * request.
     */
    void PCallBack(Object response);
}
