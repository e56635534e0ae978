/*
 * Generic callback: onSuccess carries a typed result, onFailure a message.
 */
package com.zk.chameleon.channel.config;

public interface UnionCallBack<T> {
	void onSuccess(T t);
	void onFailure(String msg);
}
