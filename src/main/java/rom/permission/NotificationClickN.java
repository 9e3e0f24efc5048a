package rom.permission;

import android.view.View;

class NotificationClickN implements View.OnClickListener {
    final QikuPermission permission;

    NotificationClickN(QikuPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        PermissionProvider.openNotificationAccessSettings();
    }
}
