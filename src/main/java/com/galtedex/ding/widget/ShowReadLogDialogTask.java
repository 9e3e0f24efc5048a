/*
 * Runnable that calls showReadLogFailedDialog() on its owner, so that dialog can be shown from a
 * queued task.
 */
package com.galtedex.ding.widget;

class ShowReadLogDialogTask implements Runnable {

    final PermissionManager owner;

    ShowReadLogDialogTask(PermissionManager p) {
        owner = p;
    }

    @Override
    public void run() {
        owner.showReadLogFailedDialog();
    }

}
