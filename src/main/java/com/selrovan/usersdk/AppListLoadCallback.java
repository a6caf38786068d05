package com.selrovan.usersdk;

/**
 * A page of featured apps arrived: it is added to the list (or replaces it, on a refresh), the first
 * page is cached under "yyh_applist", and the footer stays only while pages remain.
 */
public class AppListLoadCallback {

    private final FragCenterMainFeaturePage frag;
    private final boolean refresh;

    public AppListLoadCallback(FragCenterMainFeaturePage frag) {
        this(frag, false);
    }

    AppListLoadCallback(FragCenterMainFeaturePage frag, boolean refresh) {
        this.frag = frag;
        this.refresh = refresh;
    }

    /**
     * A null json means the request failed. The rows stay as they were, but the footer, the
     * loading flag and the refresh are still ended.
     */
    void onLoaded(int start, String json) {
        if (json != null) {
            // Only the first page is cached, so every refresh overwrites the cache.
            if (start == 0) {
                SharedPrefsHelper.putString("yyh_applist", json);
            }
            frag.handleResponse(json, refresh);
        }
        frag.listView.removeFooterView(frag.footerView);
        frag.showListView();
        frag.isLoading = false;
        if (refresh) {
            frag.listView.onRefreshComplete();
        }
    }
}
