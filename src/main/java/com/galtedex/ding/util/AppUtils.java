/*
 * Static helpers built on the package manager and intents. They list launcher apps, check the
 * system flag, start apps through a PendingIntent, and open share, market and chat-group links.
 * Launches go through BaseApplication.startActivity, which uses the current activity when one is
 * recorded. The launch helpers catch exceptions rather than propagate them.
 */
package com.galtedex.ding.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.service.YAccessibilityService;

import java.util.List;

public class AppUtils {

    public static String getAndroidId() {
        return Settings.System.getString(BaseApplication.getInstance().getContentResolver(), Settings.System.ANDROID_ID);
    }

    /**
     * With isOnlyTargetApps false, keeps only non-system launcher apps and drops any whose package
     * lookup fails. With true, keeps every launcher app except the first entry from
     * com.android.settings.
     */
    public static List<ResolveInfo> getLauncherApps(Context context, boolean isOnlyTargetApps) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolves = pm.queryIntentActivities(mainIntent, 0);
        if (!isOnlyTargetApps) {
            for (int i = 0; i < resolves.size(); i++) {
                final ResolveInfo ri = resolves.get(i);
                boolean isSystemApp = true;
                try {
                    isSystemApp = isSystemApp(context, ri.activityInfo.packageName);
                    if (isSystemApp) {
                        // Removal shifts the next element into index i, so i is decremented to
                        // examine it next pass; e.g. removing index 2 of 5 moves the former index
                        // 3 to 2.
                        resolves.remove(ri);
                        i--;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // 如果某个启动程序已经被删除 会出现这个异常
                    e.printStackTrace();
                    resolves.remove(ri);
                    i--;
                }
            }
        } else {
            for (int i = 0; i < resolves.size(); i++) {
                final ResolveInfo ri = resolves.get(i);
                try {
                    if ("com.android.settings".equals(ri.activityInfo.packageName)) {
                        resolves.remove(ri);
                        // Stops at the first match, so at most one settings entry is removed.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resolves;
    }

    public static boolean isSystemApp(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
        // Tests the FLAG_SYSTEM bit of the app's flags; throws NameNotFoundException when the
        // package is not installed.
        return (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static void openAppMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The app id comes from the static BaseApplication.packageName field.
            intent.setData(Uri.parse("market://details?id=" + BaseApplication.packageName));
            BaseApplication.getInstance().startActivity(intent);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public static void openApp(final String packageName) {
        Log.v("WhiteEventEngine", "开启APP      :     " + packageName);
        try {
            // getLaunchIntent throws NameNotFoundException for an unknown package and returns null
            // when there is no launcher activity; exceptions here are printed, not propagated.
            Intent intent = SystemUtils.getLaunchIntent(packageName);
            // Sends from the accessibility service when its instance is available, otherwise from
            // the application.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    YAccessibilityService.getInstance() != null ? YAccessibilityService.getInstance() : BaseApplication.getInstance(),
                    0, intent, 0);
            pendingIntent.send();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享应用
     */
    public static final void shareApp(Activity activity) {
        // Reads the shareText entry through JsonConfig, with a built-in fallback text.
        String text = JsonConfig.getInstance().getStringWithDefault("shareText", "【自律计划】专注自律，告别手机，一款颜值超高的App");
        shareText(activity, "自律计划", text);
    }

    public static final void shareText(Activity activity, String subject, String text) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);// 设置分享行为
            shareIntent.setType("text/plain");// 设置分享内容的类型
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);// 添加分享内容标题
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

            // The chooser always shows the app picker with the given title instead of a remembered
            // default.
            shareIntent = Intent.createChooser(shareIntent, "邀请好友");
            activity.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到QQ群
     */
    public static final void openQqGroup() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq" +
                ".com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k" +
                "%3DYOUR_QQ_GROUP_KEY"));
        // NEW_TASK lets this start from the application context when no activity is recorded.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // With no app handling this URI scheme, ActivityNotFoundException is thrown here and
            // turned into a toast.
            BaseApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(BaseApplication.getInstance(), "未安装手Q或安装的版本不支持", Toast.LENGTH_SHORT).show();
        }
    }
}
