package com.fiveone.gamecenter.netconnect.listener;

/**
 * Stand-in for the FiveOne game-center SDK's pay listener.
 */
public interface PayStatusListener {
    void onPayCancel();
    void onPayFailed(String msg);
    void onPaySuccess();
}
