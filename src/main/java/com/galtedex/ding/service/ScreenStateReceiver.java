/*
 * Relays broadcasts to the accessibility service passed in at construction. A close action makes
 * that service disable itself. Screen-off, user-present and screen-on update the service's static
 * paused and running flags. Then every intent, whatever its action, goes in list order to each of
 * the service's configListeners.
 */
package com.galtedex.ding.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

class ScreenStateReceiver extends BroadcastReceiver {

    final YAccessibilityService accessibilityService;

    ScreenStateReceiver(YAccessibilityService accessibilityService) {
        this.accessibilityService = accessibilityService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // disableSelf exists only from API 24, so on older devices the close action still reaches
        // the listeners but the service stays enabled.
        if (YAccessibilityService.ACTION_ACCESSIBILITY_CLOSE.equals(action) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            accessibilityService.disableSelf();
        }

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            YAccessibilityService.paused = true;
            YAccessibilityService.running = false;
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            YAccessibilityService.paused = false;
            YAccessibilityService.running = true;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // Screen-on alone only clears paused; running is left as it is until USER_PRESENT sets
            // it.
            YAccessibilityService.paused = false;
        }

        if (accessibilityService.configListeners != null) {
            for (int i = 0; i < accessibilityService.configListeners.size(); ++i) {
                accessibilityService.configListeners.get(i).onReceive(context, intent);
            }
        }
    }

}
