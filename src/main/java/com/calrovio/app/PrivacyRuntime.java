package com.calrovio.app;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Helpers of the privacy shell: main-process calls, route ids, entry suffixes and URLs.
 */
final class PrivacyRuntime
{
    private PrivacyRuntime()
    {
    }

    /**
     * Runs the task for the main process (this version runs in it); the fallback when it fails.
     */
    static Object callOnMainProcess(Context context, Callable<?> task, Object fallback)
    {
        try
        {
            Object result = task.call();
            return result == null ? fallback : result;
        }
        catch (Throwable throwable)
        {
            Log.w("PrivacyRuntime", "main-process call failed", throwable);
            return fallback;
        }
    }

    static boolean isValidRouteId(String routeId)
    {
        return routeId != null && routeId.matches("[0-9a-f]{1,16}\\.[0-9a-f]{1,8}");
    }

    static boolean isSafeSuffix(String suffix)
    {
        return suffix != null && suffix.matches("[A-Za-z0-9_]*");
    }

    /**
     * The web address without its fragment, scheme and host in lower case; null when it is not http(s).
     */
    static String normalizeUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        if (!("http".equals(scheme) || "https".equals(scheme)) || TextUtils.isEmpty(uri.getHost()))
        {
            return null;
        }
        return uri.buildUpon()
                .scheme(scheme)
                .encodedAuthority(uri.getEncodedAuthority().toLowerCase(Locale.ROOT))
                .fragment(null)
                .build()
                .toString();
    }

    static void recordTiming(String name, long nanos)
    {
        Log.d("PrivacyRuntime", name + ": " + nanos / 1_000_000L + " ms");
    }
}
