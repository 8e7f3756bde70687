package com.dranovan.baselib.smack.listener;

import com.dranovan.baselib.smack.domain.MessagePacketDomain;

/**
 * 消息监听接口
 */
public interface MessageListener {
	/**
	 * 收到消息
	 * @param msgType 1单聊 2系统通知 3群聊 4群成员退出/被移除 5群组解散 98需重新登录 99需重连
	 * @param messagePacketDomain 消息包，98、99时为null
	 */
	void onMsgAdd(int msgType, MessagePacketDomain messagePacketDomain);
}
