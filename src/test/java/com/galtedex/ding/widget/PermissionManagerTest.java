package com.galtedex.ding.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.service.wallpaper.WallpaperService;

import com.galtedex.calrovio.Screens;
import com.galtedex.ding.service.YAccessibilityService;
import com.galtedex.ding.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import rom.permission.PermissionProvider;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    LockFixture app;
    ServiceController<YAccessibilityService> accessibility;
    WallpaperService.Engine wallpaper;

    @Before
    public void start() {
        app = new LockFixture();
        app.module.startDing("1", 1, false, "专注学习", 7);
        ShadowLooper.idleMainLooper();
        Screens.dialog().dismiss();
    }

    @After
    public void stopService() {
        if (accessibility != null) {
            accessibility.destroy();
        }
        if (wallpaper != null) {
            wallpaper.onDestroy();
        }
    }

    private String result(int requestCode) {
        if (Screens.dialog() != null) {
            Screens.dialog().dismiss();
        }
        app.activity.onActivityResult(requestCode, 0, null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return Screens.dialog() == null ? "" : Screens.texts(Screens.dialog().getWindow().getDecorView()).toString();
    }

    private void connectAccessibility() {
        accessibility = Robolectric.buildService(YAccessibilityService.class).create();
        ReflectionHelpers.callInstanceMethod(accessibility.get(), "onServiceConnected");
    }

    /** The system runs the guard's engine while it is the live wallpaper. */
    private void setLiveWallpaper() throws Exception {
        wallpaper = LockFixture.wallpaperEngine(false);
    }

    @Test
    public void accessibilityResultRetriesOrGoesOnToTheLock() {
        assertTrue(result(PermissionProvider.REQUEST_ACCESSIBILITY).contains("无障碍未成功开启！出现了什么问题吗？点击建议反馈，加群暴打开发者。"));
        connectAccessibility();
        assertTrue(result(PermissionProvider.REQUEST_ACCESSIBILITY).contains("是否开始锁定1分钟？"));
        assertTrue(SpUtils.getBoolean("already_accessibility_permission", false));
    }

    @Test
    public void wallpaperResultRetriesOrAsksForAccessibilityOrGoesOn() throws Exception {
        assertTrue(result(PermissionProvider.REQUEST_WALLPAPER).contains("壁纸守护未成功开启！出现了什么问题吗？点击建议反馈，加群暴打开发者。"));
        setLiveWallpaper();
        assertTrue(result(PermissionProvider.REQUEST_WALLPAPER).contains("开启无障碍服务，锁机时防止切换到其他应用"));
        connectAccessibility();
        assertTrue(result(PermissionProvider.REQUEST_WALLPAPER).contains("是否开始锁定1分钟？"));
    }

    @Test
    public void settingsResultChecksTheFloatOrMiuiBackgroundPermission() {
        ShadowSettings.setCanDrawOverlays(false);
        app.activity.configureDing(1, 1, false, "专注学习", 7);
        assertTrue(result(PermissionProvider.REQUEST_PERMISSION_SETTINGS).contains("悬浮窗权限未成功开启！出现了什么问题吗？点击建议反馈，加群暴打开发者。"));
        app.activity.configureDing(1, 1, false, "专注学习", 7);
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(result(PermissionProvider.REQUEST_PERMISSION_SETTINGS).contains("是否开始锁定1分钟？"));

        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(10021, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        app.activity.configureDing(1, 1, false, "专注学习", 7);
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("请开启『后台弹出界面』权限，锁机界面才能弹出"));
        assertTrue(result(PermissionProvider.REQUEST_PERMISSION_SETTINGS).contains("后台弹出权限未成功开启！点击建议反馈，加群暴打开发者。"));
        ShadowSystemProperties.override("ro.miui.ui.version.name", "");
    }

    @Test
    public void usageResultGoesOnOrRetries() {
        assertTrue(result(PermissionProvider.REQUEST_USAGE_STATS).contains("是否开始锁定1分钟？"));
        ShadowUsageStatsManager.reset();
        assertTrue(result(PermissionProvider.REQUEST_USAGE_STATS).contains("读取使用记录权限未成功开启！出现了什么问题吗？点击建议反馈，加群暴打开发者。"));
    }

    @Test
    public void storageResultStartsTheWallpaperGuardOrSendsToAppSettings() {
        assertTrue(result(PermissionProvider.REQUEST_STORAGE).contains("去设置"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.activity).clearNextStartedActivities();
        assertEquals("", result(PermissionProvider.REQUEST_APP_SETTINGS));
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }
}
