package com.fentenix.pay.mobile.iapppaysecservice.res2jar.layout;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentenix.pay.mobile.iapppaysecservice.res2jar.ResHelper;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.drawable.BackgroundDrawables;
import com.fentenix.pay.mobile.iapppaysecservice.res2jar.drawable.ButtonDrawables;
import com.fentenix.pay.mobile.iapppaysecservice.utils.DensityUtil;

/**
 * 账户设置切换布局
 * 
 */
public final class AccountLayout {

	/**
	 * The root is a RelativeLayout: the submit button is pinned to the bottom and the form scrolls
	 * above it, so the button stays visible.
	 */
	public static View create(Activity activity) {
		// Mainlayout
		RelativeLayout layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setLayoutParams(laParams);

		// Negative paddings pull each input row closer to the dividers above and below it.
		int paddTop = DensityUtil.dipToPx(-3, activity);
		int paddBottom = DensityUtil.dipToPx(-5, activity);

		// Scrollview
		ScrollView sv = new ScrollView(activity);

		sv.setScrollbarFadingEnabled(false);
		RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ResHelper.init(activity);
		// The id is resolved by the name "submit" and must match the button added at the end.
		// RelativeLayout resolves the rule at layout time, so adding the button later is fine.
		svParams.addRule(RelativeLayout.ABOVE, ResHelper.getId("submit"));

		// -1 is RelativeLayout.TRUE, the value for rules that take no anchor.
		svParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		layout.addView(sv, svParams);

		// 内容Layout
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.VERTICAL);

		LayoutParams paramsA = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		sv.addView(ll, paramsA);

		// 帐户与密码输入框部分
		LinearLayout paddLayout = new LinearLayout(activity);
		paddLayout.setOrientation(LinearLayout.VERTICAL);
		paddLayout.setBackgroundDrawable(BackgroundDrawables
				.sectionBackground(activity));
		ResHelper.init(activity);
		paddLayout.setId(ResHelper.getId("set_account"));
		LayoutParams pladdParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		int top = DensityUtil.dipToPx(5, activity);
		int margin = DensityUtil.dipToPx(10, activity);
		int left = DensityUtil.dipToPx(35, activity);
		// Margins are 35 dp on the sides, 10 dp on top and 5 dp below.
		pladdParams.setMargins(left, margin, left, top);
		ll.addView(paddLayout, pladdParams);

		// 账户输入行
		LinearLayout digmmsLayout = new LinearLayout(activity);
		digmmsLayout.setOrientation(LinearLayout.HORIZONTAL);
		digmmsLayout.setPadding(top, paddTop, top, paddBottom);
		LayoutParams dmParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		paddLayout.addView(digmmsLayout, dmParams);

		// 账户名文本
		TextView mTitle = new TextView(activity);
		ResHelper.init(activity);
		mTitle.setId(ResHelper.getId("pay_account_text"));
		mTitle.setTextColor(Color.parseColor("#575757"));
		mTitle.setTextSize(17);
		LayoutParams mTitleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		digmmsLayout.addView(mTitle, mTitleParams);

		// 账户文本输入框
		EditText accountEdit = new EditText(activity);
		ResHelper.init(activity);
		accountEdit.setId(ResHelper.getId("pay_account"));
		// A fully transparent background lets the section background show behind the edit field.
		accountEdit.setBackgroundColor(Color.parseColor("#00000000"));
		accountEdit.setTextColor(Color.parseColor("#000000"));
		accountEdit.setTextSize(16);
		accountEdit.setSingleLine(true);
		accountEdit.setHintTextColor(Color.parseColor("#a9a9a9"));
		// Account, password and confirm fields are each limited to 32 characters.
		accountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				32) });
		accountEdit.setKeyListener(new AccountKeyListener());
		LayoutParams accountParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		accountParams.setMargins(top, 0, 0, 0);
		digmmsLayout.addView(accountEdit, accountParams);

		View line = new View(activity);
		line.setBackgroundColor(Color.parseColor("#b0b0b0"));
		// A divider 1 pixel high, not 1 dp, between rows.
		paddLayout.addView(line, new LayoutParams(LayoutParams.FILL_PARENT,
				1));

		// 登录密码文本
		LinearLayout pwdLayout = new LinearLayout(activity);
		pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		pwdLayout.setPadding(top, paddTop, top, paddBottom);
		LayoutParams digParams1 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		paddLayout.addView(pwdLayout, digParams1);

		// 登录密码文字

		TextView pwdTitle = new TextView(activity);
		ResHelper.init(activity);
		pwdTitle.setText(ResHelper.getString("pay_login_pwd"));
		pwdTitle.setTextColor(Color.parseColor("#575757"));
		pwdTitle.setTextSize(17);
		LayoutParams mTitleParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pwdLayout.addView(pwdTitle, mTitleParams1);

		// 登录密码文本
		EditText mEditText1 = new EditText(activity);
		ResHelper.init(activity);
		mEditText1.setId(ResHelper.getId("pay_pwd"));
		mEditText1.setBackgroundColor(Color.parseColor("#00000000"));
		mEditText1.setTextColor(Color.parseColor("#000000"));
		mEditText1.setTextSize(16);
		mEditText1.setSingleLine(true);
		// 129 equals TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_PASSWORD (128).
		mEditText1.setInputType(129);
		mEditText1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				32) });
		mEditText1.setKeyListener(new PasswordKeyListener());
		mEditText1.setHintTextColor(Color.parseColor("#a9a9a9"));
		ResHelper.init(activity);
		mEditText1.setHint(ResHelper.getString("pay_please_input_pwd"));
		LayoutParams digParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		digParams.setMargins(top, 0, 0, 0);
		pwdLayout.addView(mEditText1, digParams);

		View line1 = new View(activity);
		line1.setBackgroundColor(Color.parseColor("#b0b0b0"));
		paddLayout.addView(line1, new LayoutParams(LayoutParams.FILL_PARENT, 1));

		// 确认登录密码文本
		LinearLayout pwdLayout1 = new LinearLayout(activity);
		pwdLayout1.setOrientation(LinearLayout.HORIZONTAL);
		pwdLayout1.setPadding(top, paddTop, top, paddBottom);
		LayoutParams digParams2 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		paddLayout.addView(pwdLayout1, digParams2);

		// 确认登录密码文字
		TextView pwdTitle1 = new TextView(activity);
		ResHelper.init(activity);
		pwdTitle1.setText(ResHelper.getString("pay_account_confirm_pwd"));
		pwdTitle1.setTextColor(Color.parseColor("#575757"));
		pwdTitle1.setTextSize(17);
		LayoutParams mTitleParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pwdLayout1.addView(pwdTitle1, mTitleParams2);

		// 确认登录密码文本
		EditText mEditText2 = new EditText(activity);
		ResHelper.init(activity);
		// The id must stay distinct from "pay_pwd" so the two entries can be compared.
		mEditText2.setId(ResHelper.getId("pay_confirm_pwd"));
		mEditText2.setBackgroundColor(Color.parseColor("#00000000"));
		mEditText2.setTextColor(Color.parseColor("#000000"));
		mEditText2.setTextSize(16);
		mEditText2.setSingleLine(true);
		mEditText2.setInputType(129);
		mEditText2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				32) });
		mEditText2.setKeyListener(new ConfirmPasswordKeyListener());
		mEditText2.setHintTextColor(Color.parseColor("#a9a9a9"));
		ResHelper.init(activity);
		mEditText2
				.setHint(ResHelper.getString("pay_please_input_confirm_pwd"));
		digParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		digParams.setMargins(top, 0, 0, 0);
		pwdLayout1.addView(mEditText2, digParams);

		// 复选框 以及登录协议部分

		// 复选框 以及登录协议
		RelativeLayout readyLayout = new RelativeLayout(activity);
		ResHelper.init(activity);
		readyLayout.setId(ResHelper.getId("check"));
		LayoutParams login = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		login.setMargins(left, 0, left, 0);
		ll.addView(readyLayout, login);

		// 显示密码 复选框

		CheckBox checkBox1 = new CheckBox(activity);
		ResHelper.init(activity);
		checkBox1.setId(ResHelper.getId("display_pwd_check"));
		checkBox1.setTextColor(Color.parseColor("#575757"));
		checkBox1.setTextSize(16);
		ResHelper.init(activity);
		checkBox1.setText(ResHelper.getString("pay_pwd_display_text"));
		// The show-password box starts unchecked; the protocol box below starts checked.
		checkBox1.setChecked(false);
		RelativeLayout.LayoutParams paramsAA = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// With both rules, the checkbox spans from the left edge to the protocol group. The
		// group's id must equal the one set a few lines below.
		paramsAA.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		ResHelper.init(activity);
		paramsAA.addRule(RelativeLayout.LEFT_OF, ResHelper.getId("protocol_check_ly"));
		readyLayout.addView(checkBox1, paramsAA);

		LinearLayout protocolLayout = new LinearLayout(activity);
		ResHelper.init(activity);
		protocolLayout.setId(ResHelper.getId("protocol_check_ly"));
		protocolLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams paramsAAC = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		paramsAAC.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		readyLayout.addView(protocolLayout, paramsAAC);

		// 协议
		CheckBox checkBox = new CheckBox(activity);
		ResHelper.init(activity);
		checkBox.setId(ResHelper.getId("protocol_check"));
		checkBox.setChecked(true);

		RelativeLayout.LayoutParams paramsB = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		protocolLayout.addView(checkBox, paramsB);

		// 协议文字
		TextView tvTextView = new TextView(activity);
		ResHelper.init(activity);
		tvTextView.setId(ResHelper.getId("protocol_tv"));
		tvTextView.setTextSize(16);
		// Only link colour is set; text and links are not set here.
		tvTextView.setLinkTextColor(Color.parseColor("#0c5798"));
		protocolLayout.addView(tvTextView, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 确定按钮部分

		Button button = new Button(activity);
		ResHelper.init(activity);
		button.setId(ResHelper.getId("submit"));
		button.setTextSize(20);
		ResHelper.init(activity);
		button.setText(ResHelper.getString("pay_btn_sure"));
		button.setTextColor(Color.parseColor("#cc6600"));
		int padding = DensityUtil.dipToPx(7, activity);
		button.setPadding(padding, padding, padding, padding);
		button.setBackgroundDrawable(ButtonDrawables.submitButton(activity));
		RelativeLayout.LayoutParams sbParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		sbParams.setMargins(left, 0, left, margin);
		// Bottom-aligned with a 10 dp bottom margin. Its id anchors the scroll view's ABOVE rule.
		sbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		layout.addView(button, sbParams);

		return layout;

	}

}
