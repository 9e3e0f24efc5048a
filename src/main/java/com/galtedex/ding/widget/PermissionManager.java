/*
 * Walks the user through the permissions and settings needed before the app's main feature starts.
 * The check methods return true when a permission is present or not applicable; otherwise they
 * show a CustomDialog on the current activity, or send a system request, and return false.
 * checkAndStart and checkAllPermissionsAndStart run their checks left to right with short-circuit,
 * so only the first missing item prompts, and startListener is clicked with a null view only when
 * all pass. onActivityResult re-reads the state for the returning request code and schedules a
 * follow-up task on the UI thread. The two pending flags record which settings screen was opened.
 */
package com.galtedex.ding.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import rom.permission.PermissionProvider;
import rom.permission.RomUtils;

import com.galtedex.ding.R;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.dialog.CustomDialog;
import com.galtedex.ding.model.UsageModel;
import com.galtedex.ding.service.WallpaperSet;
import com.galtedex.ding.service.YAccessibilityService;
import com.galtedex.ding.util.DeviceUtils;
import com.galtedex.ding.util.DingPrefs;
import com.galtedex.ding.util.JsonConfig;
import com.galtedex.ding.util.SpUtils;
import com.galtedex.ding.util.ThreadUtil;
import com.galtedex.ding.util.UsageStatsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionManager {
    /**
     * Called with a null view once every check passes; set through setStartListener. If it was
     * never set, only an error is logged, and checkAllPermissionsAndStart still returns true.
     */
    View.OnClickListener startListener;
    /**
     * Set right after the MIUI background-start dialog is shown, so the next
     * REQUEST_PERMISSION_SETTINGS result is treated as a background-start check; cleared at the
     * end of every onActivityResult call.
     */
    boolean pendingWallpaperSetup = false;
    /**
     * Set when checkFloatPermission prompts. It selects the float branch of a
     * REQUEST_PERMISSION_SETTINGS result, but only if pendingWallpaperSetup is false, because that
     * flag is tested first.
     */
    boolean pendingFloatPermission = false;

    /**
     * 创建帮助视频视图
     */
    private View createHelpView(String key) {
        // A missing or empty value for the key yields null, and every caller passes that null
        // straight to setContentView.
        String videoUrl = JsonConfig.getInstance().getString(key);
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }

        // Inflated with the application context, with 20 dp padding on the left, right and bottom
        // but none on top.
        View view = View.inflate(BaseApplication.getInstance(), R.layout.dialog_float_set, null);
        int margin20 = DeviceUtils.dpToPx(20.0F);
        view.setPadding(margin20, 0, margin20, margin20);

        ImageView imageView = view.findViewById(R.id.iv_photo);
        imageView.setImageResource(R.drawable.permission_open_help);

        // 消费点击事件
        view.setOnClickListener(new EmptyViewClickListener(this));

        return view;
    }

    /**
     * shouldShowRequestPermissionRationale is false both when the user chose not to be asked again
     * and when the permission was never requested. In that case a dialog pointing to the settings
     * is shown and false returned. True means a normal request can still be made.
     */
    final boolean showStoragePermissionDialog() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(BaseApplication.getInstance().getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            try {
                CustomDialog.Builder dialog = new CustomDialog.Builder(BaseApplication.getInstance().getCurrentActivity());
                dialog.setNegativeButton(R.string.take_later, null);
                dialog.setPositiveButton("去设置", new OpenAppSettingsListener(this));
                dialog.setTitle(R.string.alert_title);
                dialog.setMessage("需要获取当前桌面壁纸来实现『壁纸守护』功能，由于您已勾选『不再提示』授权，您需要手动开启存储权限，才能使用『壁纸守护』功能。");
                dialog.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    private boolean requestReadStoragePermission() {
        // Below API 23 storage access is granted at install time, so the method returns true
        // without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 动态权限申请读取文件列表权限
            Activity activity = BaseApplication.getInstance().getCurrentActivity();
            List<String> permissions = new ArrayList<>();
            // The list can hold at most one entry here. When it is empty, true is returned and the
            // caller goes on at once.
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                String[] permissionsArray = new String[permissions.size()];
                for (int i = 0; i < permissions.size(); i++) {
                    permissionsArray[i] = permissions.get(i);
                }
                // 申请读取存储权限
                ActivityCompat.requestPermissions(activity, permissionsArray, PermissionProvider.REQUEST_STORAGE);
                // False means a request was sent. REQUEST_STORAGE is one of the codes
                // onActivityResult handles, and that branch calls startWallpaperService again on a
                // grant.
                return false;
            }
        }
        return true;
    }

    private boolean checkWallpaperService() {
        // When no live wallpaper is set, the choice dialog is shown and false stops the
        // checkAndStart chain at this step.
        if (WallpaperSet.isLiveWallpaperSet()) {
            return true; // 已设置壁纸，不需要配置
        }

        showWallpaperChoiceDialog();
        return false;
    }

    final void showAccessibilityDialog() {
        // An exception while building or showing the dialog is printed and swallowed, so the
        // caller goes on as if the dialog had appeared.
        try {
            CustomDialog.Builder dialog = new CustomDialog.Builder(BaseApplication.getInstance().getCurrentActivity());
            dialog.setIcon(R.drawable.tip_icon);
            View helpView = createHelpView("accessibility_video");
            // helpView is null when accessibility_video has no configured value.
            dialog.setContentView(helpView);
            dialog.setNegativeButton(R.string.suggest, new AccessibilitySuggestListener(this));
            dialog.setPositiveButton(R.string.try_again, new RetryAccessibilityListener(this));
            dialog.setTitle(R.string.alert_title);
            dialog.setMessage("无障碍未成功开启！出现了什么问题吗？点击建议反馈，<big><strong><font color='#F45075'>加群</font></strong></big>暴打开发者。");
            dialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showWallpaperChoiceDialog() {
        // Unlike most dialogs here, this one returns early when there is no current activity
        // instead of catching exceptions, and shows only if create() returns a dialog.
        if (BaseApplication.getInstance().getCurrentActivity() == null) return;
        CustomDialog.Builder dialog = new CustomDialog.Builder(BaseApplication.getInstance().getCurrentActivity());
        dialog.setIcon(R.drawable.tip_icon);

        // 两种方案窗体
        dialog.setNegativeButton("自定义", new NoOpClickListener(this));
        dialog.setPositiveButton("当前壁纸", new DismissClickListener(this));

        dialog.setMessage("为了在锁定过程中避免中断，我们设计了壁纸守护功能，壁纸守护会修改当前<big><strong><font color='#F45075'>桌面壁纸</font></strong></big>，您亦可自定义壁纸。");
        dialog.setTitle("温馨提示");

        Dialog d = dialog.create();
        if (d != null) d.show();
    }

    final void showWallpaperFailedDialog() {
        // Built the same way as the accessibility failure dialog, with the wallpaper_video key for
        // its help view. Both buttons get listeners that hold this manager.
        try {
            CustomDialog.Builder dialog = new CustomDialog.Builder(BaseApplication.getInstance().getCurrentActivity());
            dialog.setIcon(R.drawable.tip_icon);
            View helpView = createHelpView("wallpaper_video");
            dialog.setContentView(helpView);
            dialog.setNegativeButton("直接开启", new StartWallpaperListener(this));
            dialog.setPositiveButton(R.string.try_again, new RetryWallpaperListener(this));
            dialog.setTitle(R.string.alert_title);
            dialog.setMessage("壁纸守护未成功开启！出现了什么问题吗？点击建议反馈，<big><strong><font color='#F45075'>加群</font></strong></big>暴打开发者。");
            dialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示MIUI的后台启动界面权限弹窗
     */
    private void showBackgroundStartDialog() {
        // The image is fixed and does not depend on JsonConfig, so this prompt always has content,
        // unlike the failure dialogs built on createHelpView.
        try {
            View view = View.inflate(BaseApplication.getInstance().getCurrentActivity(), R.layout.dialog_float_set, null);
            ImageView imageView = view.findViewById(R.id.iv_photo);
            imageView.setImageResource(R.drawable.background_start);

            CustomDialog.Builder builder = new CustomDialog.Builder(BaseApplication.getInstance().getCurrentActivity());
            builder.setContentView(view);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.set_now, new OpenPermissionSettingsListener(this));
            builder.setTitle(R.string.alert_title);
            builder.setIcon(R.drawable.tip_icon);
            builder.setMessage(R.string.background_start);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示MIUI的显示后台弹窗权限未成功开启的弹窗
     */
    private void showBackgroundPopupFailedDialog() {
        // Shown from onActivityResult when MIUI still reports no background-start permission after
        // the user returned from the settings screen.
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(BaseApplication.getInstance().getCurrentActivity());
            builder.setIcon(R.drawable.tip_icon);
            View helpView = createHelpView("background_video");
            builder.setContentView(helpView);
            builder.setNegativeButton(R.string.suggest, new ResetConfigClickListener(this));
            builder.setPositiveButton(R.string.try_again, new ManagePermissionListener(this));
            builder.setTitle(R.string.alert_title);
            builder.setMessage("后台弹出权限未成功开启！点击建议反馈，<big><strong><font color='#F45075'>加群</font></strong></big>暴打开发者。");
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示原生悬浮窗未开启弹窗
     */
    private void showFloatPermissionDialog() {
        try {
            View view = View.inflate(BaseApplication.getInstance().getCurrentActivity(), R.layout.dialog_float_set, null);
            int margin20 = DeviceUtils.dpToPx(20.0F);
            // Bottom padding is 0 here, while createHelpView adds 20 dp at the bottom.
            view.setPadding(margin20, 0, margin20, 0);
            ImageView imageView = view.findViewById(R.id.iv_photo);
            imageView.setImageResource(R.drawable.float_set_android6);

            CustomDialog.Builder builder = new CustomDialog.Builder(BaseApplication.getInstance().getCurrentActivity());
            builder.setContentView(view);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.set_now, new OpenFloatSettingsListener(this));
            builder.setTitle(R.string.alert_title);
            builder.setIcon(R.drawable.tip_icon);
            builder.setMessage(R.string.float_permission_open);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示悬浮窗未开启的弹窗
     */
    final void showFloatWindowFailedDialog() {
        try {
            // Uses the background_video key for its help view, like the background-popup and
            // read-log failure dialogs.
            CustomDialog.Builder builder = new CustomDialog.Builder(BaseApplication.getInstance().getCurrentActivity());
            builder.setIcon(R.drawable.tip_icon);
            View helpView = createHelpView("background_video");
            builder.setContentView(helpView);
            builder.setNegativeButton(R.string.suggest, new EnableAndOpenSettingsListener(this));
            builder.setPositiveButton(R.string.try_again, new ToggleFeatureListener(this));
            builder.setTitle(R.string.alert_title);
            builder.setMessage("悬浮窗权限未成功开启！出现了什么问题吗？点击建议反馈，<big><strong><font color='#F45075'>加群</font></strong></big>暴打开发者。");
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用记录
     */
    private void showReadLogDialog() {
        try {
            // Prompt for usage access, shown by checkUsageStatsPermission when today's usage map
            // is empty or null.
            View view = View.inflate(BaseApplication.getInstance().getCurrentActivity(), R.layout.dialog_float_set, null);
            int margin20 = DeviceUtils.dpToPx(20.0F);
            view.setPadding(margin20, 0, margin20, 0);
            ImageView imageView = view.findViewById(R.id.iv_photo);
            imageView.setImageResource(R.drawable.permission_toggle);

            CustomDialog.Builder builder = new CustomDialog.Builder(BaseApplication.getInstance().getCurrentActivity());
            builder.setContentView(view);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.set_now, new ToggleSwitchListener(this));
            builder.setTitle(R.string.alert_title);
            builder.setIcon(R.drawable.tip_icon);
            builder.setMessage(R.string.float_read_log);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void showReadLogFailedDialog() {
        // The retry button gets a ToggleSwitchListener, the same kind the read-log prompt uses for
        // its set-now button.
        try {
            CustomDialog.Builder builder = new CustomDialog.Builder(BaseApplication.getInstance().getCurrentActivity());
            builder.setIcon(R.drawable.tip_icon);
            View helpView = createHelpView("background_video");
            builder.setContentView(helpView);
            builder.setNegativeButton(R.string.suggest, new ReadLogSuggestListener(this));
            builder.setPositiveButton(R.string.try_again, new ToggleSwitchListener(this));
            builder.setTitle(R.string.alert_title);
            builder.setMessage("读取使用记录权限未成功开启！出现了什么问题吗？点击建议反馈，<big><strong><font color='#F45075'>加群</font></strong></big>暴打开发者。");
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each request code in one branch; the first matching condition wins, and the
     * follow-up work is posted to the UI thread with a delay of 500 ms, or 1000 ms for the float
     * failure dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PermissionProvider.REQUEST_ACCESSIBILITY == requestCode) {
            // Accessibility granted: the grant is stored in SpUtils, and a StateCheckTask is
            // posted only while no live wallpaper is set. If the service is not running, the
            // failure dialog task is posted instead.
            if (YAccessibilityService.isRunning()) {
                SpUtils.putBoolean("already_accessibility_permission", true);
                if (!WallpaperSet.isLiveWallpaperSet()) {
                    ThreadUtil.runOnUiThreadDelayed(new StateCheckTask(this), 500L);
                }
            } else {
                ThreadUtil.runOnUiThreadDelayed(new ShowAccessibilityDialogTask(this), 500L);
            }
        } else if (PermissionProvider.REQUEST_WALLPAPER == requestCode) {
            // Three cases: no live wallpaper posts ShowWallpaperDialogTask; wallpaper set with
            // accessibility running posts StartAccessibilityTask; wallpaper set without
            // accessibility posts StartWallpaperServiceTask.
            Runnable task = null;
            if (!WallpaperSet.isLiveWallpaperSet()) {
                task = new ShowWallpaperDialogTask(this);
            } else if (YAccessibilityService.isRunning()) {
                task = new StartAccessibilityTask(this);
            } else {
                task = new StartWallpaperServiceTask(this);
            }
            ThreadUtil.runOnUiThreadDelayed(task, 500L);
        } else if (PermissionProvider.REQUEST_PERMISSION_SETTINGS == requestCode && pendingWallpaperSetup) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && RomUtils.isMiui()) {
                boolean popupGranted = rom.permission.PermissionManager.getInstance(BaseApplication.getInstance()).getProvider().hasBackgroundStartPermission(BaseApplication.getInstance());
                if (!popupGranted) {
                    this.showBackgroundPopupFailedDialog();
                }
            }
        } else if (PermissionProvider.REQUEST_PERMISSION_SETTINGS == requestCode && pendingFloatPermission) {
            // 检查原生悬浮窗权限是否真的开启成功
            boolean floatPermissionSuccess = rom.permission.PermissionManager.getInstance(BaseApplication.getInstance()).getProvider().hasFloatPermission(BaseApplication.getInstance().getCurrentActivity());
            // Float permission still missing: the failure dialog task is posted after 1000 ms;
            // granted: CheckAllPermissionsTask is posted after 500 ms.
            if (!floatPermissionSuccess) {
                ThreadUtil.runOnUiThreadDelayed(new ShowFloatWindowDialogTask(this), 1000L);
            } else {
                ThreadUtil.runOnUiThreadDelayed(new CheckAllPermissionsTask(this), 500L);
            }
        } else if (PermissionProvider.REQUEST_USAGE_STATS == requestCode) { // 使用情况访问权限
            Map<String, UsageModel> map = UsageStatsHelper.getTodayUsageMap();
            Runnable task;
            // Usage access is judged from today's usage map, so a device with no recorded usage
            // today is treated the same as one without the permission.
            if (map == null || map.isEmpty()) { // 未开启使用情况访问权限
                task = new ShowReadLogDialogTask(this);
            } else {
                task = new CheckAllPermissionsRetryTask(this);
            }
            ThreadUtil.runOnUiThreadDelayed(task, 500L);
        } else if (PermissionProvider.REQUEST_STORAGE == requestCode || PermissionProvider.REQUEST_APP_SETTINGS == requestCode) { // 存储权限授权结果
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 动态权限申请读取文件列表权限
                boolean success = BaseApplication.getInstance().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                if (success) {
                    startWallpaperService();
                } else {
                    ThreadUtil.runOnUiThreadDelayed(new RetryCheckTask(this), 500L);
                }
            }
        }

        // 重置标志
        pendingWallpaperSetup = false;
        // Both flags are cleared after every result, whatever its code, so a pending flag only
        // affects the next result received.
        pendingFloatPermission = false;
    }

    public void setStartListener(View.OnClickListener clickListener) {
        startListener = clickListener;
    }

    public boolean checkAccessibilityEnabled() {
        if (YAccessibilityService.isRunning()) return true;
        // When the service is not running, the ROM provider is asked to start the accessibility
        // request from the current activity, and false stops the caller's chain.
        rom.permission.PermissionManager.getInstance(BaseApplication.getInstance()).getProvider().requestAccessibility(BaseApplication.getInstance().getCurrentActivity());
        return false;
    }

    public void startWallpaperService() {
        // 动态申请读取存储权限
        if (requestReadStoragePermission()) { // 读取存储权限已动态获取，直接启动壁纸
            // Reached only when read access is already granted or the API is below 23. Otherwise
            // the wallpaper request waits for the storage result.
            WallpaperSet.requestLiveWallpaper();
        }
    }

    public void checkAndStart() {
        // Order: accessibility, then the live wallpaper only if DingPrefs requires it, then the
        // MIUI background permission. With accessibility running, wallpaper not required and the
        // MIUI popup denied, only the background dialog appears and startListener is not called.
        if (checkAccessibilityEnabled(
        ) &&
                (!DingPrefs.getInstance().isRequireWallpaperServer() || checkWallpaperService()) &&
                checkBackgroundPermission()
        ) {
            if (startListener != null) {
                startListener.onClick(null);
            } else {
                Log.e("ding", "checkAndStart: mStartListener不能为空");
            }
        }
    }

    /**
     * 检查MIUI后台权限（弹出界面等）
     *
     * @return 是否已有权限
     */
    public boolean checkBackgroundPermission() {
        // MIUI is detected here through isMiui, and the background-start dialog is shown before
        // the flag is set, so the flag is already set before the settings result comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isMiui()) { // 小米系统
            boolean popupGranted = rom.permission.PermissionManager.getInstance(BaseApplication.getInstance()).getProvider().hasBackgroundStartPermission(BaseApplication.getInstance());
            if (!popupGranted) { // 需要弹出权限
                showBackgroundStartDialog();
                pendingWallpaperSetup = true;
                return false;
            }
        }
        return true;
    }

    /**
     * 检查原生悬浮窗权限
     *
     * @return 是否已有权限
     */
    public boolean checkFloatPermission() {
        // No API level check here: the ROM provider decides for every version.
        boolean hasPermission = rom.permission.PermissionManager.getInstance(BaseApplication.getInstance()).getProvider().hasFloatPermission(BaseApplication.getInstance().getCurrentActivity());
        if (hasPermission) {
            return true;
        }
        showFloatPermissionDialog();
        pendingFloatPermission = true;
        return false;
    }

    /**
     * 检查使用情况访问权限
     *
     * @return 是否已有权限
     */
    public boolean checkUsageStatsPermission() {
        // Below API 21 the check is skipped and true returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String, UsageModel> map = UsageStatsHelper.getTodayUsageMap();
            if (map == null || map.isEmpty()) {
                showReadLogDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * 检查所有权限并启动
     *
     * @return 是否全部授予
     */
    public boolean checkAllPermissionsAndStart() {
        // Order: float window, usage access, MIUI background start. Each false result has already
        // shown its own dialog, so one call prompts for at most one item.
        if (checkFloatPermission() && checkUsageStatsPermission() && checkBackgroundPermission()) {
            if (startListener != null) {
                startListener.onClick(null);
            } else {
                Log.e("ding", "checkAndStart: mStartListener不能为空");
            }
            return true;
        }
        return false;
    }

    public boolean isMiui() {
        // MIUI is recognised by a non-empty ro.miui.ui.version.name system property.
        String property = RomUtils.getProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(property);
    }
}
