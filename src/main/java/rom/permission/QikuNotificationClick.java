/*
 * Click handler that opens notification-access settings through the static helper on
 * PermissionProvider rather than through an instance.
 */
package rom.permission;

import android.view.View;

class QikuNotificationClick implements View.OnClickListener {
    final QikuPermission permission;

    QikuNotificationClick(QikuPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        PermissionProvider.openNotificationAccessSettings();
    }
}
