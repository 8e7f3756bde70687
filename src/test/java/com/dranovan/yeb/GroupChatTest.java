/*
 * Exercises group chat against a live XMPP server, with 10001 logged in through the app and a
 * second participant, 10007, driven through ImTest's peer helpers call and peerGot. Most tests let
 * the peer create a room with 10001 as member and wait until the app has stored the group before
 * opening a screen. The room id's prefix records who created it, and tearDown uses it to decide
 * whether the app's connection or the peer destroys the room; the peer is logged out after every
 * test.
 */
package com.dranovan.yeb;

import static com.dranovan.yeb.ImTest.call;
import static com.dranovan.yeb.ImTest.peerGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.activity.contact.GTCreateChatActivity;

import com.dranovan.yeb.activity.im.GTMessageGroupChatActivity;
import com.dranovan.yeb.activity.im.GTMutiChatRoomDetailActivity;
import com.dranovan.yeb.activity.im.GTMutiChatRoomListActivity;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTMessageGroupBll;
import com.dranovan.yeb.bll.GTUserGroupBll;
import com.dranovan.yeb.domain.contact.ClassOrPersonDomain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.UUID;

import testsupport.AppTestRunner;
import testsupport.Wait;

/** Group chats over prosody's MUC: list, create, send, details: mute, leave, dissolve. */
@RunWith(AppTestRunner.class)
public class GroupChatTest {

	/**
	 * Set by tests that log the peer in; tearDown uses it to destroy the room and log out.
	 */
	Object peer;
	/**
	 * The test's room id; an "oproom-10001-" prefix makes tearDown destroy it over the app's
	 * connection, any other over the peer.
	 */
	String room;

	/** 10001 logged in through the app; 10007 (the peer) makes a room with 10001 as member. */
	String roomOfPeer(String name) throws Exception {
		ImTest.login("10001", "张老师");
		peer = ImTest.peer("10007");
		// A random suffix keeps this run's room apart from any room an earlier run left behind.
		room = "oproom-10007-" + UUID.randomUUID().toString().replace("-", "");
		call(peer, "createRoom", room, name, "10007", "10001");
		GTUserGroupBll groups = new GTUserGroupBll(RuntimeEnvironment.getApplication());
		// Polls the local group store for up to 10 s until the invitation has been stored.
		assertTrue("invited member has the group", Wait.until(() -> groups.isHaveGroupid(room), 10000));
		return room;
	}

	/** The details screen of the room, once its members are loaded (the screen waits 5 s). */
	GTMutiChatRoomDetailActivity details() {
		GTMutiChatRoomDetailActivity d = Robolectric.buildActivity(GTMutiChatRoomDetailActivity.class,
				new Intent().putExtra("groupid", room)).setup().get();
		// The message row becoming visible is taken as the sign that the members have loaded.
		assertTrue(Wait.until(() -> d.findViewById(R.id.llty_message).getVisibility() == View.VISIBLE, 10000));
		return d;
	}

	/** Clicks 解散该群 / 退出该群 and confirms; the screen closes once the group is gone locally. */
	void closeRoom(GTMutiChatRoomDetailActivity d) {
		d.findViewById(R.id.btn_close_mutichat_room).performClick();
		// Confirms with the positive button of the newest alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Wait.until(d::isFinishing, 10000));
		assertFalse(new GTUserGroupBll(d).isHaveGroupid(room));
	}

	@After
	public void tearDown() throws Exception {
		if (room != null && room.startsWith("oproom-10001-")) {
			try {
				XmppUtil.destroyMultiLinkRoom(XmppConnectionManager.getInstance().getConnection(), "10001", room);
			} catch (Exception e) {
				// already gone
			}
		} else if (peer != null && room != null) {
			try {
				call(peer, "destroyRoom", "10007", room);
			} catch (Exception e) {
				// already gone
			}
		}
		ImTest.logout(peer);
	}

	/** A group the other member made shows in the group list. */
	@Test
	public void groupListShowsNewGroup() throws Exception {
		roomOfPeer("备课组");
		GTMutiChatRoomListActivity list = Robolectric.buildActivity(GTMutiChatRoomListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_mutichat_room);
		boolean found = false;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Scans every item with |= instead of stopping at the first match.
			found |= room.equals(((com.dranovan.baselib.smack.domain.UserGroupDomain) item).getId());
		}
		assertTrue(found);
		assertTrue(((TextView) list.findViewById(R.id.txtTip)).getText().toString().endsWith("个群聊"));
	}

	/** A message typed in the group chat reaches the other member and is marked sent. */
	@Test
	public void groupMessageReachesMember() throws Exception {
		roomOfPeer("家长群");
		GTMessageGroupChatActivity chat = Robolectric.buildActivity(GTMessageGroupChatActivity.class,
				new Intent().putExtra(GTMessageGroupChatActivity.EXTRA_GROUPID, room)).setup().get();
		((EditText) chat.findViewById(R.id.edit_chat_sms)).setText("大家好");
		chat.findViewById(R.id.tv_send_sms).performClick();

		// Waits up to 10 s for a message received by the peer that matches this prefix; the chat
		// id follows its last '|'.
		String got = peerGot(peer, "3|10001|" + room + "|大家好|false|", 10000);
		assertNotNull(got);
		// Example: a received line ending "|false|abc" gives chatid "abc".
		String chatid = got.substring(got.lastIndexOf('|') + 1);
		GTMessageGroupBll bll = new GTMessageGroupBll(chat);
		// Status "1" on the stored group row shows the send was confirmed.
		assertTrue(Wait.until(() -> "1".equals(bll.getStatusByGroupChatID(room, chatid)), 15000));
		// its send thread sees the row sent at its next check; once tearDown dissolves the room it would resend for a minute, then reconnect
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof com.dranovan.yeb.activity.im.util.GroupChatSendThread) {
				// Waits up to 6 s on each send thread still alive.
				t.join(6000);
			}
		}
	}

	/** The user picks a colleague, names the group and creates it; the invited member gets the group. */
	@Test
	public void createGroupInvitesMember() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		assertEquals(1, new GTLoginBll(app).doLogin("zhangsan", "abc12345", null, "test"));
		new GTContactBll(app).loadAllContacts(DcDateUtils.now());
		ImTest.login("10001", "张老师");
		peer = ImTest.peer("10007");
		GTCreateChatActivity create = Robolectric.buildActivity(GTCreateChatActivity.class).setup().get();
		ListView lv = create.findViewById(R.id.lv_choise_contacts);
		// Selects 10007 by clicking the person row of a freshly built view at that position.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if ("10007".equals(((ClassOrPersonDomain) lv.getAdapter().getItem(i)).getId())) {
				lv.getAdapter().getView(i, null, lv).findViewById(R.id.llyt_item_person).performClick();
			}
		}
		create.findViewById(R.id.btn_chosed_count).performClick();
		((EditText) create.findViewById(R.id.edt_chat_name)).setText("教研组");
		Thread.sleep(350); // xUtils drops a click within 300 ms of the last
		create.findViewById(R.id.btn_create_chat).performClick();

		String got = peerGot(peer, "iq1|oproom-10001-", 10000);
		assertNotNull("member invited", got);
		// got starts with "iq1|", so substring(4) leaves the room id, whose 10001 prefix makes
		// tearDown destroy it over the app's connection.
		room = got.substring(4);
		assertTrue(Wait.until(() -> "创建成功！".equals(ShadowToast.getTextOfLatestToast()), 8000));
	}

	/** The details name the other member (from its vCard); turning the group's sound toggle off stores the group as muted. */
	@Test
	public void detailsMuteGroup() throws Exception {
		roomOfPeer("教研组");
		GTMutiChatRoomDetailActivity d = details();
		String names = "";
		for (int id : new int[] {R.id.tv_member_name_1, R.id.tv_member_name_2, R.id.tv_member_name_3, R.id.tv_member_name_4}) {
			names += ((TextView) d.findViewById(id)).getText() + "|";
		}
		assertTrue(names, names.contains("陈老师|"));
		ToggleButton sound = d.findViewById(R.id.item_group_chat_togbtn);
		assertTrue(sound.isChecked());
		sound.performClick();
		// Turning the toggle off must store the group's sound flag as false.
		assertFalse(new GTUserGroupBll(d).getGroupSoundflag(room));
	}

	/** A member leaves from the details: the group is gone for them, the owner sees them leave. */
	@Test
	public void detailsLeaveGroup() throws Exception {
		roomOfPeer("教研组");
		closeRoom(details());
		assertNotNull(peerGot(peer, "4|10001|" + room + "|", 5000));
	}

	/** The owner dissolves the group from the details; the member is told it is gone. */
	@Test
	public void detailsDissolveGroup() throws Exception {
		ImTest.login("10001", "张老师");
		peer = ImTest.peer("10007");
		room = "oproom-10001-" + UUID.randomUUID().toString().replace("-", "");
		// The app's user creates the room directly, so closeRoom takes the owner's dissolve path.
		XmppUtil.creatMultiRoom(XmppConnectionManager.getInstance().getConnection(),
				Arrays.asList("10007@im.example"), room, "家委会", "10001");
		assertNotNull(peerGot(peer, "iq1|" + room, 10000));
		closeRoom(details());
		// The peer must receive a "5|null|room|" message once the room is dissolved.
		assertNotNull(peerGot(peer, "5|null|" + room + "|", 5000));
	}

}
