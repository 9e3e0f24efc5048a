package com.galtedex.calrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.galtedex.calrovio.module.RNFloatModule;
import com.galtedex.ding.app.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ReactInstanceManager manager;
    RNFloatModule module;

    @Before
    public void start() {
        ReflectionHelpers.setStaticField(MainActivity.class, "lastSplashTime", 0L);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        manager = activity.getReactInstanceManager();
        module = (RNFloatModule) JsSide.module(manager, "RNFloatModule");
    }

    private List<Map.Entry<String, Object>> events() {
        ShadowLooper.idleMainLooper();
        return manager.getCurrentReactContext().emittedEvents;
    }

    @Test
    public void startShowsTheSplashAndRegistersThePackagesAndTheScreenSize() {
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (NativeModule nativeModule : manager.getNativeModules()) {
            names.add(nativeModule.getName());
        }
        for (ViewManager viewManager : manager.getViewManagers()) {
            names.add(viewManager.getName());
        }
        assertEquals("[RNFloatModule, UMAnalyticsModule, RNImageView, ImageTest]", names.toString());
        Map<String, Object> constants = module.getConstants();
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(activity.getWindow().getDecorView().getWidth() / density, (Float) constants.get("REAL_WIDTH"), 0.01f);
        assertTrue((Float) constants.get("REAL_HEIGHT") > 0);
    }

    @Test
    public void dingFinishBroadcastBecomesTheJsEventLockFinish() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ding_finish"));
        assertEquals(List.of(new AbstractMap.SimpleEntry<>("lock_finish", "finish")), events());
    }

    @Test
    public void backPressMovesTheTaskBackAndFullscreenTogglesTheWindowFlags() {
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());

        module.fullscreen(true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        module.fullscreen(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void joinQqOpensTheGroupInANewTask() {
        shadowOf(activity).clearNextStartedActivities();
        module.joinQQ();
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertTrue(group.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr"));
        assertTrue((group.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void checkCalendarAsksForThePermissionThenTellsJsOrToasts() {
        Object[] result = new Object[1];
        module.checkCalendar(v -> result[0] = v);
        assertEquals(false, result[0]);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR), List.of(asked));

        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("开启权限失败", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(new AbstractMap.SimpleEntry<>("WRITE_CALENDAR", "have")), events());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        module.checkCalendar(v -> result[0] = v);
        assertEquals(true, result[0]);
        assertFalse(ShadowToast.shownToastCount() > 1);

        controller.pause().stop().destroy();
        module.checkCalendar(v -> result[0] = v);
        assertEquals(false, result[0]);
        assertNull(BaseApplication.getInstance().getCurrentActivity());
    }
}
