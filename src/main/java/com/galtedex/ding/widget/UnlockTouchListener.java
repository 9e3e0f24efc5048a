package com.galtedex.ding.widget;

import android.view.MotionEvent;
import android.view.View;

import com.galtedex.ding.model.DingModel;
import com.galtedex.ding.util.holder.ActiveDingHolder;

class UnlockTouchListener implements View.OnTouchListener {
    final DingFloatView view;
    final DingModel model;

    UnlockTouchListener(DingFloatView view, DingModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() >= model.dingOutTime) {
                ActiveDingHolder.getInstance().onTimeUp();
            } else {
                view.showExitDialog();
            }
        }
        return true;
    }
}
