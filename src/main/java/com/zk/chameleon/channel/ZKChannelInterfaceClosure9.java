/*
 * Boolean callback with empty success and failure handlers that ignore their result.
 */
package com.zk.chameleon.channel;

import com.galratro.core.interfaces.UnionCallBack;

final class ZKChannelInterfaceClosure9 implements UnionCallBack<Boolean>{

	@Override
	public void onSuccess(Boolean isSdkInit) {
	}

	@Override
	public void onFailure(String msg) {
	}

}
