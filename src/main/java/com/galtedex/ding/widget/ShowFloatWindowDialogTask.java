/*
 * Runnable that calls showFloatWindowFailedDialog() on its owner, so that dialog can be shown from
 * a queued task.
 */
package com.galtedex.ding.widget;

class ShowFloatWindowDialogTask implements Runnable {

    final PermissionManager owner;

    ShowFloatWindowDialogTask(PermissionManager p) {
        owner = p;
    }

    @Override
    public void run() {
        owner.showFloatWindowFailedDialog();
    }

}
