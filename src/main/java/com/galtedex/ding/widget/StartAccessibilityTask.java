/*
 * Runnable whose run() calls checkAndStart() on the owning PermissionManager, so that check can be
 * queued.
 */
package com.galtedex.ding.widget;

class StartAccessibilityTask implements Runnable {

    final PermissionManager owner;

    StartAccessibilityTask(PermissionManager p) {
        owner = p;
    }

    @Override
    public void run() {
        owner.checkAndStart();
    }

}
