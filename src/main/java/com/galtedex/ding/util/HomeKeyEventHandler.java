/*
 * Handles home-key and recent-apps events from HomeKeyListener by clearing the active ding through
 * ActiveDingHolder. On a home press it can restart the ding, but only if the accessibility service
 * instance exists, isDinging() is true and another app is in the foreground.
 */
package com.galtedex.ding.util;

import android.util.Log;

import com.galtedex.ding.service.YAccessibilityService;
import com.galtedex.ding.util.holder.ActiveDingHolder;

import watcher.system.event.ForegroundAppMonitor;
import watcher.system.event.HomeKeyListener;

public class HomeKeyEventHandler extends HomeKeyListener {

    /**
     * Static flag that flips between 0 and 1 on each qualifying home press, so only every other
     * press restarts: press one starts and sets 1, press two resets to 0, press three starts
     * again.
     */
    public static int homePressToggle=0;

    @Override
    public void onRecentAppsPressed() {
        Log.v("WhiteEventEngine", "唤起最近任务");
        ActiveDingHolder.getInstance().clearDing();
    }

    @Override
    public void onHomePressed() {
        Log.v("WhiteEventEngine", "短按Home键");
        ActiveDingHolder.getInstance().clearDing();
        if (YAccessibilityService.getInstance() == null)
            return;
        if (ActiveDingHolder.getInstance().isDinging()) {

            String pkgName = ForegroundAppMonitor.getInstance().getForegroundPackage();
            // Skips a null foreground package and any package name containing this app's own
            // package.
            if(pkgName!=null&&!pkgName.contains("com.galtedex.ding")) {
                if (homePressToggle == 0) {
                    ActiveDingHolder.getInstance().startDing();
                    homePressToggle = 1;
                } else {
                    homePressToggle = 0;
                }
            }
        }
    }
}
