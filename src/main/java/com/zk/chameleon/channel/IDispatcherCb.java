package com.zk.chameleon.channel;

import org.json.JSONObject;

/**
 * 渠道内部回调
 * status: 0 成功, 1 切换渠道重新初始化, 2 应用宝成功, 4 注销/登录失败, 8/11 失败, 1008 初始化失败
 */
public interface IDispatcherCb {
	void onFinished(int status, JSONObject data);
}
