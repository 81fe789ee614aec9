package com.brinevia.sdk;

/**
 * SDK回调监听接口
 *
 */
public class SDKCallbackListener {
	
	/**
	 * 登录回调接口
	 */
	public interface ImpLoginCallback {
		
		/** 登录成功 */
		void onSuccess(String token, String uid);

		/** 登录失败 */
		void onFailure(String msg);
		
		/** 登录异常 */
		void onError(Throwable error);
	}
	
	
	/**
	 * 登出回调接口
	 */
	public interface ImpLogoutCallback {
		/**
		 * 登出
		 */
		void onLogout();
		
		/**
		 * 登出异常
		 */
		void onError(Throwable error);
	}
	
	
	/**
	 * 支付回调接口
	 */
	public interface ImpPayCallback {
		
		/** 支付成功 */
		void onSuccess(String orderNo);
		
		/** 支付失败 */
        void onFailure(String msg, String orderNo);
	}
	
	
	/**
	 * 初始化回调
	 *
	 */
	public interface ImpInitCallback {
		/** 初始化成功 */
		public void onSuccessed();
		/** 需要更新渠道 */
		public void onUpdateCannel();
		/** 初始化信息不完整*/
		public void onInitField();
	}
	
	
	/**
	 * 用户中心回调接口
	 *
	 */
	public interface ImpUserCenterCallback {
		/** 注销 */
		void onLogout();
		
		/** 绑定用户*/
		void onBindUser();
		
		/** 用户中心失败*/
		void onFailed();
	}
	
}
