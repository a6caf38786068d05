/*
 * Shows a paged list of apps in a fragment. onViewCreated binds the views, creates the list and
 * adapter once, and marks the view ready. loadData then fills the list from a cached JSON string
 * or asks AppListRequester for the page starting at 0. handleResponse parses a page, updates the
 * paging state and appends rows, and showListView swaps the loading view for the list and adds a
 * footer while pages remain.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrovan.model.ResponseApp;

import java.util.ArrayList;

public class FragCenterMainFeaturePage extends Fragment {
  private AppListAdapter adapter;
  ArrayList apps;
  private int totalSize;
  Handler mHandler;
  ZCListView listView;
  LinearLayout loadingView;
  View footerView;
  boolean isLoading;
  boolean isLastPage;
  int nextStart;
  private boolean isViewReady;
  int appCount;

  final void scheduleLoad()
  {
    this.mHandler.postDelayed(new DelayedLoadTask(this), 250L);
  }

  final void loadData()
  {
    // Returns before onViewCreated has made apps and the adapter, so handleResponse never sees
    // them null when called from here.
    if ((!this.isViewReady) || (this.isLoading)) {
      return;
    }
    // Set before either path, so a repeated call returns early.
    this.isLoading = true;
    // A value shorter than two characters counts as no cache; a missing key gives the empty
    // default, of length 0.
    String cachedList = SharedPrefsHelper.getString("yyh_applist", "");
    // Without a cached list, request the first page from the server
    if ((cachedList == null) || (cachedList.length() < 2))
    {
      AppListRequester requester = AppListRequester.getInstance(getActivity(), null);

      AppListLoadCallback callback = new AppListLoadCallback(this);
      // This path returns without calling showListView, so the loading view stays up.
      requester.requestApps(0, callback);
      return;
    }
    handleResponse(cachedList, false);
    showListView();
  }

  final void handleResponse(String json, boolean refresh)
  {
    ResponseApp response = ResponseParser.parseResponseApp(json);
    this.nextStart = response.nextStart;
    this.totalSize = response.totalSize;
    // For example, nextStart 20 with totalSize 20 marks the last page and no footer is added,
    // while nextStart 10 keeps it false.
    this.isLastPage = (this.nextStart == this.totalSize);
    // True means a refresh: old rows are dropped, and the list told, before the new page is added.
    if (refresh) {
      this.apps.clear();
      this.appCount = 0;
      this.adapter.notifyDataSetChanged();
    }
    // An empty page adds nothing, though the paging fields above are already updated.
    if ((response.apps == null) || (response.apps.size() <= 0)) {
      return;
    }
    this.apps.addAll(response.apps);
    this.appCount = this.apps.size();
    this.adapter.notifyDataSetChanged();
  }

  final void showListView()
  {
    this.loadingView.setVisibility(View.GONE);
    this.listView.setVisibility(View.VISIBLE);
    if (!this.isLastPage) {
      this.listView.addFooterView(this.footerView);
    }
  }

  public FragCenterMainFeaturePage()
  {
    this.mHandler = new Handler();
    this.isLoading = false;
    this.isLastPage = false;
    this.isViewReady = false;
  }

  public void setActivity(Activity activity)
  {
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    LayoutInflater layoutInflater = inflater;
    if (layoutInflater == null) {
      layoutInflater = LayoutInflater.from(getActivity());
    }
    // attachToRoot is false because the fragment system adds the returned view to the container
    // itself.
    return layoutInflater.inflate(Res.getId("layout", "yyh_accountcenter_jingpin"), container, false);
  }

  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    this.listView = ((ZCListView)view.findViewById(Res.getId("id", "yyh_center_jingpin_listview")));
    this.listView.setOnRefreshListener(new FeatureRefreshListener(this));
    // Inflated with no parent and kept apart until showListView adds it as a footer.
    this.footerView = LayoutInflater.from(getActivity()).inflate(Res.getId("layout", "yyh_footer_view"), null);
    this.loadingView = ((LinearLayout)view.findViewById(Res.getId("id", "yyh_center_jingpin_loading")));
    // The adapter survives view recreation, so apps and appCount are only reset on the first view;
    // each new list view gets it.
    if (this.adapter == null)
    {
      this.apps = new ArrayList();
      this.appCount = 0;
      this.adapter = new AppListAdapter(this);
    }
    this.listView.setAdapter(this.adapter);
    this.isViewReady = true;
  }
}
