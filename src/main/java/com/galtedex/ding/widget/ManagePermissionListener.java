/*
 * Dialog button handler that opens the permission settings of the provider supplied by the
 * rom.permission library, passing it the application's current activity.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;

import rom.permission.PermissionProvider;
import com.galtedex.ding.app.BaseApplication;

class ManagePermissionListener implements DialogInterface.OnClickListener {
    final PermissionManager owner;
    ManagePermissionListener(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PermissionProvider provider = rom.permission.PermissionManager.getInstance(BaseApplication.getInstance())
                .getProvider();
        // The current activity is read at click time, so it reflects whatever screen
        // BaseApplication is tracking when the button is pressed.
        provider.openPermissionSettings(BaseApplication.getInstance().getCurrentActivity());
    }
}
