// Stand-in for com.facebook.soloader:soloader. The served SoLoader cannot init under Robolectric: its
// ApplicationSoSource reads ApplicationInfo.nativeLibraryDir, which the host leaves null, and there are no
// native libraries to load here (the React Native runtime is itself a stand-in).
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
