/*
 * Shows a one-off image overlay. With no layout id, initView builds a RelativeLayout holding the
 * window_toast view pinned to the bottom, shows the drawable passed in the imgRes extra with a
 * scale animation, and hands window touches to a dismiss listener.
 */
package com.galtedex.ding.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtedex.ding.R;

public class ToastKk extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

        View contentView = View.inflate(getApplicationContext(), R.layout.window_toast, null);

        RelativeLayout rl = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addView(contentView, params);

        setContentView(rl);


        // Falls back to the permission_toggle drawable when the launching intent carries no imgRes
        // extra.
        final int imgRes = getIntent().getIntExtra("imgRes", R.drawable.permission_toggle);

        ImageView iv = findViewById(R.id.iv);
        iv.setImageResource(imgRes);


        iv.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_over));

        getWindow().getDecorView().setOnTouchListener(new TouchDismissListener(this));
    }
}
