/*
 * Click handler for a BaseActivity back control that finishes the activity unless its
 * interceptBack call returns true.
 */
package com.galtedex.ding.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public void onClick(View v) {
        if (!activity.interceptBack())
            activity.finish();
    }
}
