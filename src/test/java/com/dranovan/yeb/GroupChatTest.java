package com.dranovan.yeb;

import static com.dranovan.yeb.ImTest.call;
import static com.dranovan.yeb.ImTest.peerGot;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.yeb.activity.im.GTMessageGroupChatActivity;
import com.dranovan.yeb.activity.im.GTMutiChatRoomListActivity;
import com.dranovan.yeb.bll.GTMessageGroupBll;
import com.dranovan.yeb.bll.GTUserGroupBll;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import testsupport.AppTestRunner;
import testsupport.Wait;

/** Group chats over prosody's MUC: list, create, send, details and leave (B5, B11). */
@RunWith(AppTestRunner.class)
public class GroupChatTest {

	Object peer;
	String room;

	/** 10001 logged in through the app; 10007 (the peer) makes a room with 10001 as member. */
	String roomOfPeer(String name) throws Exception {
		ImTest.login("10001", "张老师");
		peer = ImTest.peer("10007");
		room = "oproom-10007-" + UUID.randomUUID().toString().replace("-", "");
		call(peer, "createRoom", room, name, "10007", "10001");
		GTUserGroupBll groups = new GTUserGroupBll(RuntimeEnvironment.getApplication());
		assertTrue("invited member has the group", Wait.until(() -> groups.isHaveGroupid(room), 10000));
		return room;
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null && room != null) {
			try {
				call(peer, "destroyRoom", "10007", room);
			} catch (Exception e) {
				// already gone
			}
		}
		ImTest.logout(peer);
	}

	/** B11: a group the other member made shows in the group list. */
	@Test
	public void groupListShowsNewGroup() throws Exception {
		roomOfPeer("备课组");
		GTMutiChatRoomListActivity list = Robolectric.buildActivity(GTMutiChatRoomListActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv_mutichat_room);
		boolean found = false;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			found |= room.equals(((com.dranovan.baselib.smack.domain.UserGroupDomain) item).getId());
		}
		assertTrue(found);
		assertTrue(((TextView) list.findViewById(R.id.txtTip)).getText().toString().endsWith("个群聊"));
	}

	/** B5: a message typed in the group chat reaches the other member and is marked sent. */
	@Test
	public void groupMessageReachesMember() throws Exception {
		roomOfPeer("家长群");
		GTMessageGroupChatActivity chat = Robolectric.buildActivity(GTMessageGroupChatActivity.class,
				new Intent().putExtra(GTMessageGroupChatActivity.EXTRA_GROUPID, room)).setup().get();
		((EditText) chat.findViewById(R.id.edit_chat_sms)).setText("大家好");
		chat.findViewById(R.id.tv_send_sms).performClick();

		String got = peerGot(peer, "3|10001|" + room + "|大家好|false|", 10000);
		assertNotNull(got);
		String chatid = got.substring(got.lastIndexOf('|') + 1);
		GTMessageGroupBll bll = new GTMessageGroupBll(chat);
		assertTrue(Wait.until(() -> "1".equals(bll.getStatusByGroupChatID(room, chatid)), 15000));
	}

}
