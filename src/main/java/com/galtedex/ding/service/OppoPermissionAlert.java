package com.galtedex.ding.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 悬浮的权限指引: 指引图片和一个按钮
 */
public class OppoPermissionAlert {

    public static void show(Context context, View.OnClickListener listener, int imgRes) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(context);
        image.setImageResource(imgRes);
        layout.addView(image);
        TextView button = new TextView(context);
        button.setText("知道了");
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(v -> {
            windowManager.removeView(layout);
            if (listener != null) {
                listener.onClick(v);
            }
        });
        layout.addView(button);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        try {
            windowManager.addView(layout, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
