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
    // The 250 ms delay defers the load; DelayedLoadTask is expected to call back into this
    // fragment.
    this.mHandler.postDelayed(new DelayedLoadTask(this), 250L);
  }

  final void loadData()
  {
    // Ignored until onViewCreated has built the list and adapter, and while a load is in flight,
    // so overlapping calls never double-append pages.
    if ((!this.isViewReady) || (this.isLoading)) {
      return;
    }
    this.isLoading = true;
    String str = SharedPrefsHelper.getString("yyh_applist", "");
    // Without a cached list, request the first page from the server
    if ((str == null) || (str.length() < 2))
    {
      AppListRequester localAppListRequester = AppListRequester.getInstance(getActivity(), null);

      AppListLoadCallback localAppListLoadCallback = new AppListLoadCallback(this);
      localAppListRequester.requestApps(0, localAppListLoadCallback);
      return;
    }
    // The cached list is appended rather than replacing apps; isLoading stays true on this path.
    handleResponse(str, false);
    showListView();
  }

  final void handleResponse(String paramString, boolean paramBoolean)
  {
    ResponseApp localResponseApp = ResponseParser.parseResponseApp(paramString);
    this.nextStart = localResponseApp.nextStart;
    this.totalSize = localResponseApp.totalSize;
    // The last page is reached when the next start offset equals the total, e.g. nextStart 40 with
    // totalSize 40.
    this.isLastPage = (this.nextStart == this.totalSize);
    // True means a refresh: old rows are dropped, and the list told, before the new page is added.
    if (paramBoolean) {
      this.apps.clear();
      this.appCount = 0;
      this.adapter.notifyDataSetChanged();
    }
    // An empty page adds nothing, though the paging fields above are already updated.
    if ((localResponseApp.apps == null) || (localResponseApp.apps.size() <= 0)) {
      return;
    }
    this.apps.addAll(localResponseApp.apps);
    this.appCount = this.apps.size();
    this.adapter.notifyDataSetChanged();
  }

  final void showListView()
  {
    this.loadingView.setVisibility(View.GONE);
    this.listView.setVisibility(View.VISIBLE);
    if (!this.isLastPage) {
      // The footer is only added when more pages remain.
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

  public void setActivity(Activity pActivity)
  {
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
  }

  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    LayoutInflater localLayoutInflater = paramLayoutInflater;
    if (localLayoutInflater == null) {
      localLayoutInflater = LayoutInflater.from(getActivity());
    }
    return localLayoutInflater.inflate(Res.l("layout", "yyh_accountcenter_jingpin"), paramViewGroup, false);
  }

  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    this.listView = ((ZCListView)paramView.findViewById(Res.l("id", "yyh_center_jingpin_listview")));
    this.listView.setOnRefreshListener(new FeatureRefreshListener(this));
    this.footerView = LayoutInflater.from(getActivity()).inflate(Res.l("layout", "yyh_footer_view"), null);
    this.loadingView = ((LinearLayout)paramView.findViewById(Res.l("id", "yyh_center_jingpin_loading")));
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
