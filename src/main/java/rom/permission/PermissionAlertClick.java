/*
 * Click handler for the autorun item that shows the toggle guide alert, with an OpenAutorunClick
 * built on this handler as the alert's action, so that action can reach the OppoPermission held
 * here.
 */
package rom.permission;

import android.view.View;

import com.galtedex.ding.R;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.service.OppoPermissionAlert;

class PermissionAlertClick implements View.OnClickListener {
    final OppoPermission permission;

    PermissionAlertClick(OppoPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        OppoPermissionAlert.show(BaseApplication.getInstance(), new OpenAutorunClick(this), R.drawable.permission_toggle);
    }
}
