package rom.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtedex.calrovio.R;
import com.galtedex.calrovio.Screens;
import com.galtedex.ding.widget.LockFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionListTest {
    LockFixture app;

    @Before
    public void start() {
        ReflectionHelpers.setStaticField(PermissionManager.class, "instance", null);
        app = new LockFixture();
    }

    private List<View> shownItems() {
        app.module.showPermission();
        ListView list = (ListView) Screens.find(Screens.dialog().getWindow().getDecorView(), view -> view instanceof ListView);
        ListAdapter adapter = list.getAdapter();
        List<View> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getView(i, null, list));
        }
        return items;
    }

    private void batteryWhiteListOpenedBy(View item) {
        item.findViewById(R.id.list_item).performClick();
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static String describe(List<View> items) {
        List<String> rows = new ArrayList<>();
        for (View item : items) {
            CheckBox check = item.findViewById(R.id.check);
            rows.add(((TextView) item.findViewById(R.id.title)).getText() + "=" + check.isChecked());
        }
        return rows.toString();
    }

    @Test
    public void defaultListShowsEachPermissionsStateAndOpensItsSetting() {
        ShadowSettings.setCanDrawOverlays(false);
        List<View> items = shownItems();
        assertEquals("[悬浮窗=false, 后台保活=false, 无障碍服务=false]", describe(items));

        items.get(0).findViewById(R.id.list_item).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(app.activity).getNextStartedActivityForResult().intent.getAction());
        batteryWhiteListOpenedBy(items.get(1));
        items.get(2).findViewById(R.id.list_item).performClick();
        Screens.click(app.activity, "立即设置");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(app.activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void oppoAndQikuRomsListTheirOwnPermissions() {
        ShadowBuild.setManufacturer("OPPO");
        List<View> oppo = shownItems();
        assertEquals("[悬浮窗=true, 后台保活=false, 无障碍服务=false, 读取通知=false]", describe(oppo));
        oppo.get(0).findViewById(R.id.list_item).performClick();
        Screens.click(app.activity, "立即设置");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(app.activity).getNextStartedActivityForResult().intent.getAction());
        batteryWhiteListOpenedBy(oppo.get(1));
        ShadowSystemProperties.override("ro.build.version.opporom", "V11.1");
        ReflectionHelpers.setStaticField(PermissionManager.class, "instance", null);
        assertEquals("[悬浮窗=true, 后台保活=false, 自启动=false, 无障碍服务=false, 读取通知=false]", describe(shownItems()));

        ReflectionHelpers.setStaticField(PermissionManager.class, "instance", null);
        ShadowBuild.setManufacturer("360");
        List<View> qiku = shownItems();
        assertEquals("[悬浮窗=true, 后台保活=false, 自启动=false, 无障碍服务=false, 读取通知=false]", describe(qiku));
        shadowOf(app.activity).clearNextStartedActivities();
        qiku.get(0).findViewById(R.id.list_item).performClick();
        Screens.click(app.activity, "取消");
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        batteryWhiteListOpenedBy(qiku.get(1));
        assertTrue(PermissionManager.getInstance(app.activity).getProvider() instanceof QikuPermission);
    }
}
