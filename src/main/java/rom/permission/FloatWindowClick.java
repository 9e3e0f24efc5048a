/*
 * Click listener that shows a permission dialog over the current activity, with a fixed prompt
 * message, the object's icon resolved against the application context, and a result callback that
 * wraps this listener.
 */
package rom.permission;

import android.view.View;

import com.galtedex.ding.app.BaseApplication;

class FloatWindowClick implements View.OnClickListener {
    final QikuPermission permission;

    FloatWindowClick(QikuPermission permission) {
        this.permission = permission;
    }

    @Override
    public void onClick(View v) {
        this.permission.showPermissionDialog(BaseApplication.getInstance().getCurrentActivity(), "您需要在开启悬浮窗权限，才能正常使用《自律计划》", this.permission.getIconRes(BaseApplication.getInstance()), new FloatWindowResultCallback(this));
    }
}
