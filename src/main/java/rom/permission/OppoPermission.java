/*
 * Permission provider for OPPO ColorOS devices: it builds the list of permission items shown to
 * the user and opens the vendor screens behind them. The ROM's major version, read from a system
 * property by getOppoVersion, steers the float-window request, the item list and the icon;
 * versions up to 2 use the older safe-center screens, and -1 means the version could not be read.
 * Candidate screens are tried in order until one launches. Where the system cannot report a
 * setting, a stored SpUtils flag is used as the item's enabled state, and openBackgroundSettings
 * sets the power flag once a screen opens.
 */
package rom.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.galtedex.ding.R;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.service.YAccessibilityService;
import com.galtedex.ding.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Oppo权限申请
 */
public class OppoPermission extends PermissionProvider {

    /**
     * From Android P on, the base-class request is used. Earlier, ColorOS 2 and below first try
     * two old safe-center screens directly; the first that launches also gets the guide alert and
     * ends the call. Otherwise the component list goes to launchComponents; if that throws,
     * Android M and later fall back to the base request, and below M nothing more is tried.
     */
    @Override
    public void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            super.requestPermission(context);
        } else {
            // Example: a property of V3.0 gives 3, so the old screens are skipped; an unreadable
            // property gives -1 and also skips them.
            float oppoVersion = getOppoVersion(BaseApplication.getInstance());
            if (oppoVersion <= 2.0 && oppoVersion != -1.0f) {
                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName componentName = new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity");
                    intent.setComponent(componentName);
                    BaseApplication.getInstance().startActivity(intent);
                    showGuideAlert(R.drawable.permission_oppo20, true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Second attempt for older builds, which also passes this app's package name
                    // as an extra.
                    try {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ComponentName componentName = new ComponentName("com.oppo.safe", "com.oppo.safe.permission.PermissionTopActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("packageName", BaseApplication.getInstance().getPackageName());
                        BaseApplication.getInstance().startActivity(intent);
                        showGuideAlert(R.drawable.permission_oppo20, true);
                        return;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // Components in package/class form, handed to launchComponents starting at index 0;
            // the guide alert shows only if that call returns without throwing.
            String[] comList = {
                    "com.coloros.safecenter/.permission.floatwindow.FloatWindowListActivity",
                    "com.coloros.safecenter/.SecureSafeMainActivity",
                    "com.coloros.safecenter/.permission.PermissionTopActivity",
                    "com.coloros.safecenter/.sysfloatwindow.FloatWindowListActivity",
                    "com.coloros.safecenter/.MainActivity",
                    "com.oppo.safe/com.oppo.safe.permission.PermissionAppListActivity",
                    "com.color.safecenter/com.color.safecenter.permission.floatwindow.FloatWindowListActivity"
            };
            try {
                launchComponents(context, comList, 0, PermissionProvider.NORMAL_PER_CLICK);
                showGuideAlert(R.drawable.permission_toggle, true);
            } catch (Exception e) {
                Log.e("Oppo", "applyPermission: error ---> to 23 permission");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    super.requestPermission(context);
                }
            }
        }

    }

    /**
     * Items are added in a fixed order: float window always; for ColorOS 2 and below a background
     * item when either old safe-center screen resolves; the battery exemption from M; autorun from
     * version 2; accessibility above Lollipop; notification access above KitKat. On version 2 at M
     * or later, both background and battery items appear with the same title.
     */
    @Override
    public List<PermissionItem> buildItems() {
        float oppoVersion = getOppoVersion(BaseApplication.getInstance());
        ArrayList<PermissionItem> itemList = new ArrayList<>();
        PermissionItem item = new PermissionItem();
        item.titleRes = R.string.per_float_label;
        item.descRes = R.string.per_float_desc;
        item.enabled = checkPermission(BaseApplication.getInstance());
        item.clickListener = new OppoFloatWindowClick(this, oppoVersion);
        itemList.add(item);

        if (oppoVersion <= 2.0 && oppoVersion != -1.0f) {
            Intent pureBackIntent = (new Intent()).setComponent(new ComponentName("com.color.safecenter", "com.color.purebackground.PureBackgroundSettingActivity"));
            Intent startupIntent = (new Intent()).setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity"));
            if (isIntentAvailable(pureBackIntent) || isIntentAvailable(startupIntent)) {
                PermissionItem item1 = new PermissionItem();
                item1.titleRes = R.string.per_baohuo_label;
                item1.descRes = R.string.per_baohuo_desc;
                item1.clickListener = new PureBackgroundClick(this);
                // The enabled state comes from the flag that openBackgroundSettings sets, not from
                // the system.
                item1.enabled = SpUtils.getBoolean("already_power", false);
                itemList.add(item1);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) BaseApplication.getInstance().getSystemService(Context.POWER_SERVICE);
            PermissionItem item1 = new PermissionItem();
            item1.titleRes = R.string.per_baohuo_label;
            item1.descRes = R.string.per_baohuo_desc;
            item1.clickListener = new BatteryOptimizeClick(this);
            // PowerManager reports directly whether this package is already exempt.
            item1.enabled = powerManager.isIgnoringBatteryOptimizations(BaseApplication.packageName);
            itemList.add(item1);
        }

        // Example: version 2 passes both this check and the earlier up-to-2 check, so it gets both
        // items; -1 fails this one.
        if (oppoVersion >= 2) {
            PermissionItem item1 = new PermissionItem();
            item1.titleRes = R.string.per_autorun_label;
            item1.descRes = R.string.per_autorun_desc;
            item1.clickListener = new PermissionAlertClick(this);
            // Only read here; nothing in this class sets this flag.
            item1.enabled = SpUtils.getBoolean("already_autorun", false);
            itemList.add(item1);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            PermissionItem item1 = new PermissionItem();
            item1.titleRes = R.string.per_accessibility_label;
            item1.descRes = R.string.per_accessibility_desc;
            item1.enabled = YAccessibilityService.isRunning();
            item1.clickListener = new AccessibilityClick(this);
            itemList.add(item1);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            PermissionItem item1 = new PermissionItem();
            item1.titleRes = R.string.per_read_notification;
            item1.descRes = R.string.per_notification_desc;
            item1.enabled = isNotificationAccessEnabled();
            item1.clickListener = new NotificationClick(this);
            itemList.add(item1);
        }
        return itemList;
    }

    @Override
    public boolean checkPermission(Context context) {
        return super.checkPermission(context);
    }

    /**
     * Same version test as the rest of the class: the older guide picture for ColorOS 2 and below,
     * the general one otherwise, including when the version is -1.
     */
    @Override
    public int getIconRes(Context context) {
        float oppoVersion = getOppoVersion(BaseApplication.getInstance());
        if (oppoVersion <= 2.0 && oppoVersion != -1.0f) {
            return R.drawable.permission_oppo20;
        } else {
            return R.drawable.float_oppo;
        }
    }


    /**
     * Tries the known autorun list screens across several safe-center package names in order,
     * stopping at the first that launchActivity accepts without throwing; if every launch fails,
     * the user gets no feedback.
     */
    public void openAutorunSettings() {
        Intent[] intents = new Intent[]{
                (new Intent()).setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startup.StartupAppListActivity")),
                (new Intent()).setComponent(new ComponentName("com.coloros.safe", "com.coloros.safe.permission.startupapp.StartupAppListActivity")),
                (new Intent()).setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")),
                (new Intent()).setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startup.StartupAppListActivity")),
                (new Intent()).setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity")),
                (new Intent()).setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity")),
                (new Intent()).setComponent(new ComponentName("com.coloros.safecenter", "com.color.safecenter.permission.PermissionTopActivity"))
        };
        for (Intent intent : intents) {
            try {
                BaseApplication.getInstance().launchActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like openAutorunSettings but for the older background screens, and records the
     * already_power flag after a successful launch so buildItems shows the item as enabled. The
     * flag is set on opening the screen, whatever the user then changes there.
     */
    public void openBackgroundSettings() {
        Intent[] intents = new Intent[]{
                (new Intent()).setComponent(new ComponentName("com.color.safecenter", "com.color.purebackground.PureBackgroundSettingActivity")),
                (new Intent()).setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity"))
        };
        for (Intent intent : intents) {
            try {
                BaseApplication.getInstance().launchActivity(intent);
                SpUtils.putBoolean("already_power", true);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the ROM's major version from the build property, or -1 when the property is missing
     * or cannot be parsed. Letters v and V are stripped and only the text before the first dot is
     * parsed; for example V3.0 becomes 3.0, then 3, and 2.1.5 gives 2.
     */
    public float getOppoVersion(Context context) {
        String property = RomUtils.getProperty("ro.build.version.opporom");
        if (property != null) {
            try {
                String replace = property.replace("v", "").replace("V", "");
                return Float.parseFloat(replace.split("\\.")[0]);
            } catch (Exception e) {
                Log.e("Oppo", "get miui version code error, version : " + property);
                Log.e("Oppo", Log.getStackTraceString(e));
            }
        }
        return -1.0f;
    }

}
