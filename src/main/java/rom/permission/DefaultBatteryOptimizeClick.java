/*
 * Click handler that requests the battery-optimization exemption for this app's package by
 * launching the system request screen from the application context.
 */
package rom.permission;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.galtedex.ding.R;
import com.galtedex.ding.app.BaseApplication;

/**
 * 电池白名单设置
 */
class DefaultBatteryOptimizeClick implements View.OnClickListener {
    final PermissionProvider provider;

    DefaultBatteryOptimizeClick(PermissionProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent =  new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + BaseApplication.packageName));
            // Starting an activity from a non-activity context needs NEW_TASK, or Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as no activity handling the action, ends in a short toast rather
            // than a crash.
            e.printStackTrace();
            Toast.makeText(BaseApplication.getInstance(), R.string.donot_again, Toast.LENGTH_SHORT).show();
        }

    }
}
