/*
 * Bridges a Unity game to the DragonSDK. The game calls these static methods with the names of
 * Unity methods to report back to, and each SDK result is sent to the game object stored by
 * SDKInit through UnityPlayer.UnitySendMessage. SDKInit must run first, because it stores that
 * object name and the activity in the static fields that later calls rely on. SDK work is posted
 * to the activity's UI thread with runOnUiThread, except callback registration and openDebug,
 * which run on the caller's thread. Login, user center and payment each have a throttle: a request
 * within three seconds of the last accepted one of the same kind is dropped without any reply.
 */
package com.brinevia.kkams;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.brinevia.dragonsdk.DragonSDK;
import com.brinevia.sdk.DeviceUuidFactory;
import com.brinevia.sdk.SDKCallbackListener;
import com.brinevia.sdk.Util;
import com.brinevia.sdk.pojo.InitParam;
import com.brinevia.sdk.pojo.PayParams;

import java.io.IOException;
import java.util.Date;

public class DragonActivity extends UnityPlayerActivity {
	
	/**
	 * Unity object that receives every callback message; it stays empty until SDKInit is given a
	 * non-empty name.
	 */
	static String gameObject ="";
	static String logoutSucMethod ="";
	/**
	 * Time in milliseconds of the last accepted user center, login and pay request, or 0 when none
	 * has run yet; each is read and written only inside runnables on the UI thread.
	 */
	static long methodUserCenterTimeL = 0;
	static long methodUserLoginTimeL = 0;
	static long methodUserPayTimeL = 0;
	/**
	 * Throttle window of 3000 ms: with a last accepted call at 10000, a call at 12000 is dropped
	 * and one at 13000 goes through.
	 */
	final static int METHOD_USE_TIME_OUT = 3*1000;
	
	/**
	 * Activity captured by SDKInit; the other methods cast it to Activity to reach runOnUiThread,
	 * so they need SDKInit to have run first with a non-empty name.
	 */
	static Context mContext;
	
	public static void SDKInit(String gameObjectName,String sucmethod,String failmethod){
		// A null or empty name returns before anything is stored, so no init runs and no success
		// message is sent.
		if (gameObjectName ==null || gameObjectName.equals("")) {
			return;
		}
		//init data
		gameObject = gameObjectName;
		mContext = UnityPlayer.currentActivity;
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				InitParam initParam = new InitParam();
		        try {
		            // An IOException here skips init and the channel message, and only a log entry
		            // is written, with no reply to Unity.
		            Util.loadInitParams(mContext, initParam);
		            DragonSDK.getInstance().init(mContext, initParam);
		            // channel id is the part between the first "_" and the first "v"
		            String channelId = initParam.getDwChannelId().substring( initParam.getDwChannelId().indexOf("_")+1,initParam.getDwChannelId().indexOf("v"));
		            // Only the cut-out channel id reaches Unity: "ab_12v3" gives indexOf("_")+1 =
		            // 3 and indexOf("v") = 5, so "12" is sent. The id needs a "v" after its first
		            // "_", since other shapes make substring throw, and that exception is not the
		            // IOException caught below.
		            UnityPlayer.UnitySendMessage(gameObject, sucmethod, channelId);
		        } catch (IOException e) {
		            Log.e("load init params error", "load failed");
		        }
			}
		});
	}
	
	public static void SDKLogin(final String sucmethod,final String failmethod,final String systemfail){
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The request is accepted when no login has been recorded or 3 s have passed since
				// the last accepted one; otherwise it is dropped, and none of the three Unity
				// methods hears about it.
				if(methodUserLoginTimeL==0 || (new Date().getTime()-methodUserLoginTimeL >= METHOD_USE_TIME_OUT)){
					methodUserLoginTimeL = 0;
					DragonSDK.getInstance().login(new SDKCallbackListener.ImpLoginCallback() {
						@Override
						public void onSuccess(String token, String uid){
							// The success message has the form uid_0_deviceUuid_token; for
							// example, uid "42" and token "abc" give "42_0_<uuid>_abc".
							UnityPlayer.UnitySendMessage(gameObject, sucmethod, uid+"_0_"+new DeviceUuidFactory(mContext).getDeviceUuid().toString()+"_"+token);
						}
					
						@Override
						public void onFailure(String msg) {
							UnityPlayer.UnitySendMessage(gameObject, failmethod, msg);
						}
					
						@Override
						public void onError(Throwable error) {
							UnityPlayer.UnitySendMessage(gameObject, systemfail, error.toString());
						}
					});
					// The timestamp is taken after login returns, so the window counts from the
					// end of the call, not from when it was posted.
					methodUserLoginTimeL = new Date().getTime();
				}
			}
		});
	}
	
	public static void SDKLogout(final String sucmethod,final String failmethod,String systemfail){
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 DragonSDK.getInstance().logout(new SDKCallbackListener.ImpLogoutCallback() {
						@Override
						public void onLogout() {
							UnityPlayer.UnitySendMessage(gameObject, sucmethod, "DidLogout");
						}
					
						@Override
						public void onError(Throwable error) {
							// Logout failure sends an empty string, unlike login's onError, which
							// forwards error.toString().
							UnityPlayer.UnitySendMessage(gameObject, failmethod, "");
						}
					});
			}
		});
	}
	
	public static void SDKEnterMemberCenter(final String sucmethod,String systemfail,final String logoutfunc){
		        // The user center callback is set on the caller's thread at each call, before the
		        // center is opened, so its handlers use this call's logoutfunc.
		        DragonSDK.getInstance().setUserCenterCallback(new SDKCallbackListener.ImpUserCenterCallback(){
					@Override
					public void onLogout() {
						UnityPlayer.UnitySendMessage(gameObject, logoutfunc, "");
					}
		
					@Override
					public void onBindUser() {
						
					}

					// On failure the session is logged out, the game is told via logoutfunc, and a
					// new login starts with fixed Unity method names. That login still passes the
					// login throttle, so it is dropped if a login was accepted within the last 3
					// s.
					@Override
					public void onFailed() {
						((Activity)mContext).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								 DragonSDK.getInstance().logout(new SDKCallbackListener.ImpLogoutCallback() {
										@Override
										public void onLogout() {
											UnityPlayer.UnitySendMessage(gameObject, logoutfunc, "");
											Log.i("sdk_log", "onLogout");
									        SDKLogin("u9_login_succ","u9_login_fail","u9_login_sysfail");
										}
									
										@Override
										public void onError(Throwable error) {
											
										}
									});
							}
						});
					}
		         }); 
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Same throttle rule as login, but with its own timestamp, so opening the center
				// does not delay a login.
				if(methodUserCenterTimeL==0 || (new Date().getTime()-methodUserCenterTimeL >= METHOD_USE_TIME_OUT)){
					methodUserCenterTimeL = 0;
					DragonSDK.getInstance().usercenter();
					methodUserCenterTimeL = new Date().getTime();
				}
			}
		});
	}
	
	public static void SDKPayment(final String sucmethod,final String failmethod,String systemfail,
			final String Money,final String ProductInfo,final String CPInfo,final String serverId,final String productId) {
		
		// The pay callback is set before the throttle check, so even a dropped payment installs
		// this call's method names.
		DragonSDK.getInstance().setPayCallback(new SDKCallbackListener.ImpPayCallback() {
			
			@Override
			public void onSuccess(String orderNo) {
				UnityPlayer.UnitySendMessage(gameObject, sucmethod, orderNo);
			}
			
			@Override
			public void onFailure(String msg,String orderNo) {
				// The failure message joins the reason and order number with "|", e.g.
				// "cancelled|A100".
				UnityPlayer.UnitySendMessage(gameObject, failmethod, msg+"|"+orderNo);
			}
		});
		final PayParams pa = new PayParams();
		pa.setAmount(Money);
		pa.setProductId(productId);
		pa.setProductName(ProductInfo);
		pa.setServerId(serverId);
		// Extra carries the game's info plus the server id; CPInfo "order77" and serverId "3" give
		// "order77_3".
		pa.setExtra(CPInfo+"_"+serverId);
		// Currency is fixed and each request buys exactly one unit.
		pa.setCurrency("rmb"); 
		pa.setRealQuantity("1");
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(methodUserPayTimeL==0 || (new Date().getTime()-methodUserPayTimeL >= METHOD_USE_TIME_OUT)){
					methodUserPayTimeL = 0;
					DragonSDK.getInstance().pay(pa);
					methodUserPayTimeL = new Date().getTime();
				}
			}
		});
	}
	
	public static void SDKshowDownjoyIconAfterLoginedForU3d(final boolean show){
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DragonSDK.getInstance().showIconAfterLogined(show);
			}
		});
	}
	
	public static void SDKsetInitLocationForU3d(final int loc){
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DragonSDK.getInstance().setLogoInitLocation(loc);
			}
		});
	}
	
public static void SDKCreateRole(final String server,final String roleId,final String roleName,final String serverName) {
		
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The second argument is always passed as an empty string.
				DragonSDK.getInstance().createRole(server, "", roleId, roleName, serverName);
			}
		});
	}
	
	public static void SDKEnterGame(String sucmethod,final String failmethod,
			final String serverId,final String serverName){
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DragonSDK.getInstance().enterGame(serverId, serverName);
			}
		});
	}
	
	public static void openDebug(){
		// Runs directly on the caller's thread and touches none of the static fields.
		DragonSDK.getInstance().openDebug();
	}
}
