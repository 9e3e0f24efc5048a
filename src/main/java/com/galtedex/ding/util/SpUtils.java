package com.galtedex.ding.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.galtedex.ding.app.BaseApplication;

public class SpUtils {
    public static int getInt2(String key, int defValue) {
        return BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    public static long getLong2(String key, Long defValue) {
        return BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    public static String getString2(String key, String defValue) {
        return BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    public static void putLong2(String key, long value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sp.edit().putLong(key, value).apply();
        } else {
            sp.edit().putLong(key, value).commit();
        }
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        return BaseApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    public static void putInt2(String key, int value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sp.edit().putInt(key, value).apply();
        } else {
            sp.edit().putInt(key, value).commit();
        }
    }

    public static void putString2(String key, String value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sp.edit().putString(key, value).apply();
        } else {
            sp.edit().putString(key, value).commit();
        }
    }

    public static void putBoolean2(String key, boolean value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("config",
                Context.MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sp.edit().putBoolean(key, value).apply();
        } else {
            sp.edit().putBoolean(key, value).commit();
        }
    }

}
