/*
 * Click handler that calls onTitleAction on the held BaseActivity for every click, whatever view
 * is passed.
 */
package com.galtedex.ding.activity;

import android.view.View;

class RightClickListener implements View.OnClickListener {
    final BaseActivity activity;

    RightClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    public void onClick(View v) {
        activity.onTitleAction();
    }
}
