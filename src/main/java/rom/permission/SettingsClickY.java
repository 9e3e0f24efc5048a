package rom.permission;

import android.view.View;

import com.galtedex.ding.app.BaseApplication;

class SettingsClickY implements View.OnClickListener {
    final PermissionProvider provider;

    SettingsClickY(PermissionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(View v) {
        this.provider.requestAccessibility(BaseApplication.getInstance().getCurrentActivity());
    }
}
