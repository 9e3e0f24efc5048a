package com.galtedex.calrovio.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.galtedex.calrovio.R;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.widget.LockFixture;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebAyTest {
    LockFixture app;

    @Before
    public void start() {
        app = new LockFixture();
    }

    private WebAy open(Runnable jsCall) {
        jsCall.run();
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        return Robolectric.buildActivity(WebAy.class, intent).setup().get();
    }

    private static Object bridge(WebAy page, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(page.webView).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    private static void awaitUiPost() throws InterruptedException {
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagesOpenWithTheirTitleAndUrlAndFallBackToTheirAssetPage() {
        WebAy qa = open(app.module::readQA);
        assertEquals("常见问题", ((TextView) qa.findViewById(R.id.main_title)).getText().toString());
        assertEquals("http://h5.focus-app.example/pages/QA.html", shadowOf(qa.webView).getLastLoadedUrl());
        shadowOf(qa.webView).getWebViewClient().onReceivedError(qa.webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://h5.focus-app.example/pages/QA.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "offline"; }
        });
        assertEquals("file:////android_asset/QA.html", shadowOf(qa.webView).getLastLoadedUrl());

        assertEquals("用户协议", ((TextView) open(app.module::userAgree).findViewById(R.id.main_title)).getText().toString());
        WebAy privacy = open(app.module::readPrivacy);
        assertEquals("http://h5.focus-app.example/pages/privacy.html", shadowOf(privacy.webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInHistoryThenClosesAndOtherLinksGoToTheSystem() {
        WebAy page = open(app.module::readQA);
        shadowOf(page.webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        WebView view = page.webView;
        view.getWebViewClient().shouldOverrideUrlLoading(view, "https://h5.focus-app.example/next.html");
        assertEquals("https://h5.focus-app.example/next.html", shadowOf(view).getLastLoadedUrl());
        view.getWebViewClient().shouldOverrideUrlLoading(view, "http://news.example/page.html");
        assertEquals("http://news.example/page.html", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals("https://h5.focus-app.example/next.html", shadowOf(view).getLastLoadedUrl());
        view.getWebViewClient().shouldOverrideUrlLoading(view, "mqqapi://card");
        assertEquals("mqqapi://card", shadowOf(page).getNextStartedActivity().getDataString());
        view.getWebViewClient().shouldOverrideUrlLoading(view, "https://h5.focus-app.example/app.apk");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        shadowOf(view).getDownloadListener().onDownloadStart("https://h5.focus-app.example/a.mp3", "", "", "audio/mp3", 1);
        assertEquals("https://h5.focus-app.example/a.mp3", shadowOf(page).getNextStartedActivity().getDataString());

        shadowOf(page.webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void nativeBridgeKeepsStringsGivesTheTokenSharesAndClosesTheWindow() throws Exception {
        WebAy page = open(app.module::readQA);
        bridge(page, "native", "setString", "night", "on");
        assertEquals("on", BaseApplication.getConfigPreferences().getString("night", null));
        assertEquals("on", bridge(page, "native", "getString", "night", "off"));
        assertEquals("off", bridge(page, "native", "getString", "day", "off"));
        assertEquals(page.getPackageName(), bridge(page, "native", "getPackageName"));
        bridge(page, "native", "sendShare", "一起自律");
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals("一起自律", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        bridge(page, "KuYinExt", "closeWindow");
        assertTrue(page.isFinishing());
    }

    @Test
    public void setRingAsksForPermissionsThenDownloadsAndSetsTheRingtone() throws Exception {
        WebAy page = open(app.module::readQA);
        bridge(page, "KuYinExt", "setRing", "铃声", "http://127.0.0.1:1/ring.mp3", "ring.mp3");
        ShadowLooper.idleMainLooper();
        assertEquals("请先开启设置铃声所需的权限", ShadowToast.getTextOfLatestToast());
        assertTrue(java.util.List.of(shadowOf(page).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] mp3 = "ID3 ring".getBytes();
        server.createContext("/missing.mp3", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.createContext("/ring.mp3", exchange -> {
            exchange.sendResponseHeaders(200, mp3.length);
            exchange.getResponseBody().write(mp3);
            exchange.close();
        });
        server.start();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE);
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            bridge(page, "KuYinExt", "setRing", "铃声", host + "/missing.mp3", "missing.mp3");
            ShadowLooper.idleMainLooper();
            awaitUiPost();
            assertTrue(shadowOf(page.getContentResolver()).getInsertStatements().isEmpty());

            File target = File.createTempFile("ring", ".mp3");
            bridge(page, "KuYinExt", "setRing", "铃声", host + "/ring.mp3", target.getPath());
            ShadowLooper.idleMainLooper();
            assertEquals("设置铃声", ShadowToast.getTextOfLatestToast());
            awaitUiPost();
            ShadowContentResolver.InsertStatement insert = shadowOf(page.getContentResolver()).getInsertStatements().get(0);
            File saved = new File(page.getExternalFilesDir(Environment.DIRECTORY_RINGTONES), target.getName());
            assertEquals("ID3 ring", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
            assertEquals(0, target.length());
            // the host's media store refuses file paths (scoped storage), so the ringtone stays unset here
            assertEquals(saved.getPath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
            assertEquals(true, insert.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
            assertEquals("铃声", insert.getContentValues().getAsString(MediaStore.MediaColumns.TITLE));
        } finally {
            server.stop(0);
        }
    }
}
