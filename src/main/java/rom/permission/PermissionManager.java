package rom.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ListView;

import com.galtedex.ding.adapter.PermissionAdapter;
import com.galtedex.ding.dialog.CustomDialog;

/**
 * 按ROM选择权限提供者, 显示权限列表
 */
public class PermissionManager {
    private static PermissionManager instance;
    private PermissionProvider provider;

    public static PermissionManager getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public PermissionProvider getProvider() {
        if (provider == null) {
            String manufacturer = Build.MANUFACTURER.toLowerCase();
            if (manufacturer.contains("qiku") || manufacturer.contains("360")) {
                provider = new QikuPermission();
            } else if (manufacturer.contains("oppo") || RomUtils.getProperty("ro.build.version.opporom") != null) {
                provider = new OppoPermission();
            } else {
                provider = new PermissionProvider();
            }
        }
        return provider;
    }

    public void show(Activity activity) {
        PermissionAdapter adapter = new PermissionAdapter(activity);
        adapter.setItems(getProvider().buildItems());
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        new CustomDialog.Builder(activity)
                .setTitle("权限设置")
                .setContentView(listView)
                .setNegativeButton("关闭", null)
                .create()
                .show();
    }
}
