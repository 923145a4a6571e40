/*
 * Converts between millisecond values, Date objects and formatted strings, chiefly the 14-digit
 * yyyyMMddHHmmss form and an ISO-like variant of it. Most methods build a new SimpleDateFormat per
 * call in the default locale, while dayFormat keeps one yyyy-MM-dd formatter per thread. The
 * current time comes from two sources: the device clock for currentTimeString, isBeforeNow,
 * diffFromNow and isToday, and ServerTimeSync for serverTimeMillis and the methods built on it.
 * Parse and format failures mostly yield a marker value (null, "", 0 or false) rather than an
 * exception.
 */
package com.nornezo.tv.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import com.nornezo.decode.ServerTimeSync;

/**
 *
 * 时间工具类
 *
 */

public class TimeUtils {
    /**
     * Holds one SimpleDateFormat per thread, created lazily by dayFormat, since a single
     * SimpleDateFormat instance must not be used by several threads at once.
     */
    private static ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<>();

    /**
     * 将以毫秒为单位的时长转换为以时、分、秒为单位的格式
     * @param timeMs -- 时长（毫秒为单位）
     * @return String -- 以  时 : 分 : 秒  格式显示的时长
     */
    public static String formatDuration(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Converts to whole seconds, dropping the remainder. For example, 3723500 ms gives 3723 s,
        // which splits into 1 h, 2 min and 3 s and formats as "01 : 02 : 03".
        int totalSeconds =  (int) (timeMs / 1000.00f);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        // Without hours, the hour field is a literal 00; with hours, %02d is only a minimum width,
        // so 100 hours print as 100.
        if (hours > 0) {
            String result = formatter.format("%02d : %02d : %02d", new Object[] { hours, minutes, seconds }).toString();
            formatter.close();
            return result;
        } else {
            String result = formatter.format("00 : %02d : %02d", new Object[] { minutes, seconds }).toString();
            formatter.close();
            return result;
        }
    }

    /**
     * 对输入的以毫秒为单位的时间进行格式化，并根据格式返回具体时间字符串
     * @param millis：待格式货的时间（以毫秒为单位）
     * @param format：输出的时间格式，如 yyyy-MM-dd HH:mm:ss
     * @return 格式化之后的时间字符串
     */
    public static String formatMillis(long millis, String format) {
        try{
            Date date = new Date(millis);
            // An invalid pattern makes this constructor throw; the exception is caught below and
            // turned into an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            return sdf.format(date);
        }catch(Exception e){
            Log.w("TimeUtil", "timeToString exception: " + e, e);
            return "";
        }
    }

    /**
     * 将一个数字字符串转换为时间
     * @param dateString--- 具体时间字符串，格式如：yyyyMMddHHmmss
     * @return 时间
     */
    public static Date parseDate(String dateString) {
        if (TextUtils.isEmpty(dateString))
            return null;

        Date date = null;
        // Returns null both for empty input and for text that does not parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            Log.w("TimeUtil", "parseDate failed !");
        }
        return date;
    }

    /**
     * 将给定的时间转换为指定时间格式化字符串
     * @param date-- 待转换时间
     * @param pattern -- 转换格式，如：时间格式如：yyyyMMddHHmmss
     * @return string --- 具体时间字符串，格式如：yyyyMMddHHmmss
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null||TextUtils.isEmpty(pattern)) {
            return "";
        }
        SimpleDateFormat samime = new SimpleDateFormat(pattern, Locale.getDefault());
        return samime.format(date);
    }

    /**
     * 获取当前时间的字符串表示，如 20180630121033
     * @return
     */
    public static String currentTimeString() {
        Date date = new Date();
        // Uses the device clock, not serverTimeMillis.
        return formatDate(date, "yyyyMMddHHmmss");
    }

    /**
     * 获取当天开始的时间的毫秒值
     * @return long
     */
    public static long todayStartMillis() {
        SimpleDateFormat sd = null;
        long startDateLong = 0;
        try {
            // Formatting then parsing the date drops the time of day, leaving midnight of the
            // server's current date in the default time zone. A three-letter year pattern still
            // formats and parses the full year, and a parse failure returns 0.
            sd = new SimpleDateFormat("yyy-MM-dd", Locale.getDefault());
            // DateFormat.format accepts the long millisecond value directly as a Number.
            Date startDate = sd.parse(sd.format(serverTimeMillis()));
            startDateLong = startDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDateLong;
    }

    /**
     * 获取服务端的时间的毫秒值
     * @return long
     */
    public static long serverTimeMillis() {
        // ServerTimeSync supplies the current time used by todayStartMillis and formatServerTime.
        return ServerTimeSync.getInstance().getCurrentTime();
    }

    /**
     * 获取服务器当前时间的字符串表示
     * @param pattern -- 转换模式
     * @return String 当前时间格式化字符串
     */
    public static String formatServerTime(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            // An empty pattern returns null here, whereas formatDate returns an empty string.
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(serverTimeMillis());
    }

    /**
     * 将字符串转换为毫秒表示
     * @param time --- 日期字符串
     * @param pattern -- 日期字符串格式化模式
     * @return long --- 毫秒的长度
     */
    public static long parseToMillis(String time, String pattern){
        if (TextUtils.isEmpty(time) || TextUtils.isEmpty(pattern)) {
            // Returns 0 both for empty input and for a parse failure, the same value as the epoch
            // itself.
            return 0;
        }
        long startDateLong = 0;
        try {
            SimpleDateFormat sd = new SimpleDateFormat(pattern, Locale.getDefault());
            Date startDate = sd.parse(time);
            startDateLong = startDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDateLong;
    }

    /**
     * 将日期与当前系统时间比较，返回日期是否早于当前时间
     * @param time -- 日期字符串（如：20180630121033）
     * @return
     */
    public static boolean isBeforeNow(String time){
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String systemTime = format.format(System.currentTimeMillis());
        // The fields have fixed widths and run from year down to second, so the numeric order of
        // two 14-digit strings matches time order. time must be all digits, or parseLong throws
        // NumberFormatException.
        if (Long.parseLong(systemTime) > Long.parseLong(time)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取给定的日期与当前系统时间的毫秒差值
     * @param time -- 给定时间
     * @return long --- 与当前系统时间的毫秒差值
     */
    public static long diffFromNow(String time){
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        SimpleDateFormat sd = null;
        long startDateLong = 0;
        long endDateLong = 0;
        try {
            sd = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            // Now is round-tripped through the format so it is cut to whole seconds like time. The
            // result is positive when time lies in the future, and 0 when time fails to parse.
            Date endDate = sd.parse(sd.format(System.currentTimeMillis()));
            Date startDate = sd.parse(time);
            startDateLong = startDate.getTime();
            endDateLong = endDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startDateLong - endDateLong;
    }


    /**
     * 将 fromat 为  "yyyyMMddHHmmss" 的时间字符串转换成 iso 字符串
     * @param dateTime
     * @return
     */
    public static String toIsoDateTime(String dateTime) {
        String isoDateTime = dateTime;
        // Empty inputs or inputs shorter than 14 characters are returned unchanged. Otherwise the
        // first 8 characters, "T", the rest and ".00Z" are joined, so yyyyMMddHHmmss becomes
        // yyyyMMddTHHmmss.00Z, with no separators inside the date or the time.
        if (!TextUtils.isEmpty(dateTime) && dateTime.length() >= 14) {
            String year_month_day = dateTime.substring(0, 8);
            String hour_min_sec = dateTime.substring(8);

            isoDateTime = year_month_day
                    .concat("T")
                    .concat(hour_min_sec)
                    .concat(".00Z");
        }
        return isoDateTime;
    }

    /**
     * 将iso字符串转换为“yyyyMMddHHmmss”形式的日期字符串
     * @param date
     * @return
     */
    public static String fromIsoDateTime(String date) {
        if (TextUtils.isEmpty(date))
            return date;
        // Reverses toIsoDateTime by deleting every "T" and every match of the regex ".00Z", whose
        // dot matches any one character.
        return date.replaceAll("T", "").replaceAll(".00Z", "");
    }

    /**
     * 判断给定的时间是否为今天
     * @param day
     * @return
     */
    public static boolean isToday(String day) {
        try {
            // 获取当前系统时间
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
            int currentYear = calendar.get(Calendar.YEAR);
            // 解析给定的日期
            Calendar aCalendar = Calendar.getInstance();
            // day must be in yyyy-MM-dd form, and an unparsable value returns false. Year and day
            // of year are both compared with the device clock, so the same date in another year is
            // not today.
            aCalendar.setTime(dayFormat().parse(day));
            int dayOfYear = aCalendar.get(Calendar.DAY_OF_YEAR);
            int year = aCalendar.get(Calendar.YEAR);
            if ((year == currentYear) && ((dayOfYear - currentDay) == 0))
                return true;
            else
                return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 日期字符串解析模式
     */
    public static SimpleDateFormat dayFormat(){
        // Creates the calling thread's formatter on first use; later calls on that thread get the
        // same instance.
        if (dateFormatHolder.get() == null) {
            dateFormatHolder.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return dateFormatHolder.get();
    }
}
