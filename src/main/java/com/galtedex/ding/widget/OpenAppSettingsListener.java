/*
 * Dialog button handler that opens the system app-details settings page for this app. It starts
 * the page through BaseApplication with PermissionProvider.REQUEST_APP_SETTINGS as the request
 * code, so the result can be matched when the user comes back.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import rom.permission.PermissionProvider;

import com.galtedex.ding.app.BaseApplication;

class OpenAppSettingsListener implements DialogInterface.OnClickListener {

    final PermissionManager owner;

    OpenAppSettingsListener(PermissionManager p) {
        owner = p;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings action reads a "package:" URI to choose which app's details page to
            // show.
            intent.setData(Uri.fromParts("package", BaseApplication.packageName, null));
            BaseApplication.getInstance().launchActivityForResult(intent, PermissionProvider.REQUEST_APP_SETTINGS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
