/*
 * Base for the app's screens. onCreate styles the status bar before calling the framework, then
 * sets the layout from getLayoutId unless it is zero. onPostCreate wires the optional title bar
 * and then calls initView, so subclass views are set up after the content view exists. onResume
 * records the activity in the application singleton, which routes app-wide launches through it.
 */
package com.galtedex.ding.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galtedex.ding.R;
import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.util.SystemUtils;
import com.galtedex.ding.widget.ProgressBarDialog;
import com.galtedex.ding.widget.TitleBar;

public abstract class BaseActivity extends FragmentActivity {

    public TitleBar titleBar;
    public ProgressBarDialog progressDialog = new ProgressBarDialog();

    public boolean interceptBack() {
        return false;
    }

    public void onTitleAction() {

    }

    public abstract int getLayoutId();

    public void beforeCreate() {
    }

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置状态栏黑色文字、图标，
        SystemUtils.setStatusBarDarkMode(this, true);
        // Runs ahead of super.onCreate, giving subclasses a hook before the framework restores
        // saved state.
        beforeCreate();
        super.onCreate(savedInstanceState);
        // A zero id means the subclass builds its own content in initView, as ToastKk does.
        if (getLayoutId() != 0)
            setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        titleBar = findViewById(R.id.title_bar);
        // Layouts without a title_bar view skip this; when one exists, iv_back, iv_more and
        // tv_right must all be inside it or the listener calls below throw.
        if (titleBar != null) {
            View ivBack = titleBar.findViewById(R.id.iv_back);
            ivBack.setOnClickListener(new BackClickListener(this));
            View ivMore = titleBar.findViewById(R.id.iv_more);
            ivMore.setOnClickListener(new MoreClickListener(this));
            View right = titleBar.findViewById(R.id.tv_right);
            right.setOnClickListener(new RightClickListener(this));
        }

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApplication.getInstance().setCurrentActivity(this);
    }
}
