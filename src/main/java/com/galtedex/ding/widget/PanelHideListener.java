package com.galtedex.ding.widget;

import android.view.View;

class PanelHideListener implements View.OnClickListener {
    final DingFloatView view;
    final View dialogView;

    PanelHideListener(DingFloatView view, View dialogView) {
        this.view = view;
        this.dialogView = dialogView;
    }

    @Override
    public void onClick(View v) {
        dialogView.setVisibility(View.GONE);
    }
}
