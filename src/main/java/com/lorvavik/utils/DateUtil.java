/*
 * Parses, compares and formats date and time strings with SimpleDateFormat in the device's default
 * time zone, building a new formatter on each call. Compare methods return the DATE_* codes.
 * Difference methods return formatted counts of hours, minutes or days. Conversion methods turn
 * strings into epoch milliseconds or shift them by eight hours. Most methods catch ParseException
 * and fall back to 0 or an empty string. The conversion methods instead keep going with a null
 * Date, so they need well-formed input.
 */
package com.lorvavik.utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>Title: DateUtil</p>
 * <p>Description:设置时间 </p> 
 *
 */
public class DateUtil {

    /**
     * Result codes used by compare_date and compareWorkDay: 0 when equal, -1 when the first value
     * is earlier, 1 when it is later.
     */
    public final static int DATE_EQULE_TIME = 0;

    public final static int DATE_BEFORE_TIME = -1;

    public final static int DATE_AFTER_TIME = 1;

    /**
     * <p>Title: compare_date</p>
     * <p>Description: 判断时间大小</p>
     *
     */
    public static int compare_date(String DATE1, String DATE2) {
        // With only HH:mm, both values land on the same calendar day, so this orders times of day;
        // "08:30" against "09:00" gives -1. Unparseable input also returns 0, the same as equal.
        DateFormat df = new SimpleDateFormat("HH:mm");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return DATE_AFTER_TIME;
            } else if (dt1.getTime() < dt2.getTime()) {
                return DATE_BEFORE_TIME;
            } else if (dt1.getTime() == dt2.getTime()) {
                return DATE_EQULE_TIME;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    /**
     * <p>Title: compareCurrentDate</p>
     * <p>Description: 当前时间对比(带上时分)  </p>
     *
     */
    public static int compareCurrentDate(String DATE1, String DATE2) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long lon2 = 0;
        int result = 0;
        try {
            Date dateStart = df.parse(DATE1);
            Date dateEnd = df.parse(DATE2);
            long lon1 = dateStart.getTime();
            lon2 = dateEnd.getTime();
            // Equal times count as later, so a successful parse gives 1 or -1, and 0 appears only
            // when parsing fails.
            result = (lon1 - lon2) >= 0 ? 1 : -1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * <p>Title: compareWorkDay</p>
     * <p>Description: 当前时间对比(不带时分)    </p>
     *
     */
    public static int compareWorkDay(String DATE1, String DATE2) {
        // Only the leading yyyy-MM-dd part is read, so any time text after it does not affect the
        // result. Equal dates and parse failures both return 0.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dateStart = df.parse(DATE1);
            Date dateEnd = df.parse(DATE2);
            long lon1 = dateStart.getTime();
            long lon2 = dateEnd.getTime();
            long result = lon1 - lon2;
            if (result > 0) {
                return DATE_AFTER_TIME;
            } else if (result < 0) {
                return DATE_BEFORE_TIME;
            } else {
                return DATE_EQULE_TIME;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * <p>Title: getCurrentDay</p>
     * <p>Description: 获取日</p>
     *
     */
    public static String getCurrentDay() {
        // 系统时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * <p>Title: getSignCurrent</p>
     * <p>Description: 获取签到时间    </p>
     *
     */
    public static String getSignCurrent() {
        // 系统时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * <p>Title: getCurrentTime</p>
     * <p>Description: 获取时间    </p>
     *
     */
    public static String getCurrentTime() {
        // 系统时间
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * <p>Title: getDate</p>
     * <p>Description: 获取yyyy-MM</p>
     *
     */
    public static String getDate() {
        // 系统时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * <p>Title: getHourByDate</p>
     * <p>Description:获取时间差值(带上日)<hh:mm></p>
     *
     */
    public static String getHourByDate(String startTime, String endTime) {
        // The ".#" pattern keeps one rounded decimal and no required integer digit, so 90 minutes
        // gives "1.5" and 30 minutes ".5". An empty string means a parse failure.
        DecimalFormat decimalFormat = new DecimalFormat(".#");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        double hours = 0;
        String s = "";
        try {
            Date startDate = df.parse(startTime);
            Date endDate = df.parse(endTime);
            hours = (double) (endDate.getTime() - startDate.getTime());
            hours = hours / (1000 * 60 * 60);
            s = decimalFormat.format(hours);
        } catch (ParseException e) {
        }
        return s;
    }

    /**
     * <p>Title: getHourByDate2</p>
     * <p>Description: 获取时间差值(带上日)<hh:mm> </p>
     *
     */
    public static String getHourByDate2(String startTime, String endTime) {
        DecimalFormat decimalFormat = new DecimalFormat(".##");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        double hours = 0;
        String s = "";
        try {
            Date startDate = df.parse(startTime);
            Date endDate = df.parse(endTime);
            hours = (double) (endDate.getTime() - startDate.getTime());
            hours = hours / (1000 * 60 * 60);
            // Spans of zero or less map to "". Below one hour a "0" is prefixed because ".##"
            // prints no integer digit, so 15 minutes gives "0.25".
            if (hours <= 0) {
                s = "";
            } else if (hours < 1) {
                s = "0" + decimalFormat.format(hours);
            } else {
                s = decimalFormat.format(hours);
            }
        } catch (ParseException e) {
        }
        return s;
    }

    /**
     * <p>Title: getHalfHourByDate</p>
     * <p>Description: 获取时间差值半小时(带上日)<hh:mm>  </p>
     *
     */
    public static String getHalfHourByDate(String startTime, String endTime) {
        DecimalFormat decimalFormat = new DecimalFormat(".##");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        double hours = 0;
        String s = "";
        try {
            Date startDate = df.parse(startTime);
            Date endDate = df.parse(endTime);
            hours = (double) (endDate.getTime() - startDate.getTime());
            hours = hours / (1000 * 60 * 60);
            if (hours <= 0) {
                return "";
            }
            // Rounds the span down to a half hour using the two-decimal text. The fraction is read
            // as hundredths, with a single digit scaled by ten; 50 or more yields ".5", otherwise
            // ".0". Example: 100 minutes is 1.6667, formatted "1.67", giving "1.5"; 20 minutes
            // formats as ".33", giving "0.0".
            String hour = decimalFormat.format(hours);
            String[] str = hour.split("\\.");
            // A span under one hour formats with an empty integer part, which becomes "0".
            str[0] = "".equals(str[0]) ? "0" : str[0];
            // 整小时时格式化结果不含小数部分
            int small = 0;
            if (str.length > 1) {
                small = Integer.parseInt(str[1]);
                if (str[1].length() == 1) {
                    small = small * 10;
                }
            }
            StringBuffer sb = new StringBuffer();
            if (small >= 50) {
                sb = sb.append(str[0]).append(".5");
            } else {
                sb = sb.append(str[0]).append(".0");
            }
            return sb.toString();
        } catch (ParseException e) {
        }
        return s;
    }

    /**
     * <p>Title: getLateTime</p>
     * <p>Description: 获取迟到分钟数(HH:mm)</p>
     *
     */
    public static String getLateTime(String startTime, String endTime) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        double minutes = 0;
        String s = "";
        try {
            Date startDate = df.parse(startTime);
            Date endDate = df.parse(endTime);
            // Minutes from start to end within one day, negative when end is earlier; "09:00" to
            // "09:15" gives "15". NumberFormat uses the default locale, so large values may carry
            // grouping separators.
            minutes = (double) (endDate.getTime() - startDate.getTime());
            minutes = minutes / (1000 * 60);
            NumberFormat nf = NumberFormat.getInstance();
            s = nf.format(minutes);
        } catch (ParseException e) {
        }
        return s;
    }

    /**
     * <p>Title: getDayByDate</p>
     * <p>Description: 获取时间差值（带上日）<dd:mm>  </p>
     *
     */
    public static String getDayByDate(String startTime, String endTime) {
        DecimalFormat decimalFormat = new DecimalFormat(".#");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        double days = 0;
        String s = "";
        try {
            Date startDate = df.parse(startTime);
            Date endDate = df.parse(endTime);
            days = (double) (endDate.getTime() - startDate.getTime());
            // Days with one rounded decimal, so 36 hours gives "1.5".
            days = days / (1000 * 60 * 60 * 24);
            s = decimalFormat.format(days);
        } catch (ParseException e) {
        }
        return s;
    }

    /**
     * <p>Title: getOffDay</p>
     * <p>Description:  参数：         startTime：   开始时间 年-月-日
     * endTime： 结束时间 年-月-日    返回：开始时间 与 结束时间 的 时间差，天     </p> 
     *
     */
    public static String getOffDay(String startTime, String endTime) {
        DecimalFormat decimalFormat = new DecimalFormat(".#");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        double days = 0;
        String s = "";
        try {
            Date startDate = df.parse(startTime);
            Date endDate = df.parse(endTime);
            // Both dates are parsed at midnight; dates one day apart give "1".
            days = (double) (endDate.getTime() - startDate.getTime());
            days = days / (1000 * 60 * 60 * 24);
            s = decimalFormat.format(days);
        } catch (ParseException e) {
        }
        return s;
    }

    /**
     * <p>Title: getCurrentMonth</p>
     * <p>Description: 获取当前月份      </p>
     *
     */
    public static String getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 above. Months below 10 get a leading zero so
        // the result matches yyyy-MM; month index 2 gives a "-03" suffix.
        if (month >= 10) {
            return year + "-" + month;
        } else {
            return year + "-0" + month;
        }
    }

    /**
     * <p>Title: getCurrentYear</p>
     * <p>Description: 获取当前年份</p>
     */
    public static int getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    /**
     * <p>Title: getNewsHour</p>
     * <p>Description: 获取消息时间</p>
     */
    public static String getNewsHour(String time) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date nowDate = null;
        try {
            nowDate = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 28800000 ms is 8 hours, so "10:00" becomes "18:00", and times from 16:00 on roll into
        // the next day. time must match yyyy-MM-dd HH:mm, because a failed parse leaves nowDate
        // null for the addition.
        long addTime = 28800000L;
        Date newDate2 = new Date(nowDate.getTime() + addTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(newDate2);
    }

    public static String getNormalHour(String time) {
        // Keeps the first 16 characters, the length of a yyyy-MM-dd HH:mm value, so time must be
        // at least that long. The trimmed text passes through PingYinUtil.getNewTime before the
        // same 8-hour shift as getNewsHour.
        String timehour = time.substring(0, 16);
        String newtimehour = PingYinUtil.getNewTime(timehour);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date nowDate = null;
        try {
            nowDate = df.parse(newtimehour);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long addTime = 28800000L;
        Date newDate2 = new Date(nowDate.getTime() + addTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(newDate2);
    }

    /**
     * <p>Title: turnTimeToDay</p>
     * <p>Description:  将时间 转换为 int 天  数  </p>
     *
     */
    public static int turnTimeToDay(String startTime, String endTime) {

        // Dashes are stripped so that both yyyy-MM-dd and yyyyMMdd input parse with one pattern.
        startTime = startTime.replace("-", "");
        endTime = endTime.replace("-", "");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        /**开始时间**/
        Date dateStart = null;
        try {
            dateStart = simpleDateFormat.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        /**结束时间**/
        Date dateEnd = null;
        try {
            dateEnd = simpleDateFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        cal1.setTime(dateStart);
        cal2.setTime(dateEnd);
        // 相差的天数
        long dayCount = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 3600 * 24);

        // Integer division truncates the millisecond gap to whole days, and adding 1 makes the
        // count inclusive: the same date gives 1, and dates two days apart give 3.
        return (int) dayCount + 1;
    }

    /**
     * <p>Title: turnTimeToMillis</p>
     * <p>Description: 时间转换成毫秒值  </p>
     *
     */
    public static long turnTimeToMillis(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Gives the same value as date.getTime(). Input must match yyyy-MM-dd HH:mm, because
        // setTime fails on a null date.
        GregorianCalendar cal1 = new GregorianCalendar();
        cal1.setTime(date);
        return cal1.getTimeInMillis();

    }

    /**
     * <p>Title: turnServerTimeToMillis</p>
     * <p>Description: 时间转换成毫秒值  </p>
     *
     */
    public static long turnServerTimeToMillis(String time) {
        // Same as turnTimeToMillis but expects seconds as well, in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar cal1 = new GregorianCalendar();
        cal1.setTime(date);
        return cal1.getTimeInMillis();

    }

}
