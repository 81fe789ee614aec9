package com.brinevia.sdk;

import android.content.Context;

import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;

public interface ImpSdkCallback {
	/**
	 * Returns an ImpSdkCallback, so calls can be chained after init.
	 */
	ImpSdkCallback init(Context context, InitParam initParam);
	
	/**
	 * 显示登录按钮
	 * @param isShow 是否显示登录按钮
	 */
	void showIconAfterLogined(boolean isShow);
	
	
	/**
	 * 设置登录按钮的初始位置
	 * @param location 登录按钮初始位置
	 */
	void setLogoInitLocation(int location);
	
	
	/**
	 * 登录
	 */
	void login(SDKCallbackListener.ImpLoginCallback callback);
	
	
	/**
	 * 支付
	 * @param params 支付参数
	 */
	void pay(PayParams params);
	
	
	/** 用户中心 */
	void usercenter();
	
	
	/**创建角色
	 */
	void createRole(String serverId,String uid, String roleId, String roleName, String serverName);
	
	
	/**进入游戏
	 */
	void enterGame(String serverId,String serverName);
	
	
	/**登出
	 */
	void logout(SDKCallbackListener.ImpLogoutCallback callback);
	
}
