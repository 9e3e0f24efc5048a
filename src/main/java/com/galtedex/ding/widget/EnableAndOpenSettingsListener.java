/*
 * Dialog button handler that sets owner.pendingFloatPermission to true and then has the
 * rom.permission provider request the permission on the app's current activity.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;

import com.galtedex.ding.app.BaseApplication;

class EnableAndOpenSettingsListener implements DialogInterface.OnClickListener {
    final PermissionManager owner;
    EnableAndOpenSettingsListener(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.pendingFloatPermission = true;
        rom.permission.PermissionManager.getInstance(BaseApplication.getInstance())
                .getProvider()
                .requestPermission(BaseApplication.getInstance().getCurrentActivity());
    }
}
