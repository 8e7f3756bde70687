/*
 * Holds the single XMPP connection and the group chat rooms joined over it. init builds a
 * connection with a watching socket factory and with listeners that react to the client's own
 * broadcast presence and to room invitations. SmackLogin connects and authenticates that
 * connection and then calls loggedIn. linkRoom, createRoom and forgetRoom track rooms in two
 * collections guarded by this object's lock, while the socket factory scans incoming bytes to set
 * the conflict flag.
 */
package com.dranovan.baselib.smack;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.MUCUser;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.SocketFactory;

/**
 * XMPP连接管理（单例），保存当前连接及已加入的群聊房间
 */
public class XmppConnectionManager {
	/** 群聊服务子域名前缀 */
	static final String MUC_SERVICE_PREFIX = "conference.";
	/**
	 * Namespace of the MUCUser extension that carries room invitations.
	 */
	private static final String MUC_USER_NAMESPACE = "http://jabber.org/protocol/muc#user";

	private static XmppConnectionManager instance;
	/**
	 * Volatile so getConnection can read it without taking the lock.
	 */
	private volatile XMPPConnection connection;
	/** 收到流错误conflict（Smack 3.2.1把带text的流错误记为text，故在输入流中识别） */
	private volatile boolean conflict;
	/** 房间JID -> 房间 */
	private final Map<String, MultiUserChat> rooms = new HashMap<String, MultiUserChat>();
	/** 本次登录后已加入的房间JID */
	private final Set<String> joinedRooms = new HashSet<String>();

	public static synchronized XmppConnectionManager getInstance() {
		if (instance == null) {
			instance = new XmppConnectionManager();
		}
		return instance;
	}

	/**
	 * 当前连接，未登录过时为null
	 */
	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * 按服务器配置新建连接，原连接断开
	 */
	synchronized XMPPConnection init(String host, int port, String domain) {
		if (connection != null) {
			connection.disconnect();
		}
		// The rooms belong to the old connection, so both collections are emptied.
		rooms.clear();
		joinedRooms.clear();
		ConnectionConfiguration config = new ConnectionConfiguration(host, port, domain);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// 由应用自行重连；上线状态在应用注册好监听后发送
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		// Every socket this connection opens passes its input through the conflict watcher.
		config.setSocketFactory(new ConflictWatchSocketFactory());
		final XMPPConnection conn = new XMPPConnection(config);

		// 每次上线后同步群组列表并加入所有群聊房间
		conn.addPacketSendingListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				// Runs on a new thread so the presence send is not held up.
				new Thread() {
					public void run() {
						XmppUtil.syncGroups(conn);
					}
				}.start();
			}
		}, new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				// Only undirected available presence matches; presence addressed to a room has a
				// recipient, so joining rooms does not set this off again.
				return packet instanceof Presence && packet.getTo() == null
						&& ((Presence) packet).getType() == Presence.Type.available;
			}
		});
		// 被邀请加入新群组（房间转发的邀请）
		conn.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(final Packet packet) {
				// The filter has already ensured an invite is present; the extension is read here,
				// and the join happens on a new thread.
				final MUCUser mucUser = (MUCUser) packet.getExtension("x", MUC_USER_NAMESPACE);
				new Thread() {
					public void run() {
						XmppUtil.joinInvitedRoom(conn, packet.getFrom(), mucUser.getInvite().getReason(), mucUser.getPassword());
					}
				}.start();
			}
		}, new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				MUCUser mucUser = (MUCUser) packet.getExtension("x", MUC_USER_NAMESPACE);
				return packet instanceof Message && mucUser != null && mucUser.getInvite() != null;
			}
		});
		// Published only after both listeners are attached.
		connection = conn;
		return conn;
	}

	/**
	 * 当前连接是否因同一账号在其他设备登录而被服务器断开（流错误conflict）
	 */
	public boolean isConflict() {
		return conflict;
	}

	/**
	 * 登录（重新登录）成功后调用，之前加入的房间需重新加入
	 */
	synchronized void loggedIn() {
		joinedRooms.clear();
	}

	/**
	 * 加入群聊房间（本次登录已加入时直接返回）
	 * @param user 昵称（身份ID）
	 * @param password 房间密码
	 * @param roomName 群组ID
	 */
	public MultiUserChat linkRoom(String user, String password, String roomName) throws Exception {
		MultiUserChat muc;
		String roomJid;
		XMPPConnection conn;
		synchronized (this) {
			conn = connection;
			// Requires an authenticated connection; the connection read here is used for the whole
			// call, even if init replaces it meanwhile.
			if (conn == null || !conn.isAuthenticated()) {
				throw new XMPPException("未登录");
			}
			roomJid = getRoomJid(conn, roomName);
			// One MultiUserChat per room JID is reused across calls.
			muc = rooms.get(roomJid);
			if (muc == null) {
				muc = new MultiUserChat(conn, roomJid);
				rooms.put(roomJid, muc);
			}
		}
		// The per-room lock serialises joins of the same room while other rooms proceed; the
		// manager lock is held only briefly inside it.
		synchronized (muc) {
			synchronized (this) {
				// Both checks are needed: the set is cleared on re-login, and isJoined turns false
				// when the room is left.
				if (joinedRooms.contains(roomJid) && muc.isJoined()) {
					return muc;
				}
			}
			// 房间须已存在（进入不存在的房间会新建一个房间）
			ServiceDiscoveryManager.getInstanceFor(conn).discoverInfo(roomJid);
			muc.join(user, password);
			synchronized (this) {
				// Marked only after join returns without throwing.
				joinedRooms.add(roomJid);
			}
		}
		return muc;
	}

	/**
	 * 新建房间并加入（房间未配置前为锁定状态）。
	 * 进入不存在的房间即新建；MultiUserChat.create要求状态码201是最后一个状态码，与服务器不符，故不用
	 */
	MultiUserChat createRoom(String user, String roomName) throws XMPPException {
		String roomJid = getRoomJid(connection, roomName);
		MultiUserChat muc = new MultiUserChat(connection, roomJid);
		muc.join(user);
		synchronized (this) {
			// Recorded as joined so linkRoom returns it without joining again.
			rooms.put(roomJid, muc);
			joinedRooms.add(roomJid);
		}
		return muc;
	}

	/**
	 * 已退出、被移除或已解散的房间不再保留
	 */
	public void forgetRoom(String roomJid) {
		MultiUserChat muc;
		synchronized (this) {
			joinedRooms.remove(roomJid);
			muc = rooms.remove(roomJid);
		}
		// Leaving happens outside the lock, since leave sends a packet.
		if (muc != null && muc.isJoined()) {
			muc.leave();
		}
	}

	/**
	 * 新建的连接在输入流中识别流错误 &lt;conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/&gt;
	 */
	private class ConflictWatchSocketFactory extends SocketFactory {
		/**
		 * '?' is a wildcard that matches either quote character, so both xmlns='...' and
		 * xmlns="..." are recognised.
		 */
		private final byte[] pattern = "<conflict xmlns=?urn:ietf:params:xml:ns:xmpp-streams".getBytes();

		private Socket watchedSocket() {
			// Each new socket starts with the flag cleared, so a conflict from an earlier
			// connection is forgotten.
			conflict = false;
			return new Socket() {
				private InputStream in;

				@Override
				public synchronized InputStream getInputStream() throws IOException {
					// Wrapped once and cached, so every caller reads through the same watcher and
					// its match position.
					if (in == null) {
						in = new FilterInputStream(super.getInputStream()) {
							private int matched = 0;

							@Override
							public int read() throws IOException {
								int b = super.read();
								if (b != -1) {
									watch((byte) b);
								}
								return b;
							}

							@Override
							public int read(byte[] buffer, int offset, int count) throws IOException {
								int n = super.read(buffer, offset, count);
								// A read of -1 at end of stream skips the loop.
								for (int i = 0; i < n; i++) {
									watch(buffer[offset + i]);
								}
								return n;
							}

							private void watch(byte b) {
								byte p = pattern[matched];
								if (b == p || (p == '?' && (b == '\'' || b == '"'))) {
									matched++;
								} else {
									// A '<' that breaks a partial match starts a new one at 1;
									// e.g. "<<conflict" still matches from the second '<'.
									matched = b == '<' ? 1 : 0;
								}
								if (matched == pattern.length) {
									conflict = true;
									// Reset so a later conflict on the same stream is detected
									// too.
									matched = 0;
								}
							}
						};
					}
					return in;
				}
			};
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			Socket socket = watchedSocket();
			socket.connect(new InetSocketAddress(host, port));
			return socket;
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			Socket socket = watchedSocket();
			// Bound to the local address before connecting, as the four-argument forms require.
			socket.bind(new InetSocketAddress(localHost, localPort));
			socket.connect(new InetSocketAddress(host, port));
			return socket;
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			Socket socket = watchedSocket();
			socket.connect(new InetSocketAddress(host, port));
			return socket;
		}

		@Override
		public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
			Socket socket = watchedSocket();
			socket.bind(new InetSocketAddress(localHost, localPort));
			socket.connect(new InetSocketAddress(host, port));
			return socket;
		}
	}

	static String getRoomJid(Connection conn, String roomName) {
		return roomName + "@" + MUC_SERVICE_PREFIX + conn.getServiceName();
	}
}
