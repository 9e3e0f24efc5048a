package com.galtedex.calrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedex.calrovio.act.WebAy;
import com.galtedex.ding.activity.ToastKk;
import com.galtedex.ding.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static int privacyCode() {
        return BaseApplication.getConfigPreferences().getInt("privacy_code", 0);
    }

    @Test
    public void firstLaunchAsksForConsentAndAgreeingSavesItAndCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = Screens.dialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("个人信息保护指引"));
        Screens.click(splash, "同意");
        assertEquals(1, privacyCode());
        assertTrue(splash.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rejectingSavesTheRefusal() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.click(splash, "拒绝");
        assertEquals(2, privacyCode());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void policyLinksOpenTheirPagesWithAssetErrorPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView links = Screens.dialog().findViewById(R.id.tv_privacy);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        spans[0].onClick(links);
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebAy.class.getName(), privacy.getComponent().getClassName());
        assertEquals("file:////android_asset/privacy.html", privacy.getStringExtra("errorPage"));
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertTrue((privacy.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        spans[1].onClick(links);
        Intent agreement = shadowOf(splash).getNextStartedActivity();
        assertEquals("file:////android_asset/userAgree.html", agreement.getStringExtra("errorPage"));
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertTrue((agreement.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void laterLaunchClosesAfterTwoSeconds() {
        BaseApplication.getInstance().savePrivacyCode(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(Screens.dialog());
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideToastShowsItsImageAndClosesOnTouch() {
        Intent intent = new Intent().putExtra("imgRes", R.drawable.white_wifi);
        ToastKk toast = Robolectric.buildActivity(ToastKk.class, intent).setup().get();
        ImageView image = toast.findViewById(R.id.iv);
        assertEquals(R.drawable.white_wifi, shadowOf(image.getDrawable()).getCreatedFromResId());
        long now = SystemClock.uptimeMillis();
        toast.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(toast.isFinishing());
    }
}
