package com.galtedex.ding.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.task.timer.TaskTimer;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.model.DingModel;
import com.galtedex.ding.util.holder.ActiveDingHolder;

/**
 * 锁机界面: 显示锁机文字和剩余时间, 开始锁机
 */
public class DingPreviewView extends TextView implements Runnable {
    private static DingPreviewView instance;
    private final DingModel model;

    private DingPreviewView(DingModel model) {
        super(BaseApplication.getInstance());
        this.model = model;
        setGravity(Gravity.CENTER);
        setTextSize(24);
        setTextColor(parseColor("lock_text_color", Color.WHITE));
        setBackgroundColor(parseColor("lock_bg", Color.BLACK));
    }

    public static DingPreviewView obtain(DingModel model) {
        dismissInstance();
        instance = new DingPreviewView(model);
        return instance;
    }

    public static void dismissInstance() {
        if (instance != null) {
            instance.removeCallbacks(instance);
            if (instance.getParent() != null) {
                ((ViewGroup) instance.getParent()).removeView(instance);
            }
        }
        instance = null;
    }

    /**
     * 把锁机界面放回锁机浮层的底部
     */
    public static void showInstance() {
        if (instance != null && instance.getParent() == null) {
            DingFloatView.getInstance().addView(instance, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void showAnimated() {
        ActiveDingHolder holder = ActiveDingHolder.getInstance();
        holder.startDing();
        TaskTimer.getInstance().stop();
        TaskTimer.getInstance().start(holder, model.duration);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        startAnimation(animation);
        run();
    }

    @Override
    public void run() {
        long left = (Math.max(0, model.dingOutTime - System.currentTimeMillis()) + 999) / 1000;
        String text = TextUtils.isEmpty(model.dingText) ? "" : model.dingText + "\n";
        setText(String.format("%s%02d:%02d", text, left / 60, left % 60));
        postDelayed(this, 1000);
    }

    private static int parseColor(String key, int defColor) {
        try {
            return Color.parseColor(BaseApplication.getAppDataPreferences().getString(key, null));
        } catch (Exception e) {
            return defColor;
        }
    }
}
