package com.galtedex.calrovio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start: launches the app from the manifest's launcher under Robolectric and prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Launches what the launcher shows, as the launcher starts it (through the alias). */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as on a device, starting an activity that no app declares fails
        shadowOf(app).checkActivities(true);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(info.packageName, info.name);
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup();
    }

    /**
     * Starts the activity that the given one asked for, waiting for background work to hand it on;
     * the given one goes to the background.
     */
    public static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> from)
            throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(from.get()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        ActivityController<? extends Activity> started = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        from.pause().stop();
        return started;
    }

    @Test
    public void start() throws Exception {
        ActivityController<? extends Activity> shell = launch();
        Screens.print("launcher", shell.get());
        Screens.click(shell.get(), "同意并进入");
        ActivityController<? extends Activity> main = follow(shell);
        Screens.print("after agreeing", main.get());
        Activity splash = follow(main).get();
        Screens.print("splash", splash);
        Screens.click(splash, "同意");
        System.out.println("== splash closed after agreeing: " + splash.isFinishing());
        Screens.print("next launch", follow(launch()).get());
    }
}
