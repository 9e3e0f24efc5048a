/*
 * Dialog button handler that asks the rom.permission provider to open the accessibility settings,
 * launched from BaseApplication's current activity.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;


import com.galtedex.ding.app.BaseApplication;

class RetryAccessibilityListener implements DialogInterface.OnClickListener {

    final PermissionManager owner;

    RetryAccessibilityListener(PermissionManager p) {
        owner = p;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // The full name is required because this package's own PermissionManager would otherwise
        // shadow rom.permission.PermissionManager.
        rom.permission.PermissionManager.getInstance(BaseApplication.getInstance()).getProvider().openAccessibilitySettings(BaseApplication.getInstance().getCurrentActivity());
    }

}
