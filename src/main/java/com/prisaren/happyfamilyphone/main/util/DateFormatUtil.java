/*
 * Converts between epoch timestamps and display strings for a Chinese-language UI, building a
 * fresh SimpleDateFormat on each call from the pattern constants below, in the device's default
 * time zone. Most formatters take epoch milliseconds as a Long and return an empty string, or a
 * zero clock such as "00:00", for null or 0; the String overloads first read digits with
 * Long.parseLong. The toSimple_time_* methods go through yesterDayAndToday, which compares the
 * yyyy-MM-dd text from toYDMSimple with getYestoryDate and getTodayDate to put a yesterday or
 * today label in place of a date. The remaining helpers parse text back to millis, count days and
 * durations, and build relative "ago" labels from seconds.
 */
package com.prisaren.happyfamilyphone.main.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {
    /**
     * SimpleDateFormat patterns for the formatters below; SIMPLE_TIME and FULL_TIME_DAY are both
     * the two-digit day of month, and BIG_MONTH writes an unpadded month followed by 月, so month 3
     * gives "3月".
     */
    private static final String BIG_MONTH = "M月";
    private static final String SIMPLE_TIME = "dd";
    private static final String FULL_TIME_LONG = "yyyy-MM-dd HH:mm";
    private static final String FULL_TIME_MAX_LONG = "yyyy-MM-dd HH:mm:ss";
    private static final String FULL_TIME_SHORT = "MM-dd HH:mm";
    private static final String TIME_MONTH_DAY = "MM-dd";
    private static final String FULL_TIME_YMD = "yyyy/MM/dd";
    /**
     * Used by toFull_YMDHMS_time, which puts the raw millis and an underscore in front of this
     * yyyyMMdd_HHmmss text.
     */
    private static final String FULL_TIME_YMDHMS = "yyyyMMdd_HHmmss";
    private static final String MMSS = "mm:ss";
    private static final String HHDD = "HH:mm";
    private static final String FULL_TIME_YMD_SIMPLE = "yyyy-MM-dd";
    private static final String FULL_TIME_YEAR_AND_MONTH = "yyyyMM";
    private static final String FULL_TIME_DAY = "dd";
    private static final String FULL_TIME_YEAR = "yyyy";
    private static final String FULL_TIME_MONTH = "MM";
    private static final String FULL_TIME_HOUR = "HH";
    private static final String FULL_TIME_MINUTE = "mm";

    /**
     * Formats only the minute and second fields of the timestamp's local clock time; null or 0
     * returns "00:00" before any Date is built.
     */
    public static String toMM_SS(Long timer){
        if (timer == null || timer == 0l) {
            return "00:00";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(MMSS, Locale.CHINA).format(d);
        return date;
    }

    public static String toHH_DD(Long timer){
        if (timer == null || timer == 0l) {
            return "00:00";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(HHDD, Locale.CHINA).format(d);
        return date;
    }

    public static String toFull_Max_time(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_MAX_LONG, Locale.CHINA).format(d);
        return date;
    }
    /**
     * The null check runs before unboxing; for 0 the concatenation returns "0" instead of an empty
     * string.
     */
    public static String toFull_YMDHMS_time(Long timer) {
        if (timer == null || timer == 0l) {
            return "" + timer;
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_YMDHMS, Locale.CHINA).format(d);
        return timer+"_"+date;
    }

    /**
     * The yesterday/today label takes priority; otherwise the result is the two-digit day plus 日,
     * so a timestamp on the 5th that is neither today nor yesterday gives "05日".
     */
    public static String toSimple_time_dd(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        String timer0 = yesterDayAndToday(timer);
        if (!timer0.equals("")){
            return timer0;
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(SIMPLE_TIME, Locale.CHINA).format(d) + "日";
        return date;
    }

    /**
     * Same label-first rule as toSimple_time_dd, with MM-dd as the fallback.
     */
    public static String toSimple_time_MM_dd(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        String timer0 = yesterDayAndToday(timer);
        if (!timer0.equals("")){
            return timer0;
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(TIME_MONTH_DAY, Locale.CHINA).format(d);
        return date;
    }

    public static String toShortTime(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_SHORT, Locale.CHINA).format(d);
        return date;
    }

    public static String toMonthDay(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(TIME_MONTH_DAY, Locale.CHINA).format(d);
        return date;
    }
    public static String toMonth(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(BIG_MONTH, Locale.CHINA).format(d);
        return date;
    }

    /**
     * Unlike the Long overload, this formats with FULL_TIME_SHORT (MM-dd HH:mm), the same output
     * as toShortTime(String); Long.parseLong throws NumberFormatException on null or non-numeric
     * text before the 0 check is reached.
     */
    public static String toMonthDay(String timer) {
        long mTime = Long.parseLong(timer);
        if (mTime == 0l) {
            return "";
        }
        Date d = new Date(mTime);
        String date = new SimpleDateFormat(FULL_TIME_SHORT, Locale.CHINA).format(d);
        return date;
    }

    public static String toShortTime(String timer) {
        long mTime = Long.parseLong(timer);
        if (mTime == 0l) {
            return "";
        }
        Date d = new Date(mTime);
        String date = new SimpleDateFormat(FULL_TIME_SHORT, Locale.CHINA).format(d);
        return date;
    }

    public static String toYMDTime(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_YMD, Locale.CHINA).format(d);
        return date;
    }
    /**
     * Null is checked before parsing, so it returns an empty string, but non-numeric text still
     * throws NumberFormatException; the text is parsed twice.
     */
    public static String toYMDTime(String timer) {
        if (timer == null || Long.parseLong(timer) == 0l) {
            return "";
        }
        Date d = new Date(Long.parseLong(timer));
        String date = new SimpleDateFormat(FULL_TIME_YMD, Locale.CHINA).format(d);
        return date;
    }

    /**
     * yyyy-MM-dd output; yesterDayAndToday and getDayMimi rely on this exact form when they
     * compare or parse it back.
     */
    public static String toYDMSimple(Long timer){
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_YMD_SIMPLE, Locale.CHINA).format(d);
        return date;
    }

    /**
     * @param: timeStamp  秒级时间戳，需 *1000 转为毫秒
     * @return: String
     */
    public static String getDateStringByTimeSTamp(Long timeStamp){
        // The seconds value is scaled to milliseconds in long arithmetic, and this formatter uses
        // the device's default locale.
        Date date = new Date(timeStamp*1000);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return  simpleDateFormat.format(date);
    }

    public static String toYearTime(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_YEAR, Locale.CHINA).format(d);
        return date;
    }
    public static String toMonthTime(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_MONTH, Locale.CHINA).format(d);
        return date;
    }
    public static String toDayTime(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_DAY, Locale.CHINA).format(d);
        return date;
    }
    /**
     * Splits a millisecond span into whole days and leftover whole hours and drops the minutes, so
     * 90,000,000 ms is 1 day (86,400,000) with 3,600,000 left over, giving "1天1小时".
     */
    public static String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        return days + "天"
                + hours + "小时";
    }
    /**
     * The result is end minus begin, so a begin later than end gives negative counts; a null
     * argument throws on getTime.
     */
    public static String formatDuring(Date beginTimeStr, Date endTimeStr) {
        return formatDuring(endTimeStr.getTime() - beginTimeStr.getTime());
    }
    public static String toHourTime(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_HOUR, Locale.CHINA).format(d);
        return date;
    }
    public static String toMinuteTime(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_MINUTE, Locale.CHINA).format(d);
        return date;
    }

    public static String toLongTime(Long timer) {
        if (timer == null || timer == 0l) {
            return "";
        }
        Date d = new Date(timer);
        String date = new SimpleDateFormat(FULL_TIME_LONG, Locale.CHINA).format(d);
        return date;
    }

    /**
     * Counts started days by truncating the gap to whole days and adding one, so a 1 ms gap gives
     * 1, exactly 86,400,000 ms gives 2, and a zero or negative gap gives 0; a null argument throws
     * when unboxed.
     */
    public static int toShenYuDay(Long t1, Long t2) {
        Long t3 = t2 - t1;
        int shen = 0;
        if (t3 > 0) {
            shen = (int) (t3 / (24 * 60 * 60 * 1000));
            shen = shen + 1;
        } else {
            shen = 0;
        }
        return shen;
    }

    /**
     * String form of the same count; each argument must be a decimal long, or Long.parseLong
     * throws.
     */
    public static int toShenYuDay(String t1, String t2) {

        Long t1z = Long.parseLong(t1);
        Long t2z = Long.parseLong(t2);

        Long t3 = t2z - t1z;
        int shen = 0;
        if (t3 > 0) {
            shen = (int) (t3 / (24 * 60 * 60 * 1000));
            shen = shen + 1;
        } else {
            shen = 0;
        }
        return shen;
    }

    /**
     * 传入一个秒作为参数
     * 返回是多少前
     */
    public static String convertTimeToFormat(long time) {
        // Works in seconds to match the argument, with a month fixed at 30 days and a year at 12
        // such months, which is 360 days.
        long curTime = System.currentTimeMillis() / 1000;
        long oneMinute = 60;
        long oneHour = 60 * oneMinute;
        long oneDay = 24 * oneHour;
        long oneMonth = 30 * oneDay;
        long oneYear = 12 * oneMonth;

        long timeIntervar = (curTime - time);
        // A negative interval, meaning a time in the future, matches no branch and falls through
        // to the final "刚刚".
        if (timeIntervar < oneMinute && timeIntervar >= 0) {
            return "刚刚";
        } else if (timeIntervar >= oneMinute && timeIntervar < oneHour) {
            return timeIntervar / oneMinute + "分钟前";
        } else if (timeIntervar >= oneHour && timeIntervar < oneDay) {
            // Each branch truncates, so 7200 s gives "2小时前" and 86,399 s still gives "23小时前".
            return timeIntervar / oneHour + "小时前";
        } else if (timeIntervar >= oneDay && timeIntervar < oneMonth) {
            return timeIntervar / oneHour / 24 + "天前";
        } else if (timeIntervar >= oneMonth && timeIntervar < oneYear) {
            // Dividing by oneHour, then 24, then 30 equals dividing by oneMonth, so 3,888,000 s
            // (45 days) lands here and gives 45/30 = 1, "1个月前".
            return timeIntervar / oneHour / 24 / 30 + "个月前";
        } else if (timeIntervar >= oneYear) {
            return timeIntervar / oneHour / 24 / 30 / 12 + "年前";
        }
        return "刚刚";
    }

    /**
     * Compares calendar dates in the device time zone, not 24-hour spans: any time on yesterday's
     * date gives 昨天, any time on today's gives 今日, and anything else gives the empty string that
     * the toSimple_time_* callers treat as "no label".
     */
    public static String yesterDayAndToday(long time){
        if (toYDMSimple(time).equals(getYestoryDate())){
            return  "昨天";
        }else if(toYDMSimple(time).equals(getTodayDate())){
            return  "今日";
        }
        return "";
    }
    /**
     * Moves the current Calendar back one day, so month and year boundaries roll over correctly
     * before formatting.
     */
    public static String getYestoryDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
    /**
     * Adds one day to now, so the result is tomorrow's date in yyyy-MM-dd.
     */
    public static String getBeforeDate() {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DATE, 1);
        SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time.getTime());
    }
    /**
     * Two days after now, in yyyy-MM-dd.
     */
    public static String getBeforeNextDayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 2);
        SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd");
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Truncates a timestamp to local midnight by formatting it to yyyy-MM-dd and parsing that
     * back; for null or 0, toYDMSimple returns an empty string, parse throws, and the input is
     * returned unchanged.
     */
    public static Long getDayMimi(Long time) {
        String s = toYDMSimple(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = format.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        return d.getTime();
    }

    public static String getTodayDate() {
        Date d = new Date();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
    }

    /**
     * Returns local midnight at the start of the current day; the DAY_OF_YEAR line sets that field
     * to its own value and leaves the date unchanged.
     */
    public static long getTodayStartFullMillis(){
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Returns the last millisecond of the current local day, so start <= t <= end with
     * getTodayStartFullMillis covers the whole day.
     */
    public static long getTodayEndFullMillis(){
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }


    /**
     * If parsing fails, d keeps its initial new Date(), so the current time is returned and no
     * error is reported.
     */
    public static Long getFullLongTime(String data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = new Date();
        try {
            d = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }    public static Long getFullMAXLongTime(String data) {
        if (TextUtils.isEmpty(data)){
            return 0l;
        }
        SimpleDateFormat format = new SimpleDateFormat(FULL_TIME_MAX_LONG);
        Date d = new Date();
        try {
            d = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0l;
        }
        return d.getTime();
    }

    /**
     * Pads month and day to two digits, so month 3 day 5 comes out as 03 and 05; the yyyy-M-d
     * pattern also accepts two-digit fields, and if parsing fails, today's date is formatted.
     */
    public static String inYYYYMDoutYYYYMMDD(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        Date d = new Date();
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }


    /**
     * Same parsing and current-time fallback as getFullLongTime, returned as a primitive long.
     */
    public static long getDataForString(String data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d = new Date();
        try {
            d = format.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }
    /**
     * Formats a millisecond span as HH:mm:ss with no cap on hours; 3,725,000 ms is 3725 s, which
     * gives 1 h, (3725 - 3600)/60 = 2 min and 5 s, so "01:02:05".
     */
    public static String getHours(long time) {

        long totalSeconds = time / 1000 ;
        long hours  = totalSeconds/60/60;
        long minutes = (totalSeconds-hours*60*60)/60;
        long  seconds  =  totalSeconds-hours*60*60 - 60*minutes;

        return  (hours<10?"0"+hours:hours+"")+":"+(minutes<10?"0"+minutes:minutes+"")+":"+(seconds<10?"0"+seconds:seconds+"");
    }

    /**
     * 重写定义时间规则
     * 当日显示成 今天
     * 当年显示 **月 **日
     * 其他年现实 **年 **月 **日
     */
    public static String redefineDate(String publishTimer) {
        if (TextUtils.isEmpty(publishTimer)) {
            return "";
        } else {
            Date date = null;
            String disTime = "";
            SimpleDateFormat simpledate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                // DateFormat.parse reads only a leading yyyy-MM-dd and ignores any trailing text
                // such as a time; text that does not start with a date goes to the catch and
                // returns "".
                date = simpledate.parse(publishTimer);
                Calendar calendarTimer = Calendar.getInstance();
                calendarTimer.setTime(date);
                Calendar calendarNow = Calendar.getInstance();

                // DAY_OF_YEAR is compared only inside the same YEAR, so only today's date matches;
                // Calendar.MONTH is zero-based, hence the + 1 in both formatted branches.
                if (calendarTimer.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) {        //判断年
                    if (calendarTimer.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR)) {        //判断天
                        disTime = "今天";
                    } else {
                        disTime = calendarTimer.get(Calendar.MONTH) + 1 + " 月 " + calendarTimer.get(Calendar.DAY_OF_MONTH) + " 日";
                    }
                } else {
                    disTime = calendarTimer.get(Calendar.YEAR) + " 年 " + (calendarTimer.get(Calendar.MONTH) + 1) + " 月 " + calendarTimer.get(Calendar.DAY_OF_MONTH) + " 日";
                }
                return disTime;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String timeFormat(Long time) {
       if (time==null||time==0l){
           return "00:00:00";
       }
        // Successive subtraction splits the millis, so 3,725,000 gives hour 1, minute 2 and second
        // 5, which is "01:02:05"; DecimalFormat("00") pads to at least two digits, so 100 hours
        // prints as 100.
        long hour = time / 3600000;
        time = time - (hour * 3600000);
        long minute = time / 60000;
        time = time - (minute * 60000);
        long second = time / 1000;
        DecimalFormat formater = new DecimalFormat("00");
        if (hour > 0) {
            return (formater.format(hour) + ":" + formater.format(minute) + ":" + formater.format(second));
        }
        return "00:" + formater.format(minute) + ":" + formater.format(second);
    }

    /**
     * Maps 1 to 星期一 (Monday) through 7 to 星期日 (Sunday); any other value, 0 included, returns an
     * empty string.
     */
    public static String numToString(int day) {
        String week = "";
        if (day == 1) {
            week = "星期一";
        }
        if (day == 2) {
            week = "星期二";
        }
        if (day == 3) {
            week = "星期三";
        }
        if (day == 4) {
            week = "星期四";
        }
        if (day == 5) {
            week = "星期五";
        }
        if (day == 6) {
            week = "星期六";
        }
        if (day == 7) {
            week = "星期日";
        }
        return week;
    }
}
