package com.telvivex;

import static org.junit.Assert.assertTrue;

import java.io.File;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.telvivex.androidmeinvzbj.HomeNewActivity;
import com.telvivex.androidmeinvzbj.R;

/**
 * The start: `mvn -q test -Dtest=AppLauncher`. Runs the stand-in servers on 127.0.0.1, launches the
 * manifest's launcher activity (a later run with the seed account telvivex01 stored), follows each screen
 * the app opens, prints what it shows and writes a PNG of it to target/ (launcher-*.png); then shows the
 * five home tabs the same way. Set -Dlauncher.seconds=N to let the app run longer on each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Milliseconds per screen. The default of 3 gives 3000, and -Dlauncher.seconds=10 gives 10000.
     */
    private static final long SETTLE = Long.getLong("launcher.seconds", 3) * 1000;

    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.startAs("telvivex01", "abc123");
        show(app, "welcome");
        Activity last = app.current();
        // A 20 s cap on following screens. If home never comes, waitFor below fails with its own
        // message instead of this loop running on.
        long end = System.currentTimeMillis() + 20000;
        while (!(app.current() instanceof HomeNewActivity) && System.currentTimeMillis() < end) {
            app.step();
            // Only a new activity instance gets a screenshot, so each screen is shown once however
            // many steps it stays.
            if (app.current() != last) {
                last = app.current();
                show(app, last.getClass().getSimpleName());
            }
        }
        app.waitFor(HomeNewActivity.class);
        app.run(SETTLE);
        show(app, "home-tab1");
        // Tab 1 is already shown, so these are tabs 2 to 5, named by i + 2.
        int[] tabs = {R.id.tab_btn2, R.id.tab_btn3, R.id.tab_btn4, R.id.tab_btn5};
        for (int i = 0; i < tabs.length; i++) {
            app.click(tabs[i]);
            app.run(SETTLE);
            show(app, "home-tab" + (i + 2));
        }
    }

    private static void show(AppDriver app, String name) throws Exception {
        File png = app.screenshot("launcher-" + name);
        System.out.println("== " + app.describe());
        System.out.println("   " + png);
        // An empty file means nothing was drawn, and the run fails there.
        assertTrue(png.length() > 0);
    }
}
