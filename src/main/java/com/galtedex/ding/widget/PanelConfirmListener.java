package com.galtedex.ding.widget;

import android.view.View;

import com.galtedex.ding.model.DingModel;
import com.galtedex.ding.util.ExitTimesUtils;
import com.galtedex.ding.util.holder.ActiveDingHolder;

/**
 * 应急退出: 记一次退出并结束锁机
 */
class PanelConfirmListener implements View.OnClickListener {
    final DingFloatView view;
    final DingModel config;

    PanelConfirmListener(DingFloatView view, DingModel config) {
        this.view = view;
        this.config = config;
    }

    @Override
    public void onClick(View v) {
        ExitTimesUtils.increaseUsedExitTimes();
        ActiveDingHolder.getInstance().stopDing();
    }
}
