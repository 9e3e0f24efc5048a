/*
 * Provides the "RNImageView" native view, an ImageView showing the launcher icon of the installed
 * app named by its packageName prop. React Native creates a blank ImageView and then calls
 * setSource whenever the prop is set. setSource looks the icon up through the package manager. If
 * the package is not installed, the bundled android mipmap is shown instead.
 */
package com.galtedex.calrovio.module;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galtedex.calrovio.R;

/**
 * Image的加强版
 */
public class RNImageViewManager extends SimpleViewManager<ImageView> {
    @Override
    public String getName() {
        return "RNImageView";
    }

    public Drawable getAppIconByPackageName(String packageName, Context context) {
        Drawable icon;
        try {
            icon = context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            icon = ContextCompat.getDrawable(context, R.mipmap.android);// 默认的安卓图标
        }
        return icon;
    }

    /**
     * JavaScript sets this through the prop name "packageName", not through the method name.
     */
    @ReactProp(name = "packageName")
    public void setSource(ImageView imageView, String packageName) {
        imageView.setImageDrawable(getAppIconByPackageName(packageName, imageView.getContext()));
    }

    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {

        return new ImageView(reactContext);
    }
}
