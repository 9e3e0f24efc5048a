/*
 * Click handler that hands the work to StartOrLockTask on the UI thread and passes itself as the
 * task's argument.
 */
package com.galtedex.calrovio;

import android.view.View;

import com.galtedex.ding.util.ThreadUtil;

class LockClickListener implements View.OnClickListener {
    final MainActivity activity;

    LockClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ThreadUtil.runOnUiThread(new StartOrLockTask(this));
    }
}
