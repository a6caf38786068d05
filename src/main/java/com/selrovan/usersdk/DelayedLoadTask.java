/*
 * When run, it only starts the fragment's loadData.
 */
package com.selrovan.usersdk;

/** The featured-app page's deferred first load. */
public class DelayedLoadTask implements Runnable {

    private final FragCenterMainFeaturePage frag;

    public DelayedLoadTask(FragCenterMainFeaturePage frag) {
        this.frag = frag;
    }

    @Override
    public void run() {
        frag.loadData();
    }
}
