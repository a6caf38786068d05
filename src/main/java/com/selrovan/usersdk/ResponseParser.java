package com.selrovan.usersdk;

import com.selrovan.model.ResponseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the sign-in server's replies. */
public class ResponseParser {

    /** The page in the JSON; an empty page (no apps, offsets 0) when it can't be read. */
    public static ResponseApp parseResponseApp(String json) {
        ResponseApp page = new ResponseApp();
        try {
            JSONObject reply = new JSONObject(json);
            // Missing numbers read as 0.
            page.nextStart = reply.optInt("nextStart");
            page.totalSize = reply.optInt("totalSize");
            JSONArray apps = reply.optJSONArray("apps");
            // With no apps array the page is empty, but the offsets read above are kept.
            for (int i = 0; apps != null && i < apps.length(); i++) {
                ResponseApp.App app = new ResponseApp.App();
                app.title = apps.getJSONObject(i).optString("title");
                app.size = apps.getJSONObject(i).optString("size");
                app.content = apps.getJSONObject(i).optString("content");
                page.apps.add(app);
            }
        } catch (JSONException e) {
            // One bad entry drops every app, but nextStart and totalSize read before it stay set.
            page.apps.clear();
        }
        return page;
    }
}
