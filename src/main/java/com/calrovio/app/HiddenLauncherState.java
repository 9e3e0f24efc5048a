package com.calrovio.app;

/**
 * The stored hidden-launcher state: set once the real app has been entered.
 */
final class HiddenLauncherState
{
    final int value;

    HiddenLauncherState(int value)
    {
        this.value = value;
    }
}
