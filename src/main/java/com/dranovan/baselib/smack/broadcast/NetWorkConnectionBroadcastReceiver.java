/*
 * On each network broadcast, checks that the device has a network and that the IM connection
 * exists but is not connected or not authenticated. Only then does it ask the message listeners to
 * reconnect through msgType 99.
 */
package com.dranovan.baselib.smack.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.listener.MessageListenerContext;
import com.dranovan.baselib.util.AndroidUtil;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 网络变化广播：网络恢复且IM未连接时通知msgType 99重连
 */
public class NetWorkConnectionBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AndroidUtil.isHasNetWork(context)) {
			XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
			// A null connection triggers nothing, so this broadcast never starts a first login.
			if (connection != null && (!connection.isConnected() || !connection.isAuthenticated())) {
				MessageListenerContext.getInstance().callMsgAddListener(99, null);
			}
		}
	}
}
