package com.galtedex.ding.service;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import rom.permission.PermissionProvider;

import com.galtedex.ding.app.BaseApplication;

/**
 * 壁纸守护: 显示原来桌面壁纸的动态壁纸, 让锁机进程常驻
 */
public class WallpaperSet extends WallpaperService {
    // 系统只为当前的动态壁纸保持引擎运行 (选择器的预览引擎不算)
    private static int runningEngines = 0;

    public static boolean isLiveWallpaperSet() {
        return runningEngines > 0;
    }

    public static void requestLiveWallpaper() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(BaseApplication.getInstance(), WallpaperSet.class));
        BaseApplication.getInstance().launchActivityForResult(intent, PermissionProvider.REQUEST_WALLPAPER);
    }

    @Override
    public Engine onCreateEngine() {
        return new Engine() {
            @Override
            public void onCreate(SurfaceHolder surfaceHolder) {
                super.onCreate(surfaceHolder);
                if (!isPreview()) {
                    runningEngines++;
                }
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                if (!isPreview()) {
                    runningEngines--;
                }
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                if (!visible) {
                    return;
                }
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                try {
                    Drawable wallpaper = WallpaperManager.getInstance(WallpaperSet.this).peekDrawable();
                    if (wallpaper != null) {
                        wallpaper.setBounds(holder.getSurfaceFrame());
                        wallpaper.draw(canvas);
                    }
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        };
    }
}
