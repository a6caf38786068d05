/*
 * Checks LLUnbindCardActivity, the card form, through its views: form builds the activity from an
 * intent carrying a card number, a bank-card JSON and an order, shown names the visible input
 * groups, and fill completes a credit card's fields through the same widgets a user would touch.
 * The tests cover which groups each card type and bank get, that pay turns on only when every
 * visible group is valid, the phone-number messages, and the exact form string a payment hands to
 * CardPayService. A recording CardPayService is placed in payHelper, so a payment is captured as a
 * string rather than sent anywhere.
 */
package com.fentenix.oneclickpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fentenix.fastpay.model.response.GetItemsMessageResponse;
import com.fentenix.fastpay.model.response.GetOrderMessageResponse;
import com.fentenix.fastpay.res.ResUtil;
import com.yintong.pay.sdk.CardPayService;
import com.yintong.pay.sdk.model.CardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The card form's rules: the groups each card needs, when pay is enabled, the phone rule, what a payment sends. */
@RunWith(RobolectricTestRunner.class)
public class CardFormRulesTest {

    /**
     * cardType and bankName go into the JSON; an empty bankName also empties bankCode, and with no
     * bank the form shows the name group and drops the SMS group.
     */
    static LLUnbindCardActivity form(String cardType, String bankName) {
        GetItemsMessageResponse items = new GetItemsMessageResponse();
        items.bankCardData = "{\"cardNo\":\"6225880000000000\",\"bankName\":\"" + bankName + "\",\"bankCode\":\""
                + (bankName.isEmpty() ? "" : "03080000") + "\",\"cardType\":\"" + cardType + "\",\"cdtType\":\"0\"}";
        GetOrderMessageResponse order = new GetOrderMessageResponse();
        order.transId = "P1";
        // The amount 1234 is shown on the pay_amount label as 12.34.
        order.amount = 1234;
        Intent intent = new Intent().putExtra("CARD_NO", "6225880000000000").putExtra("GetItemsMessageResponse", items)
                .putExtra("GetOrderMessageResponse", order);
        return Robolectric.buildActivity(LLUnbindCardActivity.class, intent).setup().get();
    }

    static String shown(LLUnbindCardActivity a) {
        StringBuilder groups = new StringBuilder();
        View[] views = {a.cardHolderNameLayout, a.identifyLayout, a.creditCardInfoLayout, a.phoneLayout, a.smsValidLayout};
        for (int i = 0; i < views.length; i++) {
            // Visible groups are named in the fixed order name, id, credit, phone, sms and joined
            // with spaces; a credit card with a bank gives "id credit phone sms".
            groups.append(views[i].getVisibility() == View.VISIBLE ? "name id credit phone sms".split(" ")[i] + " " : "");
        }
        return groups.toString().trim();
    }

    @Test
    public void eachCardTypeAndBankShowsItsGroupsAndTheTitle() {
        assertEquals("id phone sms", shown(form("1", "招商银行")));
        assertEquals("name id phone", shown(form("1", "")));
        LLUnbindCardActivity credit = form("2", "招商银行");
        assertEquals("id credit phone sms", shown(credit));
        assertEquals("name id credit phone", shown(form("2", "")));
        // A recreated activity built from the same intent must show the same groups as the first
        // one.
        LLUnbindCardActivity recreated = Robolectric.buildActivity(LLUnbindCardActivity.class, credit.getIntent()).setup().recreate().get();
        assertEquals("id credit phone sms", shown(recreated));
        assertEquals("支付金额: 12.34元", ((android.widget.TextView) credit.findViewById(ResUtil.getViewId(credit, "pay_amount"))).getText().toString());
        // For card type 2 the bank_name label shows the bank's name followed by the credit-card
        // suffix.
        assertEquals("招商银行信用卡", ((android.widget.TextView) credit.findViewById(ResUtil.getViewId(credit, "bank_name"))).getText().toString());
    }

    /** Fills the credit card's form: identity, expiry 08/25, CVV2 123 on its keypad, phone, SMS code, protocol. */
    static void fill(LLUnbindCardActivity a, String phone) {
        a.identifyNumberEdit.setText("110101199001011234");
        // set takes the year and month as strings; 2025 and 8 show as 08/25 on the form and are
        // sent as vali_date=2508.
        new ValidDateClickListener(a).set("2025", "8");
        a.cvv2View.performClick();
        // Keys are found by their text on the latest dialog's keypad; pressing 1, 2, 4, delete, 3
        // and then done removes the 4, so the CVV2 ends as 123.
        for (String key : new String[] {"1", "2", "4", "删除", "3", "完成"}) {
            ArrayList<View> found = new ArrayList<View>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
            // The first view carrying the key's text is clicked; get(0) throws if the dialog has
            // no such key.
            found.get(0).performClick();
        }
        a.phoneEdit.setText(phone);
        a.smsCodeEdit.setText("123456");
        a.protocolCheckBox.setChecked(true);
    }

    @Test
    public void payIsEnabledOnlyWhenEveryShownGroupIsValid() {
        LLUnbindCardActivity a = form("2", "招商银行");
        View pay = a.findViewById(ResUtil.getViewId(a, "payButton"));
        // A form with nothing entered starts with pay disabled.
        assertFalse(pay.isEnabled());
        fill(a, "13800000000");
        assertEquals("123", a.cvv2View.getText().toString());
        assertEquals("08/25", a.validateView.getText().toString());
        assertTrue(pay.isEnabled());
        assertTrue(a.smsCodeButton.isEnabled());
        // A wrong first digit, ten digits and an empty field each turn off both the pay button and
        // the SMS-code button.
        for (String phone : new String[] {"23800000000", "1380000000", ""}) {
            a.phoneEdit.setText(phone);
            assertFalse(phone, pay.isEnabled());
            assertFalse(phone, a.smsCodeButton.isEnabled());
        }
        a.phoneEdit.setText("13800000000");
        // Unchecking the protocol, or emptying the SMS code, also disables pay even when the phone
        // is valid.
        a.protocolCheckBox.setChecked(false);
        assertFalse(pay.isEnabled());
        a.protocolCheckBox.setChecked(true);
        a.smsCodeEdit.setText("");
        assertFalse(pay.isEnabled());
    }

    @Test
    public void aBadPhoneIsRefusedWithItsMessageAndOnlyAWrongPrefixClearsIt() {
        LLUnbindCardActivity a = form("1", "招商银行");
        // Each case holds the input, the toast it must raise, and what is left in the phone field
        // afterwards: a wrong prefix is cleared, while the ten-digit number stays as typed.
        String[][] cases = {{"", "手机号码不能为空", ""}, {"23800000000", "请输入合法的手机号码", ""},
                {"1380000000", "手机号码长度必须为11位", "1380000000"}};
        for (String[] c : cases) {
            a.phoneEdit.setText(c[0]);
            assertFalse(a.checkPhoneNumber(c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[2], a.phoneEdit.getText().toString());
        }
        assertTrue(a.checkPhoneNumber("13800000000"));
    }

    @Test
    public void aCreditCardPaymentSendsTheCardTheFormAndTheSmsCodeOnceEachTry() {
        LLUnbindCardActivity a = form("2", "招商银行");
        fill(a, "13800000000");
        View pay = a.findViewById(ResUtil.getViewId(a, "payButton"));
        // This first click, made before any SMS code was requested, is refused with the 请获取短信验证码
        // toast.
        pay.performClick();
        assertEquals("请获取短信验证码!", ShadowToast.getTextOfLatestToast());
        final List<String> sent = new ArrayList<String>();
        // Records card.toForm() plus the SMS code; placed in payHelper so the clicks that follow
        // reach it instead of the real service.
        a.payHelper.payService = new CardPayService(a, "P1", null) {
            public void pay(CardInfo card, String smsCode) {
                sent.add(card.toForm() + "sms=" + smsCode);
            }
        };
        pay.performClick();
        pay.performClick();
        // Two clicks followed by idling the main looper must leave two identical entries, one send
        // per try.
        shadowOf(Looper.getMainLooper()).idle();
        // Worked through: cvv2=123 comes from the keypad and vali_date=2508 from 2025/8; cardType
        // 2 in the JSON goes out as card_type=1, and the debit card below, cardType 1, goes out as
        // card_type=0.
        String form = "card_no=6225880000000000&bank_code=03080000&bind_mob=13800000000&card_type=1&cvv2=123"
                + "&vali_date=2508&id_no=110101199001011234&sms=123456";
        assertEquals(List.of(form, form), sent);
        // After the credit payment paramList holds 11 entries, and cdtType keeps the 0 read from
        // the JSON.
        assertEquals(11, a.paramList.size());
        assertEquals("0", a.cdtType);

        // A debit card has no credit group, so its form carries no cvv2 or vali_date and
        // expireYear stays null.
        LLUnbindCardActivity debit = form("1", "招商银行");
        debit.identifyNumberEdit.setText("110101199001011234");
        debit.phoneEdit.setText("13800000000");
        debit.smsCodeEdit.setText("654321");
        debit.protocolCheckBox.setChecked(true);
        // Sharing the recording service makes the debit send land at index 2 of sent.
        debit.payHelper.payService = a.payHelper.payService;
        debit.findViewById(ResUtil.getViewId(a, "payButton")).performClick();
        assertEquals("card_no=6225880000000000&bank_code=03080000&bind_mob=13800000000&card_type=0"
                + "&id_no=110101199001011234&sms=654321", sent.get(2));
        assertNull(debit.expireYear);
    }
}
