package com.prisaren.happyfamilyphone.baselibrary.util;

import android.text.TextUtils;

/**
 * Input format checks and lenient parsing.
 */
public class FormatUtil {

    /**
     * A mainland mobile number: 11 digits, starting with 1 and a second digit from 3 to 9.
     */
    public static boolean checkPhoneNum(String phone) {
        return !TextUtils.isEmpty(phone) && phone.trim().matches("1[3-9]\\d{9}");
    }

    public static int parseIntSafely(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
