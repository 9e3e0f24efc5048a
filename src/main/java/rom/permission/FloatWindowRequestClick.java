/*
 * Click handler that starts the provider's main permission request against the activity the
 * application reports as current.
 */
package rom.permission;

import android.view.View;

import com.galtedex.ding.app.BaseApplication;

class FloatWindowRequestClick implements View.OnClickListener {
    final PermissionProvider provider;

    FloatWindowRequestClick(PermissionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(View v) {
        this.provider.requestPermission(BaseApplication.getInstance().getCurrentActivity());
    }
}
