/*
 * Runnable whose run() calls checkAllPermissionsAndStart() on its PermissionManager, the same call
 * CheckAllPermissionsRetryTask makes.
 */
package com.galtedex.ding.widget;

class CheckAllPermissionsTask implements Runnable {

    final PermissionManager owner;

    CheckAllPermissionsTask(PermissionManager p) {
        owner = p;
    }

    @Override
    public void run() {
        owner.checkAllPermissionsAndStart();
    }

}
