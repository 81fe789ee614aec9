package com.fiveone.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fiveone.gamecenter.netconnect.bean.UserInfo;
import com.fiveone.gamecenter.netconnect.listener.AccountStatusListener;
import com.fiveone.gamecenter.netconnect.listener.PayStatusListener;

import java.util.UUID;

/**
 * Stand-in for the FiveOne game-center SDK (sign-in and billing): signs a guest in at once and
 * answers every payment unpaid, unless a test's own call to answerPaid says otherwise.
 */
public class GameCenterService {
    private static final String TAG = "FiveOne";
    private static AccountStatusListener accountListener;
    private static PayStatusListener payListener;
    private static boolean paid = false;
    private static long nextUserId = 10000;

    public static void initSDK(Context context, String channelId, AccountStatusListener listener) {
        accountListener = listener;
        Log.i(TAG, "initSDK channel " + channelId);
    }

    public static void setPayStatusListener(PayStatusListener listener) {
        payListener = listener;
    }

    /** For tests only: whether the pay page answers paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static void startLoginActivity(Activity activity) {
        long userId = ++nextUserId;
        Log.i(TAG, "startLoginActivity guest" + userId);
        accountListener.onLoginSuccess(new UserInfo(userId, "guest" + userId,
                UUID.randomUUID().toString(), System.currentTimeMillis()));
    }

    public static void setLoginServer(Context context, String serverId, String serverName) {
        Log.i(TAG, "setLoginServer " + serverId + " " + serverName);
    }

    public static void setGameRoleNameAndGameLevel(Context context, String roleName, String level) {
        Log.i(TAG, "setGameRoleNameAndGameLevel " + roleName + " " + level);
    }

    public static void startGamePayActivity(Activity activity, String orderNo, String amount) {
        Log.i(TAG, "startGamePayActivity " + orderNo + " " + amount);
        if (paid) {
            payListener.onPaySuccess();
        } else {
            payListener.onPayFailed("unpaid");
        }
    }
}
