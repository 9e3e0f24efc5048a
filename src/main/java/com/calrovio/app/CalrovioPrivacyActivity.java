package com.calrovio.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class CalrovioPrivacyActivity extends Activity
{
    private static final String ACTION_VIEW_PRIVACY_POLICY = "dpt.shell.action.VIEW_PRIVACY_POLICY";
    private static final String ACTION_RETURN_TO_PRIVACY_POLICY = "dpt.shell.action.RETURN_TO_PRIVACY_POLICY";
    private static final String PRIVACY_USER_AGENT = "Jiagu-Privacy/1.0";
    private static final String PRIVACY_ACCEPT_LANGUAGE = "zh-CN";
    private static final int MAX_REMOTE_BYTES = 2 * 1024 * 1024;
    private static final int MAX_REDIRECTS = 5;
    private static final long PRIVATE_PROCESS_HANDOFF_TIMEOUT_MS = 1_200L;

    private static final int REQUEST_BASIC_MODE = 19015;
    // Launch flags that may be carried over from an entry intent.
    private static final int SAFE_ENTRY_FLAGS = 0x340300c3;

    private static final Object HTTPS_FETCH_LOCK = new Object();

    static final int BLUE = Color.rgb(63, 111, 234);
    private static final int GREY = Color.rgb(170, 170, 170);
    private static final int DIALOG_TEXT = Color.rgb(78, 89, 105);

    private final AtomicBoolean consentCommitInFlight = new AtomicBoolean();

    private WebView webView;
    private TextView agreeButton;
    private TextView refuseButton;
    private boolean showingAgreement;
    private boolean policyOnly;
    private boolean returnToBasicAfterPolicy;
    private boolean returnToRefuseConfirmAfterPolicy;
    private boolean launchingRealApp;
    private AlertDialog refuseConfirmationDialog;
    private long consentFlowStartNanos;
    private int loadGeneration;
    private String entryActivity;
    private String realLauncherActivity;
    private Intent sourceEntryIntent;
    private String privacyRouteId;

    private static void startPrivacyActivity(Activity activity, String action)
    {
        if (activity == null)
        {
            return;
        }

        Intent intent = new Intent(activity, CalrovioPrivacyActivity.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        activity.startActivity(intent);
    }

    public static void viewPrivacyPolicy(Activity activity)
    {
        startPrivacyActivity(activity, ACTION_VIEW_PRIVACY_POLICY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent launchIntent = getIntent();
        if (launchIntent != null && SecurityGuard.ACTION_SECURITY_UNAVAILABLE.equals(launchIntent.getAction()))
        {
            SecurityGuard.unavailable = true;
            SecurityGuard.errorCode = "E1002";
        }
        if (SecurityGuard.isBlocked())
        {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(null);
            showSecurityUnavailablePage();
            return;
        }

        String action = launchIntent == null ? null : launchIntent.getAction();
        boolean explicitAction = ACTION_VIEW_PRIVACY_POLICY.equals(action);
        boolean returnToPrivacyPolicy = ACTION_RETURN_TO_PRIVACY_POLICY.equals(action);
        boolean contained = true;
        try
        {
            contained = JniBridge.spe();
        }
        catch (Throwable ignored)
        {
        }
        boolean shouldLaunchBasic = !explicitAction
                && !returnToPrivacyPolicy
                && contained
                && PrivacyStore.isBasicModeAvailable()
                && PrivacyStore.shouldLaunchBasicMode(this);
        boolean shouldLaunchRealApp = false;
        if (!explicitAction
                && !returnToPrivacyPolicy
                && !shouldLaunchBasic
                && contained)
        {
            // A stored zero value clears the cached hidden-launcher state.
            boolean cleared = false;
            if (!PrivacyStore.hiddenLauncherStateLoaded || PrivacyStore.hiddenLauncherState != null)
            {
                SharedPreferences preferences = PrivacyStore.getPreferences(this);
                String key = PrivacyStore.getHiddenLauncherKey();
                try
                {
                    cleared = preferences.contains(key) && preferences.getInt(key, Integer.MIN_VALUE) == 0;
                }
                catch (ClassCastException ignored)
                {
                }
            }
            HiddenLauncherState hiddenLauncherState;
            if (cleared)
            {
                PrivacyStore.clearHiddenLauncherState(this);
                hiddenLauncherState = null;
            }
            else if (PrivacyStore.hiddenLauncherStateLoaded)
            {
                hiddenLauncherState = PrivacyStore.hiddenLauncherState;
            }
            else
            {
                hiddenLauncherState = (HiddenLauncherState) PrivacyRuntime.callOnMainProcess(this,
                        () -> PrivacyStore.loadHiddenLauncherState(this), null);
            }
            shouldLaunchRealApp = hiddenLauncherState != null;
        }
        boolean initialConsentCommitted = PrivacyStore.hasPrivacyConsent(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(null);
        if (!contained)
        {
            finish();
            return;
        }

        if (explicitAction)
        {
            openConfiguredPrivacyPolicy();
            return;
        }

        if (returnToPrivacyPolicy && !clearBasicModeAndConsent())
        {
            SecurityGuard.reportError(this, new SecurityException("JIAGU_SECURITY_BLOCKED: clear basic mode"));
            return;
        }

        if (!initialConsentCommitted && !shouldLaunchRealApp && !shouldLaunchBasic
                && (Boolean) PrivacyRuntime.callOnMainProcess(this,
                        () -> PrivacyRouteRegistry.releaseRootRouteLocked(this), Boolean.FALSE))
        {
            finishPrivacyRootTask();
            return;
        }

        if (!prepareEntryRoute())
        {
            finish();
            return;
        }

        if (!initialConsentCommitted && !shouldLaunchRealApp)
        {
            redirectToPrivacyProcess();
            return;
        }

        if (initialConsentCommitted && !confirmPrivacyProcessRoute())
        {
            finish();
            return;
        }

        if (shouldLaunchBasic)
        {
            launchBasicMode();
            return;
        }

        if (shouldLaunchRealApp)
        {
            continueToRealLauncher();
            return;
        }

        if (PrivacyStore.shouldLaunchBasicMode(this))
        {
            if (PrivacyStore.isBasicModeAvailable())
            {
                launchBasicMode();
                return;
            }
            PrivacyStore.setBasicModeEnabled(this, false);
        }

        showPrivacyPage();
    }

    @Override
    public void onBackPressed()
    {
        if (SecurityGuard.isBlocked())
        {
            finishPrivacyTaskAndExit();
            return;
        }
        if (showingAgreement)
        {
            closeAgreementPage();
        }
        else
        {
            finishPrivacyTask();
        }
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        recreate();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (launchingRealApp)
        {
            if (PrivacyStore.hasPrivacyConsent(this))
            {
                JniBridge.pxe(this);
            }
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        dismissRefuseConfirmation();
        destroyWebView();
        if (launchingRealApp && PrivacyStore.hasPrivacyConsent(this))
        {
            JniBridge.pxe(this);
        }
        super.onDestroy();
    }

    private void showSecurityUnavailablePage()
    {
        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(dp(36), dp(36), dp(36), dp(36));

        TextView message = new TextView(this);
        message.setText("安全环境初始化失败，请关闭应用后重试");
        message.setTextSize(17);
        message.setTextColor(Color.DKGRAY);
        message.setGravity(Gravity.CENTER);
        root.addView(message, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView exit = new TextView(this);
        exit.setText("关闭应用");
        exit.setTextSize(17);
        exit.setTextColor(Color.WHITE);
        exit.setGravity(Gravity.CENTER);
        exit.setBackground(roundRect(BLUE, 24));
        exit.setOnClickListener(v -> finishPrivacyTaskAndExit());
        LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        exitParams.topMargin = dp(28);
        root.addView(exit, exitParams);

        setContentView(root);
    }

    private void showPrivacyPage()
    {
        showingAgreement = false;
        returnToBasicAfterPolicy = false;
        returnToRefuseConfirmAfterPolicy = false;
        dismissRefuseConfirmation();
        detachWebView();

        FrameLayout root = new FrameLayout(this);

        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(0, 0, 0, dp(26));

        String userAgreementUrl = PrivacyStore.getUserAgreementUrl();
        boolean hasUserAgreement = !TextUtils.isEmpty(userAgreementUrl);
        TextView paragraph = new TextView(this);
        paragraph.setTextSize(14);
        paragraph.setTextColor(GREY);
        paragraph.setLineSpacing(dp(3), 1f);
        paragraph.setMovementMethod(LinkMovementMethod.getInstance());
        paragraph.setHighlightColor(Color.TRANSPARENT);
        paragraph.setText(buildPrivacyText(hasUserAgreement));
        panel.addView(paragraph, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        agreeButton = new TextView(this);
        agreeButton.setText("同意并进入");
        agreeButton.setTextSize(18);
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setBackground(roundRect(BLUE, 28));
        agreeButton.setOnClickListener(v -> agreeAndContinue());
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(56));
        agreeParams.topMargin = dp(28);
        panel.addView(agreeButton, agreeParams);

        refuseButton = new TextView(this);
        boolean basicModeAvailable = PrivacyStore.isBasicModeAvailable();
        refuseButton.setText("不同意");
        refuseButton.setTextSize(16);
        refuseButton.setTextColor(GREY);
        refuseButton.setGravity(Gravity.CENTER);
        refuseButton.setOnClickListener(v -> {
            if (basicModeAvailable)
            {
                showRefuseOptions();
            }
            else
            {
                showRefuseConfirmation();
            }
        });
        LinearLayout.LayoutParams refuseParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        refuseParams.topMargin = dp(8);
        panel.addView(refuseButton, refuseParams);

        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        panelParams.leftMargin = dp(36);
        panelParams.rightMargin = dp(36);
        root.addView(panel, panelParams);

        setContentView(root);
    }

    private void showRefuseOptions()
    {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("请选择")
                .setMessage("您可以暂不使用、同意后进入完整版，或仅使用基础功能。")
                .setNegativeButton("暂不使用", (d, which) -> temporarilyExit())
                .setPositiveButton("同意", (d, which) -> agreeAndContinue())
                .setNeutralButton("仅使用基本功能", null)
                .create();
        dialog.setOnShowListener(d -> {
            stylePrivacyDialog(dialog);
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                    .setOnClickListener(v -> showBasicModeConfirmation(dialog));
        });
        dialog.show();
    }

    private void agreeAndContinue()
    {
        if (consentCommitInFlight.compareAndSet(false, true))
        {
            consentFlowStartNanos = SystemClock.elapsedRealtimeNanos();
            setConsentLoading(true);
            Thread committer = new Thread(this::commitConsentInBackground,
                    "jiagu-consent-commit");
            try
            {
                committer.start();
            }
            catch (Throwable throwable)
            {
                finishConsentCommit(throwable);
            }
        }
    }

    private void commitConsentInBackground()
    {
        long totalStartedAt = SystemClock.elapsedRealtimeNanos();
        Throwable error = null;
        try
        {
            long clearStartedAt = SystemClock.elapsedRealtimeNanos();
            if (!PrivacyStore.setBasicModeEnabled(this, false))
            {
                error = new SecurityException("JIAGU_SECURITY_BLOCKED: clear basic mode");
            }
            PrivacyRuntime.recordTiming("privacy_basic_mode_clear",
                    SystemClock.elapsedRealtimeNanos() - clearStartedAt);
            if (error == null && !PrivacyStore.verifyConsentProof(this))
            {
                error = new SecurityException("JIAGU_SECURITY_BLOCKED: privacy consent proof");
            }
        }
        catch (Throwable throwable)
        {
            error = throwable;
        }
        finally
        {
            PrivacyRuntime.recordTiming("privacy_consent_commit_total",
                    SystemClock.elapsedRealtimeNanos() - totalStartedAt);
        }

        Throwable result = error;
        runOnUiThread(() -> finishConsentCommit(result));
    }

    private void finishConsentCommit(Throwable error)
    {
        if (error != null)
        {
            consentCommitInFlight.set(false);
        }
        if (error != null)
        {
            setConsentLoading(false);
            if (!isFinishing() && !isDestroyed())
            {
                SecurityGuard.reportError(this, error);
            }
            return;
        }
        if (isFinishing() || isDestroyed())
        {
            return;
        }
        continueToRealLauncher();
    }

    private void continueToRealLauncher()
    {
        try
        {
            if (sourceEntryIntent == null || TextUtils.isEmpty(realLauncherActivity))
            {
                finish();
                return;
            }

            Intent intent = sanitizeLauncherEntryIntent(sourceEntryIntent);
            if (intent == null)
            {
                throw new SecurityException("JIAGU_SECURITY_BLOCKED: invalid entry intent");
            }
            intent.setClassName(getPackageName(), realLauncherActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            launchingRealApp = true;
            long launchStartedAt = SystemClock.elapsedRealtimeNanos();
            try
            {
                startActivity(intent);
            }
            catch (ActivityNotFoundException exception)
            {
                launchingRealApp = false;
                consentCommitInFlight.set(false);
                setConsentLoading(false);
                if (!showHiddenLauncherHint())
                {
                    throw exception;
                }
                return;
            }
            finally
            {
                PrivacyRuntime.recordTiming("privacy_launcher_start_request",
                        SystemClock.elapsedRealtimeNanos() - launchStartedAt);
            }
            if (consentFlowStartNanos != 0L)
            {
                PrivacyRuntime.recordTiming("privacy_consent_to_launcher_request",
                        SystemClock.elapsedRealtimeNanos() - consentFlowStartNanos);
            }
            overridePendingTransition(0, 0);
        }
        catch (Throwable throwable)
        {
            launchingRealApp = false;
            consentCommitInFlight.set(false);
            setConsentLoading(false);
            SecurityGuard.reportError(this, throwable);
        }
    }

    private boolean showHiddenLauncherHint()
    {
        // A stored zero value clears the cached hidden-launcher state.
        boolean cleared = false;
        if (!PrivacyStore.hiddenLauncherStateLoaded || PrivacyStore.hiddenLauncherState != null)
        {
            SharedPreferences preferences = PrivacyStore.getPreferences(this);
            String key = PrivacyStore.getHiddenLauncherKey();
            try
            {
                cleared = preferences.contains(key) && preferences.getInt(key, Integer.MIN_VALUE) == 0;
            }
            catch (ClassCastException ignored)
            {
            }
        }
        HiddenLauncherState hiddenLauncherState;
        if (cleared)
        {
            PrivacyStore.clearHiddenLauncherState(this);
            hiddenLauncherState = null;
        }
        else if (PrivacyStore.hiddenLauncherStateLoaded)
        {
            hiddenLauncherState = PrivacyStore.hiddenLauncherState;
        }
        else
        {
            hiddenLauncherState = (HiddenLauncherState) PrivacyRuntime.callOnMainProcess(this,
                    () -> PrivacyStore.loadHiddenLauncherState(this), null);
        }

        if (hiddenLauncherState != null)
        {
            int state = getPackageManager().getComponentEnabledSetting(
                    new ComponentName(getPackageName(), realLauncherActivity));
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
            {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("无法打开应用")
                        .setMessage("你是否曾在应用中开启“隐藏桌面图标”？如果已隐藏，请通过此前添加的桌面小组件进入应用。")
                        .setPositiveButton("知道了", (d, which) -> finish())
                        .setCancelable(false)
                        .create();
                dialog.setOnShowListener(d -> stylePrivacyDialog(dialog));
                dialog.show();
                return true;
            }
        }
        return false;
    }

    private void detachWebView()
    {
        loadGeneration++;
        if (webView != null)
        {
            ViewGroup oldParent = (ViewGroup) webView.getParent();
            if (oldParent != null)
            {
                oldParent.removeView(webView);
            }
            webView.stopLoading();
        }
    }

    private void destroyWebView()
    {
        WebView oldWebView = webView;
        detachWebView();
        webView = null;
        if (oldWebView != null)
        {
            oldWebView.destroy();
        }
    }

    private void closeAgreementPage()
    {
        if (returnToRefuseConfirmAfterPolicy)
        {
            returnToRefuseConfirmAfterPolicy = false;
            showPrivacyPage();
            showRefuseConfirmation();
        }
        else if (returnToBasicAfterPolicy)
        {
            returnToBasicAfterPolicy = false;
            launchBasicMode();
        }
        else if (policyOnly)
        {
            finish();
        }
        else
        {
            showPrivacyPage();
        }
    }

    private SpannableString buildPrivacyText(boolean hasUserAgreement)
    {
        String appName = getAppLabel();
        String text = "亲爱的用户，欢迎您使用" + appName
                + "。我们依据相关法律制定了《隐私政策》" + (hasUserAgreement ? "和《用户协议》" : "")
                + "，请您在同意之前仔细阅读并充分理解相关条例。";
        SpannableString span = new SpannableString(text);
        setLink(span, text, "《隐私政策》", () -> showAgreementPage("隐私政策", PrivacyStore.getPrivacyPolicyUrl()));
        if (hasUserAgreement)
        {
            setLink(span, text, "《用户协议》", () -> showAgreementPage("用户协议", PrivacyStore.getUserAgreementUrl()));
        }
        return span;
    }

    private void setLink(SpannableString span, String text, String target, Runnable action)
    {
        int start = text.indexOf(target);
        if (start < 0)
        {
            return;
        }
        span.setSpan(new LinkSpan(action), start, start + target.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showAgreementPage(String title, String url)
    {
        showingAgreement = true;

        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(12), 0, dp(12), 0);

        TextView close = new TextView(this);
        close.setText("关闭");
        close.setTextSize(16);
        close.setTextColor(BLUE);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> closeAgreementPage());
        header.addView(close, new LinearLayout.LayoutParams(dp(64), dp(48)));

        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.rgb(51, 51, 51));
        titleView.setGravity(Gravity.CENTER);
        header.addView(titleView, new LinearLayout.LayoutParams(0, dp(48), 1));

        TextView spacer = new TextView(this);
        header.addView(spacer, new LinearLayout.LayoutParams(dp(64), dp(48)));
        root.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        if (webView == null)
        {
            webView = new WebView(this);
            configureWebView(webView);
        }
        detachWebView();

        root.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        loadUrl(url);
    }

    private void configureWebView(WebView view)
    {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setDomStorageEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);
        settings.setBlockNetworkLoads(true);
        settings.setLoadsImagesAutomatically(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setGeolocationEnabled(false);
        settings.setSaveFormData(false);
        settings.setSupportMultipleWindows(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        view.setWebViewClient(new PrivacyWebViewClient(this));
    }

    final WebResourceResponse blockedNetworkResponse(String url)
    {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://")))
        {
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        return null;
    }

    private void loadUrl(String url)
    {
        if (webView == null)
        {
            return;
        }

        if (url != null && url.startsWith("asset://"))
        {
            loadAsset(url.substring("asset://".length()));
            return;
        }

        String address = url == null ? "" : url.startsWith("asset://")
                ? "file:///android_asset/" + url.substring("asset://".length())
                : url.startsWith("https://") ? url : "";
        if (!TextUtils.isEmpty(address) && address.startsWith("https://"))
        {
            loadRemoteUrl(address);
            return;
        }

        closeAgreementPage();
    }

    private void loadAsset(String path)
    {
        try (InputStream input = getAssets().open(path))
        {
            String html = new String(readLimited(input, MAX_REMOTE_BYTES),
                    StandardCharsets.UTF_8);
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        catch (Throwable throwable)
        {
            closeAgreementPage();
        }
    }

    private void loadRemoteUrl(String address)
    {
        if (webView == null)
        {
            return;
        }
        int generation = ++loadGeneration;
        new Thread(() -> {
            AgreementPage page;
            try
            {
                page = fetchHttps(address);
            }
            catch (Throwable throwable)
            {
                page = new AgreementPage(address, null);
            }
            AgreementPage safePage = page;
            runOnUiThread(() -> {
                if (generation != loadGeneration || webView == null || isFinishing())
                {
                    return;
                }
                if (safePage.html != null)
                {
                    webView.loadDataWithBaseURL(safePage.url, safePage.html,
                            "text/html", "UTF-8", safePage.url);
                }
                else
                {
                    if (returnToRefuseConfirmAfterPolicy)
                    {
                        closeAgreementPage();
                        return;
                    }
                    if (webView.canGoBack())
                    {
                        webView.goBack();
                    }
                    offerExternalBrowser(address);
                }
            });
        }, "jiagu-privacy-fetch").start();
    }

    private AgreementPage fetchHttps(String address) throws IOException
    {
        // Public agreement loading must not use or add to the host's global
        // cookie store. The lock keeps this scope stable for concurrent fetches.
        synchronized (HTTPS_FETCH_LOCK)
        {
            CookieHandler previousCookieHandler = CookieHandler.getDefault();
            CookieHandler.setDefault(null);
            try
            {
                URL initialUrl = new URL(address);
                if (!isSafePrivacyOrigin(initialUrl))
                {
                    throw new IOException("invalid HTTPS agreement origin");
                }
                URL url = initialUrl;
                for (int redirect = 0; redirect <= MAX_REDIRECTS; redirect++)
                {
                    if (!samePrivacyOrigin(initialUrl, url))
                    {
                        throw new IOException("cross-origin agreement redirect");
                    }
                    HttpsURLConnection connection =
                            (HttpsURLConnection) url.openConnection();
                    try
                    {
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(5_000);
                    connection.setReadTimeout(10_000);
                    connection.setUseCaches(false);
                    connection.setDefaultUseCaches(false);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept", "text/html,application/xhtml+xml");
                    connection.setRequestProperty("User-Agent", PRIVACY_USER_AGENT);
                    connection.setRequestProperty("Accept-Language", PRIVACY_ACCEPT_LANGUAGE);
                    connection.setRequestProperty("Cache-Control", "no-store");
                    int code = connection.getResponseCode();
                    if (isRedirect(code))
                    {
                        if (redirect == MAX_REDIRECTS)
                        {
                            throw new IOException("too many HTTPS redirects");
                        }
                        String location = connection.getHeaderField("Location");
                        if (TextUtils.isEmpty(location))
                        {
                            throw new IOException("redirect without Location");
                        }
                        url = new URL(url, location);
                        if (!samePrivacyOrigin(initialUrl, url))
                        {
                            throw new IOException("cross-origin agreement redirect");
                        }
                        continue;
                    }
                    if (code < 200 || code >= 300)
                    {
                        throw new IOException("HTTP status " + code);
                    }
                    int contentLength = connection.getContentLength();
                    if (contentLength > MAX_REMOTE_BYTES)
                    {
                        throw new IOException("agreement is too large");
                    }
                    try (InputStream input = connection.getInputStream())
                    {
                        byte[] data = readLimited(input, MAX_REMOTE_BYTES);
                        return new AgreementPage(url.toString(),
                                new String(data, StandardCharsets.UTF_8));
                    }
                    }
                    finally
                    {
                        // Clear per-connection state before the temporary global
                        // cookie scope is restored.
                        connection.disconnect();
                    }
                }
                throw new IOException("HTTPS redirect limit exceeded");
            }
            finally
            {
                CookieHandler.setDefault(previousCookieHandler);
            }
        }
    }

    private static boolean isRedirect(int code)
    {
        return code == HttpURLConnection.HTTP_MOVED_PERM
                || code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HttpURLConnection.HTTP_SEE_OTHER
                || code == 307 || code == 308;
    }

    private static byte[] readLimited(InputStream input, int limit) throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int total = 0, count;
        while ((count = input.read(buffer)) != -1)
        {
            total += count;
            if (total > limit)
            {
                throw new IOException("agreement is too large");
            }
            output.write(buffer, 0, count);
        }
        return output.toByteArray();
    }

    final boolean handleAgreementLink(String value)
    {
        if (TextUtils.isEmpty(value))
        {
            return true;
        }

        String configuredPrivacyPolicy = PrivacyRuntime.normalizeUrl(PrivacyStore.getPrivacyPolicyUrl());
        String targetPrivacyPolicy = PrivacyRuntime.normalizeUrl(value);
        if (configuredPrivacyPolicy != null && configuredPrivacyPolicy.equals(targetPrivacyPolicy))
        {
            loadRemoteUrl(value);
            return true;
        }

        if (PrivacyRuntime.normalizeUrl(value) != null)
        {
            if (webView != null && webView.canGoBack())
            {
                webView.goBack();
            }
            offerExternalBrowser(value);
            return true;
        }

        if (value.startsWith("file:///android_asset/"))
        {
            loadAsset(value.substring("file:///android_asset/".length()));
            return true;
        }

        if (webView != null && webView.canGoBack())
        {
            webView.goBack();
        }
        return true;
    }

    private static boolean isSafePrivacyOrigin(URL url)
    {
        return url != null && "https".equalsIgnoreCase(url.getProtocol())
                && !TextUtils.isEmpty(url.getHost())
                && TextUtils.isEmpty(url.getUserInfo())
                && effectivePort(url) == 443;
    }

    private static boolean samePrivacyOrigin(URL initialUrl, URL url)
    {
        return isSafePrivacyOrigin(initialUrl)
                && isSafePrivacyOrigin(url)
                && initialUrl.getHost().equalsIgnoreCase(url.getHost())
                && effectivePort(initialUrl) == effectivePort(url);
    }

    private static int effectivePort(URL url)
    {
        int port = url.getPort();
        return port >= 0 ? port : url.getDefaultPort();
    }

    private void offerExternalBrowser(String value)
    {
        Uri uri = Uri.parse(value);
        if (!"https".equalsIgnoreCase(uri.getScheme())
                || TextUtils.isEmpty(uri.getHost()))
        {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("打开链接")
                .setMessage("是否使用系统浏览器打开？")
                .setNegativeButton("取消", null)
                .setPositiveButton("打开", (d, which) -> {
                    try
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                    catch (Throwable ignored)
                    {
                    }
                })
                .create();
        dialog.setOnShowListener(d -> stylePrivacyDialog(dialog));
        dialog.show();
    }

    private void openConfiguredPrivacyPolicy()
    {
        policyOnly = true;
        String privacyPolicyUrl = PrivacyStore.getPrivacyPolicyUrl();
        if (!TextUtils.isEmpty(privacyPolicyUrl) && privacyPolicyUrl.startsWith("https://"))
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                finish();
            }
            catch (Throwable throwable)
            {
                Toast.makeText(this, "未找到可查看隐私政策的应用", Toast.LENGTH_SHORT).show();
                finish();
            }
            return;
        }

        showAgreementPage("隐私政策", privacyPolicyUrl);
    }

    private void openPolicyFromRefuseConfirmation()
    {
        dismissRefuseConfirmation();
        returnToRefuseConfirmAfterPolicy = true;
        showAgreementPage("隐私政策", PrivacyStore.getPrivacyPolicyUrl());
    }

    private void temporarilyExit()
    {
        if (!clearBasicModeAndConsent())
        {
            SecurityGuard.reportError(this, new SecurityException(
                    "JIAGU_SECURITY_BLOCKED: privacy refusal"));
            return;
        }
        finishPrivacyTask();
    }

    private void finishPrivacyTask()
    {
        if (PrivacyStore.hasPrivacyConsent(this))
        {
            String attemptedRouteId = privacyRouteId;
            if (PrivacyRuntime.isValidRouteId(attemptedRouteId))
            {
                PrivacyRuntime.callOnMainProcess(this,
                        () -> PrivacyRouteRegistry.releaseRouteLocked(this, attemptedRouteId), false);
            }
        }
        else
        {
            PrivacyRuntime.callOnMainProcess(this,
                    () -> PrivacyRouteRegistry.releaseRootRouteLocked(this), false);
        }
        finishPrivacyRootTask();
    }

    private void finishPrivacyRootTask()
    {
        finishAndRemoveTask();
    }

    private void finishPrivacyTaskAndExit()
    {
        finishPrivacyTask();
        try
        {
            JniBridge.xs();
        }
        catch (Throwable ignored)
        {
            System.exit(10);
        }
        System.exit(10);
    }

    private boolean clearBasicModeAndConsent()
    {
        return PrivacyStore.clearPrivacyState(this)
                && PrivacyStore.setBasicModeEnabled(this, false);
    }

    private void showBasicModeConfirmation(AlertDialog parent)
    {
        String title;
        try
        {
            title = JniBridge.sbct();
            if (TextUtils.isEmpty(title))
            {
                title = "开启基础功能模式";
            }
        }
        catch (Throwable throwable)
        {
            title = "开启基础功能模式";
        }
        String message;
        try
        {
            message = JniBridge.sbcm();
            if (TextUtils.isEmpty(message))
            {
                message = "基础功能模式仅提供本地习惯打卡，数据仅保存在本机。开启后，下次启动仍会直接进入基础功能。";
            }
        }
        catch (Throwable throwable)
        {
            message = "基础功能模式仅提供本地习惯打卡，数据仅保存在本机。开启后，下次启动仍会直接进入基础功能。";
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认开启", (d, which) -> {
                    if (!PrivacyStore.clearPrivacyState(this))
                    {
                        Toast.makeText(this, "隐私状态清除失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!PrivacyStore.setBasicModeEnabled(this, true))
                    {
                        Toast.makeText(this, "基础功能状态保存失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    parent.dismiss();
                    launchBasicMode();
                })
                .create();
        dialog.setOnShowListener(d -> stylePrivacyDialog(dialog));
        dialog.show();
    }

    private void showRefuseConfirmation()
    {
        dismissRefuseConfirmation();
        String message;
        try
        {
            message = JniBridge.srcm();
            if (TextUtils.isEmpty(message))
            {
                message = "该应用的核心功能需要相关系统权限才能正常使用。相关权限仅会在您同意后按功能需要申请或引导开启；若不同意，将无法继续使用。具体可阅读《隐私政策》。";
            }
        }
        catch (Throwable throwable)
        {
            message = "该应用的核心功能需要相关系统权限才能正常使用。相关权限仅会在您同意后按功能需要申请或引导开启；若不同意，将无法继续使用。具体可阅读《隐私政策》。";
        }
        SpannableString span = new SpannableString(message);
        setLink(span, message, "《隐私政策》", this::openPolicyFromRefuseConfirmation);
        String title;
        try
        {
            title = JniBridge.srct();
            if (TextUtils.isEmpty(title))
            {
                title = "暂不同意将无法使用";
            }
        }
        catch (Throwable throwable)
        {
            title = "暂不同意将无法使用";
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(span)
                .setNegativeButton("退出应用", (d, which) -> temporarilyExit())
                .setPositiveButton("取消", null)
                .create();
        refuseConfirmationDialog = dialog;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(d -> {
            if (refuseConfirmationDialog == dialog)
            {
                refuseConfirmationDialog = null;
            }
        });
        dialog.setOnShowListener(d -> {
            stylePrivacyDialog(dialog);
            TextView text = dialog.findViewById(android.R.id.message);
            if (text != null)
            {
                text.setMovementMethod(LinkMovementMethod.getInstance());
                text.setHighlightColor(Color.TRANSPARENT);
            }
        });
        dialog.show();
    }

    private void dismissRefuseConfirmation()
    {
        AlertDialog dialog = refuseConfirmationDialog;
        refuseConfirmationDialog = null;
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    private boolean prepareEntryRoute()
    {
        Intent intent = getIntent();
        entryActivity = intent == null || intent.getComponent() == null
                ? "" : intent.getComponent().getClassName();
        if (TextUtils.isEmpty(entryActivity))
        {
            return false;
        }

        String publicEntry = publicEntryActivityName(entryActivity);
        String realActivity = "";
        try
        {
            String resolved = JniBridge.sla(publicEntry);
            if (resolved != null)
            {
                realActivity = resolved;
            }
        }
        catch (Throwable ignored)
        {
        }
        if (TextUtils.isEmpty(realActivity))
        {
            return false;
        }
        sourceEntryIntent = intent;
        realLauncherActivity = realActivity;
        return true;
    }

    private void redirectToPrivacyProcess()
    {
        try
        {
            RouteState routes = (RouteState) PrivacyRuntime.callOnMainProcess(
                    this, () -> PrivacyRouteRegistry.currentState(this), RouteState.defaultState());
            int retryCount = routes.attemptCount;

            long now = System.currentTimeMillis();
            long previous = routes.lastTimestamp;
            if (retryCount >= 2 && previous > 0
                    && (now <= 0 || now - previous <= 86_400_000L))
            {
                showMainProcessPrivacyFallback();
                return;
            }

            String privateEntry = privacyEntryActivityName(entryActivity);
            if (TextUtils.isEmpty(privateEntry))
            {
                throw new SecurityException("JIAGU_SECURITY_BLOCKED: invalid privacy entry");
            }

            String routeId = Long.toHexString(SystemClock.elapsedRealtimeNanos())
                    + "." + Integer.toHexString(PrivacyRouteRegistry.routeCounter.incrementAndGet());
            boolean registered = PrivacyRuntime.isValidRouteId(routeId)
                    && (Boolean) PrivacyRuntime.callOnMainProcess(this,
                            () -> PrivacyRouteRegistry.registerRouteLocked(this, routeId), Boolean.FALSE);
            if (!registered)
            {
                showMainProcessPrivacyFallback();
                return;
            }
            privacyRouteId = routeId;

            Intent intent = new Intent(sourceEntryIntent);
            intent.setClassName(getPackageName(), privateEntry);
            intent.putExtra("dpt.shell.extra.PRIVACY_ROUTE_ID", routeId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try
            {
                startActivity(intent);
            }
            catch (Throwable throwable)
            {
                completePrivacyProcessHandoff(routeId);
                return;
            }

            getWindow().getDecorView().postDelayed(
                    () -> completePrivacyProcessHandoff(routeId),
                    PRIVATE_PROCESS_HANDOFF_TIMEOUT_MS);
        }
        catch (Throwable throwable)
        {
            SecurityGuard.reportError(this, throwable);
        }
    }

    private void showMainProcessPrivacyFallback()
    {
        JniBridge.pmf(true);
        showPrivacyPage();
    }

    private void completePrivacyProcessHandoff(String routeId)
    {
        if (!routeId.equals(privacyRouteId) || isFinishing() || isDestroyed())
        {
            return;
        }

        int resolution = !PrivacyRuntime.isValidRouteId(routeId)
                ? 1
                : (Integer) PrivacyRuntime.callOnMainProcess(this,
                        () -> PrivacyRouteRegistry.resolveRouteLocked(this, routeId), 1);
        if (resolution == 3)
        {
            finishPrivacyTask();
            return;
        }
        if (resolution == 2)
        {
            JniBridge.pue(this);
            finish();
            return;
        }
        if (resolution == 1)
        {
            showMainProcessPrivacyFallback();
            return;
        }
        finish();
    }

    private boolean confirmPrivacyProcessRoute()
    {
        String routeId = getIntent() == null
                ? null : getIntent().getStringExtra("dpt.shell.extra.PRIVACY_ROUTE_ID");
        boolean confirmed = !PrivacyRuntime.isValidRouteId(routeId)
                || (Boolean) PrivacyRuntime.callOnMainProcess(this,
                        () -> PrivacyRouteRegistry.confirmRouteLocked(this, routeId), Boolean.TRUE);
        if (confirmed)
        {
            privacyRouteId = routeId;
            JniBridge.pmf(false);
            PrivacyRuntime.callOnMainProcess(this,
                    () -> PrivacyRouteRegistry.markMainProcessFallbackLocked(this, false), false);
        }
        return confirmed;
    }

    public static String privacyEntryActivityName(String publicEntryActivity)
    {
        String marker = CalrovioPrivacyActivity.class.getName() + "_PrivateEntry";
        String privatePrefix = PrivacyStore.getPrivateEntryPrefix(marker);
        if (TextUtils.isEmpty(privatePrefix))
        {
            return "";
        }
        String publicPrefix = CalrovioPrivacyActivity.class.getName() + "_Entry";
        if (TextUtils.isEmpty(publicEntryActivity)
                || !publicEntryActivity.startsWith(publicPrefix))
        {
            return "";
        }
        String suffix = publicEntryActivity.substring(publicPrefix.length());
        return PrivacyRuntime.isSafeSuffix(suffix) ? privatePrefix + suffix : "";
    }

    public static String publicEntryActivityName(String privateEntryActivity)
    {
        String marker = CalrovioPrivacyActivity.class.getName() + "_PrivateEntry";
        String privatePrefix = PrivacyStore.getPrivateEntryPrefix(marker);
        if (privateEntryActivity == null)
        {
            return "";
        }
        if (!TextUtils.isEmpty(privatePrefix)
                && privateEntryActivity.startsWith(privatePrefix))
        {
            String suffix = privateEntryActivity.substring(privatePrefix.length());
            if (PrivacyRuntime.isSafeSuffix(suffix))
            {
                return CalrovioPrivacyActivity.class.getName() + "_Entry" + suffix;
            }
            return "";
        }
        return privateEntryActivity;
    }

    public static Intent sanitizeEntryIntent(Intent source)
    {
        // Allowed extras are loaded once from native configuration.
        Map<String, String> allowedExtras = PrivacyStore.entryExtras;
        if (allowedExtras == null)
        {
            synchronized (PrivacyStore.class)
            {
                allowedExtras = PrivacyStore.entryExtras;
                if (allowedExtras == null)
                {
                    Map<String, String> map = new LinkedHashMap<>();
                    try
                    {
                        JSONObject object = new JSONObject(JniBridge.sfe());
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext() && map.size() < 64)
                        {
                            String key = keys.next();
                            String type = object.optString(key, "");
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(type))
                            {
                                map.put(key, type);
                            }
                        }
                    }
                    catch (Throwable ignored)
                    {
                    }
                    allowedExtras = Collections.unmodifiableMap(map);
                    PrivacyStore.entryExtras = allowedExtras;
                }
            }
        }
        return sanitizeEntryIntent(source, allowedExtras);
    }

    public static Intent sanitizeLauncherEntryIntent(Intent source)
    {
        if (source != null && TextUtils.isEmpty(source.getAction()))
        {
            Intent launch = new Intent(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            launch.setFlags(source.getFlags() & SAFE_ENTRY_FLAGS);
            return launch;
        }
        return sanitizeEntryIntent(source);
    }

    public static Intent sanitizeEntryIntent(Intent source, Map<String, String> allowedExtras)
    {
        if (source == null || TextUtils.isEmpty(source.getAction()))
        {
            return null;
        }
        Intent copy = new Intent(source.getAction());
        if (source.getData() != null || source.getType() != null)
        {
            copy.setDataAndType(source.getData(), source.getType());
        }
        Set<String> categories = source.getCategories();
        if (categories != null)
            for (String category : categories)
                copy.addCategory(category);
        copy.setFlags(source.getFlags() & SAFE_ENTRY_FLAGS);

        ClipData clipData = sanitizeClipData(source.getClipData());
        if (clipData != null)
        {
            copy.setClipData(clipData);
        }
        if (allowedExtras != null)
        {
            for (Map.Entry<String, String> allowed : allowedExtras.entrySet())
            {
                copyTypedExtra(source, copy, allowed.getKey(), allowed.getValue());
            }
        }
        return copy;
    }

    private static ClipData sanitizeClipData(ClipData source)
    {
        if (source == null || source.getItemCount() == 0)
        {
            return null;
        }
        ClipData sanitized = null;
        for (int i = 0; i < source.getItemCount(); i++)
        {
            ClipData.Item item = source.getItemAt(i);
            if (item == null || item.getIntent() != null || item.getHtmlText() != null
                    || item.getText() == null && item.getUri() == null)
            {
                continue;
            }
            ClipData.Item safe = new ClipData.Item(item.getText(), null, null, item.getUri());
            if (sanitized == null)
            {
                sanitized = new ClipData(new ClipDescription(source.getDescription()), safe);
            }
            else
            {
                sanitized.addItem(safe);
            }
        }
        return sanitized;
    }

    private static void copyTypedExtra(Intent source, Intent target, String key, String type)
    {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(type) || !source.hasExtra(key))
        {
            return;
        }
        try
        {
            switch (type)
            {
                case "boolean": target.putExtra(key, source.getBooleanExtra(key, false)); break;
                case "int": target.putExtra(key, source.getIntExtra(key, 0)); break;
                case "long": target.putExtra(key, source.getLongExtra(key, 0L)); break;
                case "float": target.putExtra(key, source.getFloatExtra(key, 0f)); break;
                case "double": target.putExtra(key, source.getDoubleExtra(key, 0d)); break;
                case "string":
                    String string = source.getStringExtra(key);
                    if (string != null) target.putExtra(key, string);
                    break;
                case "boolean[]":
                    boolean[] booleans = source.getBooleanArrayExtra(key);
                    if (booleans != null) target.putExtra(key, booleans);
                    break;
                case "int[]":
                    int[] integers = source.getIntArrayExtra(key);
                    if (integers != null) target.putExtra(key, integers);
                    break;
                case "long[]":
                    long[] longs = source.getLongArrayExtra(key);
                    if (longs != null) target.putExtra(key, longs);
                    break;
                case "float[]":
                    float[] floats = source.getFloatArrayExtra(key);
                    if (floats != null) target.putExtra(key, floats);
                    break;
                case "double[]":
                    double[] doubles = source.getDoubleArrayExtra(key);
                    if (doubles != null) target.putExtra(key, doubles);
                    break;
                case "string[]":
                    String[] strings = source.getStringArrayExtra(key);
                    if (strings != null) target.putExtra(key, strings);
                    break;
            }
        }
        catch (RuntimeException ignored)
        {
        }
    }

    private void launchBasicMode()
    {
        String activity = PrivacyStore.getBasicModeActivity();
        if (TextUtils.isEmpty(activity))
        {
            Toast.makeText(this, "未配置基础功能页面", Toast.LENGTH_SHORT).show();
            showPrivacyPage();
            return;
        }
        try
        {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), activity);
            startActivityForResult(intent, REQUEST_BASIC_MODE);
        }
        catch (Throwable throwable)
        {
            PrivacyStore.setBasicModeEnabled(this, false);
            Toast.makeText(this, "无法打开基础功能", Toast.LENGTH_SHORT).show();
            showPrivacyPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_BASIC_MODE)
        {
            return;
        }
        if (resultCode == Activity.RESULT_FIRST_USER)
        {
            returnToBasicAfterPolicy = true;
            showAgreementPage("隐私政策", PrivacyStore.getPrivacyPolicyUrl());
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            finishPrivacyTask();
        }
        else if (!clearBasicModeAndConsent())
        {
            SecurityGuard.reportError(this, new SecurityException(
                    "JIAGU_SECURITY_BLOCKED: clear basic mode"));
        }
        else
        {
            showPrivacyPage();
        }
    }

    private String getAppLabel()
    {
        try
        {
            ApplicationInfo info = getApplicationInfo();
            CharSequence label = info == null ? null : info.nonLocalizedLabel;
            if (TextUtils.isEmpty(label) && info != null && info.labelRes != 0)
            {
                label = getString(info.labelRes);
            }
            if (!TextUtils.isEmpty(label))
            {
                return String.valueOf(label);
            }
        }
        catch (Throwable ignored)
        {
        }
        try
        {
            String nativeLabel = JniBridge.spt();
            if (!TextUtils.isEmpty(nativeLabel))
            {
                return nativeLabel;
            }
        }
        catch (Throwable ignored)
        {
        }
        return "个人信息保护指引";
    }

    private void stylePrivacyDialog(AlertDialog dialog)
    {
        if (dialog == null)
        {
            return;
        }

        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null)
        {
            messageView.setTextColor(DIALOG_TEXT);
            messageView.setTextSize(15);
            messageView.setLineSpacing(dp(3), 1f);
        }

        int titleId = getResources().getIdentifier("alertTitle", "id", "android");
        TextView titleView = titleId == 0 ? null : dialog.findViewById(titleId);
        if (titleView != null)
        {
            titleView.setTextColor(Color.rgb(31, 35, 41));
            titleView.setTextSize(18);
        }

        styleDialogButton(dialog.getButton(AlertDialog.BUTTON_POSITIVE), BLUE);
        styleDialogButton(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), DIALOG_TEXT);
        styleDialogButton(dialog.getButton(AlertDialog.BUTTON_NEUTRAL), BLUE);

        Window window = dialog.getWindow();
        if (window != null)
        {
            window.setBackgroundDrawable(roundRect(Color.WHITE, 8));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.32f;
            window.setAttributes(params);

            int availableWidth = getResources().getDisplayMetrics().widthPixels - dp(48);
            int width = Math.min(dp(420), availableWidth);
            if (width > 0)
            {
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void styleDialogButton(TextView button, int color)
    {
        if (button == null)
        {
            return;
        }
        button.setTextColor(color);
        button.setTextSize(14);
        button.setAllCaps(false);
        button.setMinHeight(dp(48));
        button.setMinWidth(0);
        button.setPadding(dp(8), 0, dp(8), 0);
    }

    private GradientDrawable roundRect(int color, int radius)
    {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radius));
        return drawable;
    }

    private void setConsentLoading(boolean loading)
    {
        boolean enabled = !loading;
        if (agreeButton != null)
        {
            agreeButton.setText(loading ? "正在进入…" : "同意并进入");
            agreeButton.setEnabled(enabled);
            agreeButton.setClickable(enabled);
            agreeButton.setAlpha(loading ? 0.72f : 1f);
        }
        if (refuseButton != null)
        {
            refuseButton.setEnabled(enabled);
            refuseButton.setClickable(enabled);
            refuseButton.setAlpha(loading ? 0.55f : 1f);
        }
    }

    private int dp(int value)
    {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
