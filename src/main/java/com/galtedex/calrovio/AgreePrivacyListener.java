/*
 * Accept-button handler for the privacy dialog: it records privacy code 1 in the application, then
 * closes the splash screen that showed the dialog.
 */
package com.galtedex.calrovio;

import android.content.DialogInterface;

import com.galtedex.ding.app.BaseApplication;

class AgreePrivacyListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    AgreePrivacyListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The choice is stored before finish() is called.
        BaseApplication.getInstance().savePrivacyCode(1);
        activity.finish();
    }
}
