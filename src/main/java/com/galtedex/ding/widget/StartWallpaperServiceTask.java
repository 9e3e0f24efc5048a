package com.galtedex.ding.widget;

import lib.rom.permission.RomPermissionManager;

import com.galtedex.ding.app.BaseApplication;

class StartWallpaperServiceTask implements Runnable {

    final PermissionManager owner;

    StartWallpaperServiceTask(PermissionManager p) {
        owner = p;
    }

    @Override
    public void run() {
        RomPermissionManager.getInstance(BaseApplication.getInstance()).getChecker().requestAccessibility(BaseApplication.getInstance().getCurrentActivity());
    }

}
