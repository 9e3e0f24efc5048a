/*
 * Dialog button handler that only dismisses the dialog it belongs to; the stored MainActivity is
 * not used when clicked.
 */
package com.galtedex.calrovio;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
