package com.zk.chameleon.channel;

/**
 * 游戏层的账号行为监听
 */
public interface ZKChannelAccountActionListener extends IAccountActionListener {
}
