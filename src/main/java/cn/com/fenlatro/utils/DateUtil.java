/*
 * Converts between compact digit date strings (yyyyMMdd, yyyyMMddHHmmss, yyyyMMddHHmmssSSS),
 * display patterns and Date values, and does day arithmetic from today's date. Many helpers cut
 * fixed character positions instead of parsing, so their input must have exactly the length and
 * layout they assume. changeStringToDate is the common parser behind diffDate and StringToDate,
 * and it is built on changeDisplayDate and changeDisplayTime. Each method creates its own
 * SimpleDateFormat, so no formatter instance is shared between threads.
 */
package cn.com.fenlatro.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期Util
 */
public class DateUtil {
    /** 每天的毫秒数 */
    public static final long LONG_MILLSECOND_OF_DAY = 24 * 60 * 60 * 1000;

    /** 日期格式：yy-MM-dd */
    public static final String DATE_FORMAT_YY_MM_DD = "yy-MM-dd";

    /** yyyy符号 */
    public static final String STR_DATE_FORMAT_YYYY = "yyyy";

    /** yyyyMMdd符号 */
    public static final String STR_DATE_FORMAT_YYYYMMDD = "yyyyMMdd";

    public static final String STR_START_DAY = "01";

    /** yyyyMM符号 */
    public static final String STR_DATE_FORMAT_YYYYMM = "yyyyMM";

    /** yyyy-MM-dd HH:mm符号 */
    public static final String STR_DATE_FORMAT_yMdHm = "yyyy-MM-dd HH:mm";

    public static final String STR_DATE_FORMAT_yyyy_MM_dd_HH_mm_ss_SSS = "yyyy/MM/dd HH:mm:ss.SSS";

    /**
     * Fourteen digits: the form getSysDateSecond returns and the longest form changeStringToDate
     * reads.
     */
    public static final String STR_DATE_FORMAT_yyyyMMddHHmmss = "yyyyMMddHHmmss";

    /**
     * Seventeen digits: the form getSysDateMillisecond returns and getShowDateTime accepts.
     */
    public static final String STR_DATE_FORMAT_yyyyMMddHHmmssSSS = "yyyyMMddHHmmssSSS";

    /** yyyy/MM/dd符号 */
    public static final String STR_DATE_FORMAT_YYYY_MM_DD = "yyyy/MM/dd";

    /** yyyy/MM符号 */
    public static final String STR_DATE_FORMAT_YYYY_MM = "yyyy/MM";

    /** yyyy-MM-dd符号 */
    public static final String STR_DATE_FORMAT_JDBC = "yyyy-MM-dd";

    /** 显示用数据格式 */
    public static final String STR_DATE_DISPLAY_FORMAT = "yyyy年MM月dd日";

    /**
     * Output pattern used by getMyDate.
     */
    public static final String STR_AND_FORMAT_YYYY_MM_DD_HH_MI_SS = "yyyy-MM-dd HH:mm:ss";

    /** yyyy/MM/dd HH:mm:ss符号 */
    public static final String STR_DATE_FORMAT_YYYY_MM_DD_HH_MI_SS = "yyyy/MM/dd HH:mm:ss";

    /** YYYY/MM/DD HH24:MI:SS符号 */
    public static final String STR_DATE_FORMAT_YYYY_MM_DD_HH24_MI_SS = "YYYY/MM/DD HH24:MI:SS";
    
    
    /**
     * Parses yyyyMMdd and reformats it in the STR_DATE_DISPLAY_FORMAT layout, and a parse failure
     * propagates as ParseException. SimpleDateFormat is lenient by default, so an out-of-range day
     * such as 32 rolls into the next month.
     */
    public static String changeDate(String date) throws ParseException{
    	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
    	Date d = sdf1.parse(date);
    	sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
    	return sdf1.format(d);
    }
    /**
     * 
     * 格式化日期显示：将yyyyMMdd格式的日期转成yyyy-MM-dd格式
     * 
     * @param date
     * @return
     */
    public static String getShowDate(String date) {
    	// Only 8-character input is converted. Any other input, or text the parser cannot read,
    	// yields an empty string instead of an exception.
    	if(date != null && date != "" && date.length() == 8){
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    		Date d = null;
    		try {
    			d = sdf.parse(date);
    		} catch (ParseException e) {
    			return "";
    		}
    		sdf = new SimpleDateFormat("yyyy-MM-dd");
    		date = sdf.format(d);
    	} else {
    		date = "";
    	}
    	return date;
    }
    
    /**
     * 
     * 格式化日期显示：将yyyyMMddHHmmssSSS格式的日期时间转成yyyy-MM-dd HH:mm格式
     * 
     * @param date
     * @return
     */
    public static String getShowDateTime(String date) {
    	// Accepts exactly 17 characters. The seconds and milliseconds are parsed but dropped from
    	// the output.
    	if(date != null && date != "" && date.length() == 17){
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    		Date d = null;
    		try {
    			d = sdf.parse(date);
    		} catch (ParseException e) {
    			return "";
    		}
    		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    		date = sdf.format(d);
    	} else {
    		date = "";
    	}
    	return date;
    }
    
    public static String timedate(String time)
    {
    	SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	// time is seconds since the epoch, and null or non-numeric text throws
    	// NumberFormatException. The ×1000 turns it into milliseconds, so 60 becomes 60,000 ms and
    	// is formatted in the default time zone.
    	long lcc_time =Long.valueOf(time);
    	Integer.parseInt(time);
    	String times = format.format(new Date(lcc_time*1000L));
    	return times;
    }

    /**
     * 按指定格式转换日期为字符串
     * @param date
     * @param dateFormat 日期格式
     * @return
     */
    public static String changeDateToString(Date date, String dateFormat) {
        // Null maps to an empty string instead of throwing.
        if (date == null) {
            return "";
        } else {
            return new SimpleDateFormat(dateFormat).format(date);
        }
    }

    /**
     * 
     * 格式化日期显示：将yyyyMM或yyyyMMdd格式的日期转成指定格式日期
     * 
     * @param str
     *            日期
     * @param format
     *            指定格式
     * @return 转换结果日期
     */
    public static String changeDisplayDate(String str, String format) {
    	StringBuilder returnStr = new StringBuilder();
        // Characters 0–3 are the year and 4–5 the month, and 6–7 are added as the day when the
        // string is longer than 7, all joined by format. With "-", an 8-digit input gives
        // yyyy-MM-dd and a 6-digit one gives yyyy-MM. Strings of 1 to 5 characters throw
        // StringIndexOutOfBoundsException.
        if (!StringUtil.isEmpty(str)) {
        	returnStr.append(getYear(str));
        	returnStr.append(format);
        	returnStr.append(getMonth(str));
            if (str.length() > 7) {
            	returnStr.append(format);
            	returnStr.append(str.substring(6, 8));
            }
        }
        return returnStr.toString();
    }

    /**
     * 
     * 格式化时间显示：将HHmmss或HHmm格式的日期转成指定形式日期
     * 
     * @param str
     *            时间
     * @param format
     *            转换形式
     * @return str 转换后结果时间
     */
    public static String changeDisplayTime(String str, String format) {
    	StringBuilder returnStr = new StringBuilder();
    	// Characters 0–1 and 2–3 are always used, and 4–5 only when the string is longer than 5.
    	// With ":", "1430" becomes "14:30" and "143005" becomes "14:30:05". Fewer than 4
    	// characters throw.
    	if (!StringUtil.isEmpty(str)) {
    		returnStr.append(str.substring(0, 2));
    		returnStr.append(format);
    		returnStr.append(str.substring(2, 4));
    		if (str.length() > 5) {
    			returnStr.append(format);
    			returnStr.append(str.substring(4, 6));
    		}
    	}
    	return returnStr.toString();
    }

    /**
     * 
     * 转换日期为yyyy/mm/dd形式的字符串
     * 
     * @param date
     * @return
     */
    public static String changeDate2YmdSlash(Date date) {

        if (date == null) {
            return "";
        } else {
            return new SimpleDateFormat(STR_DATE_FORMAT_YYYY_MM_DD).format(date);
        }
    }

    /**
     * 
     * 转换yyyyMMdd形式的字符串为日期型
     * 
     * @param date
     *            字符串
     * @return 日期
     */
    public static Date changeStringToDate(String date) {

        if (StringUtil.isEmpty(date)) {
            return null;
        } else {
            Date ret;

            // Needs at least 8 digits because java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d. A
            // 6-digit yyyyMM input becomes yyyy-MM and throws IllegalArgumentException. The value
            // is local midnight of that day.
            ret = java.sql.Date.valueOf(changeDisplayDate(date, "-"));

            // Anything past 8 characters is read as HHmmss from positions 8–13. Lengths 9 to 13
            // throw StringIndexOutOfBoundsException, and characters after position 13 are ignored.
            if (date.length() > 8) {
                // 时分秒取得
                String time = date.substring(8, 14);

                Calendar cal = Calendar.getInstance();
                cal.setTime(ret);

                // Rebuilds HH:mm:ss with changeDisplayTime and passes it to StringUtil.toList with
                // ":". The resulting elements are parsed below as hour, minute and second.
                Object[] hms = StringUtil.toList(changeDisplayTime(time, ":"), ":").toArray();

                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt((String) hms[0]));
                cal.set(Calendar.MINUTE, Integer.parseInt((String) hms[1]));
                cal.set(Calendar.SECOND, Integer.parseInt((String) hms[2]));

                // Without a time part, the method returns the java.sql.Date from valueOf. With
                // one, it returns a plain java.util.Date.
                ret = new Date(cal.getTimeInMillis());
            }
            return ret;
        }
    }

    /**
     * 
     * 取得指定格式日期中的日
     * 
     * @param str
     *            日期
     * @return 日
     */
    public static String getDd(String str) {
        // Characters 8–9, the day in a separated form such as yyyy-MM-dd or yyyy/MM/dd. getMm and
        // getYyyy cut the same layout.
        return str.substring(8, 10);
    }

    /**
     * 
     * 取得yyyyMMdd格式日期中的日
     * 
     * @param str
     *            日期
     * @return 日
     */
    public static String getDate(String str) {
        // Unlike getDd, this cuts the unseparated yyyyMMdd layout and returns an empty string for
        // empty input instead of throwing.
        return StringUtil.isEmpty(str) ? "" : str.substring(6, 8);
    }

    /**
     * 
     * 取得指定格式日期中的月
     * 
     * @param str
     *            日期
     * @return 月
     */
    public static String getMm(String str) {
        return str.substring(5, 7);
    }

    /**
     * 
     * 取得yyyyMMdd格式日期中的月
     * 
     * @param str
     *            日期
     * @return 月
     */
    public static String getMonth(String str) {
        return StringUtil.isEmpty(str) ? "" : str.substring(4, 6);
    }

    /**
     * 
     * 取得当前日期
     * 
     * @return 日期
     */
    public static Date getNow() {
        return new Date(new Date().getTime());
    }

    /**
     * 
     * 取得当前日期
     * 
     * @return 日期
     */
    public static String getNowYYYYMMDD() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat(STR_DATE_FORMAT_YYYYMMDD);
        return df.format(date);
    }

    

    /**
     * 
     * 获取星期几
     * 
     * @param dateStr
     * @return
     */
    public static String getWeek(String dateStr) {
        // strToDate returns null for text it cannot parse, and Calendar.setTime then throws
        // NullPointerException. The weekday name follows the default locale.
        Date date = strToDate(dateStr);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat df = new SimpleDateFormat("EEEE");
        return df.format(cal.getTime());
    }

    /**
     * 
     * 转换字符串yyyy-MM-dd为日期型
     * 
     * @param strDate
     * @return
     */
    private static Date strToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        // This parse overload signals failure by returning null instead of throwing. It stops at
        // the end of the date, so trailing text such as a time is ignored.
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * 
     * 获取当前日期的YYYYMMddHHmmss格式字串
     * 
     * @return
     */
    public static String getSysDateSecond() {
        return changeDateToString(getNow(), STR_DATE_FORMAT_yyyyMMddHHmmss);
    }
    
    /**
     * 
     * 获取当前日期的YYYYMMddHHmmssSSS格式字串
     * 
     * @return
     */
    public static String getSysDateMillisecond() {
        return changeDateToString(getNow(), STR_DATE_FORMAT_yyyyMMddHHmmssSSS);
    }

    /**
     * 
     * 取得yyyyMMdd格式日期中的年
     * 
     * @param str
     * @return
     */
    public static String getYear(String str) {
        return StringUtil.isEmpty(str) ? "" : str.substring(0, 4);
    }

    /**
     * 
     * 取得指定日期中的年
     * 
     * @param str
     * @return
     */
    public static String getYyyy(String str) {
        return str.substring(0, 4);
    }

    /**
     * 
     * 取得当前日期之前N天的日期
     * 
     * @param n
     * @return
     */
	public static String nDaysAgo(int n) {
        // The loop runs n−1 times, so n of 1 or less returns today and n of 2 returns yesterday.
        // Each step lowers the day, and on day 1 the switch below moves to the last day of the
        // previous month.
        String now = getNowYYYYMMDD();
        String ret;
        int year = Integer.parseInt(now.substring(0, 4));
        int month = Integer.parseInt(now.substring(4, 6));
        int day = Integer.parseInt(now.substring(6));
        for (int i = 1; i < n; i++) {
            // 一般递减
            if (day > 1) {
                day--;
                continue;
            }
            // 每月1日
            switch (month) {
                // From the first day of month 1, the step goes to day 31 of month 12 of the
                // previous year.
                case 1:
                    // 1月1日的情况
                    day = 31;
                    month = 12;
                    year --;
                    break;
                // These months follow a 31-day month: 2 follows 1, 4 follows 3, 6 follows 5, 8
                // follows 7, 9 follows 8 and 11 follows 10.
                case 2:
                case 4:
                case 6:
                case 8:
                case 9:
                case 11:
                	day = 31;
                    month--;
                    break;
                case 3:
                    // 3月1日：前一月为2月
                    month--;
                    // 闰年判断
                    if ((year % 4 == 0 && year % 400 != 0) || year % 400 == 0) {
                        day = 29;
                    } else {
                        day = 28;
                    }
                    break;
                case 5:
                case 7:
                case 10:
                case 12:
                    // 当月已知（5月．．．），取得前一月的日期数
                    // 从前一月一日的日期减一得到
                    switch(month) {
                    	case 5:
                            day = 30;
                        	break;
                    	case 7:
                    		day = 30;
                        	break;
                    	case 10: 
                    		day = 30;
                        	break;
                    	case 12: 
                    		day = 30;
                        	break;
                   	}
                    month--;
                    break;
            }
        }
        // Pads month and day to two digits, so month 3 and day 7 give "03" and "07". The result is
        // an 8-character yyyyMMdd string for four-digit years.
        ret = String.valueOf(year) + ((month / 10 == 0) ? "0" + String.valueOf(month) : String.valueOf(month))
                + ((day / 10 == 0) ? "0" + String.valueOf(day) : String.valueOf(day));
        return ret;
    }

    /**
     * 
     * 取得当前日期之后N天的日期
     * 
     * @param n
     * @return
     */
    public static String nDaysAfter(int n) {
        // Uses the same n−1 step count as nDaysAgo. Each step raises the day, and on a month's
        // last day it moves to day 1 of the next month.
        String now = getNowYYYYMMDD();
        String ret;
        int year = Integer.parseInt(now.substring(0, 4));
        int month = Integer.parseInt(now.substring(4, 6));
        int day = Integer.parseInt(now.substring(6));
        for (int i = 1; i < n; i++) {
            switch (month) {
                case 1:
                    if (day == 31) {
                        day = 1;
                        month++;
                    } else {
                        day++;
                    }
                    break;
                case 3:
                    if (day == 31) {
                        day = 1;
                        month++;
                    } else {
                        day++;
                    }
                    break;
                case 5:
                    if (day == 31) {
                        day = 1;
                        month++;
                    } else {
                        day++;
                    }
                    break;
                case 7:
                    if (day == 31) {
                        day = 1;
                        month++;
                    } else {
                        day++;
                    }
                    break;
                case 8:
                    if (day == 31) {
                        day = 1;
                        month++;
                    } else {
                        day++;
                    }
                    break;
                case 10:
                    if (day == 31) {
                        day = 1;
                        month++;
                    } else {
                        day++;
                    }
                    break;
                case 4:
                    if (day == 30) {
                        day = 1;
                        month++;
                    } else {
                        day++;
                    }
                    break;
                case 6:
                    if (day == 30) {
                        day = 1;
                        month++;
                    } else {
                        day++;
                    }
                    break;
                case 9:
                    if (day == 30) {
                        day = 1;
                        month++;
                    } else {
                        day++;
                    }
                    break;
                case 11:
                    if (day == 30) {
                        day = 1;
                        month++;
                    } else {
                        day++;
                    }
                    break;
                case 2:
                    // 行末的取得
                    if ((year % 4 == 0 && year % 400 != 0) || year % 400 == 0) {
                        if (day == 29) {
                            day = 1;
                            month++;
                        } else {
                            day++;
                        }
                    } else {
                        if (day == 28) {
                            day = 1;
                            month++;
                        } else {
                            day++;
                        }
                    }
                    break;
                // Only month 12 also increments the year when it wraps.
                case 12:
                    if (day == 31) {
                        month = 1;
                        day = 1;
                        year++;
                    } else {
                        day++;
                    }
                    break;
            }
        }
        ret = String.valueOf(year) + ((month / 10 == 0) ? "0" + String.valueOf(month) : String.valueOf(month))
                + ((day / 10 == 0) ? "0" + String.valueOf(day) : String.valueOf(day));
        return ret;
    }

    /**
     * 计算日期直接所有相隔天数
     * @param sday
     * @param eday
     */
    public static int diffDate(String sday, String eday) {
        long differ = 0;
        // Only the first 8 characters are used, so any time of day is ignored, and shorter strings
        // throw StringIndexOutOfBoundsException.
        Date dds = changeStringToDate(sday.substring(0, 8));
        Date dde = changeStringToDate(eday.substring(0, 8));
        // Rounded division of the millisecond gap: three days apart gives 259,200,000 / 86,400,000
        // = 3. The result is negative when eday is before sday.
        differ = Math.round((dde.getTime() - dds.getTime()) / (double) LONG_MILLSECOND_OF_DAY);
        // The rounding also keeps a gap of 71 or 73 hours, as across a daylight-saving change, at
        // 3 days.
        return Long.valueOf(differ).intValue();
    }

    

    /**
     * 删除"/"
     * 
     * @param str 日期字符串
     * @return "/"删除后的剩余字符串
     */
    public static String toYmd(String str) {
        // Removes every slash, so a yyyy/MM/dd string becomes yyyyMMdd.
        return str.replace("/", "");
    }

    

    /**
     * -转换成yyyyMMdd格式的日期字符串
     * @param dateStr 日期字符串
     * @return 转换后日期字符串
     */
    public static String fromHyphenToYmd(String dateStr) {
        return dateStr.replace("-", "");
    }

    /**
     * 判断大小
     * 
     * @param val1
     * @param val2
     * @return
     */
    public static boolean compareToDateString(String val1, String val2) {
        // A plain string comparison. It orders dates correctly only when both strings use the same
        // fixed-width layout, and it returns false for equal strings.
        if (val1.compareTo(val2) > 0) {
            return true;
        } else {
            return false;
        }
    }

    

    /**
     * 返回日期是星期几
     * 
     * @param date
     * @return
     */
    public static String getWeek(Date date) {
        // A null date throws NullPointerException in setTime. The weekday name follows the default
        // locale.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat df = new SimpleDateFormat("EEEE");
        return df.format(cal.getTime());
    }

    /**
     * 返回yyyyMMdd格式的日期是星期几
     * 
     * @param date
     * @return
     */
    public static int getDayOfWeek(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, hence month − 1. The time-of-day fields keep their current
        // values, and leniency rolls an out-of-range day into the next month.
        cal.set(year, month - 1, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result is 0 for Sunday
        // through 6 for Saturday.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 秒换成HHmmss字符串形式
     * 
     * @param sec
     * @return
     */
    public static String changeSecToHHmmss(int sec) {
        // 3725 seconds gives hour 1, minutes 2 and second 5, padded to "010205". Hours of 100 or
        // more produce three hour digits.
        int hour = sec / 3600;
        int minutes = (sec % 3600) / 60;
        int second = (sec % 3600) % 60;
        StringBuilder builder = new StringBuilder();
        if (hour / 10 == 0) {
        	builder.append("0");
        }
        builder.append(hour);
        if (minutes / 10 == 0) {
        	builder.append("0");
        }
        builder.append(minutes);
        if (second / 10 == 0) {
        	builder.append("0");
        }
        builder.append(second);
        return  builder.toString();
    }

    /**
     * 秒换成HH:mm:ss字符串形式
     * 
     * @param sec
     * @return
     */
    public static String changeSecToHMSstr(int sec) {
        String temp = changeSecToHHmmss(sec);
        StringBuilder builder = new StringBuilder();
        // Splits the six digits from changeSecToHHmmss into pairs, so 3725 becomes "01:02:05".
        builder.append(temp.substring(0, 2)) ;
        builder.append(":") ;
        builder.append(temp.substring(2, 4)) ;
        builder.append(":") ;
        builder.append(temp.substring(4)) ;
        return builder.toString();
    }

    /**
     * 时间及字符串
     * 
     * @param times
     * @return str
     */
    public static String getMyDate(String times) {
        // Takes the yyyyMMdd or yyyyMMddHHmmss input that changeStringToDate reads and returns it
        // as yyyy-MM-dd HH:mm:ss, with 00:00:00 when no time is given.
        return StringToDate(times, STR_AND_FORMAT_YYYY_MM_DD_HH_MI_SS);
    }

    /**
     * @param mydate
     * @param formatStr
     * @return time
     */
    public static String StringToDate(String mydate, String formatStr) {
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        // Returns formatted text, not a Date. An empty input makes changeStringToDate return null,
        // and format then throws NullPointerException.
        Date date = changeStringToDate(mydate);
        String time = format.format(date);
        return time;
    }
}
