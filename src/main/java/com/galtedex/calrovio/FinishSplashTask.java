/*
 * Runnable that finishes the splash activity, so it can be posted with a delay on the UI thread.
 */
package com.galtedex.calrovio;

class FinishSplashTask implements Runnable {
    final SplashActivity activity;

    FinishSplashTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
