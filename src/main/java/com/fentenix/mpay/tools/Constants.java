package com.fentenix.mpay.tools;

public class Constants {

    /**
     * Root of the public copies of the SDK (the T card, or the app's files without one), ending
     * with a separator. SdkMain.startInit sets it.
     */
    public static String SD_PATH = "";
}
