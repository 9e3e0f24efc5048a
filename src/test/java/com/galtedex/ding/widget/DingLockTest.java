package com.galtedex.ding.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galtedex.calrovio.R;
import com.galtedex.calrovio.Screens;
import com.galtedex.ding.adapter.FloatListAdapter;
import com.galtedex.ding.util.holder.ActiveDingHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.AbstractMap;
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

    private String overlay() {
        return Screens.texts(DingFloatView.getInstance()).toString();
    }

    @Test
    public void confirmedLockShowsTheOverlayWithTheWhiteListAndEndsWhenTimeIsUp() {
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
        DingFloatView view = DingFloatView.getInstance();
        view.onItemClick((FloatListAdapter) view.recyclerView.getAdapter(), null, 0);
        assertTrue(ActiveDingHolder.getInstance().isDinging());
        assertFalse(ActiveDingHolder.getInstance().isRunning());
        assertFalse(DingFloatView.isShowing());
    }

    @Test
    public void emergencyExitCountsTheExitAndEndsTheLockOnlyWhenExitsAreLeft() {
        app.startAndConfirm(10);
        DingFloatView view = DingFloatView.getInstance();
        view.onItemClick((FloatListAdapter) view.recyclerView.getAdapter(), null, 3);
        assertTrue(overlay().contains("您当前未开启【应急退出】功能，如有需要，可在 【我的-自律设置-锁机退出】中进行设置。"));
        view.findViewById(R.id.exit_sure).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.exit).getVisibility());
        assertTrue(ActiveDingHolder.getInstance().isDinging());

        app.module.saveSetExitTimes("2");
        view.onItemClick((FloatListAdapter) view.recyclerView.getAdapter(), null, 3);
        assertEquals("请您注意，本月你已经退出0次，还可以退出2次，建议您在必要情况下使用",
                ((TextView) view.findViewById(R.id.exit_text)).getText().toString());
        view.findViewById(R.id.exit_sure).performClick();
        assertFalse(ActiveDingHolder.getInstance().isDinging());
        assertFalse(DingFloatView.isShowing());
        assertEquals("1", js(app.module::getUseExitTimes));

        app.module.saveSetExitTimes("1");
        app.startAndConfirm(10);
        view = DingFloatView.getInstance();
        view.onItemClick((FloatListAdapter) view.recyclerView.getAdapter(), null, 3);
        assertEquals("请您注意，本月你已退出1次，当月已无剩余可退出次数！！",
                ((TextView) view.findViewById(R.id.exit_text)).getText().toString());
        view.findViewById(R.id.exit_sure).performClick();
        assertTrue(ActiveDingHolder.getInstance().isDinging());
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
