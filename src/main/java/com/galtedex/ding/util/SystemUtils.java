/*
 * Package-manager and window helpers. getLaunchIntent turns a package's first launcher activity
 * into an explicit new-task intent for launchPackage and AppUtils.openApp. The get*Package helpers
 * resolve an intent's default handler to its package name, or null. setStatusBarDarkMode, called
 * from BaseActivity.onCreate, makes the status bar transparent and requests dark icons through two
 * vendor-specific reflection paths whose failures are caught.
 */
package com.galtedex.ding.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galtedex.ding.app.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SystemUtils {


    /**
     * Throws NameNotFoundException for an unknown package and returns null when it has no launcher
     * activity; otherwise only the first match is used, so an app with two launcher icons opens
     * whichever the package manager lists first.
     */
    public static Intent getLaunchIntent(String packageName) throws PackageManager.NameNotFoundException {

        Context c = BaseApplication.getInstance();

        PackageInfo pi = c.getPackageManager().getPackageInfo(packageName, 0);

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Limits the query to that app's own launcher activities.
        resolveIntent.setPackage(pi.packageName);

        List<ResolveInfo> apps = c.getPackageManager().queryIntentActivities(resolveIntent, 0);

        if (apps != null && !apps.isEmpty()) {
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is needed because the intent may be sent from the application or a
                // service rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                ComponentName cn = new ComponentName(packageName, className);

                intent.setComponent(cn);
                return intent;
            }
        }
        return null;
    }


    /**
     * Returns the package of the default image-capture handler, or null when nothing resolves.
     */
    public static String getCameraPackage() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);     //启动照相机意图
        ResolveInfo res = BaseApplication.getInstance().getPackageManager().resolveActivity(intent, 0);
        if (res != null && res.activityInfo != null) {
            return res.activityInfo.packageName;
        }
        return null;
    }


    /**
     * isLight true requests dark status bar text and icons.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean isLight) {

        // On API 19 and 20 only the translucent flag applies; the two vendor-specific calls run on
        // every version from 19 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置透明状态栏
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置文字和图标黑色
            setMeizuStatusBarDark(activity.getWindow(), isLight);
            setMiuiStatusBarDark(isLight, activity);
        }
        // From API 21 the translucent flag set above is cleared again and replaced by a
        // transparent bar color with layout-fullscreen, so content draws behind the bar while the
        // vendor flags stay set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //LOLLIPOP(21)对应Android5.0
            Window window = activity.getWindow();
            //取消设置Translucent状态
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //使视图内容填充屏幕空间，但不隐藏状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //添加Flag把状态栏设为可绘制模式,原状态栏背景会自动透明,不需要单独设置透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 通过反射设置 MIUI 状态栏文字是否为深色
     */
    public static void setMiuiStatusBarDark(boolean dark, Activity activity) {
        Window window = activity.getWindow();
        Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            // This class and field exist only on some vendor builds; elsewhere forName throws and
            // the empty catch makes the call a no-op.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (dark) {
                // setExtraFlags takes a value and a mask: passing the flag as both sets the bit,
                // while 0 with the flag as mask clears it.
                setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
            } else {
                setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {

        }
    }


    /**
     * 设置魅族状态栏黑色文字图标
     *
     * @param win   应用页面的 Window
     * @param light 是否把状态栏字体及图标颜色设置为深色
     * @return 修改状态栏字体颜色是否成功
     */
    public static boolean setMeizuStatusBarDark(Window win, boolean light) {
        if (win != null) {
            try {
                WindowManager.LayoutParams lp = win.getAttributes();
                // Both fields exist only on some vendor builds; elsewhere getDeclaredField throws,
                // the failure is logged and false is returned.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // A null target reads the static flag bit; the instance field is read from the
                // window's current attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (light) {
                    // E.g. with bit 0x200 and value 0x1, setting gives 0x201 and clearing gives
                    // 0x1; all other bits are kept.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The modified attributes take effect on the window only once set back here.
                win.setAttributes(lp);
                return true;
            } catch (Exception e) {
                Log.e("MeiZu", "setStatusBarDarkIcon: failed");
            }
        }
        return false;
    }

    public static String getDialerPackage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL_BUTTON);
        // Resolves the handler of the call-button action, or null when none resolves.
        ResolveInfo res = BaseApplication.getInstance().getPackageManager().resolveActivity(intent, 0);
        if (res != null && res.activityInfo != null) {
            return res.activityInfo.packageName;
        }
        return null;
    }

    public static String resolveActionComponent(final String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        final ResolveInfo resolve = BaseApplication.getInstance().getPackageManager().resolveActivity(intent, 0);
        if (resolve != null && resolve.activityInfo != null) {
            // Returns package/class form, e.g. com.example/com.example.MainActivity.
            return resolve.activityInfo.packageName + "/" + resolve.activityInfo.name;
        }
        return null;
    }

    public static String getHomePackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = BaseApplication.getInstance().getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null) {
            // With no default home app chosen, resolveActivity returns the system chooser in the
            // "android" package, which is reported as null rather than as a home app.
            if (resolveInfo.activityInfo.packageName.equals("android")) {
                return null;
            } else {
                return resolveInfo.activityInfo.packageName;
            }
        }
        return null;
    }

    public static void openMarket(final String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            BaseApplication.getInstance().startActivity(intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when getLaunchIntent or the send throws; true only means the PendingIntent was
     * sent, not that the app opened.
     */
    public static boolean launchPackage(final String packageName) {
        try {
            Intent intent = getLaunchIntent(packageName);
            PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getInstance(), 0, intent, 0);
            pendingIntent.send();
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
