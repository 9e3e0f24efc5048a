// Stand-in for the react-native-wechat plugin's module: no WeChat SDK here, the callback intent is only logged.
package com.theweflex.react;

import android.content.Intent;
import android.util.Log;

public class WeChatModule {
    public static void handleIntent(Intent intent) {
        Log.i("WeChatModule", "handleIntent: " + intent);
    }
}
