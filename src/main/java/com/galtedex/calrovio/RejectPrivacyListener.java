/*
 * Refuse-button handler for the privacy dialog: on a first launch it records privacy code 2.
 * Unlike the accept handler, it never finishes the splash activity.
 */
package com.galtedex.calrovio;

import android.content.DialogInterface;

import com.galtedex.ding.app.BaseApplication;

class RejectPrivacyListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    RejectPrivacyListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (BaseApplication.getInstance().isFirstLaunch()) {
            BaseApplication.getInstance().savePrivacyCode(2);
        }
    }
}
