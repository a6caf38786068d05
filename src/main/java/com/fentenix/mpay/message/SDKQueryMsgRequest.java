package com.fentenix.mpay.message;

/** The plug-in update query: seq is the key number that the answer's key is one above. */
public class SDKQueryMsgRequest {
    /**
     * Must be below DesProxy.KEY_COUNT - 1; EncTool.randomInt picks it so.
     */
    public int seq;
    public String version;
    public String platformid;
    public String resolution;
    public int type;
    public String appid;
    public String imei;
}
