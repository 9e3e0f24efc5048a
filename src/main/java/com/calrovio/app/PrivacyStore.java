package com.calrovio.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The privacy shell's stored state: consent, basic mode and the hidden-launcher state.
 */
final class PrivacyStore
{
    private static final String PREFERENCES = "calrovio_privacy";
    private static final String KEY_CONSENT = "privacy_consent";
    private static final String KEY_BASIC_MODE = "basic_mode";
    private static final String KEY_HIDDEN_LAUNCHER = "hidden_launcher_state";

    static volatile HiddenLauncherState hiddenLauncherState;
    static volatile boolean hiddenLauncherStateLoaded;
    static volatile Map<String, String> entryExtras;

    private PrivacyStore()
    {
    }

    static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    static boolean hasPrivacyConsent(Context context)
    {
        return getPreferences(context).getBoolean(KEY_CONSENT, false);
    }

    /**
     * Records the consent and reads it back.
     */
    static boolean verifyConsentProof(Context context)
    {
        return getPreferences(context).edit().putBoolean(KEY_CONSENT, true).commit()
                && hasPrivacyConsent(context);
    }

    /**
     * Withdraws the consent, and with it the way straight on to the app.
     */
    static boolean clearPrivacyState(Context context)
    {
        hiddenLauncherState = null;
        hiddenLauncherStateLoaded = true;
        return getPreferences(context).edit().remove(KEY_CONSENT).remove(KEY_HIDDEN_LAUNCHER).commit();
    }

    static boolean setBasicModeEnabled(Context context, boolean enabled)
    {
        return getPreferences(context).edit().putBoolean(KEY_BASIC_MODE, enabled).commit();
    }

    static boolean shouldLaunchBasicMode(Context context)
    {
        return getPreferences(context).getBoolean(KEY_BASIC_MODE, false);
    }

    /**
     * This version has no basic-mode activity.
     */
    static String getBasicModeActivity()
    {
        return null;
    }

    static boolean isBasicModeAvailable()
    {
        return getBasicModeActivity() != null;
    }

    static String getHiddenLauncherKey()
    {
        return KEY_HIDDEN_LAUNCHER;
    }

    static HiddenLauncherState loadHiddenLauncherState(Context context)
    {
        int value = getPreferences(context).getInt(KEY_HIDDEN_LAUNCHER, 0);
        hiddenLauncherState = value == 0 ? null : new HiddenLauncherState();
        hiddenLauncherStateLoaded = true;
        return hiddenLauncherState;
    }

    static void saveHiddenLauncherState(Context context, int value)
    {
        getPreferences(context).edit().putInt(KEY_HIDDEN_LAUNCHER, value).apply();
        hiddenLauncherState = new HiddenLauncherState();
        hiddenLauncherStateLoaded = true;
    }

    static void clearHiddenLauncherState(Context context)
    {
        getPreferences(context).edit().remove(KEY_HIDDEN_LAUNCHER).apply();
        hiddenLauncherState = null;
        hiddenLauncherStateLoaded = true;
    }

    /**
     * The private entry activities' name prefix: the marker itself in this version, which declares none.
     */
    static String getPrivateEntryPrefix(String marker)
    {
        return marker;
    }

    static String getPrivacyPolicyUrl()
    {
        return "asset://privacy.html";
    }

    static String getUserAgreementUrl()
    {
        return "asset://userAgree.html";
    }
}
