/*
 * Dialog button handler that passes the click on to the owner's startListener.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;
import android.util.Log;

class StartWallpaperListener implements DialogInterface.OnClickListener {

    final PermissionManager owner;

    StartWallpaperListener(PermissionManager p) {
        owner = p;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // If startListener was never set, the click only logs an error under the "ding" tag and
        // nothing starts.
        if (owner.startListener != null) {
            // The View argument is always null here, so any listener set as startListener must
            // handle a null View.
            owner.startListener.onClick(null);
        } else {
            Log.e("ding", "checkAndStart: mStartListener不能为空");
        }
    }

}
