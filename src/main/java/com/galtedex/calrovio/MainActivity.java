/*
 * Hosts the React Native screen "Word" and bridges it to the native lock ("ding") feature.
 * JavaScript calls configureDing to store type, title, id and duration and to run the
 * PermissionManager check. StartOrLockTask, built from the panel's start listener, then either
 * calls startDing or shows a confirmation dialog whose positive button does. Permission and
 * activity results go to the panel unless the static suppressResult flag is set. Calendar
 * permission and usage-access outcomes go back to JavaScript as device events.
 */
package com.galtedex.calrovio;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.ReactActivity;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.dialog.CustomDialog;
import com.galtedex.ding.model.DingModel;
import com.galtedex.ding.model.UsageModel;
import com.galtedex.ding.service.YAccessibilityService;
import com.galtedex.ding.util.DingPrefs;
import com.galtedex.ding.util.HomeKeyEventHandler;
import com.galtedex.ding.util.SpUtils;
import com.galtedex.ding.util.SystemUtils;
import com.galtedex.ding.util.UsageStatsHelper;
import com.galtedex.ding.util.holder.ActiveDingHolder;
import com.galtedex.ding.widget.DingPreviewView;
import com.galtedex.ding.widget.PermissionManager;

import common.framework.registry.ClassRegistry;

import java.util.Map;

public class MainActivity extends ReactActivity {
    /**
     * Set by configureDing and copied into the DingModel by startDing; JavaScript passes it as a
     * double, which the cast truncates.
     */
    private long dingId;
    private String dingText;
    private int dingType = 1;
    /**
     * Created in onCreate after super.onCreate, so result callbacks check it for null.
     */
    private PermissionManager dingPanel;
    /**
     * Registered for the "ding_finish" broadcast in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new DingFinishReceiver(this);
    /**
     * Read by StartOrLockTask: true starts the ding without the confirmation dialog.
     */
    boolean dingRunning = false;

    /**
     * When true, the next activity or permission result is not forwarded to dingPanel; both
     * callbacks and onResume reset it to false. Being static, it is shared by every instance.
     */
    public static boolean suppressResult=false;

    @Override
    public void invokeDefaultOnBackPressed() {
        // Back sends the whole task to the background instead of finishing this activity.
        moveTaskToBack(true);
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "Word";
    }

    public void requestCalendarPermission() {
        // Request code 1 is the one onRequestPermissionsResult handles; WRITE_CALENDAR is listed
        // first, so grantResults[0] refers to it.
        ActivityCompat.requestPermissions(this, new
                String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(!suppressResult) {
            if (dingPanel != null) {
                dingPanel.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Reset whether or not the result was forwarded, so suppression covers only this one
        // callback.
        suppressResult=false;
    }

    /**
     * Static, so the 20-second window spans activity instances; it starts at 0, which makes the
     * first elapsed value large enough to show the splash.
     */
    private static long lastSplashTime;

    // Shows the splash screen again if more than 20 seconds have passed since the last time.
    private void showSplashIfNeeded() {
        long elapsed = System.currentTimeMillis() - lastSplashTime;
        // elapsed <= 0 also shows the splash if the clock moved back; e.g. last at 100,000 and now
        // 125,000 gives 25,000, above 20,000, so the splash shows.
        if (elapsed > 20000 || elapsed <= 0) {
            // Zero transitions around startActivity keep the splash from animating in.
            overridePendingTransition(0, 0);
            startActivity(new Intent(this, SplashActivity.class));
            overridePendingTransition(0, 0);
            lastSplashTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SystemUtils.setStatusBarDarkMode(this, true);
        // Registered as current activity here and again in every onResume; onDestroy clears it
        // only while it still points here.
        BaseApplication.getInstance().setCurrentActivity(this);
        showSplashIfNeeded();
        super.onCreate(savedInstanceState);
        // dingPanel must exist before any result callback for results to reach it; its start
        // listener receives this activity through LockClickListener.
        dingPanel = new PermissionManager();
        dingPanel.setStartListener(new LockClickListener(this));
        // Registration failures are reported to analytics and swallowed so the screen still opens.
        try {
            ClassRegistry.register(HomeKeyEventHandler.class);
        } catch (Exception e) {
            MobclickAgent.reportError(BaseApplication.getInstance(), e);
            e.printStackTrace();
        }
        try {
            // Registration errors are only logged; onDestroy wraps unregisterReceiver in try for
            // the case where registration failed.
            IntentFilter filter = new IntentFilter();
            filter.addAction("ding_finish");
            registerReceiver(finishReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View frameLayout = getWindow().getDecorView();
        try {
            frameLayout.setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
            MobclickAgent.reportError(BaseApplication.getInstance(), e);
        }

        // 页面布局大小的渲染
        try {
            // If the cast or the child lookup fails, the exception is reported and the size
            // listener is simply not attached.
            ViewGroup view = (ViewGroup) frameLayout;
            View v = view.getChildAt(0);
            v.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this, v));
        } catch (Exception e) {
            MobclickAgent.reportError(BaseApplication.getInstance(), e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if no newer activity replaced it, so destroying an old
        // instance cannot clear the live one.
        if (BaseApplication.getInstance().getCurrentActivity() == this) {
            BaseApplication.getInstance().setCurrentActivity(null);
        }
        try {
            // Undoes the HomeKeyEventHandler registration made in onCreate.
            ClassRegistry.unregisterAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(!suppressResult) {
            if (dingPanel != null) {
                // Permission results reach the panel through its activity-result path, with result
                // code 0 and no data.
                dingPanel.onActivityResult(requestCode, 0, null);
            }
        }
        suppressResult=false;
        // Only request code 1, the calendar request, gets its own handling; other codes end after
        // the forwarding above.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    emitCalendarPermissionGranted();
                } else {
                    // Failure toast for a denied or cancelled calendar request.
                    Toast.makeText(this, "开启权限失败", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        suppressResult=false;
        BaseApplication.getInstance().setCurrentActivity(this);
        // The flag is cleared before the check, so each setting of openUsage triggers one check,
        // even when no event is emitted.
        if (SpUtils.getBoolean("openUsage", false)) {
            SpUtils.putBoolean("openUsage", false);
            Map<String, UsageModel> todayUsageMap = UsageStatsHelper.getTodayUsageMap();
            if (todayUsageMap != null && !todayUsageMap.isEmpty() && getReactInstanceManager().getCurrentReactContext() != null) {//说明使用权限已经给了
                getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("permissionUsage", "open");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    final void showLockConfirmDialog() {
        try {
            long time = DingPrefs.getInstance().getDefaultDuration();
            // Duration is stored in milliseconds; integer division gives whole minutes, e.g.
            // 5,400,000 becomes 90.
            time /= 60000;

            // Above 60 minutes the number uses the first colour, otherwise the second; 90 takes
            // the first, 60 the second.
            String timeStr = (time > 60) ?
                    String.format("<big><strong><font color='#F45075'>%d</font></strong></big>", time) :
                    String.format("<big><strong><font color='#4A90E2' >%d</font></strong></big>", time);
            CustomDialog.Builder dialog = new CustomDialog.Builder(this);
            // Confirm leads to startDing through ConfirmLockListener; cancel goes through
            // DismissDialogListener.
            dialog.setPositiveButton("确定", new ConfirmLockListener(this));
            dialog.setNegativeButton("取消", new DismissDialogListener(this));
            dialog.setMessage("是否开始锁定" + timeStr + "分钟？");
            dialog.setTitle("快速上锁");
            dialog.setIcon(R.drawable.tip_icon);
            dialog.setOnCancelListener(null);
            dialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置 Ding
     */
    public boolean configureDing(int time, int type, boolean isOpen, String title, double targetId) {
        dingType = type;
        dingRunning = isOpen;
        dingText = title;
        dingId = (long) targetId;
        // time arrives in minutes; e.g. 30 becomes 1,800,000 ms, which startDing later reads back
        // as the duration.
        DingPrefs.getInstance().setDefaultDuration(time * 60 * 1000);
        // The whitelist for the active ding is looked up by the id as a string, after the
        // truncating cast above.
        ActiveDingHolder.getInstance().setWhiteList(
                DingPrefs.getInstance().getWhiteListWithSystem(String.valueOf(dingId))
        );
        // Returns the panel's check result; before onCreate has created the panel it returns false
        // and nothing starts.
        if (dingPanel != null) {
            return dingPanel.checkAllPermissionsAndStart();
        }
        return false;
    }


    public boolean hasCalendarPermission() {
        try {
            // Only READ_CALENDAR is checked, though both calendar permissions are requested.
            int checkCalendarPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR);
            if (checkCalendarPermission != PackageManager.PERMISSION_GRANTED) {
                // When missing, the request is sent and false is returned at once; the outcome
                // arrives later in onRequestPermissionsResult.
                requestCalendarPermission();
            } else {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void emitCalendarPermissionGranted() {
        // Tells JavaScript through the device event emitter that calendar permission is granted,
        // with event name WRITE_CALENDAR and value "have".
        getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("WRITE_CALENDAR", "have");
    }

    public void startDing() {
        Log.d("MainActivity", "startDing() returned: " + dingId);
        // Builds the lock from the fields set by configureDing and the stored default duration.
        DingModel dingModel = new DingModel();
        dingModel.dingId = dingId;
        dingModel.dailyAutoRun = false;
        dingModel.type = dingType;
        dingModel.dingText = dingText;
        dingModel.duration = DingPrefs.getInstance().getDefaultDuration();
        // originDuration keeps the starting length; dingOutTime is the end instant, e.g. started
        // at T with 1,800,000 ms it ends at T plus 30 minutes.
        dingModel.originDuration = dingModel.duration;
        dingModel.dingOutTime = System.currentTimeMillis() + dingModel.duration;
        // The accessibility service's paused flag is cleared before the config is saved and the
        // preview shown.
        YAccessibilityService.paused = false;
        DingPrefs.getInstance().saveDingConfig(dingModel);
        DingPreviewView.obtain(dingModel).showAnimated();
    }

    public void setFullScreen(boolean enable) {
        // Fullscreen and no-limits layout flags are always set or cleared together.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
