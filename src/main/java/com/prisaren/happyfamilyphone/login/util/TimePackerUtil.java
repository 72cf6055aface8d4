package com.prisaren.happyfamilyphone.login.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Entries for the birthday wheels ("2020年", "3月", "5日") and the date helpers the picker uses.
 */
public class TimePackerUtil {

    private static final int YEAR_SPAN = 100;

    /**
     * The last hundred years up to the current one, oldest first.
     */
    public static List<String> getBirthYearList() {
        int current = Calendar.getInstance().get(Calendar.YEAR);
        return numbered(current - YEAR_SPAN, current, "年");
    }

    public static List<String> getBirthMonthList() {
        return numbered(1, 12, "月");
    }

    public static List<String> getBirthDay28List() {
        return numbered(1, 28, "日");
    }

    public static List<String> getBirthDay29List() {
        return numbered(1, 29, "日");
    }

    public static List<String> getBirthDay30List() {
        return numbered(1, 30, "日");
    }

    public static List<String> getBirthDay31List() {
        return numbered(1, 31, "日");
    }

    /**
     * Leap year test on a year such as "2020"; text that is not a number is no leap year.
     */
    public static boolean isRunYear(String year) {
        try {
            int y = Integer.parseInt(year.trim());
            return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Pads a one-character value with a leading zero: "3" gives "03", "12" stays "12".
     */
    public static String oneToTwo(String value) {
        if (value != null && value.length() == 1) {
            return "0" + value;
        }
        return value;
    }

    /**
     * Today as "yyyy-MM-dd", the format the picker hands back, so the two compare as strings.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static List<String> numbered(int from, int to, String suffix) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + suffix);
        }
        return list;
    }
}
