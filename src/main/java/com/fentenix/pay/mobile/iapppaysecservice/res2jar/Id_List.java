package com.fentenix.pay.mobile.iapppaysecservice.res2jar;

/** View ids set in code, apart from the app's resource ids (0x7f...). */
public class Id_List {

    /**
     * Outside the app's 0x7f range, so it differs from every id generated from the app's
     * resources.
     */
    public static final int common_titlebar = 0x0f000001;
}
