package com.dranovan.yeb.activity.im.util;

import com.dranovan.baselib.smack.domain.ChatSendDomain;

/**
 * 聊天消息发送监听接口
 *
 */
public interface ChatSendListener {
	/**
	 * 聊天消息发送结果接口
	 * @param chatSendDomain 聊天消息对象
	 * @param result 发送结果 0：发送中  1：已发送 2：未发送
	 */
	void onMsgSend(ChatSendDomain chatSendDomain,String result);

	/**
	 * 返回聊天消息Chatid后
	 * @param chatSendDomain
	 */
	void onGetMsgSendChatid(ChatSendDomain chatSendDomain);
}
