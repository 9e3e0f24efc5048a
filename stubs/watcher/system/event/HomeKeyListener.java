// Small working replacement for the outside key watcher watcher.system.event: listens for the system's
// "close system dialogs" broadcast and tells the Home and recent-apps keys apart by its reason.
package watcher.system.event;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class HomeKeyListener {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                onHomePressed();
            } else if ("recentapps".equals(reason)) {
                onRecentAppsPressed();
            }
        }
    };

    public abstract void onHomePressed();

    public abstract void onRecentAppsPressed();

    public void start() {
        ActivityThread.currentApplication().registerReceiver(receiver,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        ActivityThread.currentApplication().unregisterReceiver(receiver);
    }
}
