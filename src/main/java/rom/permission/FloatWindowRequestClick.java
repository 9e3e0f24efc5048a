package rom.permission;

import android.content.Context;
import android.view.View;

import com.galtedex.ding.app.BaseApplication;

class FloatWindowRequestClick implements View.OnClickListener {
    final PermissionProvider provider;

    FloatWindowRequestClick(PermissionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(View v) {
        this.provider.requestPermission((Context) BaseApplication.getInstance().getCurrentActivity());
    }
}
