package com.galtedex.ding.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import com.galtedex.calrovio.JsSide;
import com.galtedex.calrovio.MainActivity;
import com.galtedex.calrovio.module.RNFloatModule;
import com.galtedex.ding.service.WallpaperSet;
import com.galtedex.ding.service.YAccessibilityService;
import com.galtedex.ding.util.DingPrefs;
import com.galtedex.ding.util.HomeKeyEventHandler;
import com.galtedex.ding.util.InstalledAppCache;
import com.galtedex.ding.util.holder.ActiveDingHolder;
import com.task.timer.TaskTimer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/** The app with every permission the lock checks granted, WeChat installed and white-listed for lock 7. */
public class LockFixture {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final RNFloatModule module;

    public LockFixture() {
        for (Class<?> type : new Class<?>[]{ActiveDingHolder.class, DingFloatView.class, DingPrefs.class, InstalledAppCache.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(MainActivity.class, "lastSplashTime", 0L);
        ReflectionHelpers.setStaticField(HomeKeyEventHandler.class, "homePressToggle", 0);
        YAccessibilityService.paused = false;
        TaskTimer.getInstance().stop();
        ShadowSettings.setCanDrawOverlays(true);
        install("com.tencent.mm", "微信", true);
        useToday("com.tencent.mm");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        module = (RNFloatModule) JsSide.module(activity.getReactInstanceManager(), "RNFloatModule");
        module.saveWhiteApp("7", "com.tencent.mm");
        module.saveSystemWhiteApp("phone,photo,quit");
    }

    public static void install(String packageName, String label, boolean launcher) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).installPackage(info);
        if (!launcher) {
            return;
        }
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.applicationInfo = app;
        for (String onlyPackage : new String[]{null, packageName}) {
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(onlyPackage), resolve);
        }
    }

    public static void useToday(String packageName) {
        UsageStatsManager manager = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(manager).addEvent(packageName, now - 3_000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(manager).addEvent(packageName, now - 1_000, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    /** A wallpaper engine as the system attaches it: for the live wallpaper itself, or for the chooser's preview. */
    public static WallpaperService.Engine wallpaperEngine(boolean preview) throws Exception {
        WallpaperService.Engine engine = Robolectric.buildService(WallpaperSet.class).create().get().onCreateEngine();
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object wrapper = ((Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        engine.onCreate(null);
        return engine;
    }

    /** Starts a lock of the given minutes as JS does, and confirms it. */
    public void startAndConfirm(int minutes) {
        module.startDing(String.valueOf(minutes), 1, false, "专注学习", 7);
        ShadowLooper.idleMainLooper();
        com.galtedex.calrovio.Screens.click(activity, "确定");
    }
}
