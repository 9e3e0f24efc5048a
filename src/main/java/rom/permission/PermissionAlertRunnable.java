/*
 * Runnable that shows the toggle guide alert from the application context with no click action;
 * being a Runnable, it can be scheduled on a handler or thread.
 */
package rom.permission;

import com.galtedex.ding.R;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.service.OppoPermissionAlert;

class PermissionAlertRunnable implements Runnable {
    final PermissionProvider provider;

    PermissionAlertRunnable(PermissionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        OppoPermissionAlert.show(BaseApplication.getInstance(), null, R.drawable.permission_toggle);
    }
}
