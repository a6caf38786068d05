package com.selrovan.usersdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down from its top, and loads more when its footer is tapped.
 */
public class ZCListView extends ListView {

    /** Told of a pull (refresh) and of a tap on the footer (more). */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshListener listener;
    private float downY = -1;
    private boolean refreshing;

    public ZCListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The refresh is done: the list may be pulled again. */
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A pull counts only if it starts while the first row is visible. -1 marks "no pull".
            downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 60 dp in pixels. For example, density 2 gives 120 px.
            float pullDistance = 60 * getResources().getDisplayMetrics().density;
            // While a refresh is running, further pulls are ignored until onRefreshComplete.
            if (downY >= 0 && event.getY() - downY > pullDistance && !refreshing && listener != null) {
                refreshing = true;
                listener.onRefresh();
            }
            // Reset on every release so the next gesture starts fresh.
            downY = -1;
        }
        // Always passed on so the list still scrolls and clicks.
        return super.onTouchEvent(event);
    }

    @Override
    public void addFooterView(View footer) {
        super.addFooterView(footer);
        // Any click listener the footer already had is replaced by this one.
        footer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }
        });
    }
}
