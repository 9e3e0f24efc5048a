/*
 * Typed getters and setters over the preferences file named config, reached through the
 * BaseApplication singleton, so calls must come after the application's onCreate. The config file
 * is separate from the app_data and app_config files used by BaseApplication, so keys written here
 * are not seen there.
 */
package com.galtedex.ding.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.galtedex.ding.app.BaseApplication;

public class SpUtils {
    /**
     * Each call reopens the config preferences; the framework caches the instance per name, so
     * repeated lookups are cheap.
     */
    public static int getInt(String key, int defValue) {
        return BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    public static long getLong(String key, Long defValue) {
        return BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    /**
     * Returns defValue when the key is absent; a key stored with another type makes the typed
     * getter throw ClassCastException.
     */
    public static String getString(String key, String defValue) {
        return BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // Uses asynchronous apply on API 9 and later and synchronous commit below it; either way
        // readers of the same preferences see the new value at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sp.edit().putLong(key, value).apply();
        } else {
            sp.edit().putLong(key, value).commit();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sp.edit().putInt(key, value).apply();
        } else {
            sp.edit().putInt(key, value).commit();
        }
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sp.edit().putString(key, value).apply();
        } else {
            sp.edit().putString(key, value).commit();
        }
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sp.edit().putBoolean(key, value).apply();
        } else {
            sp.edit().putBoolean(key, value).commit();
        }
    }

}
