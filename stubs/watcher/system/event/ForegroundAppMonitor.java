// Small working replacement for the outside monitor watcher.system.event: tells the foreground package
// from the last minute's usage events.
package watcher.system.event;

import android.app.ActivityThread;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

public class ForegroundAppMonitor {
    private static ForegroundAppMonitor instance;

    public static ForegroundAppMonitor getInstance() {
        if (instance == null) {
            instance = new ForegroundAppMonitor();
        }
        return instance;
    }

    public String getForegroundPackage() {
        UsageStatsManager manager = (UsageStatsManager) ActivityThread.currentApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = manager.queryEvents(now - 60_000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }
}
