/*
 * Orders UsageModel entries by useTime, largest first, by comparing b before a.
 */
package com.galtedex.ding.util;

import com.galtedex.ding.model.UsageModel;

import java.util.Comparator;

/**
 * 排序使用
 */
 final class UsageTimeComparator implements Comparator<UsageModel> {
    @Override
    public int compare(UsageModel a, UsageModel b) {
        return  Long.compare(b.useTime, a.useTime);
    }
}
