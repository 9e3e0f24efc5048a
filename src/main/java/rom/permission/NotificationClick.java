/*
 * Click listener that opens the notification access settings through a static provider call,
 * independent of the clicked view.
 */
package rom.permission;

import android.view.View;

class NotificationClick implements View.OnClickListener {
    final OppoPermission permission;

    NotificationClick(OppoPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        PermissionProvider.openNotificationAccessSettings();
    }
}
