package com.fiveone.gamecenter.netconnect.listener;

import android.app.Activity;

import com.fiveone.gamecenter.netconnect.bean.UserInfo;

/**
 * Stand-in for the FiveOne game-center SDK's account listener.
 */
public interface AccountStatusListener {
    void onRegisterSuccess(UserInfo userInfo);
    void onRegisterAccountExists();
    void onLoginSuccess(UserInfo userInfo);
    void onLoginPwdError();
    boolean onLoginPageClose(Activity activity);
    void onFailed();
}
