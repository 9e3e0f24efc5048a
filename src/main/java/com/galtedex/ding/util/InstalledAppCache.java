/*
 * Lazily created singleton holding the launcher apps list that AppUtils.getLauncherApps returns,
 * built once from the application context on the first getInstance call. The shown code never
 * refreshes it. Lookups scan that list linearly and compare activityInfo.packageName.
 */
package com.galtedex.ding.util;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.galtedex.ding.app.BaseApplication;

import java.util.List;

public class InstalledAppCache {
    private List<ResolveInfo> resolveInfos;
    private static InstalledAppCache instance = null;

    public static InstalledAppCache getInstance() {
        if (null == instance) {
            instance = new InstalledAppCache(BaseApplication.getInstance());
        }
        return instance;
    }

    private InstalledAppCache(Context context) {
        resolveInfos = AppUtils.getLauncherApps(context, true);
    }

    /**
     * Returns the first entry whose package name matches. It returns null for an empty or null
     * list, an empty name, no match, or a caught exception.
     */
    public ResolveInfo findResolveInfo(String packageName) {
        if (resolveInfos == null || resolveInfos.size() <= 0 || TextUtils.isEmpty(packageName))
            return null;
        try {
            for (int i = 0; i < resolveInfos.size(); i++) {
                if (resolveInfos.get(i).activityInfo == null)
                    continue;
                if (packageName.equals(resolveInfos.get(i).activityInfo.packageName))
                    return resolveInfos.get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过缓存数据,返回app Label相关内容
     */
    public String getAppLabel(String packageName) {
        String appLabel = "";
        if (resolveInfos == null || resolveInfos.size() <= 0 || TextUtils.isEmpty(packageName))
            return null;
        try {
            for (int i = 0; i < resolveInfos.size(); i++) {
                if (resolveInfos.get(i).activityInfo == null)
                    continue;
                if (packageName.equals(resolveInfos.get(i).activityInfo.packageName))
                    return resolveInfos.get(i).activityInfo.applicationInfo != null ? resolveInfos.get(i).activityInfo.applicationInfo.loadLabel(
                            BaseApplication.getInstance().getPackageManager()).toString() : appLabel;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns the cached list itself, so callers that mutate it change what later lookups see.
     */
    public List<ResolveInfo> getResolveInfos() {
        return this.resolveInfos;
    }

}
