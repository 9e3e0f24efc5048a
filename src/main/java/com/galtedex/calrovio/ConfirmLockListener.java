/*
 * Positive-button handler for the lock confirmation dialog: a tap starts the ding on the activity
 * it was built with, using the fields configureDing stored there.
 */
package com.galtedex.calrovio;

import android.content.DialogInterface;

class ConfirmLockListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ConfirmLockListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.startDing();
    }
}
