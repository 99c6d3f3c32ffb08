package com.jaltenor.scratchmoney.spinmoney.earnnew;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltenor.scratchmoney.spinmoney.earnnew.Activity.Splash;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.CatalogueServer;
import stubs.server.VideoApiServer;
import stubs.server.WebServiceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): mvn -q test -Dtest=AppStart. Starts the server stand-ins, points the app's
 * server settings at them, opens Splash under Robolectric and follows it on to First; prints each screen's
 * visible views and writes target/start-N-Screen.png. Not named *Test, so the default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void startApp() throws Exception {
        CatalogueServer catalogue = CatalogueServer.start();
        WebServiceServer webService = WebServiceServer.start();
        VideoApiServer videoApi = VideoApiServer.start();
        try {
            // The properties are set before Splash is built, so they are in place from the first
            // screen on.
            System.setProperty("catalogue.base.url", catalogue.url());
            System.setProperty("webservice.service.url", webService.serviceUrl());
            System.setProperty("webservice.server.url", webService.serverUrl());
            System.setProperty("videoapi.base.url", videoApi.url());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA);

            Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
            show(splash, 1);
            Intent next = null;
            // Polls at most 50 times with 100 ms real sleeps, about 5 s in all. The thread runs on
            // real time, so only sleeping lets it reach the start, and idling the main looper then
            // runs what it posted.
            for (int i = 0; i < 50 && next == null; i++) { // Splash opens First from its thread after 2 s
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
                next = shadowOf(splash).getNextStartedActivity();
            }
            if (next == null) throw new AssertionError("Splash did not go on to First");
            // The next screen's class is found by name from the intent, and it is built with that
            // intent so its extras reach it.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(screen, next).setup().get(), 2);
        } finally {
            catalogue.stop();
            webService.stop();
            videoApi.stop();
        }
    }

    private static void show(Activity activity, int step) throws Exception {
        // Runs pending work first, so the views are laid out and their sizes are final before
        // dumping and drawing.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        dump(root, "");
        // Bitmap.createBitmap throws if the decor view's width or height is zero, so the window
        // must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. Step 1 with Splash gives
        // target/start-1-Splash.png.
        File out = new File("target/start-" + step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Each line reads like: TextView #tvTitle "No Internet" [0,24 360x48], with two spaces of
        // indent per level.
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids
            // that have no resource entry. In that case the plain number is printed.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
