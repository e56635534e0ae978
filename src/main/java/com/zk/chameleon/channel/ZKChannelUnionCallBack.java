/*
 * Typed success value, or an int code with a message on failure.
 */
package com.zk.chameleon.channel;

/**
 * 渠道接口回调给游戏
 */
public interface ZKChannelUnionCallBack<T> {
	void onSuccess(T t);

	void onFailure(int code, String msg);
}
