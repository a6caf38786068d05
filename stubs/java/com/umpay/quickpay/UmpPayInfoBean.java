/* Stand-in for the UMPay SDK's pay-info bean (UMPay can't be had here); the app passes it empty. */
package com.umpay.quickpay;

public class UmpPayInfoBean {
}
