package com.galtedex.ding.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.accessibility.AccessibilityEvent;

import com.task.timer.TaskTimer;
import com.galtedex.ding.util.holder.ActiveDingHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 锁机守护: 锁定中打开白名单以外的应用时把锁机界面放回最前
 */
public class YAccessibilityService extends AccessibilityService {
    public static final String ACTION_ACCESSIBILITY_CLOSE = "com.galtedex.ding.ACCESSIBILITY_CLOSE";
    public static boolean paused = false;
    public static boolean running = false;

    private static YAccessibilityService instance;

    public List<BroadcastReceiver> configListeners = new ArrayList<>();
    private ScreenStateReceiver screenStateReceiver;

    public static YAccessibilityService getInstance() {
        return instance;
    }

    public static boolean isRunning() {
        return instance != null;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        running = true;
        screenStateReceiver = new ScreenStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ACTION_ACCESSIBILITY_CLOSE);
        registerReceiver(screenStateReceiver, filter);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (paused || event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();
        String whiteList = TaskTimer.getInstance().getCurrentName();
        if (ActiveDingHolder.getInstance().isDinging() && !packageName.equals(getPackageName())
                && (whiteList == null || !Arrays.asList(whiteList.split(",")).contains(packageName))) {
            ActiveDingHolder.getInstance().startDing();
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
        instance = null;
        running = false;
    }
}
