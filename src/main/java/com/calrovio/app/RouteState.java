package com.calrovio.app;

/**
 * How often the privacy handoff was tried, and when last.
 */
final class RouteState
{
    final int attemptCount;
    final long lastTimestamp;

    RouteState(int attemptCount, long lastTimestamp)
    {
        this.attemptCount = attemptCount;
        this.lastTimestamp = lastTimestamp;
    }

    static RouteState defaultState()
    {
        return new RouteState(0, 0L);
    }
}
