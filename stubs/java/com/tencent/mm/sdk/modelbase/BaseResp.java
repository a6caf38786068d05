/* Stand-in for the WeChat SDK's response (WeChat can't be had here): its command type and error code (0 paid, -2 cancelled). */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
