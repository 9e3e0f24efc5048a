/*
 * Picks the start path: when configureDing marked the ding as open it starts at once, otherwise
 * the user must confirm through the lock dialog first.
 */
package com.galtedex.calrovio;

class StartOrLockTask implements Runnable {
    final LockClickListener clickListener;

    StartOrLockTask(LockClickListener lockClickListener) {
        this.clickListener = lockClickListener;
    }

    @Override
    public void run() {
        if (clickListener.activity.dingRunning) {
            clickListener.activity.startDing();
        } else {
            clickListener.activity.showLockConfirmDialog();
        }
    }
}
