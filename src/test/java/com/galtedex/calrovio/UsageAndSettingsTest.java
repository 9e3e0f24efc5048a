package com.galtedex.calrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.galtedex.calrovio.module.RNFloatModule;
import com.galtedex.ding.activity.ToastKk;
import com.galtedex.ding.util.InstalledAppCache;
import com.galtedex.ding.widget.LockFixture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.AbstractMap;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class UsageAndSettingsTest {
    static final long MINUTE = 60_000L;
    // today's events fall in the first minute of the day, so that they are past whenever the test runs
    static final long UNIT = 2_000L;
    ActivityController<MainActivity> controller;
    RNFloatModule module;

    @Before
    public void start() {
        ReflectionHelpers.setStaticField(InstalledAppCache.class, "instance", null);
        LockFixture.install("com.tencent.mm", "微信", true);
        LockFixture.install("com.android.settings", "设置", true);
        LockFixture.install("com.tencent.qq", "QQ", false);
        LockFixture.install("com.game", "游戏", false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        module = (RNFloatModule) JsSide.module(controller.get().getReactInstanceManager(), "RNFloatModule");
    }

    static Object call(Consumer<Promise> method) throws InterruptedException {
        Object[] value = new Object[1];
        method.accept(v -> value[0] = v);
        for (int i = 0; i < 250 && value[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return value[0];
    }

    static void use(String packageName, long from, long to) {
        UsageStatsManager manager = (UsageStatsManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(manager).addEvent(packageName, from, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(manager).addEvent(packageName, to, UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    static long today(int units) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() + units * UNIT;
    }

    static long daysAgo(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void whiteAppsAreReadBackWithTheirLabelsPerKey() throws Exception {
        module.saveWhiteApp("", "com.tencent.mm,com.unknown");
        module.saveWhiteApp("study", "com.tencent.mm");
        assertEquals("[{pn=com.tencent.mm, name=微信}, {pn=com.unknown, name=}]",
                String.valueOf(call(p -> module.getWhiteApp(null, p))));
        assertEquals("[{pn=com.tencent.mm, name=微信}]", String.valueOf(call(p -> module.getWhiteApp("study", p))));
        assertNull(callOrNull(p -> module.getWhiteApp("sleep", p)));
    }

    static Object callOrNull(Consumer<Promise> method) {
        Object[] value = {"unresolved"};
        method.accept(v -> value[0] = v);
        return value[0];
    }

    @Test
    public void localAppsAreTheLauncherAppsButSettings() throws Exception {
        List<?> apps = (List<?>) call(module::getLocalApp);
        assertEquals(2, apps.size());
        assertTrue(apps.contains(Map.of("pn", "com.tencent.mm", "name", "微信")));
        assertTrue(apps.contains(Map.of("pn", "com.galtedex.calrovio", "name", "自律计划")));
    }

    @Test
    public void todaysUsageIsSortedLabelledAndTopThreeIsOrdered() throws Exception {
        assertEquals(false, call(module::checkReadLogPermission));
        use("com.tencent.qq", today(1), today(3));
        use("com.tencent.mm", today(4), today(9));
        use("com.game", today(10), today(11));
        use("com.other", today(12), today(16));
        use("com.tencent.qq", today(17), today(18));

        List<Map<String, Object>> day = new Gson().fromJson((String) call(module::getOneDayUsage),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        assertEquals(List.of("微信", "com.other", "QQ", "游戏"), day.stream().map(m -> m.get("name")).toList());
        assertEquals(3 * UNIT, ((Number) day.get(2).get("useTime")).longValue());

        List<Map<String, Object>> top = new Gson().fromJson((String) call(module::getUsageTopThree),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        assertEquals(List.of("微信", "com.other", "QQ"), top.stream().map(m -> m.get("name")).toList());
        assertEquals(true, call(module::checkReadLogPermission));
    }

    @Test
    public void weekUsageIsSevenDaysOldestFirstAndSlotsSplitDayEveningAndNight() throws Exception {
        use("com.tencent.mm", daysAgo(1, 8, 0), daysAgo(1, 9, 0));
        use("com.tencent.mm", daysAgo(1, 19, 0), daysAgo(1, 19, 30));
        use("com.tencent.mm", daysAgo(2, 23, 0), daysAgo(2, 23, 10));
        use("com.tencent.mm", daysAgo(3, 2, 0), daysAgo(3, 2, 20));
        use("com.tencent.mm", daysAgo(4, 10, 0), daysAgo(4, 11, 0));

        List<Map<String, Object>> week = new Gson().fromJson((String) call(module::getAWeekUsage),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        assertEquals(7, week.size());
        assertEquals("1小时30分钟", week.get(5).get("duration"));
        assertEquals(10 * MINUTE, ((Number) week.get(4).get("sum")).longValue());
        assertEquals("1小时", week.get(2).get("duration"));
        assertEquals(new java.text.SimpleDateFormat("MM/dd").format(daysAgo(6, 12, 0)), week.get(0).get("date"));

        assertEquals("[7200000,1800000,1800000]", call(module::getDayAndNightUse));
    }

    @Test
    public void readLogPermissionOpensUsageAccessWithTheGuideAndResumeTellsJsOnce() throws Exception {
        MainActivity activity = controller.get();
        shadowOf(activity).clearNextStartedActivities();
        module.openReadLogPermission();
        ShadowLooper.idleMainLooper();
        Intent settings = null;
        Intent guide = null;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                settings = intent;
            } else {
                guide = intent;
            }
        }
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertEquals(ToastKk.class.getName(), guide.getComponent().getClassName());
        assertEquals(R.drawable.permission_toggle, guide.getIntExtra("imgRes", 0));

        use("com.tencent.mm", today(1), today(3));
        controller.pause().resume();
        controller.pause().resume();
        assertEquals(List.of(new AbstractMap.SimpleEntry<>("permissionUsage", "open")),
                activity.getReactInstanceManager().getCurrentReactContext().emittedEvents);
    }
}
