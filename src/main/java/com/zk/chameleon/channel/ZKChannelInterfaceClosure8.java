/*
 * Boolean callback whose success and failure handlers both deliberately do nothing.
 */
package com.zk.chameleon.channel;

import com.galratro.core.interfaces.UnionCallBack;

final class ZKChannelInterfaceClosure8 implements UnionCallBack<Boolean>{

	@Override
	public void onSuccess(Boolean success) {
		
		
	}

	@Override
	public void onFailure(String msg) {
		
	}

}
