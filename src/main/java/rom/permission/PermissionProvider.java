package rom.permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.galtedex.ding.R;
import com.galtedex.ding.activity.ToastKk;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.dialog.CustomDialog;
import com.galtedex.ding.service.YAccessibilityService;
import com.galtedex.ding.util.DingPrefs;
import com.galtedex.ding.util.ThreadUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认ROM的权限申请, 也是各ROM权限申请的基类
 */
public class PermissionProvider {
    public static final int REQUEST_ACCESSIBILITY = 101;
    public static final int REQUEST_WALLPAPER = 102;
    public static final int REQUEST_PERMISSION_SETTINGS = 103;
    public static final int REQUEST_USAGE_STATS = 104;
    public static final int REQUEST_STORAGE = 105;
    public static final int REQUEST_APP_SETTINGS = 106;
    public static final int NORMAL_PER_CLICK = 107;

    public interface PermissionCallback {
        void onResult(boolean result);
    }

    /**
     * 打开系统的悬浮窗权限设置
     */
    public void requestPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
        BaseApplication.getInstance().launchActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
    }

    public boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public boolean hasFloatPermission(Context context) {
        return checkPermission(context);
    }

    /**
     * MIUI的后台弹出界面权限
     */
    public boolean hasBackgroundStartPermission(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            return (Integer) method.invoke(ops, 10021, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public List<PermissionItem> buildItems() {
        BaseApplication app = BaseApplication.getInstance();
        List<PermissionItem> itemList = new ArrayList<>();
        PermissionItem item = new PermissionItem();
        item.titleRes = R.string.per_float_label;
        item.descRes = R.string.per_float_desc;
        item.enabled = checkPermission(app);
        item.clickListener = new FloatWindowRequestClick(this);
        itemList.add(item);

        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        PermissionItem item1 = new PermissionItem();
        item1.titleRes = R.string.per_baohuo_label;
        item1.descRes = R.string.per_baohuo_desc;
        item1.enabled = powerManager.isIgnoringBatteryOptimizations(app.getPackageName());
        item1.clickListener = new DefaultBatteryOptimizeClick(this);
        itemList.add(item1);

        PermissionItem item2 = new PermissionItem();
        item2.titleRes = R.string.per_accessibility_label;
        item2.descRes = R.string.per_accessibility_desc;
        item2.enabled = YAccessibilityService.isRunning();
        item2.clickListener = new DefaultAccessibilityClick(this);
        itemList.add(item2);
        return itemList;
    }

    public int getIconRes(Context context) {
        return R.drawable.float_set_android6;
    }

    public boolean isIntentAvailable(Intent intent) {
        return !BaseApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * 从 index 开始打开第一个存在的页面("包名/类名")
     */
    public void launchComponents(Context context, String[] components, int index, int requestCode) {
        for (int i = index; i < components.length; i++) {
            Intent intent = new Intent().setComponent(ComponentName.unflattenFromString(components[i]));
            if (isIntentAvailable(intent)) {
                BaseApplication.getInstance().launchActivityForResult(intent, requestCode);
                return;
            }
        }
        throw new ActivityNotFoundException("no permission page");
    }

    public void showPermissionDialog(Activity activity, String message, int iconRes, PermissionCallback callback) {
        new CustomDialog.Builder(activity)
                .setTitle(R.string.alert_title)
                .setIcon(iconRes)
                .setMessage(message)
                .setPositiveButton(R.string.set_now, new PositiveDialogClick(this, callback))
                .setNegativeButton(R.string.cancel, new NegativeDialogClick(this, callback))
                .create()
                .show();
    }

    /**
     * 在设置页上显示指引图片
     */
    public void showGuide(int imgRes) {
        Intent intent = new Intent(BaseApplication.getInstance(), ToastKk.class);
        intent.putExtra("imgRes", imgRes);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * 指引: 悬浮指引(alert) 或 指引页面
     */
    public void showGuideAlert(int imgRes, boolean alert) {
        if (alert) {
            ThreadUtil.runOnUiThreadDelayed(new PermissionAlertRunnable(this), 500L);
        } else {
            showGuide(imgRes);
        }
    }

    public void requestAccessibility(Activity activity) {
        LinearLayout voiceGuide = new LinearLayout(activity);
        voiceGuide.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(activity);
        boolean voice = DingPrefs.getInstance().isAccessibilityVoiceNotice();
        icon.setImageResource(voice ? R.drawable.open_volumn : R.drawable.close_volumn);
        TextView label = new TextView(activity);
        label.setText(voice ? "点击这里可以关闭语言指导" : "点击这里可以开启语言指导");
        voiceGuide.addView(icon);
        voiceGuide.addView(label);
        voiceGuide.setOnClickListener(new VoiceGuideToggleClick(this, icon, label));

        new CustomDialog.Builder(activity)
                .setTitle(R.string.alert_title)
                .setIcon(R.drawable.tip_icon)
                .setMessage(R.string.per_accessibility_desc)
                .setContentView(voiceGuide)
                .setPositiveButton(R.string.set_now, new AccessibilityDialogClick(this, activity))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    public void openAccessibilitySettings(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), REQUEST_ACCESSIBILITY);
    }

    /**
     * 打开应用的权限管理页(MIUI), 没有时打开应用详情
     */
    public void openPermissionSettings(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        if (!isIntentAvailable(intent)) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
    }

    public boolean isNotificationAccessEnabled() {
        BaseApplication app = BaseApplication.getInstance();
        return NotificationManagerCompat.getEnabledListenerPackages(app).contains(app.getPackageName());
    }

    public static void openNotificationAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * 打开使用情况访问权限设置
     */
    public void prepare() {
        BaseApplication.getInstance().launchActivityForResult(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), REQUEST_USAGE_STATS);
    }

    public void setIconResource(int imgRes) {
        showGuide(imgRes);
    }
}
