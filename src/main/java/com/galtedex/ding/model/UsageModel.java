package com.galtedex.ding.model;

/**
 * 一个应用的使用时长统计
 */
public class UsageModel {
    public int eventType;
    public long startTime;
    public long endTime;
    public long useTime;
    public String packageName;
    public String name;
}
