/*
 * Runnable that calls showWallpaperFailedDialog() on its owner, so that dialog can be shown from a
 * queued task.
 */
package com.galtedex.ding.widget;

class ShowWallpaperDialogTask implements Runnable {

    final PermissionManager owner;

    ShowWallpaperDialogTask(PermissionManager p) {
        owner = p;
    }

    @Override
    public void run() {
        owner.showWallpaperFailedDialog();
    }

}
