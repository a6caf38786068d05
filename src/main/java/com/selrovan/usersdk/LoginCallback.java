package com.selrovan.usersdk;

import org.json.JSONObject;

/** The answer to one sign-in server call, on the UI thread: the reply, or the server's message. */
public interface LoginCallback {

    void onSuccess(JSONObject reply);

    /**
     * Callers show message to the user as it is.
     */
    void onFailure(int status, String message);
}
