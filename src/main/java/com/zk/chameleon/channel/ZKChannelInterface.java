/*
 * Exposes the game's channel SDK calls as static methods that forward to one ChannelAPI
 * implementation, picked from manifest meta-data. loadChannelImp must run first: init, onCreate,
 * onActivityResult and onRequestPermissionsResult use the implementation without a null check,
 * while exit and the other lifecycle forwards quietly skip when it is null. init records the
 * activity and sets isInit only when the channel reports success. Until then onLoginRsp, logout
 * and buy throw, and login returns silently. The results of init, login and buy are posted to the
 * activity's UI thread before they reach the caller's ZKChannelUnionCallBack.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.DeviceInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.server.observer.EventMessage;
import com.galratro.core.server.observer.ObserverManager;
import com.galratro.core.server.role.RoleManager;
import com.galratro.core.utils.LogUtil;
import com.zk.chameleon.channel.channel.GalraTroChanneAPI;
import com.zk.chameleon.channel.channel.GalraTroYsdkChanneAPI;
import com.zk.chameleon.channel.channel.ZhangeKunDemoChannelAPI;
import com.zk.chameleon.channel.config.ConfigUtil;
import com.zk.chameleon.channel.exception.GalraTroRuntimeException;

import org.json.JSONObject;

public class ZKChannelInterface {

	/**
	 * Set by loadChannelImp, and replaced with the default implementation when init gets
	 * INIT_SUCCESS_SDK.
	 */
	private static ChannelAPI _channelAPI = null;
	/**
	 * Becomes true only in init's success branch and is never reset here, so it gates login,
	 * logout, buy and onLoginRsp for the rest of the process.
	 */
	private static boolean isInit = false;
	/**
	 * Token of the last login that onLoginRsp accepted after init.
	 */
	private static String accesstoken;
	/**
	 * Stored by init, and later passed by logReprot and jumpToOtherGames, so those two pass null
	 * if init never ran.
	 */
	private static Activity mActivity;

	public static void loadChannelImp(Context context) {
		// 渠道实现由 manifest 的 meta-data ZK_CHANNEL_API 指定：ysdk / demo，其他为默认渠道
		Object channel = null;
		try {
			// If the application has no meta-data bundle, the resulting exception is caught and
			// channel stays null, which falls through to the default implementation.
			channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("ZK_CHANNEL_API");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The comparison uses equals on the raw meta-data value, so only the exact strings "ysdk"
		// and "demo" select those channels. Any other value, a non-string value or a missing value
		// selects GalraTroChanneAPI.
		if ("ysdk".equals(channel)) {
			_channelAPI = new GalraTroYsdkChanneAPI();
		} else if ("demo".equals(channel)) {
			_channelAPI = new ZhangeKunDemoChannelAPI();
		} else {
			_channelAPI = new GalraTroChanneAPI();
		}
	}

	/**
	 * 
	 * <br><p> 描述: 登录成功后调用<br>
	 */
	public static boolean onLoginRsp(ZKChannelUserInfo zkUserInfo) {
		String token = zkUserInfo.getAccesstoken();
		// The config request is sent with the token before the isInit check, so it still happens
		// when the method then throws.
		ConfigUtil.requestConfig(token);
		if (isInit) {
			accesstoken = zkUserInfo.getAccesstoken();
			// The return value is the channel implementation's own verdict on the login.
			return _channelAPI.onLoginRsp(zkUserInfo);
		} else {
			throw new GalraTroRuntimeException(
					"invoke onLoginRsp, sdk not init");
		}

	}

	/*************************************************** 渠道基本接口 *****************************************************/
	public static void init(final Activity activity, final ZKChannelUnionCallBack channelUnionCallBack) {
		mActivity = activity;
		SdkInfo.getInstance().init(activity);
		DeviceInfo.getInstance().init(activity);

		// The channel reports through this callback, which may fire on a non-UI thread, so the
		// outcome is hopped onto the UI thread below.
		_channelAPI.init(activity, new IDispatcherCb() {
			@Override
			public void onFinished(final int status, final JSONObject jsonObject) {
				if (status == Constants.ErrorCode.INIT_SUCCESS_SDK) {
					// On INIT_SUCCESS_SDK the implementation is swapped for the default one and
					// init runs again with the same arguments, so the default's callback decides
					// the outcome and isYSdkInfo returns false from then on.
					_channelAPI = new GalraTroChanneAPI();
					init(activity, channelUnionCallBack);
					
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// STATUS_OK and INIT_SUCCESS_YYB both count as success and report
							// onSuccess(0). INIT_FAIL reports a failure, and any other status
							// reports nothing to the caller.
							if(status != Constants.ErrorCode.STATUS_OK  && status != Constants.ErrorCode.INIT_SUCCESS_YYB){
								if(status == Constants.ErrorCode.INIT_FAIL){
									channelUnionCallBack.onFailure(Constants.ErrorCode.INIT_FAIL, "初始化失败");
								}
							}else{
								isInit = true;
								channelUnionCallBack.onSuccess(0);
							}
						}
					});
				}

			}
		});
	}

	public static void login(final Activity activity,
			final ZKChannelUnionCallBack channelUnionCallBack, final ZKChannelAccountActionListener accountActionListener) {
		// Unlike logout and buy, an uninitialised call does not throw here. No callback is invoked
		// at all.
		if (isInit) {
			_channelAPI.login(activity, new IDispatcherCb() {
				public void onFinished(final int status, final JSONObject jsonObject) {
					activity.runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	// STATUS_OK passes the channel's JSON result to onSuccess, and
		                	// STATUS_LOGIN_LOGOUT is routed to the logout listener instead of the
		                	// result callback. Every other status is a failure whose message is
		                	// the JSON text, so that object must be non-null.
		                	if(status == Constants.ErrorCode.STATUS_OK){
		    					channelUnionCallBack.onSuccess(jsonObject);
		    				} else if(status == Constants.ErrorCode.STATUS_LOGIN_LOGOUT){
		    					accountActionListener.onAccountLogout();
		    				}else {
		    					channelUnionCallBack.onFailure(status, jsonObject.toString());
		    				}
		                }
		            });
				}
			}, new ZKChannelAccountActionListener() {
				// Logouts that the channel raises outside the login result are forwarded to the
				// caller's listener on the UI thread.
				@Override
				public void onAccountLogout() {
					activity.runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	accountActionListener.onAccountLogout();
		                }
		            });
					
				}
			});
		}
	}

	public static void logout(Activity activity) {
		if (isInit) {
			_channelAPI.logout(activity, new IDispatcherCb() {
				
				// The channel's logout result is discarded, so callers get no confirmation.
				@Override
				public void onFinished(int status, JSONObject jsonObject) {
					
				}
			});
		} else {
			throw new GalraTroRuntimeException(
					"invoke logout, sdk not init");
		}

	}

	public static void exit(Activity activity,
			final ZKChannelUnionCallBack zkChannelUnionCallBack) {
		// Only the implementation is checked, not isInit, so exit can run before init. Its
		// callback fires on the channel's thread, and statuses other than the two exit codes
		// produce no call.
		if (_channelAPI != null) {
			_channelAPI.exit(activity, new IDispatcherCb() {
                @Override
                public void onFinished(int status, JSONObject jsonObject) {
                    if (status == Constants.ErrorCode.STATUS_EXIT_SUCCESS) {
                    	zkChannelUnionCallBack.onSuccess(0);
                    } else if (status == Constants.ErrorCode.STATUS_EXIT_FAILURE) {
                    	zkChannelUnionCallBack.onFailure(Constants.ErrorCode.STATUS_EXIT_FAILURE, "继续游戏");
                    }
                }
            });
		}
	}

	public static void buy(final Activity activity, String outTradeNo,
			int totalCharge, String asyncCallbackUrl, String productId,
			String productName, int productAmount, String productDesc,
			String roleId, String roleName, String serverId, String extend,
			final ZKChannelUnionCallBack zkChannelUnionCallBack) {
		if (isInit) {
			_channelAPI.buy(activity, outTradeNo, totalCharge, asyncCallbackUrl,
					productId, productName, productAmount, productDesc, roleId,
					roleName, serverId, extend, 
					new IDispatcherCb() {
						@Override
						public void onFinished(final int status, JSONObject jsonObject) {
							activity.runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                	// Success reports 0 rather than the channel's JSON. Any non-OK
				                	// status becomes a failure carrying that status and a fixed
				                	// "payment failed" message.
				                	if(status == Constants.ErrorCode.STATUS_OK){
				    					zkChannelUnionCallBack.onSuccess(0);
				    				} else {
				    					zkChannelUnionCallBack.onFailure(status, "支付失败");
				    				}
				                }
				            });
							
						}
					});
		} else {
			throw new GalraTroRuntimeException(
					"invoke buy, sdk not init");
		}
	}

	public static void buy(final Activity activity, ZKChannelPayInfo zkChannelPayInfo,
			final ZKChannelUnionCallBack zkChannelUnionCallBack) {
		if (isInit) {
			// Unpacks the pay info in the same positional order as the other buy overload and
			// handles the result the same way.
			_channelAPI.buy(activity, zkChannelPayInfo.getOutTradeNo(),
					zkChannelPayInfo.getTotalCharge(),
					zkChannelPayInfo.getAsyncCallbackUrl(),
					zkChannelPayInfo.getProductId(),
					zkChannelPayInfo.getProductName(),
					zkChannelPayInfo.getProductAmount(),
					zkChannelPayInfo.getProductDesc(),
					zkChannelPayInfo.getRoleId(),
					zkChannelPayInfo.getRoleName(),
					zkChannelPayInfo.getServerId(),
					zkChannelPayInfo.getExtend(), 
					new IDispatcherCb() {
						@Override
						public void onFinished(final int status, JSONObject jsonObject) {
							activity.runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                	if(status == Constants.ErrorCode.STATUS_OK){
				    					zkChannelUnionCallBack.onSuccess(0);
				    				} else {
				    					zkChannelUnionCallBack.onFailure(status, "支付失败");
				    				}
				                }
				            });
							
						}
					});
		} else {
			throw new GalraTroRuntimeException(
					"invoke buy, sdk not init");
		}
	}

	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		
		// Config is initialised before the channel sees onCreate. The channel is used without a
		// null check, so loadChannelImp must already have run.
		ConfigUtil.initConfig(activity);
		_channelAPI.onCreate(activity, savedInstanceState);
	}

	public static void onPause(Activity activity) {
		// This and the following lifecycle forwards are no-ops until loadChannelImp has set an
		// implementation.
		if (_channelAPI != null) {
			_channelAPI.onPause(activity);
		}
	}
	
	public static void onResume(Activity activity) {
		if (_channelAPI != null) {
			_channelAPI.onResume(activity);
		}
	}

	public static void onStop(Activity activity) {
		if (_channelAPI != null) {
			_channelAPI.onStop(activity);
		}
	}

	public static void onDestroy(Activity activity) {
		if (_channelAPI != null) {
			_channelAPI.onDestroy(activity);
		}
	}

	public static void onRestart(Activity activity) {
		if (_channelAPI != null) {
			_channelAPI.onRestart(activity);
		}
	}
	
	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		// Not null-guarded, unlike the neighbouring lifecycle forwards.
		_channelAPI.onActivityResult(activity, requestCode, resultCode, data);
	}
	
	public static void onNewIntent(Activity activity, Intent intent) {
		if (_channelAPI != null) {
			_channelAPI.onNewIntent(activity, intent);
		}
	}
	
	/**
	 * 是否是ysdk渠道实现  true是
	 * */
	public static boolean isYSdkInfo() {
		// Reflects the current implementation, so it turns false once init has replaced the ysdk
		// channel after INIT_SUCCESS_SDK.
		return _channelAPI instanceof GalraTroYsdkChanneAPI;
	}
		
	public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Not null-guarded, so loadChannelImp must have run.
		_channelAPI.onRequestPermissionResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * 获取渠道appID
	 * */
	public static String getZKAPPID(Context context) {
		// Returns null before loadChannelImp has chosen an implementation.
		return _channelAPI != null ? _channelAPI.getZKAPPID(context) : null;
	}


	/**
	 * 日志上报
	 */
	public static void logReprot(int ogame_id, RoleInfo info) {
		// Role data goes to ConfigUtil first, then to the union SDK along with the activity stored
		// by init and the given game id.
		ConfigUtil.roleJump(info);
		new RoleManager();
		UnionSDK.getInstance().onLogReport(mActivity, info, ogame_id);
	}

	public static void jumpToOtherGames() {
		LogUtil.d("jumpToOtherGames");
		// Broadcasts event code 506 with the activity stored by init to every registered observer.
		ObserverManager.getInstance().notifyObservers(new EventMessage(506, mActivity));
	}

}
