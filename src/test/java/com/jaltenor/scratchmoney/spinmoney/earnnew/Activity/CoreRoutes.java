/*
 * Helpers that the Robolectric tests call to reach the app's screens the way a user would. A test
 * first calls reset to clear the statics, then openFirst to run Splash and wait for the screen it
 * starts, then tapStart and open to follow each started intent into the next activity. Each step
 * idles the main looper so posted work and started activities are recorded before they are
 * checked.
 */
package com.jaltenor.scratchmoney.spinmoney.earnnew.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.AppController;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Routes through the start screens shared by the core tests (not a test itself). */
final class CoreRoutes {

    /**
     * Private so no instance can be created; every member is static.
     */
    private CoreRoutes() {
    }

    /** Clears the statics a previous test may have left behind. */
    static void reset() {
        // A static ad manager left by an earlier test would otherwise carry into the next one.
        // Tests such as recordAds replace it.
        First.adManager = null;
        AppController.needsRefresh = false;
    }

    /** Splash, then (after its 2 s thread) First, with the permissions First asks for granted. */
    static First openFirst() throws InterruptedException {
        // Granted before Splash is built, so First has nothing to request and can start without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = null;
        // Polls up to 50 times at 100 ms, about 5 s in total, which covers Splash's 2 s thread
        // with room to spare. The loop stops as soon as an intent appears.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // If no intent arrived within the polling window, open fails on its null check instead of
        // building a screen.
        return open(First.class, next);
    }

    /** Taps First's start button and returns the screen it started, or null. */
    static Intent tapStart(First first) {
        first.findViewById(R.id.btnGetStart).performClick();
        // The click may post its work, so the looper is run before the started intent is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(first).getNextStartedActivity();
    }

    /** Builds the screen an intent was started for, checking that it is the expected one. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertNotNull("no screen started", intent);
        // Compares the class names of the intent's target component, so a screen that started the
        // wrong activity fails here before being built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets any work posted during setup run before the caller checks the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
