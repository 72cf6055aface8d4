/*
 * Static helpers that convert between epoch-millisecond values, date strings and Chinese display
 * text. Every formatter builds a new SimpleDateFormat per call, so the device's default time zone
 * applies. Most of them treat a null or zero timestamp as absent and return "", though toHH_MM and
 * toMM_SS return "00:00" and toFull_YMDHMS_time returns the raw value. The today/yesterday helpers
 * compare yyyy-MM-dd strings from toYDMSimple with strings built from the current Calendar, so
 * their output depends on the system clock. The parsers catch ParseException and fall back to the
 * current time, 0, the input, or an empty string, depending on the method.
 */
package com.prisaren.happyfamilyphone.baselibrary.util;

import android.text.TextUtils;

import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    private static final String FULL_TIME_YEAR_AND_MONTH = "yyyyMM";
    private static final String FULL_TIME_YMD = "yyyy/MM/dd";
    private static final String FULL_TIME_YMD_SIMPLE = "yyyy-MM-dd";
    private static final String FULL_TIME_YMDHMS = "yyyyMMdd_HHmmss";

    public DateFormatUtil() {
    }

    private static final String FULL_TIME_SHORT = "MM-dd HH:mm";

    private static final String FULL_TIME_MINUTE = "mm";
    private static final String MMSS = "mm:ss";

    private static final String HHDD = "HH:mm";
    private static final String FULL_TIME_YEAR = "yyyy";

    private static final String FULL_TIME_HOUR = "HH";

    private static final String SIMPLE_TIME = "dd";
    private static final String TIME_MONTH_DAY = "MM-dd";
    /**
     * Unpadded month followed by the month character, so March gives "3月".
     */
    private static final String BIG_MONTH = "M月";
    private static final String FULL_TIME_MONTH = "MM";
    private static final String FULL_TIME_DAY = "dd";
    private static final String FULL_TIME_LONG = "yyyy-MM-dd HH:mm";
    private static final String FULL_TIME_MAX_LONG = "yyyy-MM-dd HH:mm:ss";

    /**
     * 显示具体的今天昨天
     *
     * @param sdate
     * @return
     */
    public static String toSimple_time_dd(Long sdate) {
        String time = "";
        // The null test runs first, so unboxing sdate for the zero comparison cannot throw.
        if (sdate == null || sdate == 0)
            return "";
        // A today or yesterday label takes precedence. Otherwise the zero-padded day of the month
        // is shown, so the 5th gives "05日".
        String data = yesterDayAndToday(sdate);
        if (!data.equals("")) {
            time = data;
        } else {
            Date date = new Date(sdate);
            Format format = new SimpleDateFormat("dd", Locale.CHINA);
            time = format.format(date) + "日";
        }

        return time;
    }

    /**
     * 显示具体的今天昨天
     *
     * @param sdate
     * @return
     */
    public static String toSimple_time_MM_dd(Long sdate) {
        String time = "";
        if (sdate == null || sdate == 0)
            return "";
        // Same label rule as toSimple_time_dd, but the fallback is month-day, for example "03-05".
        String data = yesterDayAndToday(sdate);
        if (!data.equals("")) {
            time = data;
        } else {
            Date date = new Date(sdate);
            Format format = new SimpleDateFormat("MM-dd", Locale.CHINA);
            time = format.format(date);
        }

        return time;
    }


    public static String toShortTime(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        // Produces month, day, hour and minute, for example "03-05 14:30".
        Format format = new SimpleDateFormat(FULL_TIME_SHORT, Locale.CHINA);
        return format.format(date);
    }

    public static String toMonthDay(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(TIME_MONTH_DAY, Locale.CHINA);
        return format.format(date);
    }

    public static String toMonth(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(BIG_MONTH, Locale.CHINA);
        return format.format(date);
    }

    /**
     * Takes the milliseconds as decimal text; non-numeric or null text makes Long.parseLong throw
     * NumberFormatException. Unlike the Long overload, this one formats with MM-dd HH:mm, so the
     * time of day is included.
     */
    public static String toMonthDay(String stime) {
        long sdate = Long.parseLong(stime);
        if (sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(FULL_TIME_SHORT, Locale.CHINA);
        return format.format(date);
    }

    public static String toShortTime(String stime) {
        long sdate = Long.parseLong(stime);
        if (sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(FULL_TIME_SHORT, Locale.CHINA);
        return format.format(date);
    }

    public static String toYMDTime(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(FULL_TIME_YMD, Locale.CHINA);
        return format.format(date);
    }

    public static String toYMDTime(String stime) {
        // A null string returns "", while a non-numeric one throws NumberFormatException from
        // Long.parseLong.
        if (stime != null) {
            Long sdate = Long.parseLong(stime);
            if (sdate != null && sdate != 0) {
                Date date = new Date(sdate);
                Format format = new SimpleDateFormat(FULL_TIME_YMD, Locale.CHINA);
                return format.format(date);
            }
        }
        return "";
    }

    public static String toYDMSimple(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(FULL_TIME_YMD_SIMPLE, Locale.CHINA);
        return format.format(date);
    }

    /**
     * Splits on "-" and runs month and day through Integer.valueOf, which drops leading zeros, so
     * a month of "03" becomes 3. A non-numeric month or day is caught and gives "". Fewer than
     * three parts throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public static String toYDMString(String time) {
        String[] timeArray = time.split("-");
        String returnTime = "";
        try {
            returnTime = timeArray[0] + "年" + Integer.valueOf(timeArray[1]) + "月" + Integer.valueOf(timeArray[2]) + "日";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return returnTime;
    }

    public static String toYearTime(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(FULL_TIME_YEAR, Locale.CHINA);
        return format.format(date);
    }

    public static String toMonthTime(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(FULL_TIME_MONTH, Locale.CHINA);
        return format.format(date);
    }

    public static String toDayTime(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(FULL_TIME_DAY, Locale.CHINA);
        return format.format(date);
    }

    /**
     * 将毫秒转化为天和小时。
     */
    public static String formatDuring(long mss) {
        // Uses integer division, so minutes and seconds are dropped. For example, 90,000,000 ms is
        // 1 day (86,400,000) plus a 3,600,000 remainder, which is 1 hour, giving "1天1小时". Negative
        // input gives negative figures.
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        return days + "天" + hours + "小时";
    }

    public static String formatDuring(Date begin, Date end) {
        // Computes end minus begin, so an end before begin gives negative figures.
        return formatDuring(end.getTime() - begin.getTime());
    }


    /**
     * Formats the clock time of the timestamp in the local zone, not a duration. A null or zero
     * value gives "00:00" instead of "".
     */
    public static String toHH_MM(Long sdate) {
        String time = "";
        if (sdate == null || sdate == 0)
            time = "00:00";
        else {
            Date date = new Date(sdate);
            Format format = new SimpleDateFormat("HH:mm", Locale.CHINA);
            time = format.format(date) ;
        }
        return time;
    }

    /**
     * Keeps only the minute and second fields, so hours are dropped. In a zone with a whole-hour
     * offset, 3,725,000 ms (1 h 2 min 5 s) shows "02:05".
     */
    public static String toMM_SS(Long sdate) {
        String time = "";
        if (sdate == null || sdate == 0)
            time = "00:00";
        else {
            Date date = new Date(sdate);
            Format format = new SimpleDateFormat("mm:ss", Locale.CHINA);
            time = format.format(date) ;
        }
        return time;
    }

    public static String toFull_Max_time(Long sdate) {
        String time = "";
        if (sdate == null || sdate == 0)
            return "";
        else {
            Date date = new Date(sdate);
            Format format = new SimpleDateFormat(FULL_TIME_MAX_LONG, Locale.CHINA);
            time = format.format(date);
        }
        return time;
    }

    public static String toFull_YMDHMS_time(Long sdate) {
        String time = "";
        // Concatenating the unset value gives "null" or "0" rather than "".
        if (sdate == null || sdate == 0)
            return sdate + "";
        else {
            Date date = new Date(sdate);
            Format format = new SimpleDateFormat(FULL_TIME_YMDHMS, Locale.CHINA);
            // Prefixes the raw milliseconds, producing "<millis>_yyyyMMdd_HHmmss".
            time = sdate + "_" + format.format(date);
        }
        return time;
    }

    public static String toHourTime(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(FULL_TIME_HOUR, Locale.CHINA);
        return format.format(date);
    }

    public static String toMinuteTime(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(FULL_TIME_MINUTE, Locale.CHINA);
        return format.format(date);
    }

    public static String toLongTime(Long sdate) {
        if (sdate == null || sdate == 0)
            return "";
        Date date = new Date(sdate);
        Format format = new SimpleDateFormat(FULL_TIME_LONG, Locale.CHINA);
        return format.format(date);
    }

    /**
     * 显示剩余可体验天数
     */
    public static int toShenYuDay(Long startTime, Long endTime) {
        int shenYuDay = 0;
        long diff = endTime - startTime;
        if (diff > 0)
            shenYuDay = (int) (diff / (1000 * 60 * 60 * 24)) + 1;
        return shenYuDay;
    }

    /**
     * Same day count as the Long overload, but the arguments are decimal strings parsed with
     * Long.parseLong.
     */
    public static int toShenYuDay(String sstartTime, String sendTime) {
        int shenYuDay = 0;
        long startTime = Long.parseLong(sstartTime);
        long endTime = Long.parseLong(sendTime);

        long diff = endTime - startTime;
        if (diff > 0)
            shenYuDay = (int) (diff / (1000 * 60 * 60 * 24)) + 1;
        return shenYuDay;
    }

    /**
     * Expects time in seconds since the epoch, because it is subtracted from currentTimeMillis
     * divided by 1000. A month counts as 30 days and a year as 360 days. For example, 7,200
     * seconds ago gives "2小时前". A future time makes secondsAgo negative, matches no branch and
     * keeps "刚刚".
     */
    public static String convertTimeToFormat(long time) {
        long curTime = System.currentTimeMillis() / 1000;
        long thenTime = time;
        long secondsAgo = curTime - thenTime;
        String date = "刚刚";
        if (secondsAgo < 60 && secondsAgo >= 0) {
            date = "刚刚";
        } else if (secondsAgo >= 60 && secondsAgo < 60 * 60) {
            date = (secondsAgo / 60) + "分钟前";
        } else if (secondsAgo >= 60 * 60 && secondsAgo < 60 * 60 * 24) {
            date = (secondsAgo / 60 / 60) + "小时前";
        } else if (secondsAgo >= 60 * 60 * 24 && secondsAgo < 60 * 60 * 24 * 30) {
            date = (secondsAgo / 60 / 60 / 24) + "天前";
        } else if (secondsAgo >= 60 * 60 * 24 * 30 && secondsAgo < 60 * 60 * 24 * 30 * 12) {
            date = (secondsAgo / 60 / 60 / 24 / 30) + "个月前";
        } else if (secondsAgo >= 60 * 60 * 24 * 30 * 12) {
            date = (secondsAgo / 60 / 60 / 24 / 30 / 12) + "年前";
        }
        return date;
    }

    /**
     * 昨天和今天
     *
     * @param time
     * @return
     */
    public static String yesterDayAndToday(long time) {
        // A time of 0 makes toYDMSimple return "", which equals neither date, so the result is "".
        if (toYDMSimple(time).equals(getYestoryDate())) {
            return "昨天";
        } else if (toYDMSimple(time).equals(getTodayDate())) {
            return "今日";
        } else {
            return "";
        }
    }

    /**
     * 获取昨天
     *
     * @return
     */
    public static String getYestoryDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries, so on the first of a month this
        // yields the last day of the previous month.
        calendar.add(calendar.DATE, -1);
        Date data = calendar.getTime();
        Format format = new SimpleDateFormat(FULL_TIME_YMD_SIMPLE, Locale.CHINA);
        String retutnStr = format.format(data);
        return retutnStr;
    }

    /**
     * 获取明天
     *
     * @return
     */
    public static String getBeforeDate() {
        Calendar calendar = Calendar.getInstance();
        // Moves one day forward and formats as yyyy-MM-dd.
        calendar.add(calendar.DATE, +1);
        Date data = calendar.getTime();
        Format format = new SimpleDateFormat(FULL_TIME_YMD_SIMPLE, Locale.CHINA);
        String retutnStr = format.format(data);
        return retutnStr;
    }

    /**
     * 获取后天
     *
     * @return
     */
    public static String getBeforeNextDayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(calendar.DATE, +2);
        Date data = calendar.getTime();
        Format format = new SimpleDateFormat(FULL_TIME_YMD_SIMPLE, Locale.CHINA);
        String retutnStr = format.format(data);
        return retutnStr;
    }

    /**
     * Truncates a timestamp to local midnight by formatting it as yyyy-MM-dd and parsing the
     * result back. A null or zero input formats to "", which fails to parse, so the input itself
     * is returned.
     */
    public static Long getDayMimi(Long time) {
        String timeStr = toYDMSimple(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        return date.getTime();
    }



    public static String getTodayDate() {
        Format format = new SimpleDateFormat(FULL_TIME_YMD_SIMPLE, Locale.CHINA);
        String currentDate = format.format(new Date());
        return currentDate;
    }

    public static long getTodayStartFullMillis() {
        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        // Setting DAY_OF_YEAR to its own value leaves the date unchanged; only the time fields
        // below are reset, giving 00:00:00.000 local time.
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Same approach as getTodayStartFullMillis, but it sets the last millisecond of today,
     * 23:59:59.999 local time.
     */
    public static long getTodayEndFullMillis() {
        Calendar calendar = Calendar.getInstance();
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static Long getFullLongTime(String data) {
        SimpleDateFormat format = new SimpleDateFormat(FULL_TIME_LONG);
        // Starts as the current time, so text that fails to parse yields the current moment rather
        // than an error.
        Date date = new Date();
        try {
            date = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static Long getFullMAXLongTime(String data) {
        // Both null or empty text and a parse failure yield 0.
        if (TextUtils.isEmpty(data)) {
            return 0l;
        }
        SimpleDateFormat format = new SimpleDateFormat(FULL_TIME_MAX_LONG);
        Date date = new Date();
        try {
            date = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0l;
        }
        return date.getTime();
    }

    public static String inYYYYMDoutYYYYMMDD(String data) {
        // The single-letter pattern accepts one- or two-digit month and day, and the output pads
        // them, so a month of 3 and a day of 5 become 03 and 05. A parse failure gives today's
        // date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        Date date = new Date();
        try {
            date = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String timeStr = new SimpleDateFormat(FULL_TIME_YMD_SIMPLE).format(date);
        return timeStr;
    }

    /**
     * 直接传输字符串数据类型转换成毫秒。
     *
     * @param data yyyy-MM-dd HH:mm
     * @return
     */
    public static long getDataForString(String data) {
        SimpleDateFormat format = new SimpleDateFormat(FULL_TIME_LONG);
        // Behaves like getFullLongTime: text in yyyy-MM-dd HH:mm form, with the current time
        // returned on a parse failure.
        Date date = new Date();
        try {
            date = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 将毫秒转化为时分秒。
     *
     * @param time
     * @return
     */
    public static String getHours(long time) {
        // Hours are not capped at 24. For example, 90,061,000 ms is 90,061 s, which gives hh 25,
        // mm 1, ss 1 and the result "25:01:01". Only values under 10 get a leading zero.
        long total_ss = time / 1000;
        long hh = total_ss / 60 / 60;
        long mm = (total_ss - hh * 60 * 60) / 60;
        long ss = total_ss - hh * 60 * 60 - mm * 60;
        String str = "";
        if (hh < 10) {
            str += "0" + hh + ":";
        } else {
            str += hh + ":";
        }

        if (mm < 10) {
            str += "0" + mm + ":";
        } else {
            str += mm + ":";
        }

        if (ss < 10) {
            str += "0" + ss;
        } else {
            str += ss + "";
        }
        return str;
    }


    /**
     * 将yyyy-MM-dd转成字符串 yyyy 年 M 月 d 日 若是当前年则不显示年份，若是当前日期则显示『今天』二字，不显示日期。
     * 以操作系统的日期为准，而非服务端日期。
     *
     * @param oldDateString yyyy-MM-dd
     */
    public static String redefineDate(String oldDateString) {
        if (TextUtils.isEmpty(oldDateString)) {
            return "";
        }
        String dateString = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date date = sdf.parse(oldDateString);
            Calendar calDateA = Calendar.getInstance();
            calDateA.setTime(date);

            Calendar calDateB = Calendar.getInstance();

            // Compares the year first and then the day of the year against the current date. A
            // match on both gives "今天", a match on the year alone drops the year, and anything
            // else shows all three parts. A parse failure returns "".
            if (calDateA.get(Calendar.YEAR) == (calDateB.get(Calendar.YEAR))) {
                if (calDateA.get(Calendar.DAY_OF_YEAR) == calDateB.get(Calendar.DAY_OF_YEAR)) {
                    dateString = "今天";
                } else {
                    // Calendar.MONTH is zero-based, and the +1 is evaluated as an int before the
                    // text is joined, so March (2) prints as 3.
                    dateString = calDateA.get(Calendar.MONTH) + 1 + " 月 " + calDateA.get(Calendar.DAY_OF_MONTH)
                            + " 日";
                }
            } else {
                dateString = calDateA.get(Calendar.YEAR) + " 年 " + (calDateA.get(Calendar.MONTH) + 1) + " 月 "
                        + calDateA.get(Calendar.DAY_OF_MONTH) + " 日";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }


    /**
     * 将字符串转为时间类型
     *
     * @param date
     * @return
     */
    public static Date String2Date(String date) {
        if (TextUtils.isEmpty(date)) {
            return new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat(FULL_TIME_YMD_SIMPLE);
        // Parsing with a ParsePosition does not throw; text that does not parse returns null
        // instead. Empty input returns the current date.
        return sdf.parse(date, new ParsePosition(0));
    }

    public static String subZeroAndDot(String s) {
        //使用String的format方法进行转换
        String format = "";
        try {
            // Always gives two decimals in the default locale: "2.5" becomes "2.50", and
            // non-numeric text becomes "0.00".
            format = String.format("%.2f", Float.valueOf(s));
        } catch (NumberFormatException e) {
            format = "0.00";
        }
        return format;
    }

}
