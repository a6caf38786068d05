/*
 * Fills the featured-app list from the fragment's own fields at draw time. The row count comes
 * from appCount and each app from the apps list, so the rows follow whatever the fragment holds
 * when the list redraws.
 */
package com.selrovan.usersdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovan.model.ResponseApp;

/** The featured-app rows: title, size and description of each app of the page. */
public class AppListAdapter extends BaseAdapter {

    private final FragCenterMainFeaturePage frag;

    public AppListAdapter(FragCenterMainFeaturePage frag) {
        this.frag = frag;
    }

    @Override
    public int getCount() {
        // The list calls getItem for every position below this count, so appCount must not exceed
        // the size of apps.
        return frag.appCount;
    }

    @Override
    public Object getItem(int position) {
        return frag.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A row is inflated only when none can be recycled; a recycled row gets all three texts
        // set again, so none of its old app stays.
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(Res.getId("layout", "yyh_accountcenter_app_listitem"), parent, false);
        }
        ResponseApp.App app = (ResponseApp.App) getItem(position);
        ((TextView) row.findViewById(Res.getId("id", "yyh_center_apptitle"))).setText(app.title);
        ((TextView) row.findViewById(Res.getId("id", "yyh_center_appsize"))).setText(app.size);
        ((TextView) row.findViewById(Res.getId("id", "yyh_center_appcontent"))).setText(app.content);
        return row;
    }
}
