package rom.permission;

import android.view.View;

import com.galtedex.ding.app.BaseApplication;

class OppoFloatWindowClick implements View.OnClickListener {
    final OppoPermission permission;
    final float oppoVersion;

    OppoFloatWindowClick(OppoPermission permission, float oppoVersion) {
        this.permission = permission;
        this.oppoVersion = oppoVersion;
    }

    @Override
    public void onClick(View v) {
        this.permission.showPermissionDialog(BaseApplication.getInstance().getCurrentActivity(), "您需要在开启悬浮窗权限，才能正常使用《自律计划》", this.permission.getIconRes(BaseApplication.getInstance()), new PermissionResultCallback(this.permission, BaseApplication.getInstance().getCurrentActivity()));
    }
}
