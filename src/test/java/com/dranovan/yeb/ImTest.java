/*
 * Runs the app's XMPP chat against a live chat server, with two clients on that server. The app
 * side is IMChatService, built by Robolectric with the identity, password and name stored in the
 * application's params. The other side is a Peer loaded through the JVM's system class loader, so
 * its singleton connection manager and listener registries are separate from the app's copies.
 * Because that Peer class is not the sandbox's Peer, tests reach it only by reflection, through
 * peer(), call() and peerGot(). After each test, tearDown closes the peer and destroys the service
 * held in the static field.
 */
package com.dranovan.yeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.smack.SmackLogin;
import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.baselib.smack.domain.UserGroupDomain;
import com.dranovan.baselib.smack.listener.ChatGroupListener;
import com.dranovan.baselib.smack.listener.ChatListener;
import com.dranovan.baselib.smack.listener.GroupManageListener;
import com.dranovan.baselib.smack.listener.MessageIQProviderListenerContext;
import com.dranovan.baselib.smack.listener.MessageListenerContext;
import com.dranovan.yeb.activity.im.GTMessageChatActivity;
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.service.IMChatService;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import testsupport.AppTestRunner;
import testsupport.Wait;

/** Chat over prosody: one-to-one with receipt, forced logout. */
@RunWith(AppTestRunner.class)
public class ImTest {

	/**
	 * The other device: the base library's IM classes loaded by the JVM's own class loader (outside
	 * the sandbox), so they have their own connection manager and listener registries, wired as
	 * IMChatService wires them. Everything its listeners report is kept in {@link #got}.
	 */
	public static class Peer {
		/**
		 * Listener callbacks add entries while the test thread streams over the list, and
		 * copy-on-write iteration never throws a ConcurrentModificationException.
		 */
		public final List<String> got = new CopyOnWriteArrayList<String>();
		private final XMPPConnection conn;

		public Peer(String id) throws Exception {
			// A result other than 0 aborts construction, so a Peer never exists without a
			// logged-in connection.
			if (new SmackLogin().login(id, "abc12345", "im.chat.example", 5222, "im.chat.example") != 0) {
				throw new IllegalStateException("peer login " + id);
			}
			// The singleton is the one seen by this class loader, so this is the connection the
			// login just opened, not the app's connection.
			conn = XmppConnectionManager.getInstance().getConnection();
			// Each entry is type|sender|groupid|msginfo|sendreceipt|chatid; a null groupid prints
			// as "null", which is why the test's prefix reads "1|10001|null|...". A null domain
			// leaves just "type|".
			MessageListenerContext.getInstance().addListener("peer", (t, d) -> got.add(t + "|" + (d == null ? ""
					: d.getSender() + "|" + d.getGroupid() + "|" + d.getMsginfo() + "|" + d.isSendreceipt() + "|" + d.getChatid())));
			// IQ reports get an "iq" prefix plus their type, and carry a group id only when the
			// object is a UserGroupDomain.
			MessageIQProviderListenerContext.getInstance().addListener("peer", (t, o) -> got.add("iq" + t + "|"
					+ (o instanceof UserGroupDomain ? ((UserGroupDomain) o).getId() : "")));
			conn.addPacketListener(new ChatListener(), new MessageTypeFilter(Message.Type.chat));
			conn.addPacketListener(new ChatGroupListener(), new MessageTypeFilter(Message.Type.groupchat));
			conn.addPacketListener(new GroupManageListener(), new PacketTypeFilter(Presence.class));
			// Presence goes out only after the listeners are attached, so stanzas the server
			// delivers on going online already reach them.
			conn.sendPacket(new Presence(Presence.Type.available));
		}

		/** Creates a room with the given members, as GTCreateChatActivity does. */
		public void createRoom(String groupid, String name, String owner, String member) throws Exception {
			XmppUtil.creatMultiRoom(conn, java.util.Arrays.asList(member + "@im.example"), groupid, name, owner);
		}

		/** Sends a text to an identity as the chat screen does; gives the chatid. */
		public String send(String to, String text) throws Exception {
			com.dranovan.baselib.smack.domain.ChatSendDomain d = new com.dranovan.baselib.smack.domain.ChatSendDomain();
			d.setTouser(to);
			d.setContent(text);
			// Type "1" is the plain-text type these tests send and match on everywhere.
			d.setMsgtype("1");
			return XmppUtil.sendMessage(conn, d);
		}

		/** Dissolves a room as its owner. */
		public void destroyRoom(String owner, String groupid) throws Exception {
			XmppUtil.destroyMultiLinkRoom(conn, owner, groupid);
		}

		public void close() {
			conn.disconnect();
		}
	}

	/**
	 * Initializing the class through the system loader gives a class distinct from the sandbox's
	 * Peer, so the result can't be cast and stays an Object.
	 */
	static Object peer(String id) throws Exception {
		return Class.forName(Peer.class.getName(), true, ClassLoader.getSystemClassLoader())
				.getConstructor(String.class).newInstance(id);
	}

	/**
	 * The first public method with a matching name is invoked, and overloads aren't told apart, so
	 * args must fit that method's parameters exactly.
	 */
	static Object call(Object peer, String name, Object... args) throws Exception {
		for (Method m : peer.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				return m.invoke(peer, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** What the peer's listeners reported starting with prefix (waits up to ms), or null. */
	@SuppressWarnings("unchecked")
	static String peerGot(Object peer, String prefix, long ms) throws Exception {
		// The field is read reflectively because of the class loader split, which also makes the
		// cast unchecked.
		List<String> got = (List<String>) peer.getClass().getField("got").get(peer);
		// The wait's outcome is ignored; on timeout findFirst finds nothing and null is returned.
		Wait.until(() -> got.stream().anyMatch(s -> s.startsWith(prefix)), ms);
		return got.stream().filter(s -> s.startsWith(prefix)).findFirst().orElse(null);
	}

	/**
	 * The field is shared by login() and logout(); logout() sets it to null, so a second logout
	 * does nothing.
	 */
	static ServiceController<IMChatService> service;

	/** The app's chat service logged in as the given identity, its listeners attached. */
	static void login(String id, String name) throws Exception {
		DcAndroidContext app = (DcAndroidContext) RuntimeEnvironment.getApplication();
		// The params must be set before create() so the service picks up this identity.
		app.setParam("identityId", id);
		app.setParam("userPwd", "abc12345");
		app.setParam("name", name);
		service = Robolectric.buildService(IMChatService.class).create();
		// Runs work posted to the main looper so the service's startup can proceed.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The private conn field becomes non-null once the service has logged in, and it is polled
		// for up to 30 s.
		java.lang.reflect.Field conn = IMChatService.class.getDeclaredField("conn");
		conn.setAccessible(true);
		assertTrue("logged in", Wait.until(() -> {
			try {
				return conn.get(service.get()) != null;
			} catch (IllegalAccessException e) {
				return false;
			}
		}, 30000));
		// The condition never holds, so this is just a 300 ms pause after login.
		Wait.until(() -> false, 300);
	}

	static void logout(Object... peers) throws Exception {
		for (Object p : peers) {
			if (p != null) {
				call(p, "close");
			}
		}
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	Object peer;

	@After
	public void tearDown() throws Exception {
		logout(peer);
	}

	/** Calls a static method of the stand-in server, whose classes live outside the sandbox. */
	static Object invokeStatic(String cls, String name, Object... args) throws Exception {
		// The server's classes are loaded through its own class loader, and the first static
		// method with that name is called with null as target.
		for (Method m : Class.forName(cls, true, AppTestRunner.server().getClass().getClassLoader()).getMethods()) {
			if (m.getName().equals(name)) {
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** A text typed in the chat screen reaches the other identity; its receipt marks the row sent;
	 * the answer is stored and shown in the open chat. */
	@Test
	public void chatMessageReceiptAndAnswer() throws Exception {
		peer = peer("10007");
		login("10001", "张老师");
		GTMessageChatActivity chat = Robolectric.buildActivity(GTMessageChatActivity.class,
				new Intent().putExtra(GTMessageChatActivity.EXTRA_USERID, "10007")
						.putExtra(GTMessageChatActivity.EXTRA_USERNAME, "陈老师")).setup().get();
		((EditText) chat.findViewById(R.id.edit_chat_sms)).setText("你好，陈老师");
		chat.findViewById(R.id.tv_send_sms).performClick();

		// The prefix pins type 1, sender 10001, no group, the typed text and a false sendreceipt,
		// so only the chatid after the last '|' is left open.
		String got = peerGot(peer, "1|10001|null|你好，陈老师|false|", 10000);
		assertTrue(got != null);
		String chatid = got.substring(got.lastIndexOf('|') + 1);
		GTMessageBll bll = new GTMessageBll(chat);
		// Status "1" shows that the peer's receipt for this chatid came back to the app's store.
		assertTrue("sent row acknowledged", Wait.until(() -> "1".equals(bll.getStatusByChatID("10007", chatid)), 15000));

		RecyclerView rows = ((PullToRefreshRecyclerView) chat.findViewById(R.id.lv_message)).getRefreshableView();
		// The count is taken before the answer so the assertion below can look for exactly one
		// more row.
		int shown = rows.getAdapter().getItemCount();
		String answer = (String) call(peer, "send", "10001", "收到，谢谢");
		assertTrue("answer stored", Wait.until(() -> bll.isHaveChatID("10007", answer), 10000));
		assertTrue("answer shown", Wait.until(() -> rows.getAdapter().getItemCount() == shown + 1, 5000));
	}

	/** A business notice the server pushes as a headline is stored as a notice of its type. */
	@Test
	public void headlineNoticeStored() throws Exception {
		login("10001", "张老师");
		// The server state is guarded by its own monitor, and server threads read it too.
		synchronized (AppTestRunner.server().state()) {
			invokeStatic("stubserver.MsgCenterArea", "addNotice", AppTestRunner.server().state(), "10001", "校园通知", "-1", "系统", "明天停课", "");
		}
		GTMessageBll bll = new GTMessageBll(RuntimeEnvironment.getApplication());
		assertTrue(Wait.until(() -> bll.getMsgNoticeListData("校园通知").size() == 1, 10000));
		assertEquals("明天停课", bll.getMsgNoticeListData("校园通知").get(0).getMsg());
	}

	/** The same identity logging in elsewhere forces this one out: the alert opens. */
	@Test
	public void secondLoginForcesLogout() throws Exception {
		login("10001", "张老师");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The peer logs in with the same identity 10001, and the app reacts by starting
		// AlertLoginOutActivity from the main screen.
		peer = peer("10001");
		assertTrue(Wait.until(() -> {
			// peek does not consume the intent, so the poll can look again on each round.
			Intent next = shadowOf(main).peekNextStartedActivity();
			return next != null && AlertLoginOutActivity.class.getName().equals(next.getComponent().getClassName());
		}, 10000));
	}
}
