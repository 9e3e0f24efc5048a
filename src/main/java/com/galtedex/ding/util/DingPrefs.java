/*
 * Keeps the app's persisted counters, settings and cached lists behind one lazily created
 * instance. Plain values go through SpUtils, while the current DingModel and the finished-task
 * list are stored as Gson JSON strings. White lists are comma-separated strings read from the
 * app-data preferences of BaseApplication. The decoded DingModel is held in memory, so
 * saveDingConfig must clear it for getDingConfig to decode the new value on its next call.
 */
package com.galtedex.ding.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.model.DingModel;
import com.galtedex.ding.model.TaskFinishModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DingPrefs {
    private static final String KEY_CONFIG_CURRENT = "currentDingConfig";
    private static final String KEY_DEFAULT_DURATION = "dingDefaultDuration";
    private static final String KEY_ACCESSIBILITY_VOICE_NOTICE = "accessbility_voice_notice";

    private static final String KEY_DEFAULT_WHITE_LIST = "white_default";
    private static final String KEY_SYSTEM_WHITE_LIST = "system_white";
    //任务缓存
    private static final String KEY_FINISH_TASK = "finish_task";

    private static final String KEY_DING_COUNT = "ding_count";
    private static final String KEY_DING_DURATION_TIME = "ding_duration_time";
    private static final String KEY_NOTIFY_COUNT = "notify_count";
    private static final String KEY_DING_DAYS = "ding_days_num";
    private static final String KEY_DING_DAY = "ding_day";

    private static final String KEY_ROCKET_CALL_PHONE = "rocket_call_phone";
    private static final String KEY_REQUIRE_WALLPAPER = "require_wallpaper_server";

    private static DingPrefs instance;

    public static DingPrefs getInstance() {
        if (null == instance) {
            instance = new DingPrefs();
        }
        return instance;
    }

    private DingModel dingModel;

    private DingPrefs() {
    }

    private Gson gson = new Gson();

    public int getDingCount() {
        return SpUtils.getInt(KEY_DING_COUNT, 0);
    }

    /**
     * Reads, pre-increments and writes back, so a stored 0 becomes 1, which is both saved and
     * returned.
     */
    public int incrementDingCount() {
        int count = SpUtils.getInt(KEY_DING_COUNT, 0);
        SpUtils.putInt(KEY_DING_COUNT, ++count);
        return count;
    }

    /**
     * The result is a fresh ArrayList because loadWhiteList can return the fixed-size list from
     * Arrays.asList, which would reject addAll. System entries are appended after the keyed ones,
     * and duplicates are kept.
     */
    public List<String> getWhiteListWithSystem(String key) {
        List<String> whiteList = new ArrayList<>();
        whiteList.addAll(loadWhiteList(key));
        String systemWhiteList = getSystemWhiteList();
        if(!TextUtils.isEmpty(systemWhiteList)) {
            whiteList.addAll(Arrays.asList(systemWhiteList.split(",")));
        }
        return whiteList;
    }

    public void addDingDuration(long duration) {
        // 时长小于0认为不合理,不记录.
        if (duration < 0 ){
            return;
        }
        long sum = SpUtils.getLong(KEY_DING_DURATION_TIME, 0L);
        sum += duration;
        SpUtils.putLong(KEY_DING_DURATION_TIME, sum);
    }

    public long getDingDurationTime() {
        return SpUtils.getLong(KEY_DING_DURATION_TIME, 0L);
    }

    public void saveDingConfig(DingModel model) {
        String json = gson.toJson(model);
        SpUtils.putString(KEY_CONFIG_CURRENT, json);
        // Dropping the cached model makes the next getDingConfig decode the JSON just written
        // instead of returning the old object.
        dingModel = null;
    }

    public DingModel getDingConfig() {
        if(null == dingModel) {
            String json = SpUtils.getString(KEY_CONFIG_CURRENT, "");
            // When nothing has been saved, the stored string is empty and Gson yields null. The
            // cache then stays null, and the prefs are read again on each call.
            dingModel = gson.fromJson(json, DingModel.class);
        }
        return dingModel;
    }

    public void addFinishTask(TaskFinishModel finishModel) {
        String finish = SpUtils.getString(KEY_FINISH_TASK, "");
        List<TaskFinishModel> list;
        if(!TextUtils.isEmpty(finish)) {
            // TaskFinishListToken carries the generic List<TaskFinishModel> type, so Gson builds
            // TaskFinishModel elements rather than untyped maps.
            list = gson.fromJson(finish, new TaskFinishListToken(this).getType());
        }else{
            list = new ArrayList<TaskFinishModel>();
        }
        // The whole list is decoded, extended and re-encoded on each call, so every addition
        // rewrites the full JSON string.
        list.add(finishModel);
        SpUtils.putString(KEY_FINISH_TASK, gson.toJson(list));
    }

    public String getFinishTaskJson(){
        return SpUtils.getString(KEY_FINISH_TASK, "");
    }

    /**
     * Storing an empty string is enough to clear the list, because addFinishTask treats an empty
     * value as a new empty list.
     */
    public void clearFinishTask() {
        SpUtils.putString(KEY_FINISH_TASK, "");
    }

    public void setDefaultDuration(long duration) {
        SpUtils.putLong(KEY_DEFAULT_DURATION, duration);
    }

    public long getDefaultDuration() {
        // The default is 1000 * 60 * 10 = 600000, which is ten minutes when read as milliseconds.
        return SpUtils.getLong(KEY_DEFAULT_DURATION, 1000L * 60 * 10);
    }

    public String getSystemWhiteList() {
        return BaseApplication.getAppDataPreferences().getString(KEY_SYSTEM_WHITE_LIST, null);
    }

    /**
     * An empty or null key falls back to the default white list. An empty stored value gives a new
     * ArrayList; otherwise the comma-split pieces come back as a fixed-size list.
     */
    public List<String> loadWhiteList(String key) {
        if(TextUtils.isEmpty(key))
            key = KEY_DEFAULT_WHITE_LIST;
        String list = BaseApplication.getAppDataPreferences().getString(key, null);
        if(TextUtils.isEmpty(list)) {
            return new ArrayList<>();
        }
        return Arrays.asList(list.split(","));
    }

    public void setAccessibilityVoiceNotice(boolean noticeBool) {
        SpUtils.putBoolean(KEY_ACCESSIBILITY_VOICE_NOTICE, noticeBool);
    }

    public boolean isAccessibilityVoiceNotice() {
        return SpUtils.getBoolean(KEY_ACCESSIBILITY_VOICE_NOTICE, true);
    }

    public int incrementNotifyCount() {
        int count = SpUtils.getInt(KEY_NOTIFY_COUNT, 0);
        SpUtils.putInt(KEY_NOTIFY_COUNT, ++count);
        return count;
    }

    public void resetNotifyCount() {
        SpUtils.putInt(KEY_NOTIFY_COUNT, 0);
    }


    public boolean isRocketCallPhone() {
        return SpUtils.getBoolean(KEY_ROCKET_CALL_PHONE, true);
    }

    public boolean isRequireWallpaperServer() {
        return SpUtils.getBoolean(KEY_REQUIRE_WALLPAPER, false);
    }

    /**
     * Defaults to 1, while updateDingDays starts from 0, so both report 1 after the first update.
     */
    public int getDingDaysNum(){
        return SpUtils.getInt(KEY_DING_DAYS, 1);
    }

    /**
     * 在本地存储day字段,如果day字段与当前日期不同,增加dayNum
     */
    public void updateDingDays(){
        // On the first run no day is stored, so "" differs from today's "MM-dd" string; dayNum
        // goes from 0 to 1 and today is saved. Later calls on the same day change nothing, and the
        // first call on another day makes it 2.
        int dayNum = SpUtils.getInt(KEY_DING_DAYS, 0);
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM-dd");
        String nowDay = sdf.format(System.currentTimeMillis());
        if(!SpUtils.getString(KEY_DING_DAY, "").equals(nowDay)){
            dayNum ++;
            SpUtils.putInt(KEY_DING_DAYS, dayNum);
            SpUtils.putString(KEY_DING_DAY, nowDay);
        }
    }
}
