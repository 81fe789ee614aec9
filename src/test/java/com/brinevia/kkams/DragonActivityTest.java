/*
 * Drives DragonActivity's static calls under Robolectric against GameServer and checks what they
 * cause. It looks at messages under the Unity tag for calls back to the game object, messages
 * under GameCenterService's tag, toasts, and the requests the server got. Several tests make the
 * same call twice in a row to show that the second call is dropped.
 */
package com.brinevia.kkams;

import static android.os.Looper.getMainLooper;
import static com.brinevia.test.MainActivityTest.logged;
import static com.brinevia.test.MainActivityTest.received;
import static com.brinevia.test.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.dragonsdk.FiveOneCallback;
import com.brinevia.sdk.DeviceUuidFactory;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.stubs.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DragonActivityTest {
    @Before
    public void start() throws Exception {
        GameServer.start();
        GameServer.requests.clear();
        // Zeroes the times DragonActivity checks to drop a repeated call, so each test's first
        // call goes through.
        DragonActivity.methodUserLoginTimeL = 0;
        DragonActivity.methodUserPayTimeL = 0;
        DragonActivity.methodUserCenterTimeL = 0;
        Robolectric.buildActivity(DragonActivity.class).setup();
        DragonActivity.SDKInit("GameRoot", "onInit", "onInitFail");
        // Runs whatever SDKInit queued on the main looper before a test begins.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Signs in and returns the onLogin message, of the form GameRoot.onLogin(uid_0_device_token),
     * as the regex in the login test shows.
     */
    private String login() throws InterruptedException {
        DragonActivity.SDKLogin("onLogin", "onLoginFail", "onLoginError");
        shadowOf(getMainLooper()).idle();
        // The answer comes after a server round trip, so this waits instead of idling once.
        waitFor(() -> logged("Unity", "GameRoot.onLogin(") != null);
        return logged("Unity", "GameRoot.onLogin(");
    }

    @Test
    public void initSendsTheChannelIdAndIgnoresAnEmptyName() {
        assertEquals("GameRoot.onInit(1001)", logged("Unity", "onInit"));
        ShadowLog.reset();
        // An empty game object name must change nothing: the name stays GameRoot and nothing is
        // logged.
        DragonActivity.SDKInit("", "onInit", "onInitFail");
        shadowOf(getMainLooper()).idle();
        assertEquals("GameRoot", DragonActivity.gameObject);
        assertTrue(ShadowLog.getLogs().isEmpty());
    }

    @Test
    public void loginSendsUidDeviceAndTokenAndDropsARepeat() throws Exception {
        String uuid = new DeviceUuidFactory(DragonActivity.mContext).getDeviceUuid().toString();
        assertTrue(login().matches("GameRoot\\.onLogin\\(\\d+_0_" + uuid + "_[0-9a-f]+\\)"));
        // Made right after the first sign-in, so it is dropped and startLoginActivity is logged
        // only once.
        DragonActivity.SDKLogin("onLogin", "onLoginFail", "onLoginError");
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("FiveOne").stream().filter(l -> l.msg.startsWith("startLoginActivity")).count());
    }

    @Test
    public void paymentReachesUnityAndDropsARepeat() throws Exception {
        // With ISDEBUG off the recharge carries debug=0; openDebug below switches it to debug=1.
        DragonSDK.ISDEBUG = false;
        login();
        DragonActivity.SDKPayment("onPay", "onPayFail", "onPayError", "6", "gem", "ord9", "7", "p1");
        shadowOf(getMainLooper()).idle();
        waitFor(() -> logged("Unity", "GameRoot.onPayFail(") != null);
        // GameCenterService answers unpaid by default, so the game gets onPayFail with the reason
        // and the order number.
        assertTrue(logged("Unity", "GameRoot.onPayFail(").matches("GameRoot\\.onPayFail\\(unpaid\\|\\d+_1\\)"));
        assertTrue(received("debug=0", "e3=ord9_7"));

        // Made right after the last payment, so it is dropped before its empty first value is
        // checked, and no toast appears.
        DragonActivity.SDKPayment("onPay", "onPayFail", "onPayError", "", "gem", "ord9", "7", "p1");
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the timestamp reset, the same call gets through and fails the parameter check.
        DragonActivity.methodUserPayTimeL = 0;
        DragonActivity.SDKPayment("onPay", "onPayFail", "onPayError", "", "gem", "ord9", "7", "p1");
        shadowOf(getMainLooper()).idle();
        assertEquals("支付参数有误!无法支付!", ShadowToast.getTextOfLatestToast());

        DragonActivity.methodUserPayTimeL = 0;
        DragonActivity.openDebug();
        // ord10 and debug=1 must both appear in one request, so the earlier ord9 request cannot
        // satisfy the wait.
        DragonActivity.SDKPayment("onPay", "onPayFail", "onPayError", "6", "gem", "ord10", "7", "p1");
        shadowOf(getMainLooper()).idle();
        waitFor(() -> received("debug=1", "e3=ord10_7"));
    }

    @Test
    public void logoutAndMemberCenterAreNotOpen() throws Exception {
        DragonActivity.SDKLogout("onLogout", "onLogoutFail", "onLogoutError");
        shadowOf(getMainLooper()).idle();
        assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        DragonActivity.SDKEnterMemberCenter("onCenter", "onCenterError", "onCenterLogout");
        shadowOf(getMainLooper()).idle();
        assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
        // Reads the registered member-center callback by reflection and fires its logout, showing
        // that SDKEnterMemberCenter still wires up onCenterLogout even though it shows the
        // not-open toast.
        Field registered = FiveOneCallback.class.getDeclaredField("mUserCenterCallback");
        registered.setAccessible(true);
        ((SDKCallbackListener.ImpUserCenterCallback) registered.get(DragonSDK.getInstance())).onLogout();
        assertEquals("GameRoot.onCenterLogout()", logged("Unity", "onCenterLogout"));
        // These two calls are checked only for running without an exception.
        DragonActivity.SDKshowDownjoyIconAfterLoginedForU3d(true);
        DragonActivity.SDKsetInitLocationForU3d(1);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void createRoleReportsServerAndRole() throws Exception {
        // Takes the digits before the first underscore: GameRoot.onLogin(10001_0_...) gives 10001.
        String uid = login().replaceAll(".*\\((\\d+)_.*", "$1");
        DragonActivity.SDKCreateRole("7", "r1", "hero", "Server7");
        shadowOf(getMainLooper()).idle();
        assertEquals("setLoginServer 7 Server7", logged("FiveOne", "setLoginServer"));
        // The role level is sent as 1 at creation.
        assertEquals("setGameRoleNameAndGameLevel hero 1", logged("FiveOne", "setGameRole"));
        // The body's keys are sorted, so role_id, role_name and server_id sit together and another
        // field follows them.
        waitFor(() -> received("/statistics/createRole", "role_id=r1&role_name=hero&server_id=7&", "user_id=" + uid));
    }

    @Test
    public void enterGameReportsTheServerOnce() {
        DragonActivity.SDKEnterGame("onEnter", "onEnterFail", "3", "Server3");
        DragonActivity.SDKEnterGame("onEnter", "onEnterFail", "4", "Server4");
        // Only the first of the two calls reaches setLoginServer; the second, for server 4, logs
        // nothing.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("FiveOne").stream().filter(l -> l.msg.startsWith("setLoginServer")).count());
        assertEquals("setLoginServer 3 Server3", logged("FiveOne", "setLoginServer"));
    }

    @Test
    public void roleLevelUpIsReported() {
        DragonSDK.getInstance().roleLevelUp("hero", "5");
        // Checked with no idle, so roleLevelUp reaches GameCenterService on the calling thread.
        assertEquals("setGameRoleNameAndGameLevel hero 5", logged("FiveOne", "setGameRole"));
    }
}
