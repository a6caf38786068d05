/* Stand-in for the WeChat SDK's request base (WeChat can't be had here): a request knows its command type. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
