package com.galratro.core.interfaces;

/**
 * 回调接口，与 {@link com.zk.chameleon.channel.config.UnionCallBack} 相同：onSuccess(T) / onFailure(String)
 */
public interface UnionCallBack<T> extends com.zk.chameleon.channel.config.UnionCallBack<T> {
}
