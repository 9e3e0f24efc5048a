/*
 * Runnable that calls the owner's showStoragePermissionDialog and, only when that returns true,
 * also shows the wallpaper-failed dialog.
 */
package com.galtedex.ding.widget;

class RetryCheckTask implements Runnable {
    final PermissionManager owner;
    RetryCheckTask(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.showStoragePermissionDialog()) {
            owner.showWallpaperFailedDialog();
        }
    }
}
