/*
 * Static helpers that read display and resource values through the BaseApplication singleton and
 * trigger a few system actions. Screen size comes from the default Display, and status-bar
 * collapse goes through reflection on a hidden framework class. Failures in the reflective, intent
 * and resource lookups are caught, so callers get 0, -1 or no action instead of an exception.
 */
package com.galtedex.ding.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.galtedex.ding.app.BaseApplication;

import java.lang.reflect.Method;

public class DeviceUtils {

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast. For example, 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28.
     */
    public static int dpToPx(float dp){
        float scale = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static void collapseStatusBar(){
        // A null service leaves nothing to invoke, so the method returns before any reflection is
        // tried.
        Object service = BaseApplication.getInstance().getSystemService("statusbar");
        if (service == null)
            return;

        try {
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");

            Method method;
            // The hidden method name depends on the platform level: up to JELLY_BEAN it is
            // collapse, and later levels use collapsePanels. A missing method or a refused call
            // lands in the catch and is only printed.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                method = statusbarManager.getMethod("collapse");
            } else {
                method = statusbarManager.getMethod("collapsePanels");
            }
            method.setAccessible(true);
            method.invoke(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void shareText(Activity context, String title, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // Wrapping the send intent in a chooser lets the user pick the target app. The title
            // serves as both the chooser heading and the subject extra, and any exception from
            // starting it is caught and printed.
            context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getNavigationBarHeight(){
        int navigationBarHeight = 0;
        try {
            Resources resources = BaseApplication.getInstance().getApplicationContext().getResources();
            // getIdentifier returns 0 when the platform has no such dimension, and
            // getDimensionPixelSize then throws. The empty catch turns that into the default
            // height of 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        catch (Exception nfe) {
        }

        return navigationBarHeight;
    }


    /**
     * Returns the full display height in pixels, system bars included, through getRealMetrics.
     * With no WindowManager it falls back to the resource metrics, and it returns -1 when the
     * metrics cannot be read.
     */
    public static int getScreenHeight() {
        try {
            WindowManager windowManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return BaseApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
            }
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(displayMetrics);
                return displayMetrics.heightPixels;
            } else {
                try {
                    // Below JELLY_BEAN_MR1, getRealMetrics is reached by reflection, so a Display
                    // without it ends in the catch and returns -1.
                    Class<?> c = Class.forName("android.view.Display");
                    Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                    method.invoke(display, displayMetrics);
                    return displayMetrics.heightPixels;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Mirrors getScreenHeight for the width, except that failures in the outer block are swallowed
     * without printing before -1 is returned.
     */
    public static int getScreenWidth() {
        try {
            WindowManager windowManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
            }
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealMetrics(displayMetrics);
                return displayMetrics.widthPixels;
            } else {
                try {
                    Class<?> c = Class.forName("android.view.Display");
                    Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                    method.invoke(display, displayMetrics);
                    return displayMetrics.widthPixels;
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }

            }

        } catch (Exception e) {
        }

        return -1;
    }

}
