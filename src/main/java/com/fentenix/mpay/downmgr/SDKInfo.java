package com.fentenix.mpay.downmgr;

/** A public copy of the SDK: its version ("" when there is none) and its file. */
public class SDKInfo {
    /**
     * "" marks that no public copy exists; callers test its length, not null.
     */
    public String version = "";
    public String path = "";
}
