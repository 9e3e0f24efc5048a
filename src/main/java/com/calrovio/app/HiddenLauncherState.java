package com.calrovio.app;

/**
 * The stored hidden-launcher state: set once the real app has been entered.
 */
final class HiddenLauncherState
{
}
