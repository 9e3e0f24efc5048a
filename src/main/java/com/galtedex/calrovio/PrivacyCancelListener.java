/*
 * Cancel handler for the privacy dialog: when the application reports isAlreadyCommented,
 * cancelling records privacy code 2. Otherwise nothing is saved and the splash screen stays open.
 */
package com.galtedex.calrovio;

import android.content.DialogInterface;

import com.galtedex.ding.app.BaseApplication;

class PrivacyCancelListener implements DialogInterface.OnCancelListener {
    final SplashActivity activity;

    PrivacyCancelListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (BaseApplication.getInstance().isAlreadyCommented()) {
            BaseApplication.getInstance().savePrivacyCode(2);
        }
    }
}
