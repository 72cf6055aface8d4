/*
 * Static helpers for a chat screen. One joins the best word of each segment from a
 * speech-recognition JSON result. Two format timestamps relative to now or as mm:ss. One formats
 * durations. One checks the stored box firmware version against a fixed minimum. The version check
 * reads "box_version" through SpHelp and compares it part by part with a private helper. None of
 * the helpers holds state.
 */
package com.prisaren.happyfamilyphone.chat.utils;

import android.text.TextUtils;
import android.util.Log;

import com.prisaren.happyfamilyphone.baselibrary.cache.SpHelp;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils {

    public static String parseIatResult(String json) {
        // Expects {"ws":[{"cw":[{"w":"..."}, ...]}, ...]}; only the first cw entry of each segment
        // is used, e.g. ws [[{w:"你"}],[{w:"好"}]] gives "你好".
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public static String formatTime(Long time) {
        Date date = new Date(time);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);
        int ss_temp_year = mCalendar.get(Calendar.YEAR);
        int ss_temp_month = mCalendar.get(Calendar.MONTH) + 1;
        int ss_temp_day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int ss_temp_hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int ss_temp_minute = mCalendar.get(Calendar.MINUTE);
        String timeString = "";
        Calendar currentCalendar = Calendar.getInstance();
        int year = currentCalendar.get(Calendar.YEAR);
        int month = currentCalendar.get(Calendar.MONTH) + 1;
        int day = currentCalendar.get(Calendar.DAY_OF_MONTH);

        // Today gives "H:mm", the day before within the same month gives the "昨天 H:mm" prefix, and
        // other days this year give "M月d日 H:mm"; other years add the year. Hours are not
        // zero-padded: day 14 at 9:05 seen on day 15 gives "昨天 9:05".
        if (year == ss_temp_year) {
            if (month == ss_temp_month) {
                if (day == ss_temp_day) {
                    timeString = ss_temp_hour + ":" + (ss_temp_minute < 10 ? "0" + ss_temp_minute : ss_temp_minute);
                } else {
                    // Only compares days within one month, so the last day of the previous month
                    // falls to the month-and-day branch instead.
                    if (day - ss_temp_day == 1) {
                        timeString = "昨天 " + ss_temp_hour + ":" + (ss_temp_minute < 10 ? "0" + ss_temp_minute : ss_temp_minute);
                    } else {
                        timeString = ss_temp_month + "月" + ss_temp_day + "日 " + ss_temp_hour + ":" + (ss_temp_minute < 10 ? "0" + ss_temp_minute : ss_temp_minute);
                    }
                }
            } else {
                timeString = ss_temp_month + "月" + ss_temp_day + "日 " + ss_temp_hour + ":" + (ss_temp_minute < 10 ? "0" + ss_temp_minute : ss_temp_minute);
            }
        } else {
            timeString = ss_temp_year + "年" + ss_temp_month + "月" + ss_temp_day + "日 " + ss_temp_hour + ":" + (ss_temp_minute < 10 ? "0" + ss_temp_minute : ss_temp_minute);
        }
        return timeString;
    }

    public static String toMM_SS(Long time) {
        if (time == null || time == 0) {
            return "00:00";
        }
        // Formats the value as a Date, so any hours part is dropped; timeFormat below keeps hours.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    public static String timeFormat(Long time) {
        if (time == null || time == 0) {
            return "00:00";
        }
        // Plain millisecond arithmetic: 3,725,000 gives hour 1, minute 2, second 5, so "01:02:05";
        // 125,000 gives "02:05" because hours are shown only when non-zero.
        long hour = time / (60 * 60 * 1000);
        long minute = (time - hour * 60 * 60 * 1000) / (60 * 1000);
        long second = (time - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
        DecimalFormat format = new DecimalFormat("00");
        if (hour > 0) {
            return format.format(hour) + ":" + format.format(minute) + ":" + format.format(second);
        }
        return format.format(minute) + ":" + format.format(second);
    }

    public static boolean isNewBoxVersion() {
        // True when the stored version is at least this one, e.g. "4.1.0" or "4.10" give true and
        // "4.0.9" gives false.
        String oldVersion = "4.1.0";
        String boxVersion = SpHelp.getInstance().getString("box_version");
        boolean result = false;
        // Versions are compared part by part, numerically where both parts are digits. An empty or
        // missing stored version always gives false.
        if (!TextUtils.isEmpty(boxVersion) && compareVersion(oldVersion, boxVersion) <= 0) {
            result = true;
        }
        Log.d("isNewBoxVersion:", "oldVersion:" + oldVersion + ",boxVersion::" + boxVersion + ",result:" + result);
        return result;
    }

    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Missing parts count as "0", so "4.1" equals "4.1.0".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            // BigInteger avoids int overflow on long digit runs; a part that is not all digits is
            // compared as text, so "1a" sorts after "1". Only the sign of the result is
            // meaningful.
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = new BigInteger(x).compareTo(new BigInteger(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
