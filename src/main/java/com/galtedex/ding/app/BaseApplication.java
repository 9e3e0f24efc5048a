/*
 * Process-wide singleton. onCreate stores the instance behind the static preference getters and
 * sets up ThreadUtil with a Handler, so the static accessors only work once onCreate has run. It
 * also tracks the activity last set by BaseActivity.onResume and routes launches through it,
 * falling back to a new task when none is recorded.
 */
package com.galtedex.ding.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.galtedex.ding.util.ThreadUtil;

public abstract class BaseApplication extends Application {

    public static String packageName = "";

    @SuppressLint("StaticFieldLeak")
    private static BaseApplication instance;

    private Activity currentActivity;
    public static SharedPreferences getAppDataPreferences() {
        return instance.getSharedPreferences("app_data", MODE_PRIVATE);
    }

    public static SharedPreferences getConfigPreferences() {
        return instance.getSharedPreferences("app_config", MODE_PRIVATE);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ThreadUtil.init(new Handler());
    }

    public boolean isFirstLaunch() {
        // A stored privacy_code of 0, or no value at all, counts as first launch; savePrivacyCode
        // with any non-zero value ends it.
        return getConfigPreferences().getInt("privacy_code", 0) == 0;
    }

    public boolean isAlreadyCommented() {
        return getConfigPreferences().getInt("already_comment", 0) != 0;
    }

    public void savePrivacyCode(int code) {
        getConfigPreferences().edit().putInt("privacy_code", code).apply();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void launchActivity(Intent intent) {
        // Request code 0 is not negative, so a launch through the current activity still delivers
        // a result to its onActivityResult.
        launchActivityForResult(intent, 0);
    }

    //startActivityForResult
    public void launchActivityForResult(Intent intent, int requestCode) {
        if (currentActivity != null)
            currentActivity.startActivityForResult(intent, requestCode);
        else {
            Log.e("startActivityForResult", "startActivityForResult: FLAG_ACTIVITY_NEW_TASK");
            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, since there
            // is no activity task to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (currentActivity != null)
            currentActivity.startActivity(intent);
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            super.startActivity(intent);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
