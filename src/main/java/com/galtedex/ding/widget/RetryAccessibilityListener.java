package com.galtedex.ding.widget;

import android.content.DialogInterface;

import lib.rom.permission.RomPermissionManager;

import com.galtedex.ding.app.BaseApplication;

class RetryAccessibilityListener implements DialogInterface.OnClickListener {

    final PermissionManager owner;

    RetryAccessibilityListener(PermissionManager p) {
        owner = p;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        RomPermissionManager.getInstance(BaseApplication.getInstance()).getChecker().openAccessibilitySettings(BaseApplication.getInstance().getCurrentActivity());
    }

}
