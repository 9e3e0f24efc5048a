/*
 * Callback that, on a true result, repeats the permission request through the provider held by the
 * given FloatWindowClick, then shows the toggle guide picture; a false result does nothing.
 */
package rom.permission;

import com.galtedex.ding.R;
import com.galtedex.ding.app.BaseApplication;

class FloatWindowResultCallback implements PermissionProvider.PermissionCallback {
    final FloatWindowClick floatWindowClick;

    FloatWindowResultCallback(FloatWindowClick floatWindowClick) {
        this.floatWindowClick = floatWindowClick;
    }

    @Override
    public void onResult(boolean result) {
        if (!result) {
            return;
        }
        this.floatWindowClick.permission.requestPermission(BaseApplication.getInstance().getCurrentActivity());
        this.floatWindowClick.permission.showGuide(R.drawable.permission_toggle);
    }
}
