/*
 * Runnable whose run() calls requestAccessibility on the rom.permission provider and passes
 * BaseApplication's current activity.
 */
package com.galtedex.ding.widget;


import com.galtedex.ding.app.BaseApplication;

class StartWallpaperServiceTask implements Runnable {

    final PermissionManager owner;

    StartWallpaperServiceTask(PermissionManager p) {
        owner = p;
    }

    @Override
    public void run() {
        // The full name picks rom.permission.PermissionManager instead of this package's
        // PermissionManager class.
        rom.permission.PermissionManager.getInstance(BaseApplication.getInstance()).getProvider().requestAccessibility(BaseApplication.getInstance().getCurrentActivity());
    }

}
