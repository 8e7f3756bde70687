/*
 * Checks the layers the feature tests depend on: the native patcher behind PatchUtils, login
 * through GTLoginBll with the session parameters it stores on DcAndroidContext, the chat-message
 * table through GTMessageBll, and that every activity declared in AndroidManifest.xml can be
 * built. The manifest test supplies the extras each screen reads on create and collects all
 * failures before asserting once, so one broken screen does not hide others.
 */
package com.dranovan.yeb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Bundle;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.util.PatchUtils;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.bll.GTMessageNoticeBll;
import com.dranovan.yeb.bll.GTUserGroupMembersBll;
import com.dranovan.yeb.dbmodel.GTMessageNoticeModel;
import com.dranovan.yeb.dbmodel.GTUserGroupMembersModel;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.dranovan.yeb.domain.MessageChatDomain;

import testsupport.AppTestRunner;
import testsupport.NativeLibs;

/** Ground the jobs stand on: the native patch, login and the data layer, every screen of the manifest. */
@RunWith(AppTestRunner.class)
public class FoundationTest {

	/**
	 * A fresh directory for each test, deleted afterwards; it holds the patch outputs.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DcAndroidContext app() {
		return (DcAndroidContext) RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns doLogin's result as is: 1 for a successful login, 0 for a wrong password, as the
	 * tests below expect.
	 */
	private int login(String user, String pwd) throws Exception {
		return new GTLoginBll(app()).doLogin(user, pwd, "", "Login");
	}

	/** A bsdiff patch made by Debian's bsdiff rebuilds the new file; a corrupt patch is refused (2). */
	@Test
	public void bsdiffPatchRebuildsNewFile() throws Exception {
		// The native library must be loaded before PatchUtils.patch is called.
		NativeLibs.load("ApkPatchLibrary");
		File dir = new File("src/test/resources/patch");
		File out = tmp.newFile("new.out");
		int r = PatchUtils.patch(new File(dir, "old.txt").getPath(), out.getPath(), new File(dir, "old-new.patch").getPath());
		assertEquals(0, r);
		assertArrayEquals(Files.readAllBytes(new File(dir, "new.txt").toPath()), Files.readAllBytes(out.toPath()));

		byte[] bad = Files.readAllBytes(new File(dir, "old-new.patch").toPath());
		// Every byte from offset 40 on is XORed with 0x5a while the bytes before it stay as they
		// were; patch must then return 2.
		for (int i = 40; i < bad.length; i++) {
			bad[i] ^= 0x5a;
		}
		File badPatch = tmp.newFile("bad.patch");
		Files.write(badPatch.toPath(), bad);
		assertEquals(2, PatchUtils.patch(new File(dir, "old.txt").getPath(), tmp.newFile("bad.out").getPath(), badPatch.getPath()));
	}

	/** Login stores the session and the identities; a wrong password is refused. */
	@Test
	public void loginStoresSessionAndWrongPasswordRefused() throws Exception {
		assertEquals(0, login("zhangsan", "wrong-pwd"));
		assertEquals(1, login("zhangsan", "abc12345"));
		DcAndroidContext app = app();
		assertTrue(app.getParam("access_token").toString().length() > 0);
		assertEquals("10001", app.getParam("identityId"));
		assertEquals("1", app.getParam("userType"));
		assertEquals("张老师", app.getParam("name"));
		@SuppressWarnings("unchecked")
		List<ClientIdentityDomain> ids = (List<ClientIdentityDomain>) app.getParam("userclientidentity");
		assertEquals("10001", ids.get(0).getIdenId());
	}

	/** A sent chat row is saved, gets its chatid and then its delivered status, as the chat screen and service do. */
	@Test
	public void chatRowSavedAndStatusUpdated() {
		// Only identityId is set; no login runs in this test.
		app().setParam("identityId", "10001");
		GTMessageBll bll = new GTMessageBll(app());
		Date now = new Date();
		MessageChatDomain m = new MessageChatDomain();
		m.setChatid("");
		m.setContent("你好");
		m.setMsgType("1");
		m.setReceiver("10007");
		m.setSender("10001");
		m.setSendername("张老师");
		m.setCreatetime(now);
		m.setAddtime(now);
		m.setBusinesstype("");
		// Returns the stored row's id, which must be non-zero.
		long id = bll.addSendChatMsg(m, null);
		assertNotEquals(0, id);
		// The chatid is attached by matching createtime and row id; the status then reads "0"
		// until updateSendMsgStatusByChatid sets "1".
		bll.updateMsgChatidByCreatetime("chat-1", now, id);
		assertEquals("0", bll.getStatusByChatID("10007", "chat-1"));
		bll.updateSendMsgStatusByChatid("1", "chat-1", "10007");
		assertEquals("1", bll.getStatusByChatID("10007", "chat-1"));
		// Reads up to 10 rows before a time one second after now, so the row just saved is
		// included; the assertion takes the last row returned.
		List<MessageChatDomain> rows = bll.getMsgChatData(new Date(now.getTime() + 1000), "10007", false, 10);
		assertEquals("你好", rows.get(rows.size() - 1).getContent());
	}

	/** Every activity of the manifest is created and shown, after login, with the extras its callers pass. */
	@Test
	public void everyManifestActivityCreates() throws Exception {
		assertEquals(1, login("zhangsan", "abc12345"));
		// what a user has before reaching the notice screen and a group's member list: a stored
		// notice and the members a group query brought
		GTMessageNoticeModel notice = new GTMessageNoticeModel();
		notice.setNoticeId("n1");
		notice.setBusinesstype("通知");
		notice.setMsg("明天放假");
		new GTMessageNoticeBll(app()).doSaveMessageNotice(notice);
		GTUserGroupMembersModel member = new GTUserGroupMembersModel();
		member.setMid("10007");
		member.setName("陈老师");
		new GTUserGroupMembersBll(app()).addGroupMemberData(Collections.singletonList(member), "g-10001-1");
		// the extras the callers put, where a screen reads them on create
		Map<String, Object[]> extras = new HashMap<>();
		extras.put("GTAppInfoActivity", new Object[] { "bussType", "通知", "bussTypeName", "通知" });
		extras.put("GTOrgListActivity", new Object[] { "extraTitle", "教务处" });
		extras.put("GTMutiChatRoomDetailActivity", new Object[] { "groupid", "g-10001-1" });
		extras.put("GTMutiChatRoomMemberActivity", new Object[] { "groupid", "g-10001-1" });
		extras.put("GTMessageGroupChatActivity", new Object[] { "groupid", "g-10001-1" });
		extras.put("GTMessageChatActivity", new Object[] { "senderid", "10007", "sendername", "陈老师" });
		extras.put("GTBaiduMap_LocationActivity", new Object[] { "lat", 31.3, "lng", 120.6, "isshowit", true });
		extras.put("GTChoiceIdenActivity", new Object[] { "selectIdenFrom", "my" });
		extras.put("CustomSelectActivity", new Object[] { "data", "[{\"id\":1,\"name\":\"教师\",\"children\":[{\"id\":2,\"name\":\"张老师\",\"parentIds\":\"1,\",\"isChild\":true}]}]", "choisetype", "1" });
		String video = "gt://127.0.0.1/res1/user/ep1/pwd/%E6%93%8D%E5%9C%BA/2/10001/0/CIF";
		extras.put("GTPlayerActivity", new Object[] { "url", video });
		extras.put("HDGTPlayerActivity", new Object[] { "url", video });
		String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
		Matcher mt = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
		List<String> failed = new ArrayList<>();
		while (mt.find()) {
			// Names starting with '.' are relative to the app package, e.g. ".MainActivity"
			// becomes com.dranovan.yeb.MainActivity.
			String name = mt.group(1).startsWith(".") ? "com.dranovan.yeb" + mt.group(1) : mt.group(1);
			Intent intent = new Intent();
			Object[] kv = extras.get(name.substring(name.lastIndexOf('.') + 1));
			// Pairs are read two at a time; a Double or Boolean keeps its type and anything else
			// is cast to String, so a value of another type throws and is recorded as that
			// screen's failure.
			for (int i = 0; kv != null && i < kv.length; i += 2) {
				Bundle b = new Bundle();
				if (kv[i + 1] instanceof Double) {
					b.putDouble((String) kv[i], (Double) kv[i + 1]);
				} else if (kv[i + 1] instanceof Boolean) {
					b.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
				} else {
					b.putString((String) kv[i], (String) kv[i + 1]);
				}
				// Each pair goes in its own Bundle; putExtras merges it into the intent's extras.
				intent.putExtras(b);
			}
			try {
				android.app.Activity a = Robolectric.buildActivity(Class.forName(name).asSubclass(android.app.Activity.class), intent).setup().get();
				if (name.endsWith("GTPlayerActivity")) {
					// a player's threads stop only on a back press, as a user leaves it; left running they read the next test's stream
					a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
				}
			} catch (Throwable e) {
				// The deepest cause is recorded, so each failure line shows the root exception
				// rather than its wrappers.
				Throwable c = e;
				while (c.getCause() != null) {
					c = c.getCause();
				}
				failed.add(name + ": " + c);
				e.printStackTrace();
			}
		}
		// The message lists every failed screen with its root cause.
		assertTrue(failed.size() + " failed:\n" + String.join("\n", failed), failed.isEmpty());
	}
}
