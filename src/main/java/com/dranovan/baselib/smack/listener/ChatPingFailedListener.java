/*
 * Stops further pinging on the held KeepAliveManager when a keep-alive ping fails. It then
 * broadcasts msgType 99 with a null payload to every listener registered in
 * MessageListenerContext.
 */
package com.dranovan.baselib.smack.listener;

import org.jivesoftware.smack.keepalive.KeepAliveManager;
import org.jivesoftware.smack.ping.PingFailedListener;

/**
 * 心跳失败监听：停止心跳并通知msgType 99重连（重连后应用重新设置心跳）
 */
public class ChatPingFailedListener implements PingFailedListener {
	private KeepAliveManager keepAliveManager;

	public ChatPingFailedListener(KeepAliveManager keepAliveManager) {
		this.keepAliveManager = keepAliveManager;
	}

	@Override
	public void pingFailed() {
		keepAliveManager.stopPinging();
		MessageListenerContext.getInstance().callMsgAddListener(99, null);
	}
}
