package com.fentenix.pay.mobile.iapppaysecservice.payplugin.alipay;

import org.json.JSONObject;

/** Tells the player Alipay's result on AlixDemo: paid (9000), or the memo Alipay gave. */
class AlixPayTask {

    private final String result;
    private final AlixDemo demo;

    AlixPayTask(String result, AlixDemo demo) {
        this.result = result;
        this.demo = demo;
    }

    /** Throws when the result is not in Alipay's form. */
    void process() throws Exception {
        // Values keep their braces, e.g. resultStatus "{9000}".
        JSONObject parts = PayResultParser.parse(result, ";");
        String status = parts.getString("resultStatus");
        String memo = parts.getString("memo");
        // "{9000}" is cut to 9000; an empty "{}" or a non-number throws.
        long code = Long.parseLong(status.substring(1, status.length() - 1));
        // The memo's braces are cut the same way before it is shown.
        AlertDialogHelper.show(demo, "提示", code == 9000 ? "支付成功" : memo.substring(1, memo.length() - 1), 0);
    }
}
