package com.selrovan.usersdk;

import android.app.Activity;

import org.json.JSONObject;

/** Asks the sign-in server for one page of the featured-app list, with AccountClient's post. */
public class AppListRequester {

    private static AppListRequester instance;

    /** The one requester; the server is the one in the app's settings, whatever the activity. */
    public static AppListRequester getInstance(Activity activity, Object unused) {
        // Made on first use; the activity passed in is not kept.
        if (instance == null) {
            instance = new AppListRequester();
        }
        return instance;
    }

    /** The page from start; the callback hears it (or null when none came) on the UI thread. */
    public void requestApps(final int start, final AppListLoadCallback callback) {
        AccountClient.post("apps", new LoginCallback() {
            public void onSuccess(JSONObject reply) {
                // The reply goes back as text, which the callback caches and parses.
                callback.onLoaded(start, reply.toString());
            }

            public void onFailure(int status, String message) {
                // A failure still reaches the callback with the same start, so the loading state
                // is ended either way.
                callback.onLoaded(start, null);
            }
        }, "start", String.valueOf(start));
    }
}
