/*
 * Application entry point that serves a single ReactNativeHost for the process. At startup it sets
 * the shared package name, sets up native library loading and starts Umeng analytics with
 * automatic page collection.
 */
package com.galtedex.calrovio;

import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.galtedex.ding.app.BaseApplication;

public class MainApplication extends BaseApplication implements ReactApplication {

    /**
     * Built once per application instance and returned by every getReactNativeHost call.
     */
    private final ReactNativeHost mReactNativeHost =
            new AppReactNativeHost(this,this);

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication.packageName = "com.galtedex.calrovio";
        // Sets up the native library loading that React Native relies on.
        SoLoader.init(this, false);
        initFlipper(this);
        UMConfigure.init(this, 1, null);
        //统计页面生命周期
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    // Intentionally empty.
    private static void initFlipper(Context context) {
    }
}
