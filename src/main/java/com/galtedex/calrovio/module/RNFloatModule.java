/*
 * Bridges JavaScript to native features as the React Native module "RNFloatModule". Six saveX/getX
 * pairs store and read raw strings in the app-data preferences under shared keys: white lists,
 * exit times and lock colors. The pairs must change together. Statistics getters run their work
 * through ThreadUtil.runOnUiThread and resolve Gson JSON from UsageStatsHelper or string counters
 * from DingPrefs. Several calls act on the current activity and are skipped unless it is a
 * MainActivity. Screen size reaches JavaScript only through getConstants, from the static
 * realWidth and realHeight.
 */
package com.galtedex.calrovio.module;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import rom.permission.PermissionManager;
import rom.permission.PermissionProvider;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.calrovio.MainActivity;
import com.galtedex.calrovio.R;
import com.galtedex.calrovio.act.WebAy;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.model.UsageModel;
import com.galtedex.ding.service.RemindScheduler;
import com.galtedex.ding.util.AppUtils;
import com.galtedex.ding.util.DingPrefs;
import com.galtedex.ding.util.InstalledAppCache;
import com.galtedex.ding.util.SpUtils;
import com.galtedex.ding.util.ThreadUtil;
import com.galtedex.ding.util.UsageStatsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNFloatModule extends ReactContextBaseJavaModule {

    /**
     * Screen size in pixels, shared by all instances; it stays 0 until assigned, and getConstants
     * divides it by display density.
     */
    public static int realWidth;
    public static int realHeight;
    /**
     * Shared serializer for the statistics calls below.
     */
    public Gson gson = new Gson();

    public RNFloatModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNFloatModule";
    }

    @Override
    public Map<String, Object> getConstants() {

        // Converts pixels to density-independent units: realWidth 1080 at density 3.0 gives
        // REAL_WIDTH 360.0. An int divided by a float yields a float, so nothing is rounded.
        float density = getReactApplicationContext().getResources().getDisplayMetrics().density;
        Map<String, Object> constants = new HashMap<>();
        constants.put("REAL_WIDTH", realWidth / density);
        constants.put("REAL_HEIGHT", realHeight / density);
        return constants;
    }

    /**
     * Resolves the device API level as a number so JavaScript can branch on platform version.
     */
    @ReactMethod
    public void getSdkInt(Promise promise) {
        promise.resolve(Build.VERSION.SDK_INT);
    }

    @ReactMethod
    public void getLocalApp(Promise promise) {
        // The work is handed to ThreadUtil.runInBackground, and the promise is resolved once,
        // after the loop, with every app that was read successfully.
        ThreadUtil.runInBackground(() -> {
            List<ResolveInfo> resolveInfos = InstalledAppCache.getInstance().getResolveInfos();
            WritableArray array = Arguments.createArray();
            for (ResolveInfo resolveInfo : resolveInfos) {
                WritableMap map = Arguments.createMap();
                // A failure on one app is logged and reported through MobclickAgent. That app is
                // left out instead of failing the whole list.
                try {
                    map.putString("pn", resolveInfo.activityInfo.packageName);
                    map.putString("name", resolveInfo.activityInfo.applicationInfo.loadLabel(BaseApplication.getInstance().getPackageManager()).toString());
                    array.pushMap(map);
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(BaseApplication.getInstance(),e);
                }
            }
            promise.resolve(array);
        });
    }

    /**
     * Reads the comma-separated package list written by saveWhiteApp. An empty key falls back to
     * "white_default", as it does in saveWhiteApp, so both defaults must stay the same.
     */
    @ReactMethod
    public void getWhiteApp(String key, Promise promise) {
        String whiteListKey = key;
        if (TextUtils.isEmpty(key)) {
            whiteListKey = "white_default";
        }
        String appStr = BaseApplication.getAppDataPreferences().getString(whiteListKey, null);
        // If nothing is stored (null or empty), the promise resolves null rather than an empty
        // array, so JavaScript must handle both.
        if (TextUtils.isEmpty(appStr)) {
            promise.resolve(null);
            return;
        }
        // split drops trailing empty pieces but keeps inner ones: "a,b," gives two entries, while
        // "a,,b" gives three, and the empty piece is looked up like any other.
        String[] apps = appStr.split(",");

        WritableArray array = Arguments.createArray();
        for (String pn : apps) {
            WritableMap map = Arguments.createMap();
            try {
                map.putString("pn", pn);
                map.putString("name", InstalledAppCache.getInstance().getAppLabel(pn));
                array.pushMap(map);
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(BaseApplication.getInstance(),e);
            }
        }
        promise.resolve(array);
    }

    /**
     * These getters resolve the stored string as is, or null if it was never saved; any parsing is
     * left to JavaScript.
     */
    @ReactMethod
    public void getSystemWhiteApp(Promise promise) {

        promise.resolve(BaseApplication.getAppDataPreferences().getString("system_white", null));
    }

    @ReactMethod
    public void getSetExitTimes(Promise promise) {

        promise.resolve(BaseApplication.getAppDataPreferences().getString("set_exit_times", null));
    }


    @ReactMethod
    public void getUseExitTimes(Promise promise) {

        promise.resolve(BaseApplication.getAppDataPreferences().getString("use_exit_times", null));
    }

    @ReactMethod
    public void getLockTextColor(Promise promise) {

        promise.resolve(BaseApplication.getAppDataPreferences().getString("lock_text_color", null));
    }

    @ReactMethod
    public void getLockBg(Promise promise) {

        promise.resolve(BaseApplication.getAppDataPreferences().getString("lock_bg", null));
    }


    @ReactMethod
    public void getFinishTask(Promise promise) {

        promise.resolve(DingPrefs.getInstance().getFinishTaskJson());
    }

    /**
     * Does nothing unless the current activity is a MainActivity. category must be a decimal
     * integer string because Integer.parseInt throws NumberFormatException otherwise; for example
     * "3" passes 3 to configureDing.
     */
    @ReactMethod
    public void startDing(String category, int avoid, boolean autoAlertAfterDinged, String dingType, double dingGoal) {
        if (getCurrentActivity() == null) {
            return;
        }
        if (getCurrentActivity() instanceof MainActivity) {

            ((MainActivity) getCurrentActivity()).configureDing(Integer.parseInt(category), avoid, autoAlertAfterDinged, dingType, dingGoal);
        }
    }

    @ReactMethod
    public void addHabitRemind(String remindId, String startTime, String endTime, Integer repeatType, String category) {
        RemindScheduler.addRemind((MainActivity) getCurrentActivity(), remindId, startTime, endTime, repeatType, category);
    }

    /**
     * deleteOneRemind, deleteAllRemind and fullscreen share this guard: with no current activity,
     * or one that is not MainActivity, the call is dropped, and JavaScript gets no signal because
     * these methods return nothing.
     */
    @ReactMethod
    public void deleteOneRemind(String remindId) {
        if (getCurrentActivity() == null) {
            return;
        }
        if (getCurrentActivity() instanceof MainActivity) {

            RemindScheduler.deleteRemind((MainActivity) getCurrentActivity(), remindId);
        }
    }

    @ReactMethod
    public void deleteAllRemind() {
        if (getCurrentActivity() == null) {
            return;
        }
        if (getCurrentActivity() instanceof MainActivity) {

            RemindScheduler.clearAllRemind((MainActivity) getCurrentActivity(), "越自律，越自信");
        }
    }

    @ReactMethod
    public void fullscreen(boolean fullscreen) {
        if (getCurrentActivity() == null) {
            return;
        }
        if (getCurrentActivity() instanceof MainActivity) {

            ((MainActivity) getCurrentActivity()).setFullScreen(fullscreen);
        }
    }

    @ReactMethod
    public void clearFinishTask() {
        DingPrefs.getInstance().clearFinishTask();

    }

    /**
     * Stores whiteApps verbatim. getWhiteApp later splits it on commas, so package names must be
     * joined with "," alone.
     */
    @ReactMethod
    public void saveWhiteApp(String category, String whiteApps) {
        String whiteListKey = category;
        if (TextUtils.isEmpty(category)) {
            whiteListKey = "white_default";
        }

        BaseApplication.getAppDataPreferences().edit().putString(whiteListKey, whiteApps).apply();
    }

    @ReactMethod
    public void saveSystemWhiteApp(String whiteApps) {
        BaseApplication.getAppDataPreferences().edit().putString("system_white", whiteApps).apply();
    }

    @ReactMethod
    public void saveSetExitTimes(String setExitTimes) {

        BaseApplication.getAppDataPreferences().edit().putString("set_exit_times", setExitTimes).apply();
    }

    @ReactMethod
    public void saveUseExitTimes(String useExitTimes) {

        BaseApplication.getAppDataPreferences().edit().putString("use_exit_times", useExitTimes).apply();
    }

    @ReactMethod
    public void saveLockTextColor(String color) {

        BaseApplication.getAppDataPreferences().edit().putString("lock_text_color", color).apply();
    }

    @ReactMethod
    public void saveLockBg(String color) {

        BaseApplication.getAppDataPreferences().edit().putString("lock_bg", color).apply();
    }

    @ReactMethod
    public void showPermission() {

        PermissionManager.getInstance(BaseApplication.getInstance()).show(getCurrentActivity());

    }

    @ReactMethod
    public void getAWeekUsage(Promise promise) {
        // The statistics calls post their work with ThreadUtil.runOnUiThread and resolve the
        // promise from inside the posted task. A null result from UsageStatsHelper resolves the
        // empty string rather than JSON.
        ThreadUtil.runOnUiThread(() -> {
            String str = "";
            List<?> weekUsage = UsageStatsHelper.getLast7DaysUsage();
            if (weekUsage != null) {
                Log.d("data", "getAWeekUsage: " + gson.toJson(weekUsage));
                str = gson.toJson(weekUsage);
            }
            promise.resolve(str);
        });
    }

    @ReactMethod
    public void checkReadLogPermission(Promise promise) {

        // Permission is inferred from data: a null or empty map for today resolves false, whatever
        // the actual grant state is.
        ThreadUtil.runOnUiThread(() -> {
            Map<String, UsageModel> todayUsageMap = UsageStatsHelper.getTodayUsageMap();

            promise.resolve(todayUsageMap != null && !todayUsageMap.isEmpty());
        });
    }

    @ReactMethod
    public void checkCalendar(Promise promise) {

        // Resolves false when the current activity is null or not a MainActivity, without asking
        // for the permission.
        MainActivity activity = getCurrentActivity() instanceof MainActivity ? (MainActivity) getCurrentActivity() : null;
        promise.resolve(activity != null && activity.hasCalendarPermission());
    }

    /**
     * 获取统计时长
     */
    @ReactMethod
    public void getOneDayUsage(Promise promise) {
        // Same pattern as getAWeekUsage: the JSON of today's sorted usage list, or "" when it is
        // null.
        ThreadUtil.runOnUiThread(() -> {
            String str = "";
            List<UsageModel> oneDayUsage = UsageStatsHelper.getTodayUsageSorted();

            if (oneDayUsage != null) {
                str = gson.toJson(oneDayUsage);
            }
            promise.resolve(str);
        });
    }

    @ReactMethod
    public void getDingDate(Promise promise) {
        // Counts go out as strings through "" + value, so JavaScript must convert them to numbers.
        ThreadUtil.runOnUiThread(() -> promise.resolve("" + DingPrefs.getInstance().getDingDaysNum()));
    }

    /**
     * 获取顶上3个统计
     */
    @ReactMethod
    public void getUsageTopThree(Promise promise) {
        ThreadUtil.runOnUiThread(() -> {
            String str = "";
            List<UsageModel> topThree = UsageStatsHelper.getTopThreeUsage();
            if (topThree != null) {
                str = gson.toJson(topThree);
            }
            promise.resolve(str);
        });
    }

    @ReactMethod
    public void getDayAndNightUse(Promise promise) {
        ThreadUtil.runOnUiThread(() -> {
            List<Long> slotUsage = UsageStatsHelper.getWeeklySlotUsage();
            String str = "";
            if (slotUsage != null) {
                str = gson.toJson(slotUsage);
            }
            promise.resolve(str);
        });
    }

    @ReactMethod
    public void getDingTotalTime(Promise promise) {
        // Divides the stored duration by 60 and then by 1000 before converting it to a string:
        // 5400000 gives "90". If the value is an integer type, any remainder is dropped, so 119999
        // gives "1".
        ThreadUtil.runOnUiThread(() -> promise.resolve("" + DingPrefs.getInstance().getDingDurationTime() / 60 / 1000));
    }

    @ReactMethod
    public void getDingTimes(Promise promise) {
        ThreadUtil.runOnUiThread(() -> promise.resolve("" + DingPrefs.getInstance().getDingCount()));
    }

    @ReactMethod
    public void getListData(Promise promise) {

        ThreadUtil.runOnUiThread(() -> {
            ArrayList<Long> data = new ArrayList<>();
            promise.resolve(new Gson().toJson(data));
        });
    }

    @ReactMethod
    public void goToMarket() {
        AppUtils.openAppMarket();
    }

    @ReactMethod
    public void shareFriends() {

        AppUtils.shareApp(getCurrentActivity());
    }

    /**
     * readQA, userAgree and readPrivacy each open WebAy with three extras: the page to load, a
     * bundled asset page as errorPage, and the screen title. Each does nothing when there is no
     * current activity.
     */
    @ReactMethod
    public void readQA() {
        if (getCurrentActivity() == null) {
            return;
        }
        Intent intent = new Intent(getCurrentActivity(), WebAy.class);
        intent.putExtra("url", "http://h5.focus-app.example/pages/QA.html");
        intent.putExtra("errorPage", "file:////android_asset/QA.html");
        intent.putExtra("title", "常见问题");
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void joinQQ() {
        AppUtils.openQqGroup();
    }

    @ReactMethod
    public void userAgree() {
        if (getCurrentActivity() == null) {
            return;
        }
        Intent intent = new Intent(getCurrentActivity(), WebAy.class);
        intent.putExtra("url", "http://h5.focus-app.example/pages/userAgree.html");
        intent.putExtra("errorPage", "file:////android_asset/userAgree.html");
        intent.putExtra("title", "用户协议");
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void readPrivacy() {
        if (getCurrentActivity() == null) {
            return;
        }
        Intent intent = new Intent(getCurrentActivity(), WebAy.class);
        intent.putExtra("url", "http://h5.focus-app.example/pages/privacy.html");
        intent.putExtra("errorPage", "file:////android_asset/privacy.html");
        intent.putExtra("title", "隐私政策");
        getCurrentActivity().startActivity(intent);
    }


    @ReactMethod
    public void openReadLogPermission() {
        ThreadUtil.runOnUiThread(() -> {
            // Runs only on API 21 and above; older devices get no effect and no callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both MainActivity.suppressResult and the persisted "openUsage" flag are set to
                // true here, and this module never clears them.
                MainActivity.suppressResult = true;
                // The provider is obtained with the current activity, whereas showPermission
                // obtains PermissionManager with the application instance.
                PermissionProvider provider = PermissionManager.getInstance(getCurrentActivity()).getProvider();
                provider.prepare();
                provider.setIconResource(R.drawable.permission_toggle);
                SpUtils.putBoolean("openUsage", true);
            }
        });
    }

}
