/*
 * Date helpers: getBeginDate truncates a date to midnight and dateAfter compares two dates
 * strictly.
 */
package kd.tsc.tspr.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 获取日期当天的开始时间（00:00:00.000）
     */
    public static Date getBeginDate(Date date) {
        // Calendar.getInstance uses the JVM's default time zone and locale, so "midnight" is
        // midnight in that zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * date1 是否晚于 date2
     */
    public static boolean dateAfter(Date date1, Date date2) {
        // Equal instants give false; a null date1 throws NullPointerException.
        return date1.after(date2);
    }
}
