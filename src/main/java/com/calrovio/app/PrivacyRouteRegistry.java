package com.calrovio.app;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The handoff of the privacy page to the private process: a route is registered,
 * then confirmed by the private entry or released when its task ends.
 */
final class PrivacyRouteRegistry
{
    static final AtomicInteger routeCounter = new AtomicInteger();

    private static String routeId;
    private static boolean confirmed;
    private static boolean released;
    private static int attemptCount;
    private static long lastTimestamp;

    private PrivacyRouteRegistry()
    {
    }

    static synchronized boolean registerRouteLocked(Context context, String id)
    {
        routeId = id;
        confirmed = false;
        released = false;
        attemptCount++;
        lastTimestamp = System.currentTimeMillis();
        return true;
    }

    static synchronized boolean confirmRouteLocked(Context context, String id)
    {
        if (routeId == null || !routeId.equals(id))
        {
            return false;
        }
        confirmed = true;
        attemptCount = 0;
        return true;
    }

    /**
     * 1: nobody confirmed the route, 2: the private entry confirmed it, 3: it was released.
     */
    static synchronized int resolveRouteLocked(Context context, String id)
    {
        if (routeId == null || !routeId.equals(id))
        {
            return 1;
        }
        return released ? 3 : confirmed ? 2 : 1;
    }

    static synchronized boolean releaseRouteLocked(Context context, String id)
    {
        if (routeId == null || !routeId.equals(id))
        {
            return false;
        }
        released = true;
        return true;
    }

    /**
     * Ends the root route; true when it had already been released, so its task is over.
     */
    static synchronized boolean releaseRootRouteLocked(Context context)
    {
        boolean wasReleased = routeId != null && released;
        routeId = null;
        confirmed = false;
        released = false;
        return wasReleased;
    }

    /**
     * This version has no private process to tell about the main-process fallback.
     */
    static synchronized boolean markMainProcessFallbackLocked(Context context, boolean fallback)
    {
        return true;
    }

    static synchronized RouteState currentState(Context context)
    {
        return new RouteState(attemptCount, lastTimestamp);
    }
}
