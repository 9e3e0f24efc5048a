/*
 * Dialog button listener for the negative choice: it reports false to the stored callback, then
 * dismisses the dialog.
 */
package rom.permission;

import android.content.DialogInterface;

class NegativeDialogClick implements DialogInterface.OnClickListener {
    final PermissionProvider provider;
    final PermissionProvider.PermissionCallback callback;

    NegativeDialogClick(PermissionProvider provider, PermissionProvider.PermissionCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback runs first; if it throws, the dismiss is skipped, the exception is only
        // printed, and the dialog stays open.
        try {
            this.callback.onResult(false);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
