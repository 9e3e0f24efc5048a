/*
 * Dialog button handler whose click delegates to AppUtils.openQqGroup, ignoring the dialog and the
 * button index it receives.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;

import com.galtedex.ding.util.AppUtils;

class ResetConfigClickListener implements DialogInterface.OnClickListener {
    final PermissionManager owner;

    ResetConfigClickListener(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.openQqGroup();
    }
}
