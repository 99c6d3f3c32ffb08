package com.jaltenor.scratchmoney.spinmoney.earnnew.FullScreenNewVideo;

import android.content.Intent;
import android.view.View;

import com.jaltenor.scratchmoney.spinmoney.earnnew.CommanClass.CommonPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import earnvideo.scratchmoney.slotmoney.earnmoney.cashmomey.R;
import stubs.server.VideoApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewVideoJobsTest {

    private static VideoApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = VideoApiServer.start();
        System.setProperty("videoapi.base.url", api.url());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    @Test
    public void explore() throws Exception {
        String root = api.url().replace("videoapp/index.php/Videoappl/", "");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoDisplay.class)
                .putExtra("VideoUrl", root + "media/video/101.mp4").putExtra("VideoID", 101)
                .putExtra("SearchTag", "funny").putExtra("ImageUrl", root + "media/thumb/101.png")
                .putExtra("VideoTitle", "Puppy").putExtra("VideoView", "1520");
        VideoDisplay display = Robolectric.buildActivity(VideoDisplay.class, open).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            if (display.findViewById(R.id.progress_circular).getVisibility() == View.GONE) break;
        }
        System.out.println("NV progress visible: " + display.findViewById(R.id.progress_circular).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(16));
        System.out.println("NV toast: " + ShadowToast.getTextOfLatestToast() + " points " + CommonPrefs.getPoints() + " watches " + api.watchCount(101));
    }
}
