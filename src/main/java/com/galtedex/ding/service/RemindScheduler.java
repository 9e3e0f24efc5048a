package com.galtedex.ding.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 习惯提醒: 写入系统日历的提醒事件
 * 时间为当天的 "HH:mm", repeatType: 1 每天, 2 每周, 3 每月, 其他不重复.
 * 每个提醒以 remindId 作为事件的 UID 保存, 所有提醒使用同一个标题.
 */
public class RemindScheduler {
    public static final String TITLE = "越自律，越自信";
    private static final String ACCOUNT_NAME = "calrovio";

    public static void addRemind(Context context, String remindId, String startTime, String endTime,
                                 Integer repeatType, String category) {
        try {
            ContentResolver resolver = context.getContentResolver();
            long start = todayAt(startTime);
            long end = Math.max(todayAt(endTime), start);
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(context));
            event.put(CalendarContract.Events.TITLE, TITLE);
            event.put(CalendarContract.Events.DESCRIPTION, category);
            event.put(CalendarContract.Events.UID_2445, remindId);
            event.put(CalendarContract.Events.DTSTART, start);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            String rule = repeatRule(repeatType);
            if (rule == null) {
                event.put(CalendarContract.Events.DTEND, end);
            } else {
                event.put(CalendarContract.Events.RRULE, rule);
                event.put(CalendarContract.Events.DURATION, "P" + (end - start) / 1000 + "S");
            }
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteRemind(Context context, String remindId) {
        delete(context, CalendarContract.Events.UID_2445 + "=?", remindId);
    }

    public static void clearAllRemind(Context context, String title) {
        delete(context, CalendarContract.Events.TITLE + "=?", title);
    }

    private static void delete(Context context, String where, String arg) {
        try {
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI, where, new String[]{arg});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String repeatRule(Integer repeatType) {
        if (repeatType == null) {
            return null;
        }
        switch (repeatType) {
            case 1:
                return "FREQ=DAILY";
            case 2:
                return "FREQ=WEEKLY";
            case 3:
                return "FREQ=MONTHLY";
            default:
                return null;
        }
    }

    private static long todayAt(String time) {
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 第一个日历的id, 没有日历时建一个本地日历
     */
    private static long getCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, TITLE);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        return ContentUris.parseId(resolver.insert(uri, calendar));
    }
}
