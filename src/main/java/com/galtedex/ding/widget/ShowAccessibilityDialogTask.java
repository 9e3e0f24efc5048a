/*
 * Runnable that calls showAccessibilityDialog() on its owner, so the dialog can be shown from a
 * queued task.
 */
package com.galtedex.ding.widget;

class ShowAccessibilityDialogTask implements Runnable {

    final PermissionManager owner;

    ShowAccessibilityDialogTask(PermissionManager p) {
        owner = p;
    }

    @Override
    public void run() {
        owner.showAccessibilityDialog();
    }

}
