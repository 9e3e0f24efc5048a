/*
 * Finishes the held ToastKk on the first touch event of any kind and returns true so the event is
 * consumed.
 */
package com.galtedex.ding.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final ToastKk activity;

    TouchDismissListener(ToastKk toastKk) {
        this.activity = toastKk;
    }

    public boolean onTouch(View v, MotionEvent event) {
        activity.finish();
        return true;
    }
}
