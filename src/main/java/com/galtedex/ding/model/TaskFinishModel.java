package com.galtedex.ding.model;

/**
 * 一次完成的锁机任务
 */
public class TaskFinishModel {
    public long dingId;
    public int type;
    public String dingText;
    public long duration;
    public long finishTime;

    public TaskFinishModel(DingModel model, long finishTime) {
        this.dingId = model.dingId;
        this.type = model.type;
        this.dingText = model.dingText;
        this.duration = model.originDuration;
        this.finishTime = finishTime;
    }
}
