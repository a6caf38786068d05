package com.fentenix.fastpay.util;

/** Text helpers of the card-pay screens; null counts as empty. */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** The first four and last four digits with the rest hidden: "6222 **** **** 0123"; "" for none. */
    public static String maskCardNo(String cardNo) {
        if (isEmpty(cardNo)) {
            return "";
        }
        // Eight characters or fewer are shown whole, as nothing would be left to hide.
        if (cardNo.length() <= 8) {
            return cardNo;
        }
        // The middle is always eight stars, whatever the length: "6222021234560123" gives "6222
        // **** **** 0123".
        return cardNo.substring(0, 4) + " **** **** " + cardNo.substring(cardNo.length() - 4);
    }
}
