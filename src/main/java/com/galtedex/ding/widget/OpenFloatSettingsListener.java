/*
 * Dialog button handler that asks the rom.permission provider to request the permission on the
 * app's current activity. Unlike EnableAndOpenSettingsListener, it leaves the owner's flags
 * untouched.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;

import com.galtedex.ding.app.BaseApplication;

class OpenFloatSettingsListener implements DialogInterface.OnClickListener {
    final PermissionManager owner;
    OpenFloatSettingsListener(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        rom.permission.PermissionManager.getInstance(BaseApplication.getInstance())
                .getProvider()
                .requestPermission(BaseApplication.getInstance().getCurrentActivity());
    }
}
