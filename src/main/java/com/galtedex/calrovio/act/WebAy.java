/*
 * Hosts a WebView page and wires it to the device. onPostCreate takes the URL from a VIEW intent
 * or from the url, key, title and errorPage extras. It then configures JavaScript, cookies and
 * storage, and installs two JavaScript bridges plus the error, progress and download handlers.
 * Pages can close the window, share text, read and write config preferences, and request a
 * ringtone. The ringtone path checks permissions, downloads the file into the app's ringtones
 * folder and registers it in MediaStore as a default sound. The webView, progressBar and errorPage
 * fields are shared with the helper client classes, which read them directly.
 */
package com.galtedex.calrovio.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.galtedex.calrovio.R;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.util.AppUtils;
import com.galtedex.ding.util.DeviceUtils;
import com.galtedex.ding.util.SystemUtils;
import com.galtedex.ding.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebAy extends FragmentActivity implements View.OnClickListener {

    /**
     * Assigned in onPostCreate, not onCreate; onDestroy null-checks it.
     */
    WebView webView;
    ProgressBar progressBar;
    /**
     * Comes from the errorPage extra and stays null for VIEW intents, in which case
     * PageErrorClient falls back by page type.
     */
    String errorPage;

    /**
     * checkSelfPermission exists only from API 23, so the only caller checks the SDK level first.
     */
    private boolean lacksPermission(String str) {
        return checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    final boolean requestRequiredPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> permissions = new ArrayList<>();
        if (lacksPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
            permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }
        if (lacksPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissions.size() != 0) {
            String[] permArray = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                permArray[i] = permissions.get(i);
            }
            ActivityCompat.requestPermissions(this, permArray, 1);
            return false;
        } else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    final boolean requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Registers audioPath in MediaStore and makes it a default sound. The default for type always
     * moves to the new entry. Any other default whose id matched this file's previous media row
     * also moves to it, so re-registering a file keeps those defaults pointing at it. A toast for
     * the chosen type appears only if the insert succeeds.
     */
    public static void setRingtone(Context context, int type, String audioPath, String name) {
        // The current defaults are read before the old row is deleted, so their ids can still be
        // compared with it.
        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        Uri notificationUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        Uri alarmUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
        Uri uri;
        File sdfile = new File(audioPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        // Flags the entry for every sound kind so the same row can serve as any of the three
        // defaults.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // Picks the internal or external audio table from the file's path.
        Uri rawUri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
        String uriStr = "";
        // remember the id of an existing media entry for this file, then remove that entry before re-inserting
        try {
            Cursor cursor = context.getContentResolver()
                    .query(rawUri, null,
                            MediaStore.MediaColumns.DATA + "=?",
                            new String[]{audioPath}, null);
            // A null cursor throws here and is caught below, leaving uriStr empty and skipping the
            // delete.
            if (cursor.moveToFirst()) {
                uriStr = cursor.getString(cursor.getColumnIndex("_id"));
            }
            cursor.close();
            // Removing any existing row for the path keeps the insert from creating a second entry
            // for the same file.
            context.getContentResolver()
                    .delete(rawUri, MediaStore.MediaColumns.DATA + "=?",
                            new String[]{sdfile.getAbsolutePath()});
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            uri = context.getContentResolver().insert(rawUri, values);
        } catch (Exception e) {
            uri = null;
            e.printStackTrace();
        }
        // A failed insert leaves all three defaults untouched.
        if (uri != null) {
            String ringtoneUriStr = "";
            if (ringtoneUri != null) {
                // The last segment of a media URI is its row id; a URI ending in /media/42 gives
                // "42", comparable with the _id read above.
                ringtoneUriStr = ringtoneUri.getLastPathSegment();
            }
            String notificationUriStr = "";
            if (notificationUri != null) {
                notificationUriStr = notificationUri.getLastPathSegment();
            }
            String alarmUriStr = "";
            if (alarmUri != null) {
                alarmUriStr = alarmUri.getLastPathSegment();
            }
            Uri finalRingtoneUri = ringtoneUri;
            Uri finalNotificationUri = notificationUri;
            Uri finalAlarmUri = alarmUri;
            // Example: type is TYPE_RINGTONE and the alarm default's id 42 equals the old row's
            // id, so ringtone and alarm move to the new uri while notification stays. With no old
            // row and a null default, both strings are empty and match, so that default is also
            // set.
            if (type == RingtoneManager.TYPE_RINGTONE || ringtoneUriStr.equals(uriStr)) {
                finalRingtoneUri = uri;
            }
            if (type == RingtoneManager.TYPE_NOTIFICATION || notificationUriStr.equals(uriStr)) {
                finalNotificationUri = uri;
            }
            if (type == RingtoneManager.TYPE_ALARM || alarmUriStr.equals(uriStr)) {
                finalAlarmUri = uri;
            }
            // All three defaults are written even when unchanged, which just re-stores the same
            // URI.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, finalRingtoneUri);
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, finalNotificationUri);
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, finalAlarmUri);
            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:
                    Toast.makeText(context.getApplicationContext(), "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_ALARM:
                    Toast.makeText(context.getApplicationContext(), "设置闹钟铃声成功！", Toast.LENGTH_SHORT).show();
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    Toast.makeText(context.getApplicationContext(), "设置通知铃声成功！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Downloads path, a URL, into the app-specific ringtones directory, overwriting any file of
     * the same name. It returns the file, or null on a non-200 status, a timeout or any exception.
     * It does blocking network I/O, so callers keep it off the UI thread.
     */
    public File downloadFile(String path, String name) {
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        int count;
        // getName drops any directories, so "a/b/song.mp3" is saved as "song.mp3".
        File f = new File(getExternalFilesDir(Environment.DIRECTORY_RINGTONES), new File(name).getName());
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(path);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // 5000 ms bounds both connecting and each read.
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestMethod("GET");
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
                if (inputStream != null) {
                    fileOutputStream = new FileOutputStream(f);
                    byte[] buffer = new byte[1024];
                    while ((count = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                }
                if (null != fileOutputStream) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Cleanup runs on every path, including the early null returns.
            try {
                if (null != fileOutputStream) fileOutputStream.close();
                if (null != inputStream) inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != httpURLConnection) httpURLConnection.disconnect();
        }
        return f;
    }

    @Override
    public void onBackPressed() {

        // Back walks the page history first and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_top_share) ;
        else if (v.getId() == R.id.btn_top_back) {
            finish();
        }
    }

    /**
     * Exposed to pages as KuYinExt. It holds the activity so RingtoneTask can reach the permission
     * and download helpers.
     */
    class ExtBridge {

        final WebAy activity = WebAy.this;

        private ExtBridge() {
        }

        @JavascriptInterface
        public void closeWindow() {
            finish();
        }

        @JavascriptInterface
        public void setRing(String name, String mp3, String path) {
            // JavaScript interface calls arrive on a WebView background thread, so the task, which
            // prompts and shows toasts, is posted to the UI thread. mp3 is the download URL and
            // path becomes the file name.
            ThreadUtil.runOnUiThread(new RingtoneTask(this, name, mp3, path));
        }
    }

    /**
     * Exposed to pages as native. Page scripts can read the package name and the Android ID, read
     * and write strings in the config preferences, share text, and open the app's market page.
     */
    private class NativeBridge {
        private NativeBridge() {
        }

        @JavascriptInterface
        public void donateManual(String url) {
        }

        @JavascriptInterface
        public String getPackageName() {
            return BaseApplication.getInstance().getPackageName();
        }

        @JavascriptInterface
        public String getString(String key, String dval) {
            // Returns dval when key is absent.
            return BaseApplication.getConfigPreferences().getString(key, dval);
        }

        @JavascriptInterface
        public String getToken() {
            return AppUtils.getAndroidId();
        }

        @JavascriptInterface
        public void loadFullScreenVideoAd() {
        }

        @JavascriptInterface
        public void loadScoreVideoAd() {
        }

        @JavascriptInterface
        public void sendShare(String msg) {
            DeviceUtils.shareText(WebAy.this, "分享", msg);
        }

        @JavascriptInterface
        public void setString(String key, String value) {
            // apply writes asynchronously, so the call returns before the value reaches disk.
            BaseApplication.getConfigPreferences().edit().putString(key, value).apply();
        }

        @JavascriptInterface
        public void showAd() {
        }

        @JavascriptInterface
        public void toMarket() {
            SystemUtils.openMarket(BaseApplication.getInstance().getPackageName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout, progress bar and title buttons are set up here; the WebView is found
        // and configured in onPostCreate.
        SystemUtils.setStatusBarDarkMode(this, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.btn_top_share).setOnClickListener(this);
        findViewById(R.id.btn_top_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy failure is logged and ignored so teardown still completes.
        try {
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new VIEW link reuses the existing WebView; other intents are ignored.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            String url = intent.getData().toString();
            webView.loadUrl(url);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // A VIEW intent supplies only the URL, leaving errorPage and key null. Otherwise the
        // extras set the error page, the page type and an optional title, with a built-in default
        // page when url is empty.
        super.onPostCreate(savedInstanceState);
        String url = null;
        String key = null;

        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            url = intent.getData().toString();
        } else {
            errorPage = intent.getStringExtra("errorPage");
            url = intent.getStringExtra("url");
            key = intent.getStringExtra("key");
            if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
                TextView textView = findViewById(R.id.main_title);
                textView.setText(intent.getStringExtra("title"));
            }

            if (TextUtils.isEmpty(url)) {
                url = "http://bb.webhost.example/night.html";
            }
        }

        webView = findViewById(R.id.webview);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Render priority only has an effect below API 18.
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are off by default from API 21, so they are enabled explicitly.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        webView.getSettings().setJavaScriptEnabled(true);

        // Both bridges are added before loadUrl so the first page can already call them.
        webView.addJavascriptInterface(new NativeBridge(), "native");
        webView.addJavascriptInterface(new ExtBridge(), "KuYinExt");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        // key serves as pageType for both the page client and the download listener; the value
        // "privacy" enables the bundled fallback page.
        webView.setWebViewClient(new PageErrorClient(this, key));
        // Images stay blocked until ProgressChromeClient sees 100, so text renders first.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setDownloadListener(new WebDownloadListener(this, key));
        webView.loadUrl(url);
    }
}
