package com.galtedex.ding.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtedex.calrovio.R;
import com.galtedex.calrovio.Screens;
import com.galtedex.ding.adapter.FloatListAdapter;
import com.galtedex.ding.util.TorchController;
import com.galtedex.ding.util.holder.ActiveDingHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DingLockTest {
    LockFixture app;

    @Before
    public void start() {
        app = new LockFixture();
    }

    private Object js(java.util.function.Consumer<com.facebook.react.bridge.Promise> method) {
        Object[] value = new Object[1];
        method.accept(v -> value[0] = v);
        ShadowLooper.idleMainLooper();
        return value[0];
    }

    /** Opens the lock's grid and taps the cell at the position, as the user does. */
    private void tap(int position) {
        DingFloatView view = DingFloatView.getInstance();
        if (!(Boolean) view.recyclerView.getTag()) {
            Screens.find(view, "白名单").performClick();
        }
        view.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.recyclerView.layout(0, 0, 1080, view.recyclerView.getMeasuredHeight());
        view.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private String overlay() {
        return Screens.texts(DingFloatView.getInstance()).toString();
    }

    @Test
    public void confirmedLockReplacingARunningOneShowsTheOverlayWithTheWhiteListAndEndsWhenTimeIsUp() {
        app.startAndConfirm(5);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        app.module.startDing("1", 1, false, "专注学习", 7);
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView()).contains("是否开始锁定1分钟？"));
        Screens.click(app.activity, "确定");

        assertTrue(DingFloatView.isShowing());
        assertTrue(ActiveDingHolder.getInstance().isRunning());
        assertTrue(overlay().contains("专注学习\n01:00"));
        assertEquals(List.of("com.tencent.mm", "phone", "photo", "quit"),
                ((FloatListAdapter) DingFloatView.getInstance().recyclerView.getAdapter()).getData());

        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(DingFloatView.isShowing());
        assertFalse(ActiveDingHolder.getInstance().isDinging());
        assertEquals("ding_finish", shadowOf(app.activity.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals("1", js(app.module::getDingTimes));
        assertEquals("1", js(app.module::getDingTotalTime));
        assertEquals("1", js(app.module::getDingDate));
        assertTrue(((String) js(app.module::getFinishTask)).contains("\"dingId\":7,\"type\":1,\"dingText\":\"专注学习\",\"duration\":60000"));
        assertTrue(app.activity.getReactInstanceManager().getCurrentReactContext().emittedEvents
                .contains(new AbstractMap.SimpleEntry<>("lock_finish", "finish")));
        app.module.clearFinishTask();
        assertEquals("", js(app.module::getFinishTask));
    }

    @Test
    public void openingAnAllowedAppPausesGuarding() {
        app.startAndConfirm(10);
        tap(0);
        assertEquals("com.tencent.mm", shadowOf(app.activity.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(ActiveDingHolder.getInstance().isDinging());
        assertFalse(ActiveDingHolder.getInstance().isRunning());
        assertFalse(DingFloatView.isShowing());
    }

    @Test
    public void emergencyExitCountsTheExitAndEndsTheLockOnlyWhenExitsAreLeft() {
        app.startAndConfirm(10);
        DingFloatView view = DingFloatView.getInstance();
        tap(3);
        assertTrue(overlay().contains("您当前未开启【应急退出】功能，如有需要，可在 【我的-自律设置-锁机退出】中进行设置。"));
        view.findViewById(R.id.exit_sure).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.exit).getVisibility());
        assertTrue(ActiveDingHolder.getInstance().isDinging());

        app.module.saveSetExitTimes("2");
        tap(3);
        assertEquals("请您注意，本月你已经退出0次，还可以退出2次，建议您在必要情况下使用",
                ((TextView) view.findViewById(R.id.exit_text)).getText().toString());
        view.findViewById(R.id.exit_sure).performClick();
        assertFalse(ActiveDingHolder.getInstance().isDinging());
        assertFalse(DingFloatView.isShowing());
        assertEquals("1", js(app.module::getUseExitTimes));

        app.module.saveSetExitTimes("1");
        app.startAndConfirm(10);
        view = DingFloatView.getInstance();
        tap(3);
        assertEquals("请您注意，本月你已退出1次，当月已无剩余可退出次数！！",
                ((TextView) view.findViewById(R.id.exit_text)).getText().toString());
        view.findViewById(R.id.exit_sure).performClick();
        assertTrue(ActiveDingHolder.getInstance().isDinging());
    }

    @Test
    public void systemShortcutsOpenThePhoneTheCameraTheTorchAndTheSettings() throws Exception {
        CameraManager cameras = (CameraManager) app.activity.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        app.module.saveSystemWhiteApp("phone,photo,flash_light,wifi,quit");
        app.startAndConfirm(10);
        ShadowApplication started = shadowOf(app.activity.getApplication());
        tap(1);
        assertEquals(Intent.ACTION_CALL_BUTTON, started.getNextStartedActivity().getAction());
        List<String> words = new ArrayList<>();
        for (int i = 0; i < DingFloatView.getInstance().recyclerView.getChildCount(); i++) {
            words.addAll(Screens.texts(DingFloatView.getInstance().recyclerView.getChildAt(i)));
        }
        assertEquals(List.of("电话", "相机", "手电筒", "WLAN", "应急退出"), words);
        tap(2);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started.getNextStartedActivity().getAction());
        tap(3);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        tap(3);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        TorchController.getInstance().toggleTorchLegacy();
        Camera camera = ReflectionHelpers.getField(TorchController.getInstance(), "camera");
        TorchController.getInstance().toggleTorchLegacy();
        assertTrue(shadowOf(camera).isReleased());
        tap(4);
        Intent wifi = started.getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        assertTrue((wifi.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(DingFloatView.isShowing());
        assertTrue(ActiveDingHolder.getInstance().isRunning());
    }

    @Test
    public void anAppThatIsGoneShowsAnEmptyCellWhenTheGridReusesACell() {
        LockFixture.install("com.tencent.qq", "QQ", true);
        app.module.saveWhiteApp("7", "com.tencent.mm,com.tencent.qq,com.gone");
        app.startAndConfirm(10);
        Screens.find(DingFloatView.getInstance(), "白名单").performClick();
        RecyclerView grid = DingFloatView.getInstance().recyclerView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 100);
        // one row away and back: the gone app's cell is bound to a cell that showed another shortcut
        int row = grid.getChildAt(0).getHeight();
        grid.scrollBy(0, row);
        grid.scrollBy(0, -row);
        View gone = grid.findViewHolderForAdapterPosition(2).itemView;
        assertNull(((ImageView) gone.findViewById(R.id.img)).getDrawable());
        assertEquals("", ((TextView) gone.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void dragTextViewClicksOnceAtItsEdgeAndStaysInsideItsParent() {
        FrameLayout parent = new FrameLayout(app.activity);
        DragTextView drag = new DragTextView(app.activity);
        parent.addView(drag, new FrameLayout.LayoutParams(100, 50));
        app.activity.addContentView(parent, new ViewGroup.LayoutParams(400, 800));
        ShadowLooper.idleMainLooper();
        int[] clicks = {0};
        drag.setOnClickListener(v -> clicks[0]++);
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, clicks[0]);

        drag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 60, 0));
        assertEquals(0, drag.getY(), 0);
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 900, 0));
        assertEquals(750, drag.getY(), 0);
        drag.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 900, 0));
        assertFalse(drag.isPressed());
        assertEquals(1f, drag.getAlpha(), 0);
    }

    @Test
    public void withoutTheFloatPermissionTheLockDoesNotStartAndAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(app.activity.configureDing(1, 1, false, "专注学习", 7));
        assertTrue(Screens.texts(Screens.dialog().getWindow().getDecorView())
                .contains("请开启悬浮窗权限，锁机界面才能显示在最上层"));
        assertFalse(DingFloatView.isShowing());
    }
}
