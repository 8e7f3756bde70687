/*
 * Reacts to abnormal connection closes by telling the message listeners what to do. It sends
 * msgType 98 when the stream error is a conflict or the manager already flagged one; otherwise it
 * sends 99 to reconnect, but only while a network is available. The normal-close and reconnection
 * callbacks do nothing.
 */
package com.dranovan.baselib.smack.listener;

import android.content.Context;

import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.util.AndroidUtil;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;

/**
 * 连接状态监听：同一账号在其他设备登录（conflict）通知msgType 98，其他异常断开时有网络则通知99重连。
 * 连接由应用自行重连（未开启Smack自动重连）
 */
public class ChatConnectionListener implements ConnectionListener {
	/**
	 * Kept only to check network availability when the connection drops.
	 */
	private Context context;

	public ChatConnectionListener(Context context) {
		this.context = context;
	}

	@Override
	public void connectionClosed() {
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		e.printStackTrace();
		// The manager's conflict flag is checked first. Errors that are not XMPPException can only
		// count as a conflict through that flag.
		if (XmppConnectionManager.getInstance().isConflict() || (e instanceof XMPPException
				&& ((XMPPException) e).getStreamError() != null
				&& "conflict".equals(((XMPPException) e).getStreamError().getCode()))) {
			MessageListenerContext.getInstance().callMsgAddListener(98, null);
		} else if (AndroidUtil.isHasNetWork(context)) {
			MessageListenerContext.getInstance().callMsgAddListener(99, null);
		}
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}
}
