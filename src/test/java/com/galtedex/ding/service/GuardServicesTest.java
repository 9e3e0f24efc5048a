package com.galtedex.ding.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.accessibility.AccessibilityEvent;

import com.galtedex.ding.util.holder.ActiveDingHolder;
import com.galtedex.ding.widget.DingFloatView;
import com.galtedex.ding.widget.LockFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GuardServicesTest {
    LockFixture app;
    ServiceController<YAccessibilityService> controller;
    YAccessibilityService service;

    @Before
    public void start() {
        app = new LockFixture();
        controller = Robolectric.buildService(YAccessibilityService.class).create();
        service = controller.get();
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        app.startAndConfirm(10);
    }

    @After
    public void stop() {
        controller.destroy();
    }

    private void windowOf(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void appsOutsideTheWhiteListBringTheLockBackAndScreenStateIsFollowed() {
        ActiveDingHolder.getInstance().pause();
        windowOf("com.tencent.mm");
        assertFalse(DingFloatView.isShowing());
        windowOf("com.tencent");
        assertTrue(DingFloatView.isShowing());
        assertTrue(ActiveDingHolder.getInstance().isRunning());

        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(YAccessibilityService.paused);
        assertFalse(YAccessibilityService.running);
        ActiveDingHolder.getInstance().pause();
        windowOf("com.other");
        assertFalse(DingFloatView.isShowing());
        broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertFalse(YAccessibilityService.paused);
        assertTrue(YAccessibilityService.running);
    }

    @Test
    public void homeWithALockOnRestartsItOnceAndRecentAppsResumesGuarding() {
        ActiveDingHolder.getInstance().pause();
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(DingFloatView.isShowing());
        ActiveDingHolder.getInstance().pause();
        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertFalse(DingFloatView.isShowing());

        broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        assertTrue(ActiveDingHolder.getInstance().isRunning());
    }

    @Test
    public void wallpaperGuardIsSetOnlyWhileItIsTheLiveWallpaperAndAsksForTheChooser() throws Exception {
        WallpaperService.Engine preview = LockFixture.wallpaperEngine(true);
        assertFalse(WallpaperSet.isLiveWallpaperSet());
        WallpaperService.Engine engine = LockFixture.wallpaperEngine(false);
        assertTrue(WallpaperSet.isLiveWallpaperSet());
        preview.onDestroy();
        assertTrue(WallpaperSet.isLiveWallpaperSet());
        engine.onDestroy();
        assertFalse(WallpaperSet.isLiveWallpaperSet());

        WallpaperSet.requestLiveWallpaper();
        Intent chooser = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app.activity, WallpaperSet.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
