package com.calrovio.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * The shell's security state: once an error is reported, the app stays blocked
 * and only the security page is shown.
 */
final class SecurityGuard
{
    static final String ACTION_SECURITY_UNAVAILABLE = "com.galtedex.jiagu.action.SECURITY_UNAVAILABLE";

    static volatile boolean unavailable;
    static volatile String errorCode;

    private SecurityGuard()
    {
    }

    static boolean isBlocked()
    {
        return unavailable;
    }

    static void reportError(Activity activity, Throwable error)
    {
        Log.e("SecurityGuard", "security error", error);
        unavailable = true;
        if (errorCode == null)
        {
            errorCode = "E1001";
        }
        Intent intent = new Intent(activity, CalrovioPrivacyActivity.class);
        intent.setAction(ACTION_SECURITY_UNAVAILABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
