/*
 * Forwards each launching intent to WeChatModule.handleIntent during onCreate, then finishes at
 * once so no screen stays visible.
 */
package com.galtedex.calrovio.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXEntryActivity extends Activity {
   //微信回调
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(getIntent());
        finish();
    }
}
