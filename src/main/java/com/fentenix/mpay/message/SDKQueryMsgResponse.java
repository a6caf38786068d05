package com.fentenix.mpay.message;

/**
 * The update server's answer. gprsurl, wifiurl, filesize, Md5 and version are encrypted with the
 * local key numbered seq + 1 (DesProxy.decLocParam); empty urls mean the version is the newest.
 */
public class SDKQueryMsgResponse {
    /**
     * -1 until set from the server's JSON.
     */
    public int RetCode = -1;
    public int seq;
    public String gprsurl;
    public String wifiurl;
    public String filesize;
    public String Md5;
    public String version;
}
