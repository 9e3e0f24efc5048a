/*
 * Splash screen that picks the start-up path. On a first launch it shows a privacy dialog that
 * cannot be cancelled and whose buttons record the user's choice. Otherwise it closes itself after
 * two seconds.
 */
package com.galtedex.calrovio;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.galtedex.calrovio.privacy.PrivacyDialog;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.util.SystemUtils;
import com.galtedex.ding.util.ThreadUtil;

public class SplashActivity extends Activity {

    public void showPrivacyDialog() {
        PrivacyDialog.Builder builder = new PrivacyDialog.Builder(this);
        builder.setTitle("个人信息保护指引");
        // Because of setCancelable(false) below, neither the back key nor a tap outside the dialog
        // triggers this listener.
        builder.setOnCancelListener(new PrivacyCancelListener(this));
        builder.setContent(
                "1、我们遵循隐私政策条例、使用权限信息，但不会强制捆绑的方式收集信息；<br/><br/>" +
                        "2、存储、设备信息、位置信息权限均不会默认开启，只有经过明示授权才会在为实现功能或服务时使用，不会在功能或服务不需要时而通过您授权的权限收集信息。",
                null);
        builder.hideClose();
        builder.setAcceptButton("同意", new AgreePrivacyListener(this));
        builder.setRefuseButton("拒绝", new RejectPrivacyListener(this));
        Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers itself as current before any other setup runs.
        BaseApplication.getInstance().setCurrentActivity(this);
        SystemUtils.setStatusBarDarkMode(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (BaseApplication.getInstance().isFirstLaunch()) {
            showPrivacyDialog();
        } else {
            // After a 2000 ms delay, FinishSplashTask calls finish() on this activity.
            ThreadUtil.runOnUiThreadDelayed(new FinishSplashTask(this), 2000);
        }
    }
}
