/*
 * Dialog button handler with an empty body, for buttons whose click needs nothing beyond the
 * dialog's default handling.
 */
package com.galtedex.ding.widget;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final PermissionManager owner;
    NoOpClickListener(PermissionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // closes dialog
    }
}
