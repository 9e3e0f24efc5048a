/*
 * Dialog button listener for the positive choice: it reports true to the stored callback, then
 * dismisses the dialog.
 */
package rom.permission;

import android.content.DialogInterface;

class PositiveDialogClick implements DialogInterface.OnClickListener {
    final PermissionProvider provider;
    final PermissionProvider.PermissionCallback callback;

    PositiveDialogClick(PermissionProvider provider, PermissionProvider.PermissionCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback runs before the dismiss; an exception from it skips the dismiss and is only
        // printed.
        try {
            this.callback.onResult(true);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
