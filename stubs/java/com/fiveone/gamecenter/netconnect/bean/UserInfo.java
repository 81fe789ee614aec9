package com.fiveone.gamecenter.netconnect.bean;

/**
 * Stand-in for the FiveOne game-center SDK's signed-in user.
 */
public class UserInfo {
    private final long userId;
    private final String username;
    private final String sign;
    private final long time;

    public UserInfo(long userId, String username, String sign, long time) {
        this.userId = userId;
        this.username = username;
        this.sign = sign;
        this.time = time;
    }

    public long getUserId() { return userId; }
    public String getUsername() { return username; }
    public String getSign() { return sign; }
    public long getTime() { return time; }
}
