/*
 * Bridges React Native JavaScript to the Umeng MobclickAgent SDK, forwarding each event name it
 * receives along with the application instance.
 */
package com.galtedex.calrovio.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.umeng.analytics.MobclickAgent;
import com.galtedex.ding.app.BaseApplication;

public class UMAnalyticsModule extends ReactContextBaseJavaModule {
    public UMAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this string.
        return "UMAnalyticsModule";
    }

    @ReactMethod
    public void onEvent(String key) {

            // Passes the app-wide instance rather than the React context.
            MobclickAgent.onEvent(BaseApplication.getInstance(), key);
    }
}
