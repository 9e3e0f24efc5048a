/*
 * Provides a native view named "ImageTest" whose ImageView always shows the icon_alert drawable.
 * createViewInstance builds the view and gets that drawable from showImage through the view's own
 * context. No props are declared, so JavaScript cannot change the image.
 */
package com.galtedex.calrovio.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.galtedex.calrovio.R;

public class ImageTest extends SimpleViewManager<ImageView> {
    @Override
    public String getName() {
        return "ImageTest";
    }

    public Drawable showImage(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_alert);
    }

    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        ImageView imageView = new ImageView(reactContext);
        imageView.setImageDrawable(showImage(imageView.getContext()));
        return imageView;
    }
}
