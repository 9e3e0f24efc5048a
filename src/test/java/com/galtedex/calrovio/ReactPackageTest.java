package com.galtedex.calrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.galtedex.calrovio.module.ImageTest;
import com.galtedex.calrovio.module.RNImageViewManager;
import com.galtedex.calrovio.module.UMAnalyticsModule;
import com.galtedex.calrovio.wxapi.WXEntryActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReactPackageTest {

    @Test
    public void analyticsEventsGoToUmeng() {
        ReactInstanceManager manager = Robolectric.buildActivity(MainActivity.class).setup().get().getReactInstanceManager();
        ((UMAnalyticsModule) JsSide.module(manager, "UMAnalyticsModule")).onEvent("lock_start");
        assertEquals("lock_start", MobclickAgent.events.get(MobclickAgent.events.size() - 1));
    }

    @Test
    public void imageViewsShowTheAppIconOrTheFallbackIcon() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ThemedReactContext context = new ThemedReactContext(activity);
        RNImageViewManager manager = new RNImageViewManager();
        ImageView view = manager.createView(context);
        manager.setSource(view, "com.unknown.app");
        assertEquals(R.mipmap.android, shadowOf(view.getDrawable()).getCreatedFromResId());
        ColorDrawable icon = new ColorDrawable(Color.RED);
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.tencent.mm", icon);
        manager.setSource(view, "com.tencent.mm");
        assertSame(icon, view.getDrawable());

        ImageView test = new ImageTest().createView(context);
        assertEquals(R.drawable.icon_alert, shadowOf(test.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void weChatCallbackHandlesItsIntentAndFinishes() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent("wx")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
