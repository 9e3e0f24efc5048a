package com.galtedex.ding.model;

/**
 * 一次锁机的配置
 */
public class DingModel {
    public long dingId;
    public boolean dailyAutoRun;
    public int type;
    public String dingText;
    public long duration;
    public long originDuration;
    public long dingOutTime;
}
