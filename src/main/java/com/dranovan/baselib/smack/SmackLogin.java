/*
 * Logs in to the XMPP server through XmppConnectionManager: login always builds a new connection,
 * and relogin reuses the given one. Both end in connectAndLogin, which connects if needed,
 * authenticates with the fixed resource, and reports 0, 1 or 2.
 */
package com.dranovan.baselib.smack;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 登录IM服务器
 */
public class SmackLogin {
	/** 登录成功 */
	private static final int LOGIN_OK = 0;
	/** 连接服务器失败 */
	private static final int LOGIN_CONNECT_FAILED = 1;
	/** 账号或密码错误等登录失败 */
	private static final int LOGIN_AUTH_FAILED = 2;

	/** 固定的资源名，同一账号在另一台设备登录时本设备被挤下线 */
	static final String RESOURCE = "android";

	/**
	 * 新建连接并登录
	 * @param user 身份ID（JID的用户名部分）
	 * @param pwd 密码
	 * @param host 服务器地址
	 * @param port 端口
	 * @param domain 服务器域名
	 * @return 0成功 1连接失败 2登录失败
	 */
	public int login(String user, String pwd, String host, int port, String domain) throws Exception {
		// init disconnects any earlier connection and forgets its rooms.
		XMPPConnection connection = XmppConnectionManager.getInstance().init(host, port, domain);
		return connectAndLogin(connection, user, pwd);
	}

	/**
	 * 断线后重新登录，沿用原连接（为空时新建）
	 * @return 0成功 1连接失败 2登录失败
	 */
	public int relogin(String user, String pwd, String host, int port, String domain, XMPPConnection connection)
			throws Exception {
		if (connection == null) {
			return login(user, pwd, host, port, domain);
		}
		if (connection.isConnected() && connection.isAuthenticated()) {
			// Already online, so nothing is sent.
			return LOGIN_OK;
		}
		return connectAndLogin(connection, user, pwd);
	}

	private int connectAndLogin(XMPPConnection connection, String user, String pwd) {
		try {
			if (!connection.isConnected()) {
				connection.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return LOGIN_CONNECT_FAILED;
		}
		try {
			// 连接异常断开后connect()会自动登录
			if (!connection.isAuthenticated()) {
				connection.login(user, pwd, RESOURCE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Disconnecting after a failed login means the next attempt starts from a fresh
			// connect.
			connection.disconnect();
			return LOGIN_AUTH_FAILED;
		}
		// Clears the joined-room set so rooms are joined again in this session.
		XmppConnectionManager.getInstance().loggedIn();
		return LOGIN_OK;
	}
}
