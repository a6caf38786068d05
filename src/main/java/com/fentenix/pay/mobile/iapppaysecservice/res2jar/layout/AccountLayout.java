/*
 * Builds the account-setup screen in code. A RelativeLayout pins the submit button to the bottom
 * and places a ScrollView above it. The ScrollView holds a bordered section with account, password
 * and confirm-password rows split by 1px lines, then a row with a show-password checkbox and a
 * protocol checkbox beside its text. Views get ids from ResHelper.getId by name so other code can
 * find them. The account label text, the account hint and the protocol text are not set here. The
 * root view is returned for the caller to attach.
 */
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
	 * ResHelper.init(activity) is called again before each getId or getString group, so every
	 * lookup below runs against this activity.
	 */
	public static View create(Activity activity) {
		// Mainlayout
		RelativeLayout layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setLayoutParams(laParams);

		// These negative dp values become the top and bottom padding of each input row, pulling
		// the EditTexts closer to the divider lines.
		int paddTop = DensityUtil.dipToPx(-3, activity);
		int paddBottom = DensityUtil.dipToPx(-5, activity);

		// Scrollview
		ScrollView sv = new ScrollView(activity);

		sv.setScrollbarFadingEnabled(false);
		RelativeLayout.LayoutParams svParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ResHelper.init(activity);
		// This rule refers to the submit button's id before the button exists. RelativeLayout
		// resolves sibling ids at layout time, so the button added at the end must carry this same
		// "submit" id or the scroll area will not stop above it.
		svParams.addRule(RelativeLayout.ABOVE, ResHelper.getId("submit"));

		// Together with ABOVE, this makes the scroll area run from the top edge down to the
		// button's top.
		svParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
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
		LayoutParams sectionParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// top (5dp) is reused as the rows' side padding and the EditTexts' left margin. left
		// (35dp) is the horizontal inset shared by the section, the checkbox row and the submit
		// button.
		int top = DensityUtil.dipToPx(5, activity);
		int margin = DensityUtil.dipToPx(10, activity);
		int left = DensityUtil.dipToPx(35, activity);
		// The section is inset 35dp on each side, with 10dp above and 5dp below.
		sectionParams.setMargins(left, margin, left, top);
		ll.addView(paddLayout, sectionParams);

		// 账户输入行
		LinearLayout accountRow = new LinearLayout(activity);
		accountRow.setOrientation(LinearLayout.HORIZONTAL);
		accountRow.setPadding(top, paddTop, top, paddBottom);
		LayoutParams dmParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		paddLayout.addView(accountRow, dmParams);

		// 账户名文本
		TextView accountTitle = new TextView(activity);
		ResHelper.init(activity);
		accountTitle.setId(ResHelper.getId("pay_account_text"));
		// No text is set on this label here, unlike the two password labels; only its id and style
		// are applied.
		accountTitle.setTextColor(Color.parseColor("#575757"));
		accountTitle.setTextSize(17);
		LayoutParams accountTitleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		accountRow.addView(accountTitle, accountTitleParams);

		// 账户文本输入框
		EditText accountEdit = new EditText(activity);
		ResHelper.init(activity);
		accountEdit.setId(ResHelper.getId("pay_account"));
		// "#00000000" is fully transparent ARGB, which hides the EditText's own background; the
		// rows are separated by the explicit divider views instead.
		accountEdit.setBackgroundColor(Color.parseColor("#00000000"));
		accountEdit.setTextColor(Color.parseColor("#000000"));
		accountEdit.setTextSize(16);
		accountEdit.setSingleLine(true);
		accountEdit.setHintTextColor(Color.parseColor("#a9a9a9"));
		// Limits input to 32 characters. The password fields use the same limit.
		accountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				32) });
		accountEdit.setKeyListener(new AccountKeyListener());
		LayoutParams accountParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		accountParams.setMargins(top, 0, 0, 0);
		accountRow.addView(accountEdit, accountParams);

		View line = new View(activity);
		line.setBackgroundColor(Color.parseColor("#b0b0b0"));
		// The divider is 1 raw pixel high, not 1dp, so its thickness does not scale with screen
		// density.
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
		LayoutParams pwdTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pwdLayout.addView(pwdTitle, pwdTitleParams);

		// 登录密码文本
		EditText pwdEdit = new EditText(activity);
		ResHelper.init(activity);
		pwdEdit.setId(ResHelper.getId("pay_pwd"));
		pwdEdit.setBackgroundColor(Color.parseColor("#00000000"));
		pwdEdit.setTextColor(Color.parseColor("#000000"));
		pwdEdit.setTextSize(16);
		pwdEdit.setSingleLine(true);
		// 129 is InputType.TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128).
		pwdEdit.setInputType(129);
		pwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				32) });
		// Each of the three inputs gets its own key-listener class from this package.
		pwdEdit.setKeyListener(new PasswordKeyListener());
		pwdEdit.setHintTextColor(Color.parseColor("#a9a9a9"));
		ResHelper.init(activity);
		pwdEdit.setHint(ResHelper.getString("pay_please_input_pwd"));
		LayoutParams digParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		digParams.setMargins(top, 0, 0, 0);
		pwdLayout.addView(pwdEdit, digParams);

		View line1 = new View(activity);
		line1.setBackgroundColor(Color.parseColor("#b0b0b0"));
		paddLayout.addView(line1, new LayoutParams(LayoutParams.FILL_PARENT, 1));

		// 确认登录密码文本
		LinearLayout confirmPwdLayout = new LinearLayout(activity);
		confirmPwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		confirmPwdLayout.setPadding(top, paddTop, top, paddBottom);
		LayoutParams digParams2 = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		paddLayout.addView(confirmPwdLayout, digParams2);

		// 确认登录密码文字
		TextView confirmPwdTitle = new TextView(activity);
		ResHelper.init(activity);
		confirmPwdTitle.setText(ResHelper.getString("pay_account_confirm_pwd"));
		confirmPwdTitle.setTextColor(Color.parseColor("#575757"));
		confirmPwdTitle.setTextSize(17);
		LayoutParams confirmPwdTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		confirmPwdLayout.addView(confirmPwdTitle, confirmPwdTitleParams);

		// 确认登录密码文本
		EditText confirmPwdEdit = new EditText(activity);
		ResHelper.init(activity);
		confirmPwdEdit.setId(ResHelper.getId("pay_confirm_pwd"));
		confirmPwdEdit.setBackgroundColor(Color.parseColor("#00000000"));
		confirmPwdEdit.setTextColor(Color.parseColor("#000000"));
		confirmPwdEdit.setTextSize(16);
		confirmPwdEdit.setSingleLine(true);
		confirmPwdEdit.setInputType(129);
		confirmPwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				32) });
		confirmPwdEdit.setKeyListener(new ConfirmPasswordKeyListener());
		confirmPwdEdit.setHintTextColor(Color.parseColor("#a9a9a9"));
		ResHelper.init(activity);
		confirmPwdEdit
				.setHint(ResHelper.getString("pay_please_input_confirm_pwd"));
		// A new params object is created instead of reusing the password field's, so changing one
		// field's margins cannot affect the other.
		digParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		digParams.setMargins(top, 0, 0, 0);
		confirmPwdLayout.addView(confirmPwdEdit, digParams);

		// 复选框 以及登录协议部分

		// 复选框 以及登录协议
		RelativeLayout readyLayout = new RelativeLayout(activity);
		ResHelper.init(activity);
		// This row sits directly under the bordered section inside the scrolling column.
		readyLayout.setId(ResHelper.getId("check"));
		LayoutParams checkParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Same 35dp side inset as the section above, with no vertical margin.
		checkParams.setMargins(left, 0, left, 0);
		ll.addView(readyLayout, checkParams);

		// 显示密码 复选框

		CheckBox displayPwdCheck = new CheckBox(activity);
		ResHelper.init(activity);
		displayPwdCheck.setId(ResHelper.getId("display_pwd_check"));
		displayPwdCheck.setTextColor(Color.parseColor("#575757"));
		displayPwdCheck.setTextSize(16);
		ResHelper.init(activity);
		displayPwdCheck.setText(ResHelper.getString("pay_pwd_display_text"));
		// The show-password toggle starts unchecked.
		displayPwdCheck.setChecked(false);
		RelativeLayout.LayoutParams displayPwdParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		displayPwdParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		ResHelper.init(activity);
		// LEFT_OF the protocol group keeps this checkbox's text from running under it. The group
		// is created and given that id just after this, which works because RelativeLayout
		// resolves ids at layout time.
		displayPwdParams.addRule(RelativeLayout.LEFT_OF, ResHelper.getId("protocol_check_ly"));
		readyLayout.addView(displayPwdCheck, displayPwdParams);

		LinearLayout protocolLayout = new LinearLayout(activity);
		ResHelper.init(activity);
		protocolLayout.setId(ResHelper.getId("protocol_check_ly"));
		protocolLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams protocolParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The protocol group is pinned to the right, opposite the left-aligned show-password box.
		protocolParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		readyLayout.addView(protocolLayout, protocolParams);

		// 协议
		CheckBox checkBox = new CheckBox(activity);
		ResHelper.init(activity);
		checkBox.setId(ResHelper.getId("protocol_check"));
		// Unlike the show-password box, the protocol checkbox starts checked.
		checkBox.setChecked(true);

		RelativeLayout.LayoutParams paramsB = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		protocolLayout.addView(checkBox, paramsB);

		// 协议文字
		TextView protocolText = new TextView(activity);
		ResHelper.init(activity);
		protocolText.setId(ResHelper.getId("protocol_tv"));
		protocolText.setTextSize(16);
		// Only the link colour is set; the text, including any link, must be assigned elsewhere
		// through the "protocol_tv" id.
		protocolText.setLinkTextColor(Color.parseColor("#0c5798"));
		protocolLayout.addView(protocolText, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// 确定按钮部分

		Button button = new Button(activity);
		ResHelper.init(activity);
		// This is the id the ScrollView's ABOVE rule refers to.
		button.setId(ResHelper.getId("submit"));
		button.setTextSize(20);
		ResHelper.init(activity);
		button.setText(ResHelper.getString("pay_btn_sure"));
		button.setTextColor(Color.parseColor("#cc6600"));
		// 7dp of padding on every side of the button text.
		int padding = DensityUtil.dipToPx(7, activity);
		button.setPadding(padding, padding, padding, padding);
		button.setBackgroundDrawable(ButtonDrawables.submitButton(activity));
		RelativeLayout.LayoutParams sbParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins are 35dp left and right and 10dp below, so the button does not touch the bottom
		// edge.
		sbParams.setMargins(left, 0, left, margin);
		// The button is added after the ScrollView but is positioned on its own at the bottom of
		// the parent.
		sbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layout.addView(button, sbParams);

		return layout;

	}

}
