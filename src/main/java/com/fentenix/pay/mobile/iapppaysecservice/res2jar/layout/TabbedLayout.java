/*
 * Builds a vertical screen frame in code. From top to bottom it holds a title-bar region
 * containing TitleBarLayout's view, a row of two equal-width tabs, and an empty container with the
 * id "frame" for content. The views are found by id elsewhere, since no tab text or content is set
 * here.
 */
package com.fentenix.pay.mobile.iapppaysecservice.res2jar.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fentenix.pay.mobile.iapppaysecservice.res2jar.Id_List;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResHelper;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.drawable.BackgroundDrawables;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DensityUtil;

/**
 * 切换布局
 * 
 */
public final class TabbedLayout {

	public static View create(Activity activity) {
		// Mainlayout
		LinearLayout mainLayout = new LinearLayout(activity);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundDrawable(BackgroundDrawables
				.mainBackground(activity));
		mainLayout
				.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));

		// FrameLayout包含titlebarl层button
		FrameLayout titlebarFrame = new FrameLayout(activity);
		// This is the only id in the layout taken from an Id_List constant; all the others come
		// from ResHelper.getId.
		titlebarFrame.setId(Id_List.common_titlebar);
		titlebarFrame.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		mainLayout.addView(titlebarFrame);

		FrameLayout frame = new FrameLayout(activity);
		ResHelper.init(activity);
		// The inner frame carries the "titlebar" id and the outer frame carries
		// Id_List.common_titlebar; both wrap the same TitleBarLayout view.
		frame.setId(ResHelper.getId("titlebar"));
		frame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		View view = TitleBarLayout.create(activity);
		frame.addView(view);
		titlebarFrame.addView(frame);

		LinearLayout tabLayout = new LinearLayout(activity);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setBackgroundColor(Color.parseColor("#6f94ac"));

		LayoutParams tabParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// These 4-pixel side margins are raw pixels, not converted through DensityUtil like the
		// tab padding.
		tabParams.setMargins(4, 0, 4, 0);
		mainLayout.addView(tabLayout, tabParams);

		// tab1
		TextView tab1 = new TextView(activity);
		ResHelper.init(activity);
		tab1.setId(ResHelper.getId("tab_1"));
		// Only the first tab gets the tab background drawable; the second shows the row colour
		// behind it.
		tab1.setBackgroundDrawable(BackgroundDrawables.tabBackground(activity));
		int padding = DensityUtil.dipToPx(5, activity);
		tab1.setPadding(0, padding, 0, padding);
		tab1.setTextColor(Color.parseColor("#4e7085"));
		tab1.setTextSize(16);
		tab1.setGravity(Gravity.CENTER);

		// Width 0 with weight 1 on both tabs splits the row's width evenly. For example, a 712px
		// row gives each tab 356px.
		LayoutParams tabParams1 = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1);
		// The 5dp top margin leaves a strip of the row colour #6f94ac above each tab.
		tabParams1.setMargins(0, padding, 0, 0);
		tabLayout.addView(tab1, tabParams1);

		// tab2
		TextView tab2 = new TextView(activity);
		ResHelper.init(activity);
		tab2.setId(ResHelper.getId("tab_2"));
		tab2.setPadding(0, padding, 0, padding);
		tab2.setTextColor(Color.parseColor("#4e7085"));
		tab2.setTextSize(16);
		tab2.setGravity(Gravity.CENTER);

		LayoutParams tabParams2 = new LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1);
		tabParams2.setMargins(0, padding, 0, 0);
		tabLayout.addView(tab2, tabParams2);

		LinearLayout frameBottom = new LinearLayout(activity);
		frameBottom.setOrientation(LinearLayout.VERTICAL);
		ResHelper.init(activity);
		// The content container starts empty and only wraps its content in height, so it takes
		// whatever height its children need.
		frameBottom.setId(ResHelper.getId("frame"));
		mainLayout.addView(frameBottom, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// The caller receives the outer LinearLayout with the title bar, tab row and content
		// container added in that order.
		return mainLayout;

	}

}
