/*
 * Tracks a configured exit allowance and how many exits were used, both stored as strings in the
 * app data preferences under set_exit_times and use_exit_times.
 */
package com.galtedex.ding.util;

import com.galtedex.ding.app.BaseApplication;

public class ExitTimesUtils {

	public static int getRemainingExitTimes() {
		String setTimesStr = BaseApplication
				.getAppDataPreferences()
				.getString("set_exit_times", null);
		String useTimesStr = BaseApplication.getAppDataPreferences()
				.getString("use_exit_times", null);
		int setTimes;
		int useTimes = 0;
		int remainingTimes;
		// A missing or empty setting returns -1, which is distinct from 0, the value when the
		// allowance is used up.
		if (setTimesStr == null || "".equals(setTimesStr)) {
			remainingTimes = -1;
		} else {
			try {
				setTimes = Integer.parseInt(setTimesStr);
				if (useTimesStr != null) {
					useTimes = Integer.parseInt(useTimesStr);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
			// Example: set 3 and used 5 gives -2, which is clamped to 0; an unparsable value also
			// returns 0.
			remainingTimes = setTimes - useTimes;
			if (remainingTimes < 0) {
				remainingTimes = 0;
			}
		}
		return remainingTimes;
	}

	public static int getUsedExitTimes() {
		String useTimesStr = BaseApplication.getAppDataPreferences()
				.getString("use_exit_times", null);
		int usedExitTimes = 0;
		if (useTimesStr != null) {
			usedExitTimes =Integer.parseInt(useTimesStr);
		}
		return usedExitTimes;
	}

	public static void increaseUsedExitTimes() {
		// A missing count is read as 0, so the first call stores "1".
		int usedExitTimes = getUsedExitTimes() + 1;
		BaseApplication.getAppDataPreferences().edit()
				.putString("use_exit_times", Integer.toString(usedExitTimes))
				.apply();
	}
}
