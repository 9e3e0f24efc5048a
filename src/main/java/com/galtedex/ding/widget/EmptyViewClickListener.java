/*
 * View click listener with an empty body.
 */
package com.galtedex.ding.widget;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {

    final PermissionManager owner;

    EmptyViewClickListener(PermissionManager p) {
        owner = p;
    }

    /**
     * Registering any OnClickListener marks the view clickable, so touches stop at this view
     * instead of reaching views behind it.
     */
    @Override
    public void onClick(View view) {
        // 仅消费点击事件，不做处理
    }

}
