/*
 * Shows a full-screen overlay that covers the whole display and keeps a single shared instance,
 * which is built on the application context. addToWindow picks a window type, inflates the layout
 * into the view, attaches it to the WindowManager and then wires the children in initViews. A
 * five-column grid of allowed shortcuts slides up or down when iv_white is tapped or the screen is
 * swiped, and the recyclerView tag holds the open state as a Boolean. Picking an item hides the
 * grid, launches the matching app or settings screen, and restarts TaskTimer. destroy detaches the
 * overlay and drops the instance so the next getInstance builds a fresh one.
 */
package com.galtedex.ding.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.task.timer.TaskTimer;
import com.galtedex.ding.R;
import com.galtedex.ding.adapter.FloatListAdapter;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.model.DingModel;
import com.galtedex.ding.service.YAccessibilityService;
import com.galtedex.ding.util.AppUtils;
import com.galtedex.ding.util.DeviceUtils;
import com.galtedex.ding.util.DingPrefs;
import com.galtedex.ding.util.ExitTimesUtils;
import com.galtedex.ding.util.SystemUtils;
import com.galtedex.ding.util.TorchController;
import com.galtedex.ding.util.holder.ActiveDingHolder;

/**
 * 游离布局
 */

public class DingFloatView extends RelativeLayout implements View.OnClickListener, OnItemClickListener {
    private FloatListAdapter adapter;
    private Animation hideAnimation;
    RecyclerView recyclerView;
    private Animation showAnimation;

    /**
     * Raw screen Y of the last ACTION_DOWN. onTouchEvent measures each move against it to decide
     * on a swipe.
     */
    private float touchStartY;

    private WindowManager windowManager;
    int clickCount;
    StringBuilder logBuffer = new StringBuilder();

    /**
     * Dismisses the preview first, then detaches the overlay. Any error is printed and ignored,
     * and instance is cleared either way.
     */
    public static void destroy() {
        DingPreviewView.dismissInstance();
        if (instance != null) {
            try {
                instance.removeFromWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        instance = null;
    }

    /**
     * True only while the shared instance exists and is still attached to a window parent.
     */
    public static boolean isShowing() {
        return instance != null && instance.getParent() != null;
    }

    public DingFloatView(Context context) {
        super(context);

    }

    private static DingFloatView instance;

    /**
     * Created lazily on the application context. It is not attached to the window until
     * addToWindow is called.
     */
    public static DingFloatView getInstance() {
        if (instance == null) {
            instance = new DingFloatView(BaseApplication.getInstance());
        }
        return instance;
    }


    @Override
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        // The grid is hidden before anything is launched, even when the item's name turns out to
        // be null.
        hideMenu();
        String name = (String) baseAdapter.getItem(position);
        if (name == null) {
            return;
        }
        try {
            DeviceUtils.collapseStatusBar();
            if ("phone".equals(name)) {
                try {
                    // With the preference on, Meizu devices start the dialer package directly and
                    // other brands send ACTION_CALL_BUTTON. With it off, the emergency-dialer
                    // action is sent.
                    if (DingPrefs.getInstance().isRocketCallPhone()) {
                        if ("meizu".equalsIgnoreCase(Build.BRAND)) {
                            SystemUtils.launchPackage("com.android.dialer");
                        } else {
                            final Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL_BUTTON);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaseApplication.getInstance().startActivity(intent);
                        }
                    } else {
                        final Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("com.android.phone.EmergencyDialer.DIAL");
                        BaseApplication.getInstance().startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback after any failure in the branch above: one more try with
                    // ACTION_CALL_BUTTON, and a second failure is only printed.
                    try {
                        final Intent intent = new Intent(Intent.ACTION_CALL_BUTTON);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BaseApplication.getInstance().startActivity(intent);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            } else if ("photo".equals(name)) {
                final Intent intent = new Intent();
                intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                BaseApplication.getInstance().startActivity(intent);
            } else if ("flash_light".equals(name)) {
                TorchController.getInstance().toggleTorch();
            } else {
                if ("bluetooth".equals(name)) {
                    BaseApplication.getInstance().startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ("mobileData".equals(name)) {
                    BaseApplication.getInstance().startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ("sound".equals(name)) {
                    BaseApplication.getInstance().startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ("wifi".equals(name)) {
                    BaseApplication.getInstance().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ("display".equals(name)) {
                    BaseApplication.getInstance().startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ("hot".equals(name)) {
                    BaseApplication.getInstance().startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if ("quit".equals(name)) {
                    showExitDialog();
                } else {
                    // Any name not matched above is treated as a package for AppUtils.openApp. If
                    // a timer is running and its current name contains that package, the holder is
                    // paused before the app opens.
                    if (ActiveDingHolder.getInstance().isRunning()) {
                        String temp = TaskTimer.getInstance().getCurrentName();
                        if (temp != null) {
                            if (temp.contains(name)) {
                                ActiveDingHolder.getInstance().pause();
                            }
                        }
                    }
                    AppUtils.openApp(name);
                }
            }
            // Reached after every branch, including quit and flash_light, unless an exception
            // skipped it. The timer restarts with the configured duration.
            TaskTimer.getInstance().start(ActiveDingHolder.getInstance(), DingPrefs.getInstance().getDingConfig().duration);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Marks the grid as closed before the 600 ms slide-down starts, so onClick and onTouchEvent
     * see the new state at once.
     */
    void hideMenu() {
        recyclerView.setTag(false);
        recyclerView.startAnimation(hideAnimation);
    }

    @SuppressLint("ClickableViewAccessibility")
    void initViews() {
        // Both animations move only vertically, by the view's own height. Show goes from 1.0 (one
        // full height below) to 0 over 700 ms, and hide goes the reverse over 600 ms.
        showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 1.0F);
        showAnimation.setDuration(700);
        hideAnimation.setDuration(600);

        findViewById(R.id.iv_white).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(BaseApplication.getInstance(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        DingModel model = DingPrefs.getInstance().getDingConfig();
        // The grid entries come from the white list for the current ding id. That id is turned
        // into a string by concatenating it with an empty string.
        adapter = new FloatListAdapter(
                DingPrefs.getInstance().getWhiteListWithSystem("" + model.dingId)
                , BaseApplication.getInstance());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        PanelAnimationListener panelAnimationListener =
                new PanelAnimationListener(this);
        hideAnimation.setAnimationListener(panelAnimationListener);
        showAnimation.setAnimationListener(panelAnimationListener);

        // Starts closed and GONE. onClick and onTouchEvent cast this tag to Boolean, so it must be
        // set before any tap or swipe reaches them.
        recyclerView.setTag(false);
        recyclerView.setVisibility(GONE);


        // The close control gets a touch listener holding the current config, not a click
        // listener.
        findViewById(R.id.tv_close).setOnTouchListener(new UnlockTouchListener(this,model));

        // For config type 3, the phone and photo shortcuts are hidden.
        if (model.type == 3) {
            findViewById(R.id.iv_phone).setVisibility(GONE);
            findViewById(R.id.iv_photo).setVisibility(GONE);
        }
    }


    public void removeFromWindow() {
        try {
            // The inflated children are removed first, so a later addToWindow can inflate the
            // layout into this view again.
            removeAllViews();
            // windowManager is set only in addToWindow, and the parent is non-null only after
            // addView succeeded there.
            if (getParent() != null) {
                windowManager.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addToWindow() {
        try {
            // Does nothing when the overlay is already attached, so repeated calls do not add it
            // twice.
            if (!isShowing()) {
                Context context = getContext();
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Above API 22 with the accessibility service running, the overlay is an
                // accessibility overlay and uses the service's context. Otherwise it is an
                // application overlay from O onward, and TYPE_PHONE before that.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && YAccessibilityService.isRunning()) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
                    context = YAccessibilityService.getInstance();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                }
                // Inflation uses the same context as the WindowManager below. It must come before
                // initViews, which looks up the inflated children.
                View.inflate(context, R.layout.float_ding_touch, this);
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不获取焦点
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(this, layoutParams);
                // Runs only after addView succeeds, so the animations and the grid exist only for
                // an attached overlay.
                initViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure at any step detaches whatever was added and removes the inflated children.
            removeFromWindow();
        }
    }

    /**
     * 显示退出提示框
     */

    public void showExitDialog() {

        final View dialog = findViewById(R.id.exit);
        dialog.setVisibility(View.VISIBLE);
        TextView tv_cancel = dialog.findViewById(R.id.exit_cancel);
        TextView tv_sure = dialog.findViewById(R.id.exit_sure);
        TextView tv_empty = dialog.findViewById(R.id.exit_empty);
        TextView tv_text = dialog.findViewById(R.id.exit_text);
        DingModel config = DingPrefs.getInstance().getDingConfig();
        // Three outcomes: a positive count allows cancel and confirm, -1 shows a message that the
        // feature is off, and any other value means no exits are left this month.
        int remainingExitTimes = ExitTimesUtils.getRemainingExitTimes();
        if (remainingExitTimes > 0) {
            tv_text.setText(String.format("请您注意，本月你已经退出%d次，还可以退出%d次，建议您在必要情况下使用", ExitTimesUtils.getUsedExitTimes(), remainingExitTimes));
            // Cancel only hides the dialog. Confirm hands the current config to
            // PanelConfirmListener.
            tv_cancel.setOnClickListener(new PanelHideListener(this,
                    dialog));
            tv_sure.setOnClickListener(new PanelConfirmListener(this,
                    config));
        } else {
            if (remainingExitTimes == -1) {
                tv_text.setText("您当前未开启【应急退出】功能，如有需要，可在 【我的-自律设置-锁机退出】中进行设置。");
                // With the feature off, cancel and the spacer are hidden, and the only button just
                // closes the dialog.
                tv_cancel.setVisibility(GONE);
                tv_empty.setVisibility(GONE);
                tv_sure.setOnClickListener(new PanelHideListener(this,
                        dialog));
            } else {

                // The count is exhausted. The text shows the number of exits used, and the one
                // remaining button only closes the dialog.
                tv_text.setText(String.format("请您注意，本月你已退出%d次，当月已无剩余可退出次数！！", ExitTimesUtils.getUsedExitTimes()));
                tv_cancel.setVisibility(GONE);
                tv_empty.setVisibility(GONE);
                tv_sure.setOnClickListener(new PanelHideListener(this,
                        dialog));
            }
        }
    }

    void showMenu() {
        recyclerView.setTag(true);
        recyclerView.startAnimation(showAnimation);

        // Made visible right after the slide-up starts from one height below, so the grid does not
        // flash in its final place.
        recyclerView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_white){
            // Tapping iv_white toggles the grid by the Boolean in the tag. Other views that use
            // this listener are ignored.
            if ((Boolean) recyclerView.getTag()) {
                hideMenu();
            } else {
                showMenu();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN://触摸点为当前窗口位置
                // Consuming DOWN lets the following MOVE events reach this view.
                touchStartY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - touchStartY;
                // Pixels are raw screen pixels, and up is negative. For example, a DOWN at 800 and
                // a MOVE at 650 give dy = -150, which opens the grid. A MOVE at 920 gives +120,
                // which closes it.
                if (dy < -100) {
                    if ((Boolean) recyclerView.getTag()) {
                        // Returns false when the grid is already in the requested state.
                        // touchStartY is not reset, so later moves in the same gesture keep
                        // hitting this check instead of animating again.
                        return false;
                    }
                    showMenu();
                } else if (dy > 100) {
                    if (!(Boolean) recyclerView.getTag()) {
                        return false;
                    }
                    hideMenu();
                }
                break;
        }

        return true;
    }

}
