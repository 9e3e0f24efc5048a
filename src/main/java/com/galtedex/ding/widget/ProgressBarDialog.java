package com.galtedex.ding.widget;

/**
 * 页面的加载框
 */
public class ProgressBarDialog {
}
