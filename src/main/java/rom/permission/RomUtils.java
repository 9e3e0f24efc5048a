package rom.permission;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 系统属性和ROM判断
 */
public class RomUtils {

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"));
    }

    public static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
