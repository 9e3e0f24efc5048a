/*
 * Dialog button handler that calls the owner's startWallpaperService() on any click, so pressing
 * the button runs that start again.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;

class RetryWallpaperListener implements DialogInterface.OnClickListener {

    final PermissionManager owner;

    RetryWallpaperListener(PermissionManager p) {
        owner = p;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        owner.startWallpaperService();
    }

}
