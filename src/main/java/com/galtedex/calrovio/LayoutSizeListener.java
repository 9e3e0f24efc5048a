/*
 * Layout observer that copies a view's current size into static fields of RNFloatModule after
 * every global layout pass, so the latest width and height stay readable there.
 */
package com.galtedex.calrovio;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galtedex.calrovio.module.RNFloatModule;

class LayoutSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MainActivity activity;
    final View childView;

    LayoutSizeListener(MainActivity activity, View referenceView) {
        this.activity = activity;
        this.childView = referenceView;
    }

    @Override
    public void onGlobalLayout() {
        RNFloatModule.realHeight = childView.getHeight();
        RNFloatModule.realWidth = childView.getWidth();
        // Logged at error level, for example "width:1080,height:1920" for a 1080 by 1920 view.
        Log.e("height", "width:" + RNFloatModule.realWidth + ",height:" + RNFloatModule.realHeight);
    }
}
