/*
 * Dialog button handler that, when clicked, asks the owning PermissionManager to start the
 * wallpaper service.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final PermissionManager owner;
    DismissClickListener(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        owner.startWallpaperService();
    }
}
