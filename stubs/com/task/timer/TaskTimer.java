// Small working replacement for the outside timer library com.task.timer: counts one task down on the
// main looper and tells it when its time is up. Starting the task that is already counting down keeps
// its countdown.
package com.task.timer;

import android.os.Handler;
import android.os.Looper;

public class TaskTimer {
    public interface Task {
        String getName();

        void onTimeUp();
    }

    private static TaskTimer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Task current;
    private final Runnable timeUp = () -> {
        Task task = current;
        current = null;
        if (task != null) {
            task.onTimeUp();
        }
    };

    public static TaskTimer getInstance() {
        if (instance == null) {
            instance = new TaskTimer();
        }
        return instance;
    }

    public void start(Task task, long durationMillis) {
        if (task == current) {
            return;
        }
        stop();
        current = task;
        handler.postDelayed(timeUp, durationMillis);
    }

    public void stop() {
        handler.removeCallbacks(timeUp);
        current = null;
    }

    public String getCurrentName() {
        return current == null ? null : current.getName();
    }
}
