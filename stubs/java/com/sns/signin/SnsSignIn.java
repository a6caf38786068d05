/*
 * Stand-in for the third-party sign-in (Weibo, QQ, Renren) behind the login screen's buttons: those
 * services can't be had here. Nobody is signed in unless a test's own call signs a user in.
 */
package com.sns.signin;

import java.util.HashMap;
import java.util.Map;

public class SnsSignIn {

    private static final Map<String, String[]> users = new HashMap<String, String[]>();

    /** The user signed in with provider ("weibo", "qq", "renren") as {uid, access token}, or null. */
    public static synchronized String[] currentUser(String provider) {
        return users.get(provider);
    }

    /** A test's call: signs a user in with provider; a null uid signs out. */
    public static synchronized void signIn(String provider, String uid, String token) {
        if (uid == null) {
            users.remove(provider);
        } else {
            users.put(provider, new String[] {uid, token});
        }
    }
}
