package com.calrovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtedex.calrovio.AppStart;
import com.galtedex.calrovio.MainActivity;
import com.galtedex.calrovio.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CalrovioPrivacyActivityTest {

    @Before
    public void reset() {
        SecurityGuard.unavailable = false;
        SecurityGuard.errorCode = null;
        PrivacyStore.hiddenLauncherState = null;
        PrivacyStore.hiddenLauncherStateLoaded = false;
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
        reset();
    }

    private static String screen(Activity activity) {
        return Screens.texts(activity.getWindow().getDecorView()).toString();
    }

    private static void clickLink(Activity activity, String link) {
        TextView text = (TextView) Screens.find(activity.getWindow().getDecorView(),
                view -> view instanceof TextView && ((TextView) view).getText() instanceof Spanned);
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(link);
        spanned.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(text);
    }

    private static String shownPage(Activity activity) {
        WebView webView = (WebView) Screens.find(activity.getWindow().getDecorView(), view -> view instanceof WebView);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void firstLaunchShowsThePageWhoseLinksOpenTheAgreementsFromAssets() throws Exception {
        Activity shell = AppStart.launch().get();
        assertTrue(screen(shell).contains("欢迎您使用自律计划"));
        assertTrue(screen(shell).contains("《隐私政策》和《用户协议》"));

        clickLink(shell, "《用户协议》");
        assertTrue(screen(shell).contains("关闭"));
        assertTrue(shownPage(shell).contains("用户协议"));

        Screens.click(shell, "关闭");
        clickLink(shell, "《隐私政策》");
        assertTrue(shownPage(shell).contains("隐私政策"));
        Screens.click(shell, "关闭");
        assertTrue(screen(shell).contains("同意并进入"));
    }

    @Test
    public void refusingAsksToConfirmAndExitingClearsConsentAndEndsTheTask() throws Exception {
        PrivacyStore.verifyConsentProof(RuntimeEnvironment.getApplication());
        Activity shell = AppStart.launch().get();
        Screens.click(shell, "不同意");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂不同意将无法使用", shadowOf(dialog).getTitle().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(shell.isFinishing());
        Screens.click(shell, "不同意");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shell.isFinishing());
        assertFalse(PrivacyStore.hasPrivacyConsent(shell));
    }

    @Test
    public void agreeingEntersTheAppAndLaterLaunchesGoStraightOn() throws Exception {
        ActivityController<? extends Activity> shell = AppStart.launch();
        Screens.click(shell.get(), "同意并进入");
        Activity main = AppStart.follow(shell).get();
        assertTrue(main instanceof MainActivity);
        assertTrue(PrivacyStore.hasPrivacyConsent(main));
        assertTrue(shell.get().isFinishing());

        Activity again = AppStart.launch().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen(again).contains("同意并进入"));
    }

    @Test
    public void viewPrivacyPolicyShowsOnlyThePolicy() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CalrovioPrivacyActivity.viewPrivacyPolicy(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity shell = Robolectric.buildActivity(CalrovioPrivacyActivity.class, intent).setup().get();
        assertTrue(shownPage(shell).contains("隐私政策"));
        assertFalse(screen(shell).contains("同意并进入"));
        Screens.click(shell, "关闭");
        assertTrue(shell.isFinishing());
    }

    @Test
    public void securityUnavailableShowsTheSecurityPageWhoseButtonExitsAndStaysInForce() throws Exception {
        Activity shell = Robolectric.buildActivity(CalrovioPrivacyActivity.class,
                new Intent(SecurityGuard.ACTION_SECURITY_UNAVAILABLE)).setup().get();
        assertEquals("[安全环境初始化失败，请关闭应用后重试, 关闭应用]", screen(shell));

        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Screens.click(shell, "关闭应用");
        } catch (SecurityException expected) {
        }
        assertEquals(10, exitStatus[0]);
        assertTrue(shell.isFinishing());

        Activity later = AppStart.launch().get();
        assertEquals("[安全环境初始化失败，请关闭应用后重试, 关闭应用]", screen(later));
    }

    @Test
    public void entrySuffixesNameTheirPrivateEntries() {
        assertEquals(CalrovioPrivacyActivity.class.getName() + "_PrivateEntry2",
                CalrovioPrivacyActivity.privacyEntryActivityName(CalrovioPrivacyActivity.class.getName() + "_Entry2"));
        assertEquals("", CalrovioPrivacyActivity.privacyEntryActivityName(CalrovioPrivacyActivity.class.getName() + "_Entry.x"));
        assertEquals("", CalrovioPrivacyActivity.privacyEntryActivityName("com.other.Entry"));
    }

    @Test
    public void entryIntentsKeepOnlyAllowedFlagsAndTypedExtras() {
        Intent source = new Intent(Intent.ACTION_VIEW);
        source.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_DEBUG_LOG_RESOLUTION);
        source.putExtra("count", 3).putExtra("name", "x").putExtra("other", "y").putExtra("wrong", 5);
        Intent copy = CalrovioPrivacyActivity.sanitizeEntryIntent(source,
                java.util.Map.of("count", "int", "name", "string", "wrong", "string"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, copy.getFlags());
        assertEquals(3, copy.getIntExtra("count", 0));
        assertEquals("x", copy.getStringExtra("name"));
        assertFalse(copy.hasExtra("other"));
        assertFalse(copy.hasExtra("wrong"));
        assertNull(CalrovioPrivacyActivity.sanitizeEntryIntent(new Intent(), Collections.emptyMap()));
    }
}
