/*
 * Dialog button handler that opens the system accessibility settings and shows a guide picture;
 * which guide is shown, and in what order, depends on the Android level and on whether the ROM is
 * MIUI.
 */
package rom.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import com.galtedex.ding.R;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.service.OppoPermissionAlert;

class AccessibilityDialogClick implements DialogInterface.OnClickListener {
    final PermissionProvider provider;
    final Activity activity;

    AccessibilityDialogClick(PermissionProvider provider, Activity activity) {
        this.provider = provider;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // From Android O on, settings open first and the guide is then shown through
        // OppoPermissionAlert from the application context; MIUI gets its own picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && RomUtils.isMiui()) {
            this.provider.openAccessibilitySettings(this.activity);
            OppoPermissionAlert.show(BaseApplication.getInstance(), null, R.drawable.permission_accessibility_miui);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.provider.openAccessibilitySettings(this.activity);
            OppoPermissionAlert.show(BaseApplication.getInstance(), null, R.drawable.permission_accessibility);
        } else {
            // Below O the provider's own guide is shown before the settings screen opens.
            this.provider.showGuide(R.drawable.permission_accessibility);
            this.provider.openAccessibilitySettings(this.activity);
        }
    }
}
