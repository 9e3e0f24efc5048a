/*
 * Static helpers for posting work to the handler passed to init, or running it on a fixed pool of
 * five threads. init must run first; before that, every method dereferences a null field.
 */
package com.galtedex.ding.util;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类
 */
public class ThreadUtil {
    private static ExecutorService threadPool;
    protected static Handler mainHandler;

    public static void init(Handler h) {
        mainHandler = h;
        // Tasks beyond five running at once wait in the pool's queue.
        threadPool = Executors.newFixedThreadPool(5);
    }

    public static void runOnUiThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void runOnUiThreadDelayed(Runnable r,long delayMillis){
        mainHandler.postDelayed(r,delayMillis);
    }

    public static void runInBackground(Runnable r) {
        threadPool.execute(r);
    }

}
