/*
 * Connects the NaNoSDK host layer to a channel SDK reached through ZKChannelInterface. initSDK
 * reads the game id from the SDK params, loads and initialises the channel, and registers a
 * callback that passes activity lifecycle events on to the channel. Login, pay, logout, exit and
 * role reports each call the channel and report back through NaNoSDK.onResult, onLoginResult or
 * onLogout. The state field gates login and pay, which both refuse until the channel's init
 * callback has set StateInited. After the server verifies a login, onLoginRsp hands the parsed
 * user data back to the channel.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.nanobox.verify.VerifyToken;
import com.galratro.core.common.bean.RoleInfo;
import com.zk.chameleon.channel.ZKChannelAccountActionListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelPayInfo;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class GalraTroJuHeSDK {

	/**
	 * Created lazily on the first getInstance call.
	 */
	private static GalraTroJuHeSDK instance = null;
	/**
	 * Read from the ZK_OgameId parameter and sent with every role report, so it stays at the Java
	 * default 0 if initSDK(SDKParams) was never called.
	 */
	private int ogameId;
	
	public static GalraTroJuHeSDK getInstance() {
		if (instance == null) {
			instance = new GalraTroJuHeSDK();
		}
		return instance;
	}
	
	/**
	 * Declaration order matters because isInited compares ordinals: StateInited, StateLogin and
	 * StateLogined all count as initialised.
	 */
	enum SDKState {
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined
	}

	private GalraTroJuHeSDK() {
		state = SDKState.StateDefault;
	}

	private SDKState state;
	/**
	 * Sent as the async callback URL on every order built in pay.
	 */
	private static final String NOTIFY_URL = "https://pay-notify.example/api/notify/platform_mark/mazkjhe";

	
	/**
	 * Stores the game id, then initialises with the activity held by NaNoSDK rather than one
	 * passed in.
	 */
	public void initSDK(SDKParams sdkParams) {
		parseSDKParams(sdkParams);
		initSDK(NaNoSDK.getInstance().getActivity());	
	}
	private void parseSDKParams(SDKParams sdkParams) {
		ogameId = sdkParams.getInt("ZK_OgameId");
	}
	private void initSDK(Activity activity) {
		NaNoLog.d("NaNoSDK", "执行了初始化");
		ZKChannelInterface.loadChannelImp(activity);
		// Only onSuccess moves state to StateInited. onFailure reports code 2 and leaves state as
		// it was, so login and pay keep refusing.
		ZKChannelInterface.init(activity, new ZKChannelUnionCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				state = SDKState.StateInited;
				NaNoSDK.getInstance().onResult(1, " sdk init success");
			}

			@Override
			public void onFailure(int code, String msg) {
				NaNoSDK.getInstance().onResult(2, " sdk init fail");
			}
		});

		// Each callback passes the activity currently held by NaNoSDK to the channel. onCreate
		// does not call super, and start, configuration, save-state and focus events only reach
		// super.
		NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				ZKChannelInterface.onActivityResult(NaNoSDK.getInstance().getActivity(), requestCode, resultCode, data);
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				ZKChannelInterface.onCreate(NaNoSDK.getInstance().getActivity(), savedInstanceState);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onPause() {
				super.onPause();
				ZKChannelInterface.onPause(NaNoSDK.getInstance().getActivity());
			}

			@Override
			public void onResume() {
				super.onResume();
				ZKChannelInterface.onResume(NaNoSDK.getInstance().getActivity());
			}

			@Override
			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				ZKChannelInterface.onNewIntent(NaNoSDK.getInstance().getActivity(), intent);
			}

			@Override
			public void onStop() {
				super.onStop();
				ZKChannelInterface.onStop(NaNoSDK.getInstance().getActivity());
			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				ZKChannelInterface.onDestroy(NaNoSDK.getInstance().getActivity());
			}

			@Override
			public void onRestart() {
				super.onRestart();
				ZKChannelInterface.onRestart(NaNoSDK.getInstance().getActivity());
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {
				super.onSaveInstanceState(outState);
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
			}

			@Override
			public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
				super.onRequestPermissionResult(requestCode, permissions, grantResults);
				ZKChannelInterface.onRequestPermissionsResult(requestCode,permissions,grantResults);
			}
		});
	}


	/**
	 * Reports code 2 if init has not succeeded and code 0 if there is no network, and in both
	 * cases returns before calling the channel.
	 */
	public void login(final Activity activity) {

		if (!isInited())
		{
			NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
			
			return;
		}

		if (!SDKTools.isNetworkAvaiable(activity))
		{
			NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
			
			return;
		}
		
		// Set before the channel call, so it stays StateLogin until onSuccess sets StateLogined.
		state = SDKState.StateLogin;
		try {
			ZKChannelInterface.login(activity, new ZKChannelUnionCallBack() {

				@Override
				public void onSuccess(Object jsonObject) {//注意这里的jsonObject
					// The success payload is cast to JSONObject. Its "code" string becomes the
					// access token, and the channel app id goes in the extra data as {"appid":
					// ...}.
					String code = ((JSONObject) jsonObject).optString("code");
					try {
						String appid = ZKChannelInterface.getZKAPPID(activity);
						NaNoLog.d("渠道appid---" + appid);
						VerifyToken verifyToken = new VerifyToken();
						JSONObject json =  new JSONObject();
						try {
							json.put("appid", appid);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						verifyToken.setExtraData(json.toString());
						verifyToken.setAccessToken(code);
						// 登录完成后设置登录完成的状态
						state = SDKState.StateLogined;
						// 回调给游戏和SDK-合集
						NaNoSDK.getInstance().onLoginResult(verifyToken);

					} catch (Exception e) {
						// Any exception while reading the app id or building the token reports
						// code 5, the same code as a channel login failure.
						NaNoLog.d("渠道appid---" + "Can't Read the appkey from mainfest");
						e.printStackTrace();
						NaNoSDK.getInstance().onResult(5, "sdk login failed:"+"");
					}
				}

				@Override
				public void onFailure(int code, String msg) {
					NaNoSDK.getInstance().onResult(5, "sdk login failed:"+"");
				}
			},new ZKChannelAccountActionListener() {
				// A logout started from the channel side is passed to NaNoSDK.onLogout.
				@Override
				public void onAccountLogout() {
					// 退出登录
					NaNoSDK.getInstance().onLogout();
				}
			});
		} catch (Exception e) {
			// Exceptions thrown synchronously by the login call are only logged, and no result
			// code is sent.
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}
	
	public void logout(Activity act )
	{
		ZKChannelInterface.logout(act);
	}
	 
	/**
	 * A null params returns with no callback. If init has not succeeded it reports code 2, and
	 * with no network it reports code 0.
	 */
	public void pay(final Activity activity, final PayParams params) {

		if (params == null) {

			return;

		}

		if (!isInited()) {

			NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");

			return;

		}

		if (!SDKTools.isNetworkAvaiable(activity)) {

			NaNoSDK.getInstance().onResult(0, "The network now is unavailable");

			return;

		}
		try {
			ZKChannelPayInfo payInfo = new ZKChannelPayInfo();
			// The order number fills both the out-trade number and the extend field, and the
			// product amount is fixed at 1.
			payInfo.setOutTradeNo(params.getOrderNo());
			payInfo.setTotalCharge(params.getPrice());
			payInfo.setAsyncCallbackUrl(NOTIFY_URL);
			payInfo.setProductId(params.getProductId());
			payInfo.setProductName(params.getProductName());
			payInfo.setProductAmount(1);
			payInfo.setProductDesc(params.getProductDesc());
			payInfo.setRoleId(params.getRoleId());
			payInfo.setRoleName(params.getRoleName());
			payInfo.setServerId(params.getServerId());
			payInfo.setExtend(params.getOrderNo());
			ZKChannelInterface.buy(activity, payInfo, new ZKChannelUnionCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					// Code 10 reports success and code 11 reports failure, whatever code and
					// message the channel gives.
					NaNoSDK.getInstance().onResult(10, "sdk pay success");
				}

				@Override
				public void onFailure(int code, String msg) {
					NaNoSDK.getInstance().onResult(11, "sdk pay fail");
				}
			});
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}

	}

	/**
	 * Only enter-game and level-up reports reach the channel, and other data types are ignored.
	 * The two branches build the same RoleInfo and differ only in type, 0 for enter-game and 1 for
	 * level-up. A non-numeric role level makes parseInt throw, and a null data throws as well;
	 * both are caught and only logged.
	 */
	public void submitExtraData(final Activity activity, UserExtraData data) {
		try {
			if (data.getDataType() == UserExtraData.TYPE_ENTER_GAME) {
				RoleInfo roleInfo = new RoleInfo();
				roleInfo.setServerName(data.getServerName());
				roleInfo.setServerID(data.getServerID());//对应app内的服务器ID
				roleInfo.setRoleName(data.getRoleName());
				roleInfo.setRole_id_s(data.getRoleID());
				roleInfo.setRoleLevel(Integer.parseInt(data.getRoleLevel()));
				roleInfo.setIs_test_server(0);                //是否测试服 0是正式服   1是测试服
				roleInfo.setRole_cts(data.getRoleCreateTime());
				roleInfo.setGroupName("");                    //派系
				roleInfo.setVipLevel(data.getVip() + "");               //VIP等级
				roleInfo.setGameCoin(data.getMoneyNum() + "");          //拥有的游戏币
				roleInfo.setType(0);                   //上报类型  0 上报  其他随意
				ZKChannelInterface.logReprot(ogameId,roleInfo);
			} else if (data.getDataType() == UserExtraData.TYPE_LEVEL_UP) {
				RoleInfo roleInfo = new RoleInfo();
				roleInfo.setServerName(data.getServerName());
				roleInfo.setServerID(data.getServerID());                //对应app内的服务器ID
				roleInfo.setRoleName(data.getRoleName());
				roleInfo.setRole_id_s(data.getRoleID());  //对应app内的角色ID
				roleInfo.setRoleLevel(Integer.parseInt(data.getRoleLevel()));
				roleInfo.setIs_test_server(0);          //是否测试服 0是正式服   1是测试服
				roleInfo.setRole_cts(data.getRoleCreateTime());
				roleInfo.setGroupName("");
				roleInfo.setVipLevel(data.getVip()+"");
				roleInfo.setGameCoin(data.getMoneyNum()+"");//游戏内游戏币数量
				roleInfo.setType(1);//上报类型 1上报  其他随意
				ZKChannelInterface.logReprot(ogameId,roleInfo);
				NaNoLog.d("ogameId" + ogameId);
			}
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}

	/**
	 * On channel success it finishes the activity and ends the process with System.exit(0). On
	 * failure nothing happens, so the game keeps running.
	 */
	public void exitSDK(final Activity activity) {
		try {
			ZKChannelInterface.exit(activity, new ZKChannelUnionCallBack<Object>() {
				@Override
				public void onSuccess(Object o) {
					activity.finish();
					System.exit(0);
				}

				@Override
				public void onFailure(int code, String msg) {
				}
			});
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}
	
	private boolean isInited() {

		return state.ordinal() >= SDKState.StateInited.ordinal();

	}
	
	/**
	 * Finds the method by reflection as a static method with no arguments, so invoke gets a null
	 * target. A missing class or method, or an error inside it, is only printed.
	 */
	public void jumpToOtherGames(){
		Log.e("TAG","调用了跳转接口");
		try {
			Class<?> channelInterface = Class.forName("com.zk.chameleon.channel.ZKChannelInterface");
			Method method=channelInterface.getMethod("jumpToOtherGames");
			method.invoke(null);
		}catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	//解析登录结果，上报给渠道
	public void onLoginRsp(LoginResult loginResult){
		// A null raw result is ignored. The JSON must hold a "data" object, otherwise
		// getJSONObject throws and the error is printed. Missing fields inside "data" become ""
		// for the strings and false for show_vip_button.
		String result=loginResult.getRaw_data();
		if (result != null){

			JSONObject response = null;
			try{
				response = new JSONObject(result);
				ZKChannelUserInfo userInfo=new ZKChannelUserInfo();
				userInfo.setAccesstoken(response.getJSONObject("data").optString("access_token"));
				userInfo.setUserId(response.getJSONObject("data").optString("user_id"));
				userInfo.setUserAccount(response.getJSONObject("data").optString("user_name"));
				userInfo.setVip(response.getJSONObject("data").optBoolean("show_vip_button"));
				ZKChannelInterface.onLoginRsp(userInfo);
				NaNoLog.d("成功进行登录回调上报");
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

}
