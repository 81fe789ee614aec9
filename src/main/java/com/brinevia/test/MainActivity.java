/*
 * Standalone test screen for the DragonSDK. It places login, user center and pay buttons in a
 * horizontal LinearLayout, initialises the SDK with loaded parameters and debug mode, registers
 * user center and pay callbacks, and wires each button to one SDK call. Every result is only
 * written to the log through Util.log. All of this runs in onCreate on the UI thread, so both
 * callbacks are set before any click can be handled.
 */
package com.brinevia.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.sdk.Util;
import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;

import java.io.IOException;

public class MainActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Button login = new Button(this);
		login.setText("登录");
		Button usercenter = new Button(this);
		usercenter.setText("个人中心");
		Button pay = new Button(this);
		pay.setText("充值");
		
		LinearLayout ll = new LinearLayout(this);
		ll.addView(login);
		ll.addView(usercenter);
		ll.addView(pay);
		setContentView(ll);
		
		// 初始化SDK
		
		// 请从读取数据文件中获取appkey信息
		
		
		 InitParam initParam = new InitParam();
         // Init runs before any callback is registered or any button can be pressed. If loading
         // the parameters fails, the setup stops there and the buttons do nothing.
         try {
             Util.loadInitParams(MainActivity.this, initParam);

             DragonSDK.getInstance().init(this, initParam);

             // Debug mode is turned on only after init succeeds.
             DragonSDK.getInstance().openDebug();
         } catch (IOException e) {
             Log.e("load failed", "load init params error");
             return;
         }
		
		DragonSDK.getInstance().setUserCenterCallback(new SDKCallbackListener.ImpUserCenterCallback() {
			
			@Override
			public void onLogout() {
				// Only logout is reported; failed and bind events are ignored.
				Util.log("has logout");
			}
			
			@Override
			public void onFailed() {
			}
			
			@Override
			public void onBindUser() {
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				DragonSDK.getInstance().login(new SDKCallbackListener.ImpLoginCallback() {
					
					@Override
					public void onSuccess(String token, String uid) {
						// Logs the token and uid joined by " | "; onError below is empty, so login
						// errors are not logged.
						Util.log(new StringBuffer().append(token).append(" | ").append(uid).toString());
					}
					
					@Override
					public void onFailure(String msg) {
						Util.log(msg);
					}
					
					@Override
					public void onError(Throwable error) {
					}
				});
			}
		});
		
		usercenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				DragonSDK.getInstance().usercenter();
			}
		});
		
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A fixed sample order for a test charge of 0.01 with quantity 1.
				PayParams payParams = new PayParams();
				
				payParams.setAmount("0.01");
				payParams.setProductId("001");
				payParams.setProductName("6元钻石");
				payParams.setServerId("1");
				payParams.setExtra("201405220312210000005370_20031");
				payParams.setCurrency("rmb");
				payParams
						.setRealQuantity("1");
				
				
				// Each tap calls pay with no throttle; the outcome arrives through the pay
				// callback registered below.
				DragonSDK.getInstance().pay(payParams);
			}
		});
		
		DragonSDK.getInstance().setPayCallback(new SDKCallbackListener.ImpPayCallback() {
			
			@Override
			public void onSuccess(String orderNo) {
				Util.log(orderNo);
			}
			
			@Override
			public void onFailure(String msg, String orderNo) {
				Util.log(new StringBuffer().append(msg).append(" | ").append(orderNo).toString());
			}
		});
	}
	
}
