package com.dranovan.yeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.yeb.activity.im.GTMessageChatActivity;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.dranovan.yeb.service.IMChatService;
import com.dranovan.yeb.service.ManageService;
import com.dranovan.yeb.service.PushService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTestRunner;
import testsupport.Wait;

/** Jobs of the message part: chat service, conversations, notices, one-to-one chat and its media. */
@RunWith(AppTestRunner.class)
public class MessageJobsTest {
	static final String PWD = "abc12345";

	Application app;
	ServiceController<IMChatService> chat;
	XMPPConnection peer;
	final LinkedBlockingQueue<Message> peerInbox = new LinkedBlockingQueue<Message>();

	@After
	public void tearDown() {
		if (chat != null) {
			chat.destroy();
		}
		if (peer != null) {
			peer.disconnect();
		}
	}

	/** Logs the app in as lisi (10002) through the login Bll, as the login screen does. */
	void appLogin() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		app = RuntimeEnvironment.getApplication();
		assertEquals(1, new GTLoginBll(app).doLogin("lisi", PWD, "10002", ""));
	}

	/** Starts the chat service as ManageService does and waits until it is logged in to prosody. */
	void startChatService() {
		ManageService.startService(app);
		assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedService() != null, 5000));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedService() != null, 5000));
		Intent im = shadowOf(app).getNextStartedService();
		assertEquals(IMChatService.class.getName(), im.getComponent().getClassName());
		Robolectric.buildService(PushService.class, im).create().startCommand(0, 1);
		chat = Robolectric.buildService(IMChatService.class, im).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(Wait.until(() -> {
			XMPPConnection c = XmppConnectionManager.getInstance().getConnection();
			return c != null && c.isAuthenticated() && "10002".equals(c.getUser().split("@")[0]);
		}, 15000));
	}

	/** The other side of a chat: a second identity logged in to prosody. */
	void peerLogin(String id) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("im.chat.example", 5222, "im.chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		peer = new XMPPConnection(config);
		peer.connect();
		peer.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet p) {
				Message m = (Message) p;
				if (m.getProperty(XmppUtil.PROP_RECEIPT) == null) {
					peerInbox.add(m);
					// the peer's client answers with a receipt, as the app's ChatListener does
					Message receipt = new Message(m.getFrom(), Message.Type.chat);
					receipt.setProperty(XmppUtil.PROP_CHATID, m.getProperty(XmppUtil.PROP_CHATID));
					receipt.setProperty(XmppUtil.PROP_RECEIPT, Boolean.TRUE);
					peer.sendPacket(receipt);
				}
			}
		}, new MessageTypeFilter(Message.Type.chat));
		peer.login(id, PWD, "peer");
	}

	/** A chat message from the peer to 10002 in the app's format. */
	Message peerSend(String type, String body) {
		Message m = new Message("10002@im.chat.example", Message.Type.chat);
		String chatid = "t" + System.nanoTime();
		m.setPacketID(chatid);
		m.setBody(body);
		m.setProperty(XmppUtil.PROP_CHATID, chatid);
		m.setProperty(XmppUtil.PROP_MSGTYPE, type);
		peer.sendPacket(m);
		return m;
	}

	/** Waits for the peer to receive a message with this body (older offline ones are passed over). */
	Message peerGot(String body) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Message m;
		while ((m = peerInbox.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (body.equals(m.getBody())) {
				return m;
			}
		}
		return null;
	}

	List<MessageChatDomain> history(String with) {
		return new GTMessageBll(app).getMsgChatData(new Date(System.currentTimeMillis() + 60000), with, false, 20);
	}

	boolean hasMsg(String with, String content) {
		for (MessageChatDomain d : history(with)) {
			if (content.equals(d.getContent())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void chatServiceLogsInStoresAndNotifies() throws Exception {
		appLogin();
		peerLogin("10003");
		// sent while 10002 is offline: prosody hands it over once the service is online
		String text = "服务测试" + System.nanoTime();
		peerSend("1", text);
		startChatService();
		assertTrue(Wait.until(() -> hasMsg("10003", text), 10000));
		NotificationManager nm = (NotificationManager) chat.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Wait.until(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000));
		assertTrue(new GTMessageBll(app).getMsgChatUnread("10003") > 0);
	}

	@Test
	public void oneToOneTextReachesPeerAndReply() throws Exception {
		appLogin();
		peerLogin("10003");
		startChatService();
		Intent in = new Intent(app, GTMessageChatActivity.class).putExtra("senderid", "10003").putExtra("sendername", "李明");
		GTMessageChatActivity a = Robolectric.buildActivity(GTMessageChatActivity.class, in).setup().get();
		android.widget.EditText edit = a.findViewById(R.id.edit_chat_sms);
		String text = "你好" + System.nanoTime();
		edit.setText(text);
		a.findViewById(R.id.tv_send_sms).performClick();
		assertNotNull(peerGot(text));
		// the peer's receipt marks the row sent
		assertTrue(Wait.until(() -> {
			for (MessageChatDomain d : history("10003")) {
				if (text.equals(d.getContent())) {
					return "1".equals(d.getStatus());
				}
			}
			return false;
		}, 10000));
		String reply = "收到" + System.nanoTime();
		peerSend("1", reply);
		assertTrue(Wait.until(() -> hasMsg("10003", reply), 10000));
	}
}
