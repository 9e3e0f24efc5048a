package com.galtedex.ding.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.CalendarContract;

import com.galtedex.ding.widget.LockFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindSchedulerTest {

    @Test
    public void remindersAreCalendarEventsWithAlarmsDeletedByIdOrAllByTitle() {
        LockFixture app = new LockFixture();
        ShadowContentResolver resolver = shadowOf(app.activity.getContentResolver());
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(List.of(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{3L}});
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        app.module.addHabitRemind("r1", "07:30", "08:00", 1, "早起");
        app.module.addHabitRemind("r2", "22:00", "22:30", 0, "早睡");

        List<ContentValues> events = new ArrayList<>();
        int alarms = 0;
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            if (insert.getUri().equals(CalendarContract.Events.CONTENT_URI)) {
                events.add(insert.getContentValues());
            } else if (insert.getUri().equals(CalendarContract.Reminders.CONTENT_URI)) {
                alarms++;
            }
        }
        assertEquals(2, events.size());
        assertEquals(2, alarms);
        assertEquals(3L, (long) events.get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals("r1", events.get(0).getAsString(CalendarContract.Events.UID_2445));
        assertEquals("越自律，越自信", events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals("FREQ=DAILY", events.get(0).getAsString(CalendarContract.Events.RRULE));
        assertEquals("P1800S", events.get(0).getAsString(CalendarContract.Events.DURATION));
        assertEquals(30 * 60_000L, events.get(1).getAsLong(CalendarContract.Events.DTEND)
                - events.get(1).getAsLong(CalendarContract.Events.DTSTART));

        app.module.deleteOneRemind("r1");
        app.module.deleteAllRemind();
        List<ShadowContentResolver.DeleteStatement> deletes = resolver.getDeleteStatements();
        assertEquals(CalendarContract.Events.UID_2445 + "=?", deletes.get(0).getWhere());
        assertArrayEquals(new String[]{"r1"}, deletes.get(0).getSelectionArgs());
        assertEquals(CalendarContract.Events.TITLE + "=?", deletes.get(1).getWhere());
        assertArrayEquals(new String[]{"越自律，越自信"}, deletes.get(1).getSelectionArgs());
    }
}
