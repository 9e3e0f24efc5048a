/*
 * Bridges a native broadcast into React Native: a "ding_finish" intent becomes a "lock_finish"
 * JavaScript event with the payload "finish", sent through the current React context of the given
 * MainActivity.
 */
package com.galtedex.calrovio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.modules.core.DeviceEventManagerModule;

class DingFinishReceiver extends BroadcastReceiver {
    final MainActivity activity;

    DingFinishReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with any other action are ignored.
        if ("ding_finish".equals(action)) {
            activity.getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("lock_finish", "finish");
        }
    }
}
