package com.galtedex.ding.model;

/**
 * 一天的使用时长
 */
public class DayUseModel {
    public String date;
    public String duration;
    public long sum;

    public DayUseModel(String date, String duration, long sum) {
        this.date = date;
        this.duration = duration;
        this.sum = sum;
    }
}
