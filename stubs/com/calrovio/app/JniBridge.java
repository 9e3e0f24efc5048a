// Stand-in for the packer's native bridge (libjiagu), which cannot be had: answers from its own table,
// so that the privacy shell runs. The shell runs contained; its public entry leads to MainActivity; no
// entry extras are allowed; the native texts are absent, so the activity's own texts apply.
package com.calrovio.app;

import android.content.Context;
import android.util.Log;

public final class JniBridge
{
    private static final String PUBLIC_ENTRY = "com.calrovio.app.CalrovioPrivacyActivity_Entry";
    private static final String REAL_LAUNCHER = "com.galtedex.calrovio.MainActivity";

    private JniBridge()
    {
    }

    // Whether the app runs inside the shell's protected container.
    public static boolean spe()
    {
        return true;
    }

    // The real launcher activity behind a public entry.
    public static String sla(String publicEntry)
    {
        return PUBLIC_ENTRY.equals(publicEntry) ? REAL_LAUNCHER : null;
    }

    // The entry extras that may be carried over, as JSON (name -> type).
    public static String sfe()
    {
        return "{}";
    }

    // The main-process fallback flag.
    public static void pmf(boolean fallback)
    {
        Log.i("JniBridge", "main-process fallback: " + fallback);
    }

    // The real app has been entered: later launches go straight on.
    public static void pxe(Context context)
    {
        PrivacyStore.saveHiddenLauncherState(context, 1);
    }

    // The private process took the privacy page over.
    public static void pue(Context context)
    {
        Log.i("JniBridge", "privacy page handed to the private process");
    }

    // Native exit: there is nothing native to end here.
    public static void xs()
    {
    }

    public static String sbct()
    {
        return null;
    }

    public static String sbcm()
    {
        return null;
    }

    public static String srcm()
    {
        return null;
    }

    public static String srct()
    {
        return null;
    }

    public static String spt()
    {
        return null;
    }
}
