package com.selrovan.usersdk;

/** Resource ids by type and name, looked up in the app's resources under the package name given. */
public class Res {

    private static String pkgName;

    public static void setPkgName(String name) {
        pkgName = name;
    }

    /** 0 when the app has no such resource. */
    public static int getId(String type, String name) {
        // Without setPkgName this uses the context's own package. SharedPrefsHelper.init must have
        // run first.
        String pkg = pkgName != null ? pkgName : SharedPrefsHelper.context.getPackageName();
        return SharedPrefsHelper.context.getResources().getIdentifier(name, type, pkg);
    }
}
