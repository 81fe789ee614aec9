package com.brinevia;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.brinevia.kkams.DragonActivity;
import com.brinevia.stubs.GameServer;
import com.brinevia.test.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the test screen and the Unity game's start in Robolectric, against the game
 * server stand-in. mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // This sends Android log output to the console.
        ShadowLog.stream = System.out;
        // start returns at once if the server already runs, so runs in one JVM share it.
        GameServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(DragonActivity.class).setup();
        DragonActivity.SDKInit("GameRoot", "onInit", "onInitFail");
        // This gives about one second of idling between sleeps, so answers from the network thread
        // reach the main looper before the test ends.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
