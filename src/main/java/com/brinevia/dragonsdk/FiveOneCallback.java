/*
 * Connects a game to GameCenterService and a NetTool backend. init sets up NetTool and channel
 * statistics, reads an optional channel id from assets, and registers this object as the pay
 * listener and an anonymous account listener with GameCenterService. After the service's login
 * screen succeeds, the user's signed fields go to NetTool.bridging, and parseJson turns the reply
 * into a Token that is saved and handed to the login callback. pay checks that saved token, asks
 * NetTool.recharge for an order, and parseJson then opens the service's pay screen with the order
 * number plus "_1"; the pay listener methods report that same number through mPayCallback. init
 * must run before any other call.
 */
package com.brinevia.dragonsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fiveone.gamecenter.netconnect.bean.UserInfo;
import com.fiveone.gamecenter.netconnect.listener.AccountStatusListener;
import com.fiveone.gamecenter.netconnect.listener.PayStatusListener;
import com.fiveone.gamecenter.sdk.GameCenterService;
import com.brinevia.channelstatistics.ChannelStatistics;
import com.brinevia.sdk.ImpSdkCallback;
import com.brinevia.sdk.NetTool;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.sdk.Util;
import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;
import com.brinevia.sdk.pojo.Token;
import com.brinevia.util.json.JsonUtil;
import com.brinevia.util.other.SharedPrefUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the GameCenterService SDK to ImpSdkCallback; the pay listener methods report through
 * mPayCallback using the last order number built in parseJson.
 */
public abstract class FiveOneCallback  implements PayStatusListener, ImpSdkCallback {
    protected Context mContext = null;
    protected SDKCallbackListener.ImpLoginCallback mLoginCallback = null;
    protected SDKCallbackListener.ImpUserCenterCallback mUserCenterCallback = null;
    protected SDKCallbackListener.ImpPayCallback mPayCallback = null;
    protected SDKCallbackListener.ImpLogoutCallback mLogoutCallback = null;

    /**
     * Expiry string copied from the last login token in parseJson; it starts as "0".
     */
    protected String TOKEN_TIME = "0";
    protected PayParams payParams = null;
    protected InitParam mInitParam = null;
    /**
     * Order number last sent to the pay screen, the backend order_sn with "_1" appended; it stays
     * "0" until a recharge reply succeeds.
     */
    protected String orderNo_extre = "0";
    /**
     * Set by the first enterGame call so later calls don't report the server and role again.
     */
    private boolean hadEnterGame = false;
    /**
     * Content of assets channel.txt, or null when the file is missing, empty or unreadable; passed
     * to initSDK.
     */
    private String channelId = null;

    /**
     * Stores the context and parameters used by every later call; login and parseJson cast the
     * context to Activity, so it must be one.
     */
    @Override
    public FiveOneCallback init(final Context context, InitParam initParam) {
        mInitParam = initParam;
        mContext = context;
        NetTool.getInstance().init(context, mInitParam);

        //渠道统计初始化
        ChannelStatistics.getInstance().init(
                context,
                mInitParam.getDwSecret(),
                mInitParam.getDwProject(),
                mInitParam.getDwSource(),
                mInitParam.getDwChannelId()
        );
        //渠道统计发送launch
        ChannelStatistics.getInstance().launch();
        // Lines of channel.txt are joined without separators, so "ab" then "cd" gives "abcd"; a
        // missing file is only logged.
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets()
                    .open("channel.txt"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String result = "";
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            if (!result.equals("")) {
                channelId = result;
            }
        }catch (FileNotFoundException e1)
        {
            Log.i("yangl", "not found channel.txt");
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the asset stream even when reading throws.
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Registered before initSDK so that pay results reach onPayCancel, onPayFailed and
        // onPaySuccess.
        GameCenterService.setPayStatusListener(this);
        GameCenterService.initSDK(context,channelId, new AccountStatusListener() {


            @Override
            public void onRegisterSuccess(UserInfo userInfo) {
            }

            @Override
            public void onRegisterAccountExists() {
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // Starts from NetTool's base parameters and adds the service's user id, name, sign
                // and time, each encoded by passportEncodeUtf8, before calling bridging for the pb
                // channel.
                Map<String, String> params = NetTool.getInstance().productParams();
                try {
                    params.put("id", NetTool.passportEncodeUtf8(String.valueOf(userInfo.getUserId())));
                    params.put("u", NetTool.passportEncodeUtf8(userInfo.getUsername()));
                    params.put("t", NetTool.passportEncodeUtf8(userInfo.getSign()));
                    params.put("tm", NetTool.passportEncodeUtf8(String.valueOf( userInfo.getTime())));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                NetTool.getInstance().bridging(mInitParam.getPbChannel(),params, new NetTool.Callback() {
                        @Override
                        public void doBack(String response) {
                            // The bridging reply is handled as a login response.
                            parseJson(response,true);
                        }
                });

            }

            @Override
            public void onLoginPwdError() {
                mLoginCallback.onFailure("password error");
            }

            @Override
            public boolean onLoginPageClose(Activity activity) {
                return false;
            }

            @Override
            public void onFailed() {
            }
        });
        return this;
    }

    /**
     * Keeps the callback for parseJson and onLoginPwdError, then starts the service's login
     * activity on the UI thread, as Activity launches belong there.
     */
    @Override
    public void login(SDKCallbackListener.ImpLoginCallback iLoginCallback) {
        mLoginCallback = iLoginCallback;
        ((Activity)mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameCenterService.startLoginActivity((Activity) mContext);
            }
        });
    }

    @Override
    public void usercenter() {
        Toast.makeText(mContext, "此功能暂未开放", Toast.LENGTH_LONG).show();
    }

    public void setUserCenterCallback(SDKCallbackListener.ImpUserCenterCallback iUserCenterCallback) {
        mUserCenterCallback = iUserCenterCallback;
    }

    /**
     * Rejects null params, params failing paramsCheck, a missing saved token, and a token whose
     * expiry, parsed as a long, is before the current epoch milliseconds; an expiry of "1000"
     * counts as expired at any real time.
     */
    @Override
    public void pay(final PayParams payparams) {
        if (payparams != null  && payparams.paramsCheck()) {
            Token tuser = SharedPrefUtil.getUserToken(mContext);
            if (tuser == null) {
                NetTool.getInstance().showToast("登录已失效，请您重新登录后支付!");
                return;
            }
            Date date = new Date();
            if (date.getTime() > Long.valueOf(tuser.getExpiry())) {
                NetTool.getInstance().showToast("登录已失效，请您重新登录后支付!");
                return;
            }
            // Stored for parseJson, which reads the amount after the recharge response returns.
            payParams = payparams;
            // Sends the token, the channel and pay kind from init, the product fields, an empty
            // string, "1" or "0" from DragonSDK.ISDEBUG and a fixed "1"; the reply is handled as a
            // pay response.
            NetTool.getInstance().recharge(
                    tuser.getToken(),
                    mInitParam.getPrChannel(),
                    tuser.getUserId(),
                    payparams.getAmount(),
                    payparams.getRealQuantity(),
                    mInitParam.getPrPayKind(),
                    payparams.getProductId(),
                    payparams.getProductName(),
                    payparams.getServerId(),
                    payparams.getExtra(),
                    "",
                    payparams.getCurrency(),
                    DragonSDK.ISDEBUG ? "1" : "0",
                    "1",
                    new NetTool.Callback() {
                        @Override
                        public void doBack(String response) {
                            parseJson(response, false);
                        }
                    }
            );
        } else {
            NetTool.getInstance().showToast("支付参数有误!无法支付!");
        }
    }

    @Override
    public void logout(SDKCallbackListener.ImpLogoutCallback iLogoutCallback) {
        Toast.makeText(mContext, "此功能暂未开放", Toast.LENGTH_LONG).show();
    }

    @Override
    public void createRole(final String serverId,String uid, String roleId, String roleName,final String serverName) {
        GameCenterService.setLoginServer(mContext, serverId, serverName);
        GameCenterService.setGameRoleNameAndGameLevel(mContext, roleName, "1");
        Token tuser = SharedPrefUtil.getUserToken(mContext);
        //渠道统计创建角色

        ChannelStatistics.getInstance().createRole(tuser.getUserId(), serverId, roleId, roleName);
    }

    @Override
    public void enterGame(final String serverId,final String serverName) {
        if (!hadEnterGame) {
            GameCenterService.setLoginServer(mContext, serverId, serverName);
            GameCenterService.setGameRoleNameAndGameLevel(mContext, mInitParam.getChannelUserId(), "1");
            hadEnterGame = true;
        }
    }

    @Override
    public void setLogoInitLocation(int location) {

    }

    @Override
    public void showIconAfterLogined(boolean show) {

    }

    /**
     * Passes the role name and level to GameCenterService unchanged.
     */
    public void roleLevelUp(String roleName, String level) {
        GameCenterService.setGameRoleNameAndGameLevel(mContext, roleName, level);
    }

    /**
     * Handles both backend replies: code 0 means success, any other code shows the reply's message
     * as a toast, and malformed JSON or a missing key is only printed.
     */
    private void parseJson(String jsonStr,boolean isLogin){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                Util.log(jsonObject.getString("data"));
                if (isLogin){
                    // The data object becomes a Token; its user id goes to channel statistics,
                    // token and id go to the login callback, and the token is saved for pay and
                    // createRole to read.
                    Token token = new JsonUtil().parserJson(jsonObject.getString("data"),Token.class);
                    ChannelStatistics.getInstance().login(token.getUserId(), "0","2", "");

                    mLoginCallback.onSuccess(token.getToken(), token.getUserId());
                    TOKEN_TIME = token.getExpiry();
                    SharedPrefUtil.setUserToken(mContext, token);

                }else{

                   // An order_sn of "A100" becomes "A100_1", the value the pay listener methods
                   // later report.
                   String orderNo =  jsonObject.getJSONObject("data").getString("order_sn");
                   jsonObject.getJSONObject("data").getString("e3");
                   orderNo_extre = orderNo.concat("_1");

                    // The amount is truncated, not rounded: "6.99" becomes 6 and reaches the pay
                    // screen as "6".
                    float amountF = Float.valueOf(payParams.getAmount());
                    int amountInt = (int)amountF;

                    GameCenterService.startGamePayActivity((Activity) mContext, orderNo_extre,String.valueOf(amountInt));
                }
            } else {
                NetTool.getInstance().showToast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Must be set before a pay result arrives, since all three pay listener methods call it.
     */
    public void setPayCallback(SDKCallbackListener.ImpPayCallback mPayCallback) {
        this.mPayCallback = mPayCallback;
    }


    @Override
    public void onPayCancel() {
        mPayCallback.onFailure("user cancel",orderNo_extre);
    }

    @Override
    public void onPayFailed(String msg) {
        mPayCallback.onFailure(msg, orderNo_extre);
    }

    @Override
    public void onPaySuccess() {
        mPayCallback.onSuccess(orderNo_extre);
    }
}
