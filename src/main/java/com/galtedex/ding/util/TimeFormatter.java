/*
 * Turns millisecond values into readable text: durations become Chinese day, hour and minute
 * units, and timestamps go through a caller-supplied SimpleDateFormat pattern.
 */
package com.galtedex.ding.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
    public static String formatDuration(long duration) {
        // Seconds are dropped. For 90061000 ms, totalMinutes is 1501, which gives 1 day with 61
        // minutes left, then 1 hour and 1 minute, so the output is "1天1小时1分钟". Zero parts are
        // omitted, and anything under a minute gives "".
        long totalMinutes = duration / (60000);// 分钟
        int day = 0, hour = 0, minute = 0;
        long restMinutes;
        if (totalMinutes >= (60 * 24)) {
            day = (int) (totalMinutes / (60 * 24));
            restMinutes = totalMinutes % (60 * 24);
        } else {
            restMinutes = totalMinutes;
        }
        if (restMinutes >= 60) {
            hour = (int) (restMinutes / 60);
            minute = (int) (restMinutes % 60);
        } else {
            minute = (int) restMinutes;
        }

        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {

            sb.append(hour + "小时");
        }
        if (minute > 0) {
            sb.append(minute + "分钟");
        }
        return sb.toString();
    }

    public static final String formatDate(long date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                pattern);
        return sdf.format(new Date(date));
    }
}
