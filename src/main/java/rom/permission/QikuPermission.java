/*
 * Permission provider for Qiku devices: it opens an overlay settings screen for the float-window
 * request and builds the list of permission items with their click handlers. The request tries the
 * system overlay screen, then a security app screen, and falls back to the base class on errors
 * from M on. The autorun item's enabled state comes from a stored flag, while battery,
 * accessibility and notification states are read live.
 */
package rom.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.galtedex.ding.R;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.service.YAccessibilityService;
import com.galtedex.ding.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class QikuPermission extends PermissionProvider {
    /**
     * Each candidate is checked with isIntentAvailable before launching; if neither resolves, a
     * long toast asks the user to grant it by hand and the method returns without a fallback. The
     * base-class request runs only when starting the activity throws, and only on M or later.
     */
    @Override
    public void requestPermission(Context context) {
        try {
            Intent intent = new Intent();
            //先定位到悬浮窗权限所在的包下
            intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!isIntentAvailable(intent)) {
                // Reuses the same intent and replaces only its target, so the NEW_TASK flag
                // carries over.
                intent.setClassName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.appEnterActivity");
                if (!isIntentAvailable(intent)) {
                    Toast.makeText(context, "请手动设置悬浮窗权限", Toast.LENGTH_LONG).show();
                    Log.e("QikuUtils", "can't open permission page with particular name, please use \"adb shell dumpsys activity\" command and tell me the name of the float window permission page");
                    return;
                }
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                super.requestPermission(context);
            }
        }

    }

    @Override
    public List<PermissionItem> buildItems() {
        // Order: float window, battery exemption, autorun always, accessibility above Lollipop,
        // notification access above KitKat. The battery check is strictly above M, so it starts at
        // Nougat, while OppoPermission includes M itself.
        ArrayList<PermissionItem> itemList = new ArrayList<>();
        PermissionItem item = new PermissionItem();
        item.titleRes = R.string.per_float_label;
        item.descRes = R.string.per_float_desc;
        item.enabled = checkPermission(BaseApplication.getInstance());
        item.clickListener = new FloatWindowClick(this);
        itemList.add(item);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) BaseApplication.getInstance().getSystemService(Context.POWER_SERVICE);
            PermissionItem item1 = new PermissionItem();
            item1.titleRes = R.string.per_baohuo_label;
            item1.descRes = R.string.per_baohuo_desc;
            item1.clickListener = new QikuBatteryOptimizeClick(this);
            item1.enabled = powerManager.isIgnoringBatteryOptimizations(BaseApplication.packageName);
            itemList.add(item1);
        }

        PermissionItem item1 = new PermissionItem();
        item1.titleRes = R.string.per_autorun_label;
        item1.descRes = R.string.per_autorun_desc;
        item1.clickListener = new QikuAutorunClick(this);
        // Only read here; this class never sets the flag.
        item1.enabled = SpUtils.getBoolean("already_autorun", false);
        itemList.add(item1);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem item2 = new PermissionItem();
            item2.titleRes = R.string.per_accessibility_label;
            item2.descRes = R.string.per_accessibility_desc;
            item2.enabled = YAccessibilityService.isRunning();
            item2.clickListener = new QikuAccessibilityClick(this);
            itemList.add(item2);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            PermissionItem item3 = new PermissionItem();
            item3.titleRes = R.string.per_read_notification;
            item3.descRes = R.string.per_notification_desc;
            item3.enabled = isNotificationAccessEnabled();
            item3.clickListener = new QikuNotificationClick(this);
            itemList.add(item3);
        }

        return itemList;

    }

    @Override
    public int getIconRes(Context context) {
        return R.drawable.qiku_float;
    }

    /**
     * Shows the toggle guide before launching, then starts the autorun list for a result with
     * request code 0 from the current activity; a launch failure is only printed.
     */
    public void openCoolsafeAutorun() {
        showGuide(R.drawable.permission_toggle);
        Intent[] intents = {
                new Intent().setComponent(new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity"))
        };
        for (Intent intent : intents) {
            try {
                BaseApplication.getInstance().getCurrentActivity().startActivityForResult(intent, 0);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
