/*
 * Derives app foreground time from UsageStatsManager events and reports it in several shapes.
 * queryUsageMap pairs each package's move-to-foreground and move-to-background events into a
 * UsageModel total and drops unwanted packages. sumUseTime adds those totals over a time range.
 * The public methods build on these to produce per-day totals, three time-of-day buckets, today's
 * per-app map, a sorted list and a top three. Below Lollipop, each of these usage queries returns
 * null.
 */
package com.galtedex.ding.util;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.galtedex.ding.app.BaseApplication;
import com.galtedex.ding.model.DayUseModel;
import com.galtedex.ding.model.UsageModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsageStatsHelper {

    private static String homePackageName = SystemUtils.getHomePackage();

    /**
     * Passes a one-day cap to queryUsageMap and skips zero totals and this app's own package. A
     * null map, which queryUsageMap returns below Lollipop, counts as 0.
     */
    private static long sumUseTime(UsageStatsManager usm, long begin, long finish) {
        Map<String, UsageModel> usageModelMap = queryUsageMap(usm, begin, finish, 1);
        if (usageModelMap == null) {
            return 0;
        }
        long sum = 0;
        for (Map.Entry<String, UsageModel> entry : usageModelMap.entrySet()) {
            if (entry.getValue().useTime == 0 || BaseApplication.packageName.equals(entry.getKey()))
                continue;
            sum += entry.getValue().useTime;
        }
        return sum;
    }

    /**
     * Returns the installed app's label, or "" when PackageManager gives no info. When the package
     * is not found, it returns the package name itself.
     */
    public static String getAppLabel(String packageName) {
        PackageManager pm = BaseApplication.getInstance().getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            if(ai != null){
                return  (String) pm.getApplicationLabel(ai);
            }
            return "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * @return 按 [ 6-18 ]  [ 18-22 ] [ 22-24 及 0-6 ] 时段统计的使用时长
     */
    public static List<Long> getWeeklySlotUsage() {
        Calendar calendar = Calendar.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //5.x 以上版本
            // 以一周为统计周期
            long day = 0, evening = 0, night = 0;
            UsageStatsManager usageStatsManager =
                    (UsageStatsManager) BaseApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
            // Covers the seven days before today; today is not counted. Each pass steps back one
            // day and walks four slots on that day: 0–6 and 22–24 go to night, 6–18 to day and
            // 18–22 to evening. Setting HOUR_OF_DAY to 24 rolls the lenient Calendar to the next
            // midnight, so the trailing add of -1 day returns it to the slot day, and the next
            // pass lands on the day before.
            for (int i = 0; i < 7; i++) {
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MINUTE, 0);
                for (int slot = 0; slot < 4; slot++) {
                    if(slot == 0){
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        long slotBegin = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, 6);
                        night += sumUseTime(usageStatsManager,slotBegin,calendar.getTimeInMillis());
                    }else  if(slot == 1){
                        calendar.set(Calendar.HOUR_OF_DAY, 6);
                        long slotBegin = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, 18);
                        day += sumUseTime(usageStatsManager,slotBegin,calendar.getTimeInMillis());
                    }else  if(slot == 2){
                        calendar.set(Calendar.HOUR_OF_DAY, 18);
                        long slotBegin = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, 22);
                        evening += sumUseTime(usageStatsManager,slotBegin,calendar.getTimeInMillis());
                    }else {
                        calendar.set(Calendar.HOUR_OF_DAY, 22);
                        long slotBegin = calendar.getTimeInMillis();
                        calendar.set(Calendar.HOUR_OF_DAY, 24);
                        night += sumUseTime(usageStatsManager,slotBegin,calendar.getTimeInMillis());
                        calendar.add(Calendar.DATE, -1);
                    }
                }
            }
            // Returned in the order day, evening, night, which differs from the order in which the
            // slots are visited.
            List<Long> sums = new ArrayList<Long>();
            sums.add(day);
            sums.add(evening);
            sums.add(night);
            return sums;
        } else {  // 4.x 版本
            return null;
        }
    }

    /**
     * Builds per-package totals for the events between begin and finish, and keeps a total only if
     * it is at most maxDay days of milliseconds. Events are read into one reused Event object, and
     * a UsageModel is created the first time a package appears.
     */
    private static Map<String, UsageModel> queryUsageMap(UsageStatsManager usageStatsManager,
                                                         Long begin, Long finish, final int maxDay) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        //获取特定时间内的事件
        UsageEvents usageEvents = usageStatsManager.queryEvents(begin, finish);
        UsageEvents.Event event = new UsageEvents.Event();
        Map<String, UsageModel> eventAggregate = new HashMap<String, UsageModel>();
        while (usageEvents.hasNextEvent()) {
            //获取下一个事件
            usageEvents.getNextEvent(event);
            String packageName = event.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            if (!eventAggregate.containsKey(packageName)) {
                eventAggregate.put(packageName, new UsageModel());
            }
            UsageModel usageModel = eventAggregate.get(packageName);
            // 记录进入事件
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                // A foreground event overwrites the start time, so only the latest foreground
                // before each background event counts.
                usageModel.eventType = UsageEvents.Event.MOVE_TO_FOREGROUND;
                usageModel.startTime = event.getTimeStamp();
                usageModel.packageName = packageName;

            }
            // 记录退出事件
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND
                    && usageModel.eventType != UsageEvents.Event.MOVE_TO_BACKGROUND) {
                //保存退出事件
                usageModel.eventType = UsageEvents.Event.MOVE_TO_BACKGROUND;
                // The eventType check ignores repeated background events. A gap is added only when
                // a start was recorded and the gap is over 1000 ms and under 86400000 ms. For
                // example, foreground at 10:00:00 and background at 10:05:00 adds 300000. A
                // package already in the foreground at begin has no start yet, so its first
                // background event adds nothing.
                usageModel.endTime = event.getTimeStamp();
                //计算使用时长
                if (usageModel.startTime != 0 && usageModel.endTime - usageModel.startTime < 86400000L
                        && usageModel.endTime - usageModel.startTime > 1000) {
                    usageModel.useTime += (usageModel.endTime - usageModel.startTime);
                }
            }
        }
        Map<String, UsageModel> filtered = new HashMap<String, UsageModel>();
        for (Map.Entry<String, UsageModel> entry : eventAggregate.entrySet()) {
            // An entry is kept only when its time is positive, its package is not this app,
            // com.android.systemui or the current home package, and its total is at most maxDay
            // days of milliseconds.
            if (entry.getValue().useTime > 0 && !BaseApplication.packageName.equals(entry.getKey()) && !"com.android.systemui".equals(entry.getKey()) &&
                    !entry.getKey().equals(SystemUtils.getHomePackage())  &&
                    entry.getValue().useTime <= 86400000 * maxDay) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        return filtered;
    }

    /**
     *
     * @return 最近七天使用情况
     */
    public static List<DayUseModel> getLast7DaysUsage() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        List<DayUseModel> ret = new ArrayList<DayUseModel>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //5.x 以上版本
            // 以一天为统计周期
            long begin = 0, finish = 0;
            UsageStatsManager usageStatsManager =
                    (UsageStatsManager) BaseApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
            // Pass 0 spans today's midnight to now. Each later pass steps back a day and ends
            // where the previous one began, so each covers one whole midnight-to-midnight day.
            for (int i = 0; i < 7; i++) {
                if(i == 0){
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    begin = calendar.getTimeInMillis();
                    finish = System.currentTimeMillis();
                }else{
                    calendar.add(Calendar.DATE, -1);
                    begin = calendar.getTimeInMillis();
                }
                // The label is the MM/dd of the range start, and inserting at index 0 leaves the
                // list oldest first with today last.
                String date = TimeFormatter.formatDate(calendar.getTime().getTime(), "MM/dd");
                long sum = sumUseTime(usageStatsManager, begin, finish);
                ret.add(0,new DayUseModel(date,TimeFormatter.formatDuration(sum),sum));
                finish = begin;
            }
            return ret;
        } else {  // 4.x 版本
            return null;
        }
    }

    public static Map<String, UsageModel> getTodayUsageMap() {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTime().getTime();
        // 系统时间早于该时刻时不统计
        if(time < 1571625122000L){
            // Returns null when the device clock reads earlier than the fixed cutoff checked
            // above, so no totals are built for such clock values.
            return null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        UsageStatsManager usageStatsManager =
                (UsageStatsManager) BaseApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        long calendarTime = calendar.getTimeInMillis();
        long currentTime = System.currentTimeMillis();
        return queryUsageMap(usageStatsManager, calendarTime, currentTime, 1);
    }

    public static List<UsageModel> getTodayUsageSorted() {
        Map<String, UsageModel> ret = getTodayUsageMap();
        if (null == ret)
            return null;
        List<UsageModel> list = new ArrayList<>(ret.values());
        // UsageTimeComparator puts the largest useTime first. Labels are filled in after sorting,
        // with one PackageManager lookup per entry.
        Collections.sort(list, new UsageTimeComparator());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).name = getAppLabel(list.get(i).packageName);
        }
        return list;
    }

    /**
     * @return 今天使用排序前3的应用列表
     */
    public static List<UsageModel> getTopThreeUsage() {
        Map<String, UsageModel> ret = getTodayUsageMap();
        if (ret == null) {
            return null;
        }
        UsageModel first=null, second=null,third=null;
        // One pass keeps the three largest totals, comparing each entry down from first and
        // shifting holders down when it wins. Tracing 5, 9, 7: 5 becomes first; 9 beats it, so 5
        // moves to second and 9 becomes first; 7 loses to 9 but beats 5, so 5 moves to third and 7
        // takes second, giving 9, 7, 5. A tie never displaces the holder it equals.
        for (Map.Entry<String, UsageModel> entry : ret.entrySet()) {
            if (entry.getValue().useTime == 0 || BaseApplication.packageName.equals(entry.getKey()))
                continue;
            if (first != null && entry.getValue().useTime <= first.useTime) {
                if (second != null && entry.getValue().useTime <= second.useTime) {
                    if (third != null && entry.getValue().useTime <= third.useTime) {

                    } else {
                        third = entry.getValue();
                    }
                } else {
                    if(second != null && (third == null || second.useTime > third.useTime))
                        third = second;
                    second = entry.getValue();
                }
            } else {
                if (first != null) {
                    if (second != null) {
                        if (first.useTime <= second.useTime) {
                            if (third == null || first.useTime > third.useTime)
                                third = first;
                        } else {
                            third = second;
                            second = first;
                        }
                    } else {
                        second = first;
                    }
                }
                first = entry.getValue();
            }
        }
        // Holds up to three models, largest first, and each is given its app label.
        List<UsageModel> sums = new ArrayList<UsageModel>();
        if (null != first) {
            sums.add(first);
            first.name = getAppLabel(first.packageName);
        }
        if (null != second) {
            sums.add(second);
            second.name = getAppLabel(second.packageName);
        }
        if (null != third) {
            sums.add(third);
            third.name = getAppLabel(third.packageName);
        }
        return sums;
    }

    /**
     * 检查使用情况访问权限
     */
    public static boolean hasUsageStatsPermission() {
        Context context = BaseApplication.getInstance();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports this app's app-op mode without throwing. MODE_DEFAULT defers to
        // the manifest permission check, and any other mode grants access only when it is
        // MODE_ALLOWED.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED);
        } else {
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
    }
}
