/*
 * Runnable that calls the owner's checkAllPermissionsAndStart() when executed, so the whole
 * permission check can be queued and run again.
 */
package com.galtedex.ding.widget;

class CheckAllPermissionsRetryTask implements Runnable {

    final PermissionManager owner;

    CheckAllPermissionsRetryTask(PermissionManager p) {
        owner = p;
    }

    @Override
    public void run() {
        owner.checkAllPermissionsAndStart();
    }

}
