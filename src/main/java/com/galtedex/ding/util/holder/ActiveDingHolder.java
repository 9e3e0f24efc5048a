package com.galtedex.ding.util.holder;

import android.content.Intent;
import android.text.TextUtils;

import com.task.timer.TaskTimer;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.model.DingModel;
import com.galtedex.ding.model.TaskFinishModel;
import com.galtedex.ding.util.DingPrefs;
import com.galtedex.ding.widget.DingFloatView;
import com.galtedex.ding.widget.DingPreviewView;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在进行的锁机: 白名单, 是否锁定中, 打开白名单应用时暂停守护
 */
public class ActiveDingHolder implements TaskTimer.Task {
    private static ActiveDingHolder instance;

    private List<String> whiteList = new ArrayList<>();
    private boolean dinging;
    private boolean paused;

    public static ActiveDingHolder getInstance() {
        if (instance == null) {
            instance = new ActiveDingHolder();
        }
        return instance;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * 锁定并把锁机界面放到最前
     */
    public void startDing() {
        dinging = true;
        paused = false;
        DingFloatView.getInstance().addToWindow();
        DingPreviewView.showInstance();
    }

    public boolean isDinging() {
        return dinging;
    }

    public boolean isRunning() {
        return dinging && !paused;
    }

    /**
     * 白名单应用在前台时暂停守护
     */
    public void pause() {
        paused = true;
        DingFloatView.getInstance().removeFromWindow();
    }

    /**
     * 离开白名单应用, 恢复守护
     */
    public void clearDing() {
        paused = false;
    }

    /**
     * 结束锁机 (应急退出时不记为完成)
     */
    public void stopDing() {
        dinging = false;
        paused = false;
        TaskTimer.getInstance().stop();
        DingFloatView.destroy();
    }

    @Override
    public String getName() {
        return TextUtils.join(",", whiteList);
    }

    @Override
    public void onTimeUp() {
        stopDing();
        DingPrefs prefs = DingPrefs.getInstance();
        DingModel model = prefs.getDingConfig();
        prefs.incrementDingCount();
        prefs.addDingDuration(model.originDuration);
        prefs.updateDingDays();
        prefs.addFinishTask(new TaskFinishModel(model, System.currentTimeMillis()));
        BaseApplication.getInstance().sendBroadcast(new Intent("ding_finish"));
    }
}
