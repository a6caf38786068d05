/*
 * Shows a payment form for a bank card and turns what the user enters into a payment request.
 * onCreate reads the card number and two server responses from the launching intent. It picks a
 * required-field list from the card type and from whether a bank name is known, then shows only
 * the input groups that list names. updatePayButton enables paying once every visible group is
 * filled, and checkInput reports the first invalid visible field. submitPay turns the visible
 * inputs and the card's own data into ParamItem entries and then a CardInfo for
 * payHelper.payService. The visibility of the layout groups is the state that all three methods
 * read, so it must be settled in onCreate before any of them runs.
 */
package com.fentenix.oneclickpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentenix.fastpay.input.CardEndDimHelper;
import com.fentenix.fastpay.model.request.ParamItem;
import com.fentenix.fastpay.model.response.GetItemsMessageResponse;
import com.fentenix.fastpay.model.response.GetOrderMessageResponse;
import com.fentenix.fastpay.res.ResUtil;
import com.fentenix.fastpay.task.card.model.BankCardInfo;
import com.fentenix.fastpay.ui.SmsCountdown;
import com.fentenix.fastpay.util.StringUtil;
import com.yintong.pay.sdk.model.CardInfo;

import java.util.ArrayList;

public class LLUnbindCardActivity extends Activity {
    /**
     * Created in onCreate, where it receives the card number, both server responses, the parsed
     * bank card and the required-field list that the rest of the activity reads.
     */
    PayHelper payHelper;

    private String[] requiredFields = {"\u8eab\u4efd\u8bc1"};

    /** 账单金额 */
    private TextView payAmountView;
    /** 银行名称 */
    private TextView bankNameView;
    /** 卡号 */
    private TextView cardNoView;
    /** 真实姓名 */
    View cardHolderNameLayout;
    EditText ownerNameEdit;
    /** 证件号 */
    View identifyLayout;
    EditText identifyNumberEdit;
    /** 信用卡信息 */
    View creditCardInfoLayout;
    /** 有效期至 */
    TextView validateView;
    /** CVV2 */
    TextView cvv2View;
    /** 预留手机号 */
    View phoneLayout;
    EditText phoneEdit;
    /** 短信验证 */
    View smsValidLayout;
    EditText smsCodeEdit;
    Button smsCodeButton;
    /** 同意协议 */
    CheckBox protocolCheckBox;
    private TextView agreeView;
    /** 支付 */
    private Button payButton;

    /** 卡支付密码 */
    private View cardPasswordLayout;

    /**
     * Bank name followed by the localized card-type label, built in onCreate and shown in
     * bankNameView.
     */
    private String bankTitle;
    /**
     * Card number as returned by StringUtil.maskCardNo, shown in cardNoView instead of the full
     * number.
     */
    private String maskedCardNo;

    /**
     * submitPay joins this with expireMonth into the TimeAvailable value, so both must be set
     * before paying while the credit card group is visible.
     */
    String expireYear;
    String expireMonth;
    /**
     * Sent as the CDTType value whenever the identity group is visible.
     */
    String cdtType;

    /**
     * Filled by submitPay with ParamItem key/value pairs, and then read by
     * BankCardInfo.fromParamList.
     */
    ArrayList paramList = new ArrayList();

    CardEndDimHelper cardEndDimHelper;

    /**
     * Bound to smsCodeButton in onCreate.
     */
    SmsCountdown smsCountdown;

    /**
     * Created with this activity and passed to PayHelper in onCreate, so the helper can post its
     * results back to this screen.
     */
    private Handler handler = new PayHandler(this);

    /**
     * Walks the groups in a fixed order and disables the pay button at the first visible group
     * with a missing value. Hidden groups never block payment, and the button is enabled only when
     * every check passes. The user gets no message here; checkInput is the variant that explains
     * the failure.
     */
    final void updatePayButton() {
        // 如果姓名布局打开，则输入姓名后才能支付
        if (cardHolderNameLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(ownerNameEdit.getText().toString())) {
                setPayEnabled(false);
                return;
            }
        }
        // 如果证件号布局打开，则输入证件号后才能支付
        if (identifyLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(identifyNumberEdit.getText().toString())) {
                setPayEnabled(false);
                return;
            }
        }
        // 如果信用卡信息布局打开，则输入信息后才能支付
        if (creditCardInfoLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(cvv2View.getText().toString())) {
                setPayEnabled(false);
                return;
            }
            if (TextUtils.isEmpty(validateView.getText().toString())) {
                setPayEnabled(false);
                return;
            }
        }
        // 如果预留手机号布局打开，则输入号码后才能支付
        if (phoneLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                setPayEnabled(false);
                return;
            }
            // The isEmpty check just above ensures the text has at least one character before
            // substring(0, 1) runs.
            if (!phoneEdit.getText().toString().substring(0, 1).equalsIgnoreCase("1")) {
                setPayEnabled(false);
                return;
            }
            // Together with the first-character check, this accepts an 11-character entry starting
            // with 1 and rejects one of 10 or 12 characters.
            if (phoneEdit.getText().toString().length() != 11 ) {
                setPayEnabled(false);
                return;
            }
        }
        // 如果短信验证码布局打开，则输入验证码后才能支付
        if (smsValidLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(smsCodeEdit.getText().toString())) {
                setPayEnabled(false);
                return;
            }
        }
        // 如果协议框可见，则勾选后才能支付
        if (protocolCheckBox.getVisibility() == View.VISIBLE) {
            if (!protocolCheckBox.isChecked()) {
                setPayEnabled(false);
                return;
            }
        }

        // Reached only when no visible group failed, including the case where every group is
        // hidden.
        setPayEnabled(true);
    }

    private void showToast(String msg) {
        android.widget.Toast.makeText(LLUnbindCardActivity.this, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    private void setPayEnabled(boolean enabled) {
        payButton.setEnabled(enabled);
    }

    /**
     * Applies the same three phone rules as updatePayButton, in the same order, but shows a toast
     * and focuses phoneEdit on failure. The empty check must come first, or substring would throw
     * on an empty string.
     */
    final Boolean checkPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showToast("\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            phoneEdit.requestFocus();
            return false;
        } else if (!phone.substring(0, 1).equalsIgnoreCase("1")) {
            showToast("\u8bf7\u8f93\u5165\u5408\u6cd5\u7684\u624b\u673a\u53f7\u7801");
            // Only a wrong first character clears the field; empty or wrong-length input keeps its
            // text for correction.
            phoneEdit.setText("");
            phoneEdit.requestFocus();
            return false;
        } else if (phone.length() != 11 ) {
            showToast("\u624b\u673a\u53f7\u7801\u957f\u5ea6\u5fc5\u987b\u4e3a11\u4f4d");
            phoneEdit.requestFocus();
            return false;
        }
        return true;
    }

    // 手机号合法时才允许获取短信验证码
    static void updateSmsCodeButton(LLUnbindCardActivity activity) {
        // While the phone group is hidden, the button keeps its current state, which onCreate sets
        // to disabled.
        if (activity.phoneLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(activity.phoneEdit.getText().toString())) {
                activity.smsCodeButton.setEnabled(false);
            } else if (!activity.phoneEdit.getText().toString().substring(0, 1).equalsIgnoreCase("1")) {
                activity.smsCodeButton.setEnabled(false);
            } else if (activity.phoneEdit.getText().toString().length() != 11) {
                activity.smsCodeButton.setEnabled(false);
            } else {
                activity.smsCodeButton.setEnabled(true);
            }
        }
    }

    // 校验所有可见的输入项，不通过时提示用户
    static Boolean checkInput(LLUnbindCardActivity activity) {
        // The else-if chain stops at the first failing visible group, so at most one toast is
        // shown per call. The result is true only if every visible group passes.
        Boolean valid;
        if (activity.cardHolderNameLayout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(activity.ownerNameEdit.getText().toString())) {
            activity.showToast("\u8bf7\u8f93\u5165\u6301\u5361\u4eba\u59d3\u540d");
            activity.ownerNameEdit.requestFocus();
            valid = false;
        } else if (activity.identifyLayout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(activity.identifyNumberEdit.getText().toString())) {
            activity.showToast("\u8bc1\u4ef6\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            activity.identifyNumberEdit.requestFocus();
            valid = false;
        } else if (activity.creditCardInfoLayout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(activity.cvv2View.getText().toString())) {
            // No focus request here, because onCreate makes cvv2View unfocusable.
            activity.showToast("\u8bf7\u8f93\u5165\u5361\u540e\u4e09\u4f4d\u5b89\u5168\u7801");
            valid = false;
        } else if (activity.phoneLayout.getVisibility() == View.VISIBLE
                && !activity.checkPhoneNumber(activity.phoneEdit.getText().toString())) {
            activity.phoneEdit.requestFocus();
            valid = false;
        } else if (activity.smsValidLayout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(activity.smsCodeEdit.getText().toString())) {
            activity.showToast("\u77ed\u4fe1\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            activity.smsCodeEdit.requestFocus();
            valid = false;
        } else if (activity.protocolCheckBox.getVisibility() == View.VISIBLE
                && !activity.protocolCheckBox.isChecked()) {
            activity.showToast("\u8bf7\u540c\u610f\u4e00\u952e\u652f\u4ed8\u534f\u8bae");
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    // 收集输入项并发起支付
    static void submitPay(LLUnbindCardActivity activity) {
        // Adds entries only for visible groups, so the list's contents follow the required fields
        // chosen in onCreate.
        if (activity.cardHolderNameLayout.getVisibility() == View.VISIBLE) {
            ParamItem nameItem = new ParamItem();
            nameItem.key = "Name";
            nameItem.value = activity.ownerNameEdit.getText().toString();
            activity.paramList.add(nameItem);
        }
        if (activity.identifyLayout.getVisibility() == View.VISIBLE) {
            ParamItem cdtTypeItem = new ParamItem();
            cdtTypeItem.key = "CDTType";
            cdtTypeItem.value = activity.cdtType;
            activity.paramList.add(cdtTypeItem);
            ParamItem cdtNumItem = new ParamItem();
            cdtNumItem.key = "CDTNum";
            cdtNumItem.value = activity.identifyNumberEdit.getText().toString();
            activity.paramList.add(cdtNumItem);
        }
        if (activity.creditCardInfoLayout.getVisibility() == View.VISIBLE) {
            ParamItem timeItem = new ParamItem();
            timeItem.key = "TimeAvailable";
            // substring(2) drops the first two characters of expireYear, so a four-digit year
            // keeps its last two digits, followed by the month text unchanged.
            timeItem.value = activity.expireYear.substring(2) + activity.expireMonth;
            activity.paramList.add(timeItem);
            ParamItem cvn2Item = new ParamItem();
            cvn2Item.key = "CVN2";
            cvn2Item.value = activity.cvv2View.getText().toString();
            activity.paramList.add(cvn2Item);
        }
        if (activity.phoneLayout.getVisibility() == View.VISIBLE) {
            ParamItem phoneItem = new ParamItem();
            phoneItem.key = "PhoneNum";
            phoneItem.value = activity.phoneEdit.getText().toString();
            activity.paramList.add(phoneItem);
        }
        if (activity.smsValidLayout.getVisibility() == View.VISIBLE) {
            ParamItem smsItem = new ParamItem();
            smsItem.key = "SmsCheckCode";
            smsItem.value = activity.smsCodeEdit.getText().toString();
            activity.paramList.add(smsItem);
        }
        // Card-level entries come from the parsed bank card rather than the form, and are appended
        // after the form entries.
        PayHelper helper = activity.payHelper;
        ArrayList list = activity.paramList;
        ParamItem cardNumItem = new ParamItem();
        cardNumItem.key = "CardNum";
        cardNumItem.value = helper.bankCard.cardNo;
        list.add(cardNumItem);
        // These four entries are added only when the card already has a bank name. In that case
        // CDTType can be in the list twice, once from the identity group and once from the card.
        if (StringUtil.isNotEmpty(helper.bankCard.bankName)) {
            ParamItem bankNameItem = new ParamItem();
            bankNameItem.key = "BankName";
            bankNameItem.value = helper.bankCard.bankName;
            list.add(bankNameItem);
            ParamItem bankCodeItem = new ParamItem();
            bankCodeItem.key = "BankCode";
            bankCodeItem.value = helper.bankCard.bankCode;
            list.add(bankCodeItem);
            ParamItem cardTypeItem = new ParamItem();
            cardTypeItem.key = "CardType";
            cardTypeItem.value = helper.bankCard.cardType;
            list.add(cardTypeItem);
            ParamItem cdtTypeItem = new ParamItem();
            cdtTypeItem.key = "CDTType";
            cdtTypeItem.value = helper.bankCard.cdtType;
            list.add(cdtTypeItem);
        }
        // BankCardInfo gathers the list's key/value pairs into named fields, which fill the
        // CardInfo below.
        BankCardInfo params = BankCardInfo.fromParamList(list);
        CardInfo info = new CardInfo();
        info.setCard_no(params.cardNo);
        info.setBank_code(params.bankCode);
        info.setBind_mob(params.phoneNum);
        // Card type "1" is sent as "0", and any other type as "1".
        info.setCard_type(helper.bankCard.cardType.equals("1") ? "0" : "1");
        // CVV2 and validity date are copied only for card type "2"; for other types they stay
        // unset on the CardInfo.
        if ("2".equals(helper.bankCard.cardType)) {
            info.setCvv2(params.cvv2);
            info.setVali_date(params.validDate);
        }
        info.setId_no(params.idNo);
        // Parses the same list again, this time only to read the SMS code that is passed to pay.
        BankCardInfo smsParams = BankCardInfo.fromParamList(list);
        int paid;
        // Payment is sent only when payHelper has a payService; otherwise paid stays 0 and a toast
        // appears instead.
        if (helper.payService != null) {
            helper.payService.pay(info, smsParams.smsCode);
            paid = 1;
        } else {
            paid = 0;
        }
        if (paid == 0) {
            Toast.makeText(activity, "\u8bf7\u83b7\u53d6\u77ed\u4fe1\u9a8c\u8bc1\u7801!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
         // super.onBackPressed is not called, so Back alone never closes the screen. The two
         // listeners receive the activity and handle the user's choice in the dialog.
         AlertDialog.Builder builder = new AlertDialog.Builder(
                LLUnbindCardActivity.this);
        builder.setTitle("\u63d0\u793a");
        builder.setMessage("\u652f\u4ed8\u672a\u5b8c\u6210\uff0c\u662f\u5426\u9000\u51fa?");
        builder.setNegativeButton("\u53d6\u6d88", new ExitCancelListener(this));
        builder.setPositiveButton("\u786e\u5b9a", new ExitConfirmListener(this));
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResUtil.getLayoutId(this, "fentenix_oneclickpay_layout_pay_dialog"));
                // Created before the intent extras are read, since those extras are stored on this
                // helper.
                payHelper = new PayHelper(this, handler);
        // Card number and server responses come from the launching intent, which a recreated
        // activity gets again. The casts assume those extras hold these exact types.
        payHelper.cardNo = (String) getIntent().getSerializableExtra("CARD_NO");
        payHelper.itemsResponse = (GetItemsMessageResponse) getIntent().getSerializableExtra("GetItemsMessageResponse");
        payHelper.orderResponse = (GetOrderMessageResponse) getIntent().getSerializableExtra("GetOrderMessageResponse");
        // The card parsed here drives the rest of setup: its type selects the required fields, the
        // type label and the CardInfo mapping in submitPay.
        payHelper.bankCard = BankCardInfo.parse(payHelper.itemsResponse.bankCardData);
        // Card type "1" with no bank name gets the longer list, which has BankName, CardPwd and
        // UserName but no SmsCheckCode. With a bank name, the list drops those and adds
        // SmsCheckCode. Any other card type leaves payHelper.requiredFields unchanged.
        if (payHelper.bankCard.cardType.equals("1")) {
            if (StringUtil.isEmpty(payHelper.bankCard.bankName)) {
                payHelper.requiredFields = new String[]{"BankName",
                        "PhoneNum", "CardPwd", "CDTType", "CDTNum", "UserName"};
            }
            else {
                payHelper.requiredFields = new String[]{"PhoneNum", "CDTType", "CDTNum", "SmsCheckCode"};
            }
        }
        else if (payHelper.bankCard.cardType.equals("2")) {
            if (StringUtil.isEmpty(payHelper.bankCard.bankName)) {
                payHelper.requiredFields = new String[]{"BankName",
                        "PhoneNum", "CVN2", "TimeAvailable", "CDTType", "CDTNum", "UserName"};
            }
            else {
                payHelper.requiredFields = new String[]{"PhoneNum", "CDTType", "CDTNum", "CVN2", "TimeAvailable", "SmsCheckCode"};
            }
        }

        String[] cardTypeArray = ResUtil.getStringArray(this, "card_type");
        // The card type doubles as a one-based index into the card_type array, so "1" picks entry
        // 0 and "2" picks entry 1. Integer.parseInt throws NumberFormatException for a non-numeric
        // type.
        String cardTypeText = cardTypeArray[Integer.parseInt(payHelper.bankCard.cardType) - 1];

        bankTitle = payHelper.bankCard.bankName + cardTypeText;
        maskedCardNo = StringUtil.maskCardNo(payHelper.cardNo);
        StringUtil.isEmpty(this.bankTitle);
        payAmountView = (TextView)findViewById(ResUtil.getViewId(this, "pay_amount"));
        // The amount is divided by 100 and shown with two decimals, so 12345 becomes "123.45" in
        // the pay_amount format.
        String text = String.format(ResUtil.getString(this, "pay_amount"), String.format("%2.2f", payHelper.orderResponse.amount / 100f));
        payAmountView.setText(text);
        bankNameView = (TextView)findViewById(ResUtil.getViewId(this, "bank_name"));
        bankNameView.setText(this.bankTitle);
        cardNoView = (TextView)findViewById(ResUtil.getViewId(this, "card_no"));
        cardNoView.setText(this.maskedCardNo);

        cardHolderNameLayout = findViewById(ResUtil.getViewId(this, "gp_card_holder_name"));
        ownerNameEdit = (EditText)findViewById(ResUtil.getViewId(this, "ownerNameEditText"));

        identifyLayout = findViewById(ResUtil.getViewId(this, "gp_card_holder_identify"));
        identifyNumberEdit = (EditText)findViewById(ResUtil.getViewId(this, "identifyNumber"));

        creditCardInfoLayout = findViewById(ResUtil.getViewId(this, "gp_credit_card_info"));
        validateView = (TextView)findViewById(ResUtil.getViewId(this, "validateTextView"));
        cvv2View = (TextView)findViewById(ResUtil.getViewId(this, "cvv2_id"));
        // The helper is bound to cvv2View and reports entered codes through the Cvv2InputListener
        // set below.
        cardEndDimHelper = new CardEndDimHelper(
                this, ResUtil.getString(this, "card_end_dim"));
        cardEndDimHelper.bindView(cvv2View);
        // Password input type masks the code, and the view is unfocusable, so the keyboard never
        // targets it directly; taps go to Cvv2ClickListener.
        cvv2View.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cvv2View.setFocusable(false);

        cardPasswordLayout = findViewById(ResUtil.getViewId(this, "gp_card_password"));

        phoneLayout = findViewById(ResUtil.getViewId(this, "gp_card_holder_phone"));
        phoneEdit = (EditText)findViewById(ResUtil.getViewId(this, "phoneNumber"));

        smsValidLayout = findViewById(ResUtil.getViewId(this, "gp_card_holder_phone_valid"));
        smsCodeEdit = (EditText)findViewById(ResUtil.getViewId(this, "smsCode"));
        smsCodeButton = (Button)findViewById(ResUtil.getViewId(this, "getSmsCodeButton"));
        // Starts disabled; updateSmsCodeButton enables it only once a valid phone number is
        // present.
        smsCodeButton.setEnabled(false);

        payButton = (Button)findViewById(ResUtil.getViewId(this, "payButton"));

        protocolCheckBox = (CheckBox)findViewById(ResUtil.getViewId(this, "protocolCheckBox"));
        agreeView = (TextView) findViewById(ResUtil.getViewId(this, "agree"));
        {
            StringBuilder sb = new StringBuilder();
            sb.append("\u540c\u610f<a href=\"www.sina.com\">");
            sb.append("\u4e00\u952e\u652f\u4ed8\u534f\u8bae");
            sb.append("</a>");
            agreeView.setText(Html.fromHtml(sb.toString()));
        }

        smsCountdown = new SmsCountdown();
        smsCountdown.bind(this, smsCodeButton);

        // Every group starts hidden, so only the required fields looped over below can reveal one.
        // The protocol checkbox is not touched and keeps its layout visibility.
        cardPasswordLayout.setVisibility(View.GONE);
        cardHolderNameLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        smsValidLayout.setVisibility(View.GONE);
        creditCardInfoLayout.setVisibility(View.GONE);
        identifyLayout.setVisibility(View.GONE);
        // A null list leaves all groups hidden, so the checks and submitPay then use only the
        // protocol checkbox and the card's own data.
        if (payHelper.requiredFields != null) {
            for (int i = 0; i < payHelper.requiredFields.length; i++) {
                // CardPwd is skipped and cardPasswordLayout stays hidden. BankName matches no
                // branch either, so it reveals nothing.
                if (payHelper.requiredFields[i].equalsIgnoreCase("CardPwd"))
                    continue;
                // Matching ignores case. Either Name or UserName shows the name group, either CVN2 or
                // TimeAvailable the whole credit card group, and either CDTType or CDTNum the
                // identity group.
                if (payHelper.requiredFields[i].equalsIgnoreCase("Name") ||
                        payHelper.requiredFields[i].equalsIgnoreCase("UserName")) {
                    cardHolderNameLayout.setVisibility(View.VISIBLE);
                }
                else if (payHelper.requiredFields[i].equalsIgnoreCase("PhoneNum")) {
                    phoneLayout.setVisibility(View.VISIBLE);
                }
                else if (payHelper.requiredFields[i].equalsIgnoreCase("SmsCheckCode")) {
                    smsValidLayout.setVisibility(View.VISIBLE);
                }
                else if (payHelper.requiredFields[i].equalsIgnoreCase("CVN2") ||
                        payHelper.requiredFields[i].equalsIgnoreCase("TimeAvailable")) {
                    creditCardInfoLayout.setVisibility(View.VISIBLE);
                }
                else if (payHelper.requiredFields[i].equalsIgnoreCase("CDTType") ||
                        payHelper.requiredFields[i].equalsIgnoreCase("CDTNum")) {
                    identifyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // 显示了信用卡信息的布局时，由none_et接收焦点
        if (creditCardInfoLayout.getVisibility() == View.VISIBLE) {
            EditText noneEt = (EditText)findViewById(ResUtil.getViewId(this, "none_et"));
            noneEt.requestFocus();
        }

        // All listeners receive this activity and act on its fields.
        cvv2View.setOnClickListener(new Cvv2ClickListener(this));

        cvv2View.addTextChangedListener(
                new Cvv2TextWatcher(this));
        // 监听有效期输入
        validateView.addTextChangedListener(
                new ValidDateTextWatcher(this));
        // 证件号监听
        identifyNumberEdit.addTextChangedListener(
                new IdentifyNumberTextWatcher(this));
        // 预留手机号的当前输入值
        phoneEdit.addTextChangedListener(
                new PhoneTextWatcher(this));
        // 短信验证码监听
        smsCodeEdit.addTextChangedListener(
                new SmsCodeTextWatcher(this));
        // 同意支付协议
        protocolCheckBox.setOnCheckedChangeListener(
                new ProtocolCheckedListener(this));
        // 点击支付协议链接
        agreeView.setOnClickListener(new AgreementClickListener(this));

        cvv2View.setOnFocusChangeListener(
                new Cvv2FocusListener(this));

        // 卡安全码输入监听
        cardEndDimHelper.setOnInputListener(
                new Cvv2InputListener(this));


        payButton.setOnClickListener(
                new PayClickListener(this));
        validateView.setOnClickListener(
                new ValidDateClickListener(this));
        smsCodeButton.setOnClickListener(
                new SmsCodeClickListener(this));
        // Runs after the visibility loop, because the enabled state depends on which groups are
        // visible.
        updatePayButton();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Built on demand through the older showDialog mechanism; every id, 1 or not, gets a
        // ProgressDialog.
        Dialog dialog = null;
        switch (id) {
        case 1:
            dialog = new ProgressDialog(LLUnbindCardActivity.this);
            break;
        default:
            dialog = new ProgressDialog(LLUnbindCardActivity.this);
            break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs each time dialog 1 is shown, making it non-cancelable and setting its message;
        // other ids fall back to the default preparation.
        switch (id) {
        case 1: {
            ProgressDialog progressDialog = (ProgressDialog)dialog;
            progressDialog.setCancelable(false);
            progressDialog.setMessage("\u6b63\u5728\u5904\u7406\u4e2d,\u8bf7\u7a0d\u5019...");
            break;
        }
        default:
            super.onPrepareDialog(id, dialog);
        }
    }
}
