/*
 * Runs MainActivity under Robolectric against GameServer. It presses the activity's buttons by
 * position and checks sdk_log messages, toasts, the kept token and the requests the server got.
 * The static helpers waitFor, logged and received are shared with DragonActivityTest.
 */
package com.brinevia.test;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.DeviceUuidFactory;
import com.brinevia.sdk.pojo.Token;
import com.brinevia.stubs.GameServer;
import com.brinevia.util.json.JsonUtil;
import com.brinevia.util.other.SharedPrefUtil;
import com.fiveone.gamecenter.sdk.GameCenterService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        GameServer.start();
        GameServer.requests.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Idles the main looper until the condition holds (the server answers on another thread). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 250 times, 20 ms apart, for about five seconds. Idling on each pass runs the
        // callbacks NetTool posts to the main thread, and the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The last message logged under the tag that contains the text, or null. */
    public static String logged(String tag, String text) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps overwriting found, so the latest matching message wins.
            found = item.msg.contains(text) ? item.msg : found;
        }
        return found;
    }

    /** Whether the game server got a request that holds every part. */
    public static boolean received(String... parts) {
        // Each request is stored as "path body", so all parts must sit in one request; parts
        // spread across requests don't match.
        return GameServer.requests.stream().anyMatch(r -> java.util.Arrays.stream(parts).allMatch(r::contains));
    }

    private void click(int button) {
        // The content's first child holds the buttons: index 0 signs in, 1 opens the user center
        // and 2 pays, as the tests use them.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String login() throws InterruptedException {
        click(0);
        // The sign-in logs "token | uid" under sdk_log once the server has answered.
        waitFor(() -> logged("sdk_log", " | ") != null);
        return logged("sdk_log", " | ");
    }

    @Test
    public void startInitialisesTheSdk() throws Exception {
        assertTrue(DragonSDK.ISDEBUG);
        assertNotNull(logged("FiveOne", "initSDK"));
        String device = new DeviceUuidFactory(activity).getDeviceUuid().toString();
        // channel sorts first and device second, so the launch body begins with them, right after
        // the path and a space.
        waitFor(() -> received("/statistics/launch channel=dw_1001v1&device=" + device));
    }

    @Test
    public void loginKeepsTheTokenAndReportsIt() throws Exception {
        String[] tokenUid = login().split(" \\| ");
        Token kept = SharedPrefUtil.getUserToken(activity);
        assertEquals(tokenUid[0], kept.getToken());
        assertEquals(tokenUid[1], kept.getUserId());
        waitFor(() -> received("/statistics/login", "user_id=" + tokenUid[1] + "&v1=0&v2=2&v3="));
    }

    @Test
    public void userCenterIsNotOpen() {
        click(1);
        assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payReachesThePayCallback() throws Exception {
        login();
        click(2);
        waitFor(() -> logged("sdk_log", "unpaid | ") != null);
        String orderNo = logged("sdk_log", "unpaid | ").substring("unpaid | ".length());
        assertTrue(orderNo.matches("\\d+_1"));
        assertTrue(received("/recharge", "debug=1", "e3=201405220312210000005370_20031"));

        GameCenterService.answerPaid(true);
        try {
            click(2);
            // String.valueOf turns a missing message into "null", which fails the match instead of
            // throwing. Only a message that is the bare order number matches, so the earlier
            // "unpaid | ..." line does not.
            waitFor(() -> String.valueOf(logged("sdk_log", "_1")).matches("\\d+_1"));
        } finally {
            // Reset in finally so the static flag returns to unpaid even if the wait fails.
            GameCenterService.answerPaid(false);
        }
    }

    @Test
    public void payRefusesWithoutAValidSignIn() throws Exception {
        click(2);
        assertEquals("登录已失效，请您重新登录后支付!", ShadowToast.getTextOfLatestToast());

        JsonUtil json = new JsonUtil();
        // An expiry of 1 is long past, so the kept token counts as expired and the same toast
        // shows.
        SharedPrefUtil.setUserToken(activity, json.parserJson("{token:'t',userId:'1',expiry:'1'}", Token.class));
        ShadowToast.reset();
        click(2);
        assertEquals("登录已失效，请您重新登录后支付!", ShadowToast.getTextOfLatestToast());

        // An expiry a minute ahead passes the local check. The server never issued token t, so it
        // answers invalid token, which is shown as a toast, and the pay page is never opened.
        long future = System.currentTimeMillis() + 60000;
        SharedPrefUtil.setUserToken(activity, json.parserJson("{token:'t',userId:'1',expiry:'" + future + "'}", Token.class));
        click(2);
        waitFor(() -> "invalid token".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(logged("FiveOne", "startGamePayActivity"));
    }
}
