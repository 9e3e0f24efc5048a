/*
 * Runnable that the page's setRing call posts to the UI thread. It checks runtime permissions and
 * write-settings access, downloads the audio on a worker thread, and sets it as the phone ringtone
 * back on the UI thread. A toast is shown whether or not the checks pass.
 */
package com.galtedex.calrovio.act;

import android.media.RingtoneManager;
import android.widget.Toast;

import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.util.ThreadUtil;

import java.io.File;

class RingtoneTask implements Runnable {
    final WebAy.ExtBridge bridge;
    final String name;
    final String url;
    final String path;

    RingtoneTask(WebAy.ExtBridge bridge, String name, String url, String path) {
        this.bridge = bridge;
        this.name = name;
        this.url = url;
        this.path = path;
    }

    @Override
    public void run() {
        String message;
        // Both checks return false right after asking the user, so the user must grant access and
        // trigger setRing again. The && skips the settings prompt while permissions are still
        // missing.
        if (bridge.activity.requestRequiredPermissions() && bridge.activity.requestWriteSettings()) {
            new Thread(() -> {
                // downloadFile does network I/O, so it runs off the UI thread; a null result means
                // the download failed and nothing is set.
                File f = bridge.activity.downloadFile(url, path);
                ThreadUtil.runOnUiThread(() -> {
                    if (f != null) WebAy.setRingtone(BaseApplication.getInstance(),
                            RingtoneManager.TYPE_RINGTONE, f.getAbsolutePath(), name);
                });
            }).start();
            message = "设置铃声";
        } else {
            message = "请先开启设置铃声所需的权限";
        }
        Toast.makeText(bridge.activity, message, Toast.LENGTH_SHORT).show();
    }
}
