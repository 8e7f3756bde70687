/*
 * Drives the app's message features end to end under Robolectric, against an XMPP server and an
 * HTTP server reached through AppTestRunner. Each test logs the app in, usually logs a second
 * identity in on its own XMPPConnection, and starts the chat service. It then works screens or Bll
 * calls and checks three things: what the peer receives, what the local database holds and what
 * the server state records. The peer's listener fills peerInbox, which peerGot and peerGotType
 * drain while idling the main looper, and history and hasMsg read stored chat rows through
 * GTMessageBll. Calls go in the order appLogin, peerLogin, startChatService, then openChat, and
 * tearDown undoes the screens, room, service and peer a test left in its fields.
 */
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
import android.widget.ListView;

import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.yeb.activity.app.GTAppInfoActivity;
import com.dranovan.yeb.activity.im.GTMessageChatActivity;
import com.dranovan.yeb.bll.GTMessageNoticeBll;
import com.dranovan.yeb.dbmodel.GTMessageModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.dranovan.yeb.service.IMChatService;
import com.dranovan.yeb.service.ManageService;
import com.dranovan.yeb.service.PushService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.After;
import com.dranovan.baselib.smack.XmppMsgUtil;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.MsgCenterArea;
import stubserver.State;
import testsupport.AppTestRunner;
import testsupport.Wait;

/** Jobs of the message part: chat service, conversations, notices, one-to-one chat and its media. */
@RunWith(AppTestRunner.class)
public class MessageJobsTest {
	/**
	 * Password for every identity logged in here, both the app's login and the peer's.
	 */
	static final String PWD = "abc12345";

	/**
	 * Set by appLogin or by the test itself; history, openChat and the Bll calls read it, so it
	 * must be set before any of them.
	 */
	Application app;
	/**
	 * Set only by startChatService; tearDown destroys it, which runs the service's onDestroy.
	 */
	ServiceController<IMChatService> chat;
	/**
	 * Null until peerLogin, so tearDown disconnects only when a test logged a peer in.
	 */
	XMPPConnection peer;
	/**
	 * Written on the connection's listener thread and read on the test thread, hence a blocking
	 * queue; a message taken by one wait is gone for the next.
	 */
	final LinkedBlockingQueue<Message> peerInbox = new LinkedBlockingQueue<Message>();
	/** Whether the peer's client answers with receipts. */
	boolean receipts = true;

	/** Chat screens a test opened: closed after it, so their pollers don't read the next test's messages. */
	final List<org.robolectric.android.controller.ActivityController<? extends android.app.Activity>> opened = new ArrayList<>();
	/** A room a test made, dissolved after it. */
	String room;
	/** The identity the app logs in as. */
	String me = "10002";

	/**
	 * Order matters: screens close first so their pollers stop, the room is dissolved while the
	 * app's connection is still up, and only then does the service's onDestroy take the connection
	 * down.
	 */
	@After
	public void tearDown() {
		for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> c : opened) {
			// Lifecycle steps run in the order Android uses to close a screen.
			c.pause().stop().destroy();
		}
		if (room != null) {
			try {
				// Dissolved on the app's current connection as owner 10002; an exception means the
				// room is already gone, and the next test can still run.
				XmppUtil.destroyMultiLinkRoom(XmppConnectionManager.getInstance().getConnection(), "10002", room);
			} catch (Exception e) {
				// already gone
			}
		}
		if (chat != null) {
			chat.destroy();
		}
		if (peer != null) {
			peer.disconnect();
		}
	}

	/** xUtils drops an @Event click that comes within 300 ms of the one before. */
	static void click(View v) throws InterruptedException {
		// 320 ms clears the 300 ms window by 20 ms, so two clicks in a row both register; every
		// click pays this sleep.
		Thread.sleep(320);
		v.performClick();
	}

	/** Logs the app in as lisi (10002) through the login Bll, as the login screen does. */
	void appLogin() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// doLogin returns 1 on success; anything else fails the test before any service starts.
		assertEquals(1, new GTLoginBll(app).doLogin("lisi", PWD, "10002", ""));
	}

	/** Starts the chat service as ManageService does and waits until it is logged in to prosody. */
	void startChatService() {
		// The two waits below take the started services in order, PushService first and
		// IMChatService second, and assert that order.
		ManageService.startService(app);
		assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedService() != null, 5000));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedService() != null, 5000));
		Intent im = shadowOf(app).getNextStartedService();
		assertEquals(IMChatService.class.getName(), im.getComponent().getClassName());
		// Robolectric records started services without running them, so both are built here from
		// the recorded IMChatService intent.
		Robolectric.buildService(PushService.class, im).create().startCommand(0, 1);
		chat = Robolectric.buildService(IMChatService.class, im).create().startCommand(0, 1);
		// Runs work posted to the main looper by onCreate and onStartCommand, for up to one
		// second.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(Wait.until(() -> {
			XMPPConnection c = XmppConnectionManager.getInstance().getConnection();
			// The bare user part is compared, e.g. "10002@host/res" split on "@" gives "10002", so
			// a connection still logged in as another identity does not count.
			return c != null && c.isAuthenticated() && me.equals(c.getUser().split("@")[0]);
		}, 15000));
		// and its listeners are on the connection (so that onDestroy takes them off and disconnects)
		assertTrue(Wait.until(() -> {
			try {
				// conn is private to the service; reading it reflectively is the only way to see
				// its listeners are attached, and the checked exception is rethrown unchecked for
				// the lambda.
				java.lang.reflect.Field f = IMChatService.class.getDeclaredField("conn");
				f.setAccessible(true);
				return f.get(chat.get()) != null;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}, 5000));
	}

	/** The other side of a chat: a second identity logged in to prosody. */
	void peerLogin(String id) throws Exception {
		// Plain connection on port 5222 with TLS off; the service name matches the host.
		ConnectionConfiguration config = new ConnectionConfiguration("im.chat.example", 5222, "im.chat.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		peer = new XMPPConnection(config);
		peer.connect();
		// Registered before login so that messages the server hands over right after login also
		// reach the inbox.
		peer.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet p) {
				Message m = (Message) p;
				// Receipts are neither queued nor answered, so a receipt never triggers another
				// receipt.
				if (m.getProperty(XmppUtil.PROP_RECEIPT) == null) {
					peerInbox.add(m);
					// With receipts off, the message is still queued but the app's row never hears
					// back; chatMenuResendCopyDelete relies on this.
					if (!receipts) {
						return;
					}
					// the peer's client answers with a receipt, as the app's ChatListener does
					Message receipt = new Message(m.getFrom(), Message.Type.chat);
					// The copied chat id ties the receipt to the app's row, which is what marks it
					// sent.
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
		// Addressed to the current identity at the server host; the server fills in the sender.
		Message m = new Message(me + "@im.chat.example", Message.Type.chat);
		// "t" plus nanoTime is unique within a run; it serves as both the packet id and the chat
		// id property.
		String chatid = "t" + System.nanoTime();
		m.setPacketID(chatid);
		m.setBody(body);
		m.setProperty(XmppUtil.PROP_CHATID, chatid);
		// Type is the app's message type code as a string; the tests pass "1" for text, "3" for
		// voice, "4" for location and "5" for video.
		m.setProperty(XmppUtil.PROP_MSGTYPE, type);
		peer.sendPacket(m);
		return m;
	}

	/** Waits for the peer to receive a message with this body (older offline ones are passed over). */
	Message peerGot(String body) throws InterruptedException {
		// Ten-second deadline; each pass idles the main looper so the app's posted sends go out,
		// then polls for 50 ms. A non-matching message is dropped, and null on timeout is left to
		// the caller's assertNotNull.
		long end = System.currentTimeMillis() + 10000;
		Message m;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if ((m = peerInbox.poll(50, TimeUnit.MILLISECONDS)) != null && body.equals(m.getBody())) {
				return m;
			}
		}
		return null;
	}

	/** Calls the stand-in server's state outside the sandbox (its fastjson is another class loader's). */
	static Object server(Class<?> c, Object target, String name, Object... args) {
		try {
			for (java.lang.reflect.Method m : c.getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					return m.invoke(target, args);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException(name);
	}

	/**
	 * Up to 20 rows with this contact, read with a cutoff one minute ahead of now so rows stamped
	 * just now are included.
	 */
	List<MessageChatDomain> history(String with) {
		return new GTMessageBll(app).getMsgChatData(new Date(System.currentTimeMillis() + 60000), with, false, 20);
	}

	/**
	 * Exact content match over those 20 rows only; an older row beyond them is not seen.
	 */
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
		// Sent before the service starts, so the app can only get it once it comes online.
		peerSend("1", text);
		startChatService();
		assertTrue(Wait.until(() -> hasMsg("10003", text), 10000));
		NotificationManager nm = (NotificationManager) chat.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification, for the one message sent.
		assertTrue(Wait.until(() -> shadowOf(nm).getAllNotifications().size() == 1, 5000));
		// Reading the conversation in the database does not clear its unread count, so it must
		// still be above zero.
		assertTrue(new GTMessageBll(app).getMsgChatUnread("10003") > 0);
	}

	/** With 勿扰 on over a window covering now a message is stored without a notification; switched off, it notifies. */
	@Test
	public void doNotDisturbSuppressesNotification() throws Exception {
		// a fresh process: no settings object kept from an earlier test's application
		java.lang.reflect.Field one = com.dranovan.yeb.bll.GTDisturbSetBll.class.getDeclaredField("uniqueInstance");
		// Clearing the static instance makes the next getInstance build settings from this test's
		// application.
		one.setAccessible(true);
		one.set(null, null);
		try {
			app = RuntimeEnvironment.getApplication();
			// Switching identity also changes what startChatService waits for and where peerSend
			// addresses messages.
			me = "10008";
			assertEquals(1, new GTLoginBll(app).doLogin("zhouba", PWD, "10008", ""));
			peerLogin("10009");
			startChatService();
			// 我的 > 新消息设置 > 勿扰时段设置: on by default (23:00-07:00); pick 00:00-23:59
			android.app.Activity set = Robolectric.buildActivity(com.dranovan.yeb.activity.my.GTMySettingNewMessageActivity.class).setup().get();
			// The click only records the next screen's intent; the following line builds that
			// screen from it.
			click(set.findViewById(R.id.viewDisturbSet));
			android.app.Activity dnd = Robolectric.buildActivity(com.dranovan.yeb.activity.my.GTMySettingNewMessageDisturbSetActivity.class,
					shadowOf(set).getNextStartedActivity()).setup().visible().get();
			android.widget.ToggleButton toggle = dnd.findViewById(R.id.btnNoticeToggle);
			assertTrue(toggle.isChecked());
			// Each row holds a button id, an hour and a minute: begin 00:00 and end 23:59, a
			// window holding every minute of the day but the last.
			int[][] times = { { R.id.btnToBeginTime, 0, 0 }, { R.id.btnToEndTime, 23, 59 } };
			for (int[] t : times) {
				click(dnd.findViewById(t[0]));
				ShadowLooper.idleMainLooper();
				// The time picker lives in a dialog fragment found by the tag "dialogFragment".
				android.app.TimePickerDialog d = (android.app.TimePickerDialog) ((android.app.DialogFragment) dnd.getFragmentManager()
						.findFragmentByTag("dialogFragment")).getDialog();
				d.updateTime(t[1], t[2]);
				// The positive button commits the time; idling lets the screen show it before the
				// next button is clicked.
				d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
				ShadowLooper.idleMainLooper();
			}
			// The end label reading 23:59 confirms the second pick landed.
			assertEquals("23:59", ((android.widget.TextView) dnd.findViewById(R.id.txtEndTime)).getText().toString());
			NotificationManager nm = (NotificationManager) chat.get().getSystemService(Context.NOTIFICATION_SERVICE);
			String quiet = "勿扰" + System.nanoTime();
			peerSend("1", quiet);
			// The stored row proves the quiet message went through the service, so the empty check
			// below is meaningful.
			assertTrue(Wait.until(() -> hasMsg("10009", quiet), 10000));
			// switched off: the service sees it at once (its notice follows the store on the same thread, long before this)
			click(toggle);
			// Clicking the checked toggle turns the setting off.
			assertFalse(toggle.isChecked());
			assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
			// Keeps the last six digits, e.g. a nanoTime of 123456789012 gives "提醒789012".
			String loud = "提醒" + System.nanoTime() % 1000000;
			peerSend("1", loud);
			assertTrue(Wait.until(() -> shadowOf(nm).getAllNotifications().size() == 1, 10000));
			// The single notification must carry the loud body, so the quiet message never
			// produced one.
			assertEquals(loud, shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
		} finally {
			// the next test's process starts without this test's settings
			one.set(null, null);
		}
	}

	@Test
	public void oneToOneTextReachesPeerAndReply() throws Exception {
		appLogin();
		peerLogin("10003");
		startChatService();
		// Opens the chat with 10003 through the default intent of openChat.
		GTMessageChatActivity a = openChat(null);
		android.widget.EditText edit = a.findViewById(R.id.edit_chat_sms);
		String text = "你好" + System.nanoTime();
		edit.setText(text);
		click(a.findViewById(R.id.tv_send_sms));
		// peerGot idles the main looper while it waits, so the send posted by the click goes out.
		assertNotNull(peerGot(text));
		// the peer's receipt marks the row sent
		assertTrue(Wait.until(() -> {
			for (MessageChatDomain d : history("10003")) {
				if (text.equals(d.getContent())) {
					// Status "1" is written only once the peer's receipt comes back.
					return "1".equals(d.getStatus());
				}
			}
			return false;
		}, 10000));
		String reply = "收到" + System.nanoTime();
		peerSend("1", reply);
		// The reply proves the service still stores incoming messages while the chat screen is
		// open.
		assertTrue(Wait.until(() -> hasMsg("10003", reply), 10000));
	}

	@Test
	public void bootReceiverStartsServices() throws Exception {
		appLogin();
		// Only the broadcast is sent; the receiver is expected to start the services by itself.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the receiver's work posted to the main looper, for up to five seconds.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertTrue(Wait.until(() -> shadowOf(app).peekNextStartedService() != null, 5000));
		// Only the first started service is checked here, and it must be PushService.
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void businessNoticeSyncThreadReadDelete() throws Exception {
		appLogin();
		// Every read or write of the server state below holds st's lock.
		State st = AppTestRunner.server().state();
		String type = "作业通知" + System.nanoTime();
		Map<?, ?> n;
		synchronized (st) {
			// The returned map is the server's own notice record, so later reads of n see status
			// changes the app causes.
			n = (Map<?, ?>) server(MsgCenterArea.class, null, "addNotice", st, "10002", type, "-1", "教务处", "明天交作业", "");
		}
		// the message tab's sync
		assertTrue(new GTMessageNoticeBll(app).getMsgNoticeListFromRemote());
		GTMessageModel row = null;
		for (GTMessageModel m : new GTMessageBll(app).getAllMessage()) {
			// Type "0" marks a notice row; of several matches the last one is kept.
			if ("0".equals(m.getType()) && type.equals(m.getBusinesstype())) {
				row = m;
			}
		}
		assertNotNull(row);
		// its thread marks it read on the server
		Intent in = new Intent(app, GTAppInfoActivity.class).putExtra(GTAppInfoActivity.EXTRA_BUSS_TYPE, type);
		// Added to opened so tearDown closes the screen and its poller stops.
		opened.add(Robolectric.buildActivity(GTAppInfoActivity.class, in).setup());
		GTAppInfoActivity a = (GTAppInfoActivity) opened.get(0).get();
		// The status becomes "1" only after the opened thread has told the server the notice is
		// read.
		assertTrue(Wait.until(() -> "1".equals(n.get("status")), 5000));
		// long press, 删除: gone on the server and here
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_msgs)).getRefreshableView();
		// Position 1 is the first notice, past the list's header row; the clicked view is not
		// needed, so null is passed.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_del).performClick();
		assertTrue(Wait.until(() -> {
			synchronized (st) {
				// The server must no longer list the notice map among its bizNotices.
				return !((List<?>) server(State.class, st, "list", "bizNotices")).contains(n);
			}
		}, 5000));
		// the local row goes on the delete thread after the server's answer
		assertTrue(Wait.until(() -> new GTMessageNoticeBll(app).getMsgNoticeListByUpdateTime(type, new Date(), 10).isEmpty(), 5000));
	}

	/** With one notice thread open, a synced notice of another type stays unread; a notice deleted by its id goes here too. */
	@Test
	public void noticeOfAnotherTypeWhileAThreadIsOpen() throws Exception {
		appLogin();
		State st = AppTestRunner.server().state();
		String open = "作业通知" + System.nanoTime(), other = "成绩通知" + System.nanoTime();
		synchronized (st) {
			server(MsgCenterArea.class, null, "addNotice", st, "10002", open, "-1", "教务处", "明天交作业", "");
		}
		GTMessageNoticeBll bll = new GTMessageNoticeBll(app);
		assertTrue(bll.getMsgNoticeListFromRemote());
		Intent in = new Intent(app, GTAppInfoActivity.class).putExtra(GTAppInfoActivity.EXTRA_BUSS_TYPE, open);
		// The thread of the first type stays open through the second sync.
		opened.add(Robolectric.buildActivity(GTAppInfoActivity.class, in).setup());
		Map<?, ?> n;
		synchronized (st) {
			// The other type's notice is added first, then a newer one of the open type.
			n = (Map<?, ?>) server(MsgCenterArea.class, null, "addNotice", st, "10002", other, "-1", "教务处", "成绩已公布", "");
			server(MsgCenterArea.class, null, "addNotice", st, "10002", open, "-1", "教务处", "带好练习本", "");
		}
		// the message tab's sync: the open type's notice comes first (newest first)
		assertTrue(bll.getMsgNoticeListFromRemote());
		Integer unread = null;
		for (GTMessageModel m : new GTMessageBll(app).getAllMessage()) {
			if (other.equals(m.getBusinesstype())) {
				unread = m.getMsgcount();
			}
		}
		// Exactly one unread for the other type: the open thread does not mark it read.
		assertEquals(Integer.valueOf(1), unread);
		// Deletes by the server's id, turned into a string.
		bll.delMsgNoticeData(String.valueOf(n.get("id")));
		assertTrue(new GTMessageBll(app).getMsgNoticeListData(other).isEmpty());
	}

	@Test
	public void pictureFromCameraUploadedAndSent() throws Exception {
		appLogin();
		peerLogin("10003");
		startChatService();
		// Granted before the screen opens, so tapping the camera button starts the camera instead
		// of asking for permissions.
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		GTMessageChatActivity a = openChat(null);
		click(a.findViewById(R.id.btn_sendcamere));
		// Robolectric records the camera intent without running it; the result is fed back below.
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertNotNull(camera);
		// the camera screen's result: the photo file it took
		java.io.File jpg = new java.io.File(app.getCacheDir(), "photo.jpg");
		// An 8 by 8 JPEG is enough for the app to upload a real image file.
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(jpg)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The path goes back under the "ImageFilePath" extra the chat screen reads.
		shadowOf(a).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().putExtra("ImageFilePath", jpg.getPath()));
		// Type "8" is the picture message.
		Message m = peerGotType("8");
		assertNotNull(m);
		assertTrue(m.getBody().startsWith("<picture_zhxy>"));
		// Strips the opening and closing tags, e.g. "<picture_zhxy>U</picture_zhxy>" gives "U".
		String url = m.getBody().replaceAll("</?picture_zhxy>", "");
		// the uploaded picture is served from the stand-in
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// The uploaded file can be fetched from the server at that address.
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getInputStream().readAllBytes().length > 0);
	}

	GTMessageChatActivity openChat(Intent extra) {
		// Default intent: the chat with 10003; a given intent replaces it whole, e.g. the one the
		// share screen starts.
		Intent in = new Intent(app, GTMessageChatActivity.class).putExtra("senderid", "10003").putExtra("sendername", "李明");
		if (extra != null) {
			in = extra;
		}
		opened.add(Robolectric.buildActivity(GTMessageChatActivity.class, in).setup().visible());
		// The screen just added is the last entry in opened.
		return (GTMessageChatActivity) opened.get(opened.size() - 1).get();
	}

	/** Index in the chat screen's list of the newest message that matches (waits for it). */
	static int row(GTMessageChatActivity a, java.util.function.Predicate<MessageChatDomain> p) throws Exception {
		// mData is private to the screen; it is read reflectively and re-read on each pass.
		java.lang.reflect.Field df = GTMessageChatActivity.class.getDeclaredField("mData");
		df.setAccessible(true);
		int[] at = { -1 };
		assertTrue(Wait.until(() -> {
			try {
				List<?> data = (List<?>) df.get(a);
				for (int i = 0; i < data.size(); i++) {
					// Keeps the highest matching index, so the last match in list order wins.
					at[0] = p.test((MessageChatDomain) data.get(i)) ? i : at[0];
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			// -1 means no match yet; after eight seconds of that the assertion fails.
			return at[0] >= 0;
		}, 8000));
		return at[0];
	}

	/**
	 * Long-presses a bubble and taps the word of an item of its menu where the shown dialog lays it out: the
	 * item's clicked view must lie inside the dialog's window; false if the menu lacks the item.
	 */
	static boolean menu(GTMessageChatActivity a, int row, String item) throws Exception {
		// The long-click listener is private; calling it directly stands in for pressing the
		// bubble.
		java.lang.reflect.Field lf = GTMessageChatActivity.class.getDeclaredField("mOnLongClickListener");
		lf.setAccessible(true);
		((com.dranovan.yeb.activity.im.adapter.MessageChatAdapter.OnRecyclerViewLongClickListener) lf.get(a)).onLongClick(new View(a),
				String.valueOf(row));
		ShadowLooper.idleMainLooper();
		android.view.ViewGroup decor = (android.view.ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Items are looked for inside the dialog's own decor view, so views from the chat screen
		// can't match.
		android.view.ViewGroup lv = decor.findViewById(R.id.lv_chat_menu);
		for (int i = 0; i < lv.getChildCount(); i++) {
			android.widget.TextView word = lv.getChildAt(i).findViewById(R.id.tv_item_name);
			if (item.equals(word.getText().toString())) {
				android.graphics.Rect clicked = testsupport.Finger.place(decor, lv.getChildAt(i).findViewById(R.id.llyt_item_context));
				// The item's clicked view must have a non-empty rectangle within the decor's
				// bounds, or the tap below could not reach it.
				assertTrue(item + " " + clicked, !clicked.isEmpty() && new android.graphics.Rect(0, 0, decor.getWidth(), decor.getHeight()).contains(clicked));
				// a finger on the word
				testsupport.Finger.tapOn(word);
				return true;
			}
		}
		// The dialog is left open when the word is missing; callers dismiss it.
		return false;
	}

	/** Taps the newest bubble of this type from this sender, as the chat list's click listener gets it. */
	static void tap(GTMessageChatActivity a, int viewId, String type, String sender) throws Exception {
		// row gives the last match of this type and sender, and its index is passed as a string,
		// as the adapter does.
		int at = row(a, d -> type.equals(d.getMsgType()) && sender.equals(d.getSender()));
		java.lang.reflect.Field cf = GTMessageChatActivity.class.getDeclaredField("mOnClickListener");
		cf.setAccessible(true);
		// The view's id tells the listener which part of the bubble was tapped.
		View v = new View(a);
		v.setId(viewId);
		((com.dranovan.yeb.activity.im.adapter.MessageChatAdapter.OnRecyclerViewClickListener) cf.get(a)).onItemClick(v, String.valueOf(at));
	}

	/** Waits for the peer to receive a message of this type. */
	Message peerGotType(String type) throws InterruptedException {
		// Like peerGot, but it matches on the type property and waits up to fifteen seconds.
		long end = System.currentTimeMillis() + 15000;
		Message m;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if ((m = peerInbox.poll(50, TimeUnit.MILLISECONDS)) != null && type.equals(m.getProperty(XmppUtil.PROP_MSGTYPE))) {
				return m;
			}
		}
		return null;
	}

	static java.io.File file(java.io.File dir, String name, byte[] data) throws Exception {
		java.io.File f = new java.io.File(dir, name);
		// Files.write creates the file or overwrites an existing one.
		java.nio.file.Files.write(f.toPath(), data);
		return f;
	}

	@Test
	public void voiceRecordedSentAndPlayed() throws Exception {
		appLogin();
		peerLogin("10003");
		startChatService();
		GTMessageChatActivity a = openChat(null);
		// The bytes begin with the AMR header line, so the file reads as a voice recording.
		byte[] amr = "#!AMR\n voice".getBytes();
		java.io.File f = file(app.getCacheDir(), "rec.amr", amr);
		// hold to talk: the recorder reports a 2 s recording
		View speak = a.findViewById(R.id.btn_speak);
		// The speak button's touch listener is the recorder; its private listener is the callback
		// the chat screen gave it.
		Object recorder = shadowOf(speak).getOnTouchListener();
		java.lang.reflect.Field lf = recorder.getClass().getDeclaredField("listener");
		lf.setAccessible(true);
		((com.dranovan.baselib.listener.RecorderListener) lf.get(recorder)).onRecorderFinished(2000, f.getPath());
		Message m = peerGotType("3");
		assertNotNull(m);
		// The body begins with the duration in milliseconds.
		assertTrue(m.getBody().startsWith("2000"));
		// getSendData decodes the body back into the file's bytes.
		assertTrue(java.util.Arrays.equals(amr, XmppMsgUtil.getSendData("3", m.getBody())));
		// tap the bubble: VoicePlayUtil plays it
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(f.getPath()),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
		// Taps the app's own voice image on its last voice bubble from 10002.
		tap(a, R.id.iv_my_voiceimg, "3", "10002");
		assertTrue(Wait.until(() -> {
			for (MessageChatDomain d : history("10003")) {
				// The stored row must point at the recorded file before playback is checked.
				if (f.getPath().equals(d.getFilepath())) {
					return true;
				}
			}
			return false;
		}, 3000));
		java.lang.reflect.Field vp = GTMessageChatActivity.class.getDeclaredField("voicePlayUtil");
		vp.setAccessible(true);
		java.lang.reflect.Field pl = com.dranovan.baselib.util.VoicePlayUtil.class.getDeclaredField("mediaPlayer");
		pl.setAccessible(true);
		assertTrue(Wait.until(() -> {
			try {
				// voicePlayUtil and its mediaPlayer are private, so reflection reaches the player.
				android.media.MediaPlayer p = (android.media.MediaPlayer) pl.get(vp.get(a));
				return p != null && p.isPlaying();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}, 3000));
	}

	@Test
	public void videoRecordedSentAndReceivedShown() throws Exception {
		appLogin();
		peerLogin("10003");
		startChatService();
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO);
		GTMessageChatActivity a = openChat(null);
		click(a.findViewById(R.id.btn_chat_video));
		Intent rec = shadowOf(a).getNextStartedActivity();
		// The tap starts the video recording screen, which is only recorded, not run.
		assertEquals(com.dranovan.yeb.activity.im.GTChatSendVideoActivity.class.getName(), rec.getComponent().getClassName());
		byte[] mp4 = "....ftypmp42 video".getBytes();
		java.io.File f = file(app.getCacheDir(), "v.mp4", mp4);
		// The file goes back under the "videopath" extra.
		shadowOf(a).receiveResult(rec, android.app.Activity.RESULT_OK, new Intent().putExtra("videopath", f.getPath()));
		Message m = peerGotType("5");
		assertNotNull(m);
		assertTrue(java.util.Arrays.equals(mp4, XmppMsgUtil.getSendData("5", m.getBody())));
		// the peer sends a video back: its bubble opens the player
		peerSend("5", m.getBody());
		// Clears the recorded intents so the next one read is the player's.
		shadowOf(a).clearNextStartedActivities();
		tap(a, R.id.llyt_chat_content, "5", "10003");
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(com.dranovan.yeb.activity.im.GTShowVideoActivity.class.getName(), show.getComponent().getClassName());
		String path = show.getStringExtra("videopath");
		// The player gets a file the app wrote from the received message, with the same bytes as
		// the sent video.
		assertTrue(java.util.Arrays.equals(mp4, java.nio.file.Files.readAllBytes(new java.io.File(path).toPath())));
		android.app.Activity v = Robolectric.buildActivity(com.dranovan.yeb.activity.im.GTShowVideoActivity.class, show).setup().get();
		// The player screen must stay open with that intent.
		assertFalse(v.isFinishing());
	}

	@Test
	public void locationPickedSentAndOpened() throws Exception {
		appLogin();
		peerLogin("10003");
		startChatService();
		GTMessageChatActivity a = openChat(null);
		click(a.findViewById(R.id.btn_location));
		Intent pick = shadowOf(a).getNextStartedActivity();
		com.dranovan.yeb.activity.im.map.GTBaiduMap_SendLocationActivity s = Robolectric
				.buildActivity(com.dranovan.yeb.activity.im.map.GTBaiduMap_SendLocationActivity.class, pick).setup().visible().get();
		ListView pois = ((PullToRefreshListView) s.findViewById(R.id.lv_map)).getRefreshableView();
		// Waits for more than one row, i.e. the address row and at least one more.
		assertTrue(Wait.until(() -> pois.getAdapter() != null && pois.getAdapter().getCount() > 1, 5000));
		click(s.findViewById(R.id.btn_sendlocation));
		// Sending finishes the picker, which sets its result first.
		assertTrue(Wait.until(s::isFinishing, 10000));
		// The picker's result is handed to the chat screen by hand, as Robolectric does not route
		// it.
		shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		Message m = peerGotType("4");
		assertNotNull(m);
		// The body splits on "<>" into name, address and a "lat,lng" part.
		String[] parts = m.getBody().split("<>");
		assertTrue(parts[2].startsWith("39.915,116.404"));
		// the first row is the reverse-geocoded address: it is both name and address
		assertEquals(parts[0], parts[1]);
		// Catches a null turned into the text "null" by string joining.
		assertFalse("null".equals(parts[1]));
		// the receiver taps the location bubble
		peerSend("4", m.getBody());
		shadowOf(a).clearNextStartedActivities();
		// Taps the location image on the last location bubble from 10003.
		tap(a, R.id.iv_friend_location, "4", "10003");
		Intent open = shadowOf(a).getNextStartedActivity();
		// The map screen gets latitude 39.915 within 1e-6.
		assertEquals(39.915, open.getDoubleExtra("lat", 0), 1e-6);
		assertFalse(Robolectric.buildActivity(com.dranovan.yeb.activity.im.map.GTBaiduMap_LocationActivity.class, open).setup().get().isFinishing());
	}

	@Test
	public void sharedTextSentToRecentChat() throws Exception {
		appLogin();
		peerLogin("10003");
		startChatService();
		String hello = "最近" + System.nanoTime();
		// An incoming message creates a recent conversation for the share screen to list.
		peerSend("1", hello);
		assertTrue(Wait.until(() -> hasMsg("10003", hello), 10000));
		String text = "分享" + System.nanoTime();
		Intent send = new Intent(app, com.dranovan.yeb.share.ShareActivity.class).setAction(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, text);
		android.app.Activity share = Robolectric.buildActivity(com.dranovan.yeb.share.ShareActivity.class, send).setup().visible().get();
		ListView lv = share.findViewById(R.id.lv_sendto_history);
		// Without a measure and a layout the ListView creates no child views, and getChildCount
		// stays 0.
		lv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1000, 2000);
		View row = null;
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Child i shows the item at the first visible position plus i.
			GTMessageModel m = (GTMessageModel) lv.getItemAtPosition(lv.getFirstVisiblePosition() + i);
			// the one-to-one row (a group row of a room 10003 wrote in may have sender 10003 too)
			if ("1".equals(m.getType()) && "10003".equals(m.getSender())) {
				// Of several matches the last one is kept.
				row = lv.getChildAt(i).findViewById(R.id.cell_mutichat_room);
			}
		}
		assertNotNull(row);
		row.performClick();
		// The confirm button in the share dialog sends the text.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sendto_go).performClick();
		Intent chat = shadowOf(share).getNextStartedActivity();
		assertEquals(GTMessageChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen built from the share screen's intent sends the shared text.
		openChat(chat);
		assertNotNull(peerGot(text));
	}

	/** The message tab lists a chat and a notice (pushed or synced); long press, 标记已读 marks the notice read on the server. */
	@Test
	public void conversationListRowsAndMarkRead() throws Exception {
		appLogin();
		peerLogin("10003");
		startChatService();
		String hello = "列表" + System.nanoTime();
		peerSend("1", hello);
		assertTrue(Wait.until(() -> hasMsg("10003", hello), 10000));
		State st = AppTestRunner.server().state();
		String type = "会议通知" + System.nanoTime();
		Map<?, ?> n;
		synchronized (st) {
			n = (Map<?, ?>) server(MsgCenterArea.class, null, "addNotice", st, "10002", type, "-1", "教务处", "下午开会", "");
		}
		org.robolectric.android.controller.ActivityController<android.support.v4.app.FragmentActivity> host = Robolectric
				.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
		opened.add(host);
		com.dranovan.yeb.activity.fragment.GTMessageMainFragment tab = new com.dranovan.yeb.activity.fragment.GTMessageMainFragment();
		// commitNow attaches the fragment at once, so getView is not null on the next line.
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		ListView lv = ((PullToRefreshListView) tab.getView().findViewById(R.id.lv_msgs)).getRefreshableView();
		// Two slots: the notice row's position and the chat row's position, each -1 until found.
		int[] notice = { -1, -1 };
		assertTrue(Wait.until(() -> {
			// Starts at position 1, past the header row.
			for (int p = 1; p < lv.getAdapter().getCount(); p++) {
				Object o = lv.getAdapter().getItem(p);
				if (o instanceof GTMessageModel) {
					GTMessageModel m = (GTMessageModel) o;
					notice[0] = "0".equals(m.getType()) && type.equals(m.getBusinesstype()) ? p : notice[0];
					notice[1] = "1".equals(m.getType()) && "10003".equals(m.getSender()) ? p : notice[1];
				}
			}
			// The wait ends only when both rows are listed.
			return notice[0] > 0 && notice[1] > 0;
		}, 8000));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, notice[0], 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_bjyd).performClick();
		// The toast shows only after the server answered.
		assertTrue(Wait.until(() -> "标记成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
		// The server already holds the notice as read when the toast appears.
		assertEquals("1", n.get("status"));
	}

	/** A face picked from the emoji pager goes into the text as [p/NN.png] and reaches the peer. */
	@Test
	public void emojiPickedReachesPeer() throws Exception {
		appLogin();
		peerLogin("10003");
		startChatService();
		GTMessageChatActivity a = openChat(null);
		click(a.findViewById(R.id.btn_chat_emoji));
		// The emoji button shows the face pager.
		assertEquals(View.VISIBLE, a.findViewById(R.id.chat_face_container).getVisibility());
		java.lang.reflect.Field ff = GTMessageChatActivity.class.getDeclaredField("face_views_list");
		ff.setAccessible(true);
		// face_views_list is private; its first entry is the first page of faces.
		android.widget.GridView page = (android.widget.GridView) ((List<?>) ff.get(a)).get(0);
		android.widget.EditText edit = a.findViewById(R.id.edit_chat_sms);
		String text = "笑" + System.nanoTime();
		edit.setText(text);
		// The cursor at the end makes the face append after the text.
		edit.setSelection(text.length());
		// Position 2, the third face, must insert "[p/03.png]", as the assertion below checks.
		page.performItemClick(null, 2, 2);
		assertEquals(text + "[p/03.png]", edit.getText().toString());
		click(a.findViewById(R.id.tv_send_sms));
		assertNotNull(peerGot(text + "[p/03.png]"));
	}

	/** Unanswered, a message shows failed when the chat opens again; 重发 sends it under its chat id; 复制; 转发; 删除. */
	@Test
	public void chatMenuResendCopyDelete() throws Exception {
		appLogin();
		// Set before the peer logs in, so the first send gets no receipt.
		receipts = false;
		peerLogin("10003");
		startChatService();
		GTMessageChatActivity a = openChat(null);
		String text = "重发" + System.nanoTime();
		((android.widget.EditText) a.findViewById(R.id.edit_chat_sms)).setText(text);
		click(a.findViewById(R.id.tv_send_sms));
		Message first = peerGot(text);
		assertNotNull(first);
		// The time of the first send, for the timing check after the resend.
		long sent = System.currentTimeMillis();
		// Removed from opened, so tearDown does not close it twice.
		opened.remove(0).pause().stop().destroy();
		GTMessageChatActivity b = openChat(null);
		// Status "2" marks the row failed when the chat opens again.
		int r = row(b, d -> text.equals(d.getContent()) && "2".equals(d.getStatus()));
		// Receipts come back on so the resend is confirmed.
		receipts = true;
		assertTrue(menu(b, r, "重发"));
		Message again = peerGot(text);
		assertNotNull(again);
		// sooner than the send thread's own resend (after 5 s)
		assertTrue(System.currentTimeMillis() - sent < 4500);
		// The resend keeps the first message's chat id.
		assertEquals(first.getProperty(XmppUtil.PROP_CHATID), again.getProperty(XmppUtil.PROP_CHATID));
		assertTrue(Wait.until(() -> history("10003").stream().anyMatch(d -> text.equals(d.getContent()) && "1".equals(d.getStatus())), 5000));
		// A sent row has no resend item; the menu stays open and is dismissed next.
		assertFalse(menu(b, r, "重发"));
		ShadowDialog.getLatestDialog().dismiss();
		assertTrue(menu(b, r, "复制"));
		assertEquals(text, ((android.content.ClipboardManager) b.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Drains intents recorded earlier, so the next one read comes from the forward item.
		while (shadowOf(b).getNextStartedActivity() != null) {
			// earlier screens
		}
		assertTrue(menu(b, r, "转发"));
		Intent share = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The forward item starts a chooser that wraps a text share of the message.
		assertEquals(text, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		// the first send thread sees the row sent at its next check; once the row is deleted it would resend for a minute, then reconnect
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof com.dranovan.yeb.activity.im.util.ChatSendThread) {
				t.join(6000);
			}
		}
		assertTrue(menu(b, r, "删除"));
		// The row is gone from the database.
		assertTrue(Wait.until(() -> !hasMsg("10003", text), 5000));
	}

	/** The chat settings toggle special focus; a group message from that person shows in 特别关注 and its search. */
	@Test
	public void specialFocusMessageShownAndSearched() throws Exception {
		appLogin();
		peerLogin("10003");
		startChatService();
		State st = AppTestRunner.server().state();
		// True when any server focus entry, read as a string, holds both ids.
		java.util.function.BooleanSupplier focused = () -> {
			synchronized (st) {
				return ((List<?>) server(State.class, st, "list", "specialFocus")).stream().map(String::valueOf)
						.anyMatch(f -> f.contains("10002") && f.contains("10003"));
			}
		};
		android.app.Activity set = Robolectric.buildActivity(com.dranovan.yeb.activity.contact.GTContactDetailChatSettingActivity.class,
				new Intent().putExtra("identityId", "10003")).setup().get();
		android.widget.ToggleButton toggle = set.findViewById(R.id.tbutton_contact_special_focus);
		// The toggle's click handler calls the server and then stores the focus locally.
		toggle.performClick();
		assertTrue(Wait.until(() -> new com.dranovan.yeb.bll.GTSpecialFocusBll(app).isHaveSpecialFocus("10003"), 5000));
		assertTrue(focused.getAsBoolean());
		// 10003 writes in a group with 10002
		room = "tbgz" + System.nanoTime();
		// Created on the app's connection with 10002 as owner and 10003 in the member list.
		XmppUtil.creatMultiRoom(XmppConnectionManager.getInstance().getConnection(), java.util.Arrays.asList("10003@im.example"), room, "关注群",
				"10002");
		// The peer joins on its own connection, using its id as the nickname.
		org.jivesoftware.smackx.muc.MultiUserChat muc = new org.jivesoftware.smackx.muc.MultiUserChat(peer, room + "@conference.im.chat.example");
		muc.join("10003");
		String text = "关注" + System.nanoTime();
		Message m = muc.createMessage();
		m.setBody(text);
		// Same chat id and type properties as peerSend.
		m.setProperty(XmppUtil.PROP_CHATID, "t" + System.nanoTime());
		m.setProperty(XmppUtil.PROP_MSGTYPE, "1");
		muc.sendMessage(m);
		com.dranovan.yeb.bll.GTMessageGroupBll groups = new com.dranovan.yeb.bll.GTMessageGroupBll(app);
		// the table may exist from earlier tests: wait for the row, not for the table
		assertTrue(Wait.until(() -> groups.getUnreadGroupMsgTbgzList(room) != null && !groups.getUnreadGroupMsgTbgzList(room).isEmpty(), 10000));
		com.dranovan.yeb.activity.msg.GTTebieGuanzhuActivity tb = Robolectric
				.buildActivity(com.dranovan.yeb.activity.msg.GTTebieGuanzhuActivity.class, new Intent().putExtra("groupid", room)).setup().get();
		ListView lv = tb.findViewById(R.id.lv_tbgz);
		// The newest focus message is the first item in the list.
		assertEquals(text, ((com.dranovan.yeb.dbmodel.GTMessageGroupModel) lv.getAdapter().getItem(0)).getContent());
		click(tb.findViewById(R.id.btnSearchView));
		android.app.Activity search = Robolectric
				.buildActivity(com.dranovan.yeb.activity.search.SearchTbgzActivity.class, shadowOf(tb).getNextStartedActivity()).setup().get();
		((android.widget.EditText) search.findViewById(R.id.edt_search)).setText(text.substring(2));
		ListView found = search.findViewById(R.id.lv_search_result);
		// The result list becomes visible once the search text matches.
		assertEquals(View.VISIBLE, found.getVisibility());
		assertEquals(text, ((com.dranovan.yeb.dbmodel.GTMessageGroupModel) found.getAdapter().getItem(0)).getContent());
		// 取消特别关注
		toggle.performClick();
		assertTrue(Wait.until(() -> !focused.getAsBoolean(), 5000));
	}
}
