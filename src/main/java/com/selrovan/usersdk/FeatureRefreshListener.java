package com.selrovan.usersdk;

/** The featured-app list pulled down (the first page again, replacing the rows) or its footer tapped (the next page). */
public class FeatureRefreshListener implements ZCListView.OnRefreshListener {

    private final FragCenterMainFeaturePage frag;

    public FeatureRefreshListener(FragCenterMainFeaturePage frag) {
        this.frag = frag;
    }

    @Override
    public void onRefresh() {
        // A refresh is not skipped while a page is loading, unlike load-more.
        frag.isLoading = true;
        AppListRequester.getInstance(frag.getActivity(), null).requestApps(0, new AppListLoadCallback(frag, true));
    }

    @Override
    public void onLoadMore() {
        // Only one page loads at a time, and none past the last page.
        if (frag.isLoading || frag.isLastPage) {
            return;
        }
        frag.isLoading = true;
        // Continues from the offset the previous page gave.
        AppListRequester.getInstance(frag.getActivity(), null).requestApps(frag.nextStart, new AppListLoadCallback(frag));
    }
}
