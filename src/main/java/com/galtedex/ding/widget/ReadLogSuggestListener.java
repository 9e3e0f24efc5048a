/*
 * Dialog button handler with the same body as AccessibilitySuggestListener: any click calls
 * AppUtils.openQqGroup() and ignores the dialog and button index.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;

import com.galtedex.ding.util.AppUtils;

class ReadLogSuggestListener implements DialogInterface.OnClickListener {

    final PermissionManager owner;

    ReadLogSuggestListener(PermissionManager p) {
        owner = p;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        AppUtils.openQqGroup();
    }

}
