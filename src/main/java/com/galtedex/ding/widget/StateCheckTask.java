/*
 * Runnable that branches on a stored preference: it shows the wallpaper choice dialog when the
 * wallpaper server is required, and otherwise calls the owner's checkAndStart.
 */
package com.galtedex.ding.widget;

import com.galtedex.ding.util.DingPrefs;

class StateCheckTask implements Runnable {
    final PermissionManager owner;
    StateCheckTask(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (DingPrefs.getInstance().isRequireWallpaperServer()) {
            owner.showWallpaperChoiceDialog();
        } else {
            owner.checkAndStart();
        }
    }
}
