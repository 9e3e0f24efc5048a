/*
 * Dialog button handler: any click, whatever the dialog or button index, calls
 * AppUtils.openQqGroup().
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;

import com.galtedex.ding.util.AppUtils;

class AccessibilitySuggestListener implements DialogInterface.OnClickListener {

    final PermissionManager owner;

    AccessibilitySuggestListener(PermissionManager p) {
        owner = p;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // The dialog and button index are not read, so every button wired to this listener acts
        // the same.
        AppUtils.openQqGroup();
    }

}
