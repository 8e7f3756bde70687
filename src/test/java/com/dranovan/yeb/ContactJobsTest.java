/*
 * Drives the contact, friend, organisation-directory, quick-add, scan and global-search screens
 * under Robolectric against the test server AppTestRunner provides. It checks both what the
 * screens show and what the server state holds afterwards. Each test follows a screen's own
 * navigation: it clicks, takes the started intent with next() and builds the target activity from
 * that intent, so the extras one screen passes are exactly what its successor receives. List
 * contents are compared as flattened text from rows() and texts(), and server state through the
 * string form of filter().
 */
package com.dranovan.yeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.smack.domain.UserGroupDomain;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.activity.alert.GTMainAddActivity;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.activity.contact.GTContactDetailChatSettingActivity;
import com.dranovan.yeb.activity.contact.GTCreateChatActivity;
import com.dranovan.yeb.activity.contact.GTMyFriendAddRequestActivity;
import com.dranovan.yeb.activity.contact.GTMyFriendAddSearchActivity;
import com.dranovan.yeb.activity.contact.GTMyFriendListActivity;
import com.dranovan.yeb.activity.contact.GTMyFriendNewListActivity;
import com.dranovan.yeb.activity.contact.GTOrgContactListActivity;
import com.dranovan.yeb.activity.contact.GTOrgListActivity;
import com.dranovan.yeb.activity.fragment.GTContactMainFragment;
import com.dranovan.yeb.activity.fragment.GTDefMainFragment;
import com.dranovan.yeb.activity.im.GTMessageGroupChatActivity;
import com.dranovan.yeb.activity.search.SearchActivity;
import com.dranovan.yeb.activity.search.SearchAllActivity;
import com.dranovan.yeb.activity.search.SearchFriendsActivity;
import com.dranovan.yeb.activity.search.SearchOrgContactActivity;
import com.dranovan.yeb.bll.GTAppBll;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTFriendBll;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTUserGroupBll;
import com.dranovan.yeb.domain.contact.ClassOrPersonDomain;
import com.dranovan.yeb.view.SideBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppTestRunner;
import testsupport.Wait;

/** Contacts, friends, org directory, quick-add menu and scan, global search. */
@RunWith(AppTestRunner.class)
public class ContactJobsTest {

	/**
	 * Every test user logs in with the same password; any result other than 1 fails the test
	 * before a screen is built.
	 */
	private static void login(String user) throws Exception {
		assertEquals(1, new GTLoginBll(RuntimeEnvironment.getApplication()).doLogin(user, "abc12345", null, "test"));
	}

	/** Login plus the contact sync MainActivity runs on resume. */
	private static void loginAndSync(String user) throws Exception {
		login(user);
		// LOADNONE when an earlier test already stored the same contact set
		assertTrue(GTContactBll.LOADFALSE != new GTContactBll(RuntimeEnvironment.getApplication()).loadAllContacts(DcDateUtils.now()));
	}

	/**
	 * Turns the server state's filter result for list, key and value into text with
	 * String.valueOf, so callers only test it with contains; a null result becomes the text
	 * "null".
	 */
	private static String server(String list, String key, String value) {
		return String.valueOf(AppTestRunner.server().state().filter(list, key, value));
	}

	/**
	 * Takes the next intent recorded by the shadow application and consumes it, so each call
	 * returns the following start, and null once none is left.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * setup() runs create, start, resume and makes the activity visible before it is returned.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Builds every adapter position afresh with getView(i, null, l), so the text does not depend
	 * on which rows the ListView has laid out, and ends each row with '|'. Example: rows 陈老师 and
	 * 王老师 give "陈老师 |王老师 |"; a ListView with no adapter gives "".
	 */
	private static String rows(ListView l) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			b.append(texts(v)).append('|');
		}
		return b.toString();
	}

	/**
	 * Depth-first concatenation of every TextView's text below v, each followed by one space;
	 * EditText and Button are TextView subclasses and count too, while views that are neither
	 * TextView nor ViewGroup add nothing.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				b.append(texts(g.getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** A tap on an xUtils @Event view: xUtils drops a click that comes within 300 ms of the last one. */
	private static void click(View v) throws InterruptedException {
		Thread.sleep(310);
		v.performClick();
	}

	/**
	 * Draining the main looper lets anything the text change posted to the main thread run before
	 * the test reads the results.
	 */
	private static void type(Activity a, String s) {
		((EditText) a.findViewById(R.id.edt_search)).setText(s);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void contactsTabSyncsAndSideBarJumps() throws Exception {
		// Login only, without the sync: the contacts tab has to load the contacts itself, which
		// the wait below checks.
		login("zhangsan");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.rbtn_main_tab_address).performClick();
		GTContactMainFragment f = null;
		// Keeps the last GTContactMainFragment among the attached fragments; f stays null if the
		// tab click added none.
		for (Fragment x : main.getSupportFragmentManager().getFragments()) {
			f = x instanceof GTContactMainFragment ? (GTContactMainFragment) x : f;
		}
		// A final copy so the lambda below can read it.
		final GTContactMainFragment frag = f;
		assertTrue(Wait.until(() -> frag.data != null && names(frag.data).contains("王老师"), 10000));
		ListView list = ((PullToRefreshListView) frag.getView().findViewById(R.id.lv_contacts)).getRefreshableView();
		assertTrue(rows(list).contains("陈老师"));
		// w is 王老师's index in the fragment's data; the list shows the same order after its header
		// views.
		int w = java.util.Arrays.asList(names(frag.data).split(",")).indexOf("王老师");
		SideBar bar = frag.getView().findViewById(R.id.sort_key);
		// 27 slots over 270 px, so y = 270 * 22.5 / 27 = 225 lands in the middle of slot 22, the
		// band from 220 to 230 px.
		bar.layout(0, 0, 20, 270); // 10 px a letter
		// touch the letter W (index 22 of A-Z,*): the list moves to W's first row, past its refresh header
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
		// Example: with one pull-to-refresh header and 王老师 at data index 5, position 6 must be
		// selected.
		assertEquals(w + list.getHeaderViewsCount(), list.getSelectedItemPosition());
	}

	/**
	 * Each name is followed by a comma, so contains matches whole entries in order and split(",")
	 * drops the trailing empty piece, keeping indexes aligned with the data.
	 */
	private static String names(List<ClassOrPersonDomain> l) {
		StringBuilder b = new StringBuilder();
		for (ClassOrPersonDomain d : l) {
			b.append(d.getName()).append(',');
		}
		return b.toString();
	}

	@Test
	public void contactDetailSettingsWithdrawRequest() throws Exception {
		login("liming");
		// The request to 10008 is sent first, so the detail screen opens while it is still
		// unanswered; the call must return "1100".
		assertEquals("1100", new GTFriendBll(RuntimeEnvironment.getApplication()).sendFriendMessage("10008", "你好"));
		Intent i = new Intent().putExtra(GTContactDetailActivity.ACTIVITY_IDENID, "10008");
		GTContactDetailActivity detail = start(GTContactDetailActivity.class, i);
		assertTrue(Wait.until(() -> ((TextView) detail.findViewById(R.id.txtNickName)).getText().toString().contains("周红妈妈"), 5000));
		click(detail.findViewById(R.id.btnNavigateionRight));
		Intent set = next();
		// "0" here is what makes the settings button read 撤回好友申请, checked next.
		assertEquals("0", set.getStringExtra(GTContactDetailChatSettingActivity.RELATIONSTATUS));
		GTContactDetailChatSettingActivity s = start(GTContactDetailChatSettingActivity.class, set);
		TextView btn = s.findViewById(R.id.tv_contact_detail_chatsetting);
		assertEquals("撤回好友申请", btn.getText().toString());
		btn.performClick();
		assertTrue(Wait.until(s::isFinishing, 5000));
		// After withdrawing, the screen returns "-1" in its result intent, and the server no
		// longer holds 10008 among the requests from 10003.
		assertEquals("-1", shadowOf(s).getResultIntent().getStringExtra(GTContactDetailChatSettingActivity.RELATIONSTATUS));
		assertFalse(server("friendRequests", "fromId", "10003").contains("10008"));
	}

	@Test
	public void myFriendsAndFriendSearch() throws Exception {
		// Synced first, so the contacts stored by loadAllContacts exist before the friend list is
		// built.
		loginAndSync("zhangsan");
		GTMyFriendListActivity a = start(GTMyFriendListActivity.class, new Intent());
		assertTrue(Wait.until(() -> rows((ListView) a.findViewById(R.id.lv_friend_Contacts)).contains("陈老师"), 5000));
		click(a.findViewById(R.id.tv_header_search));
		SearchFriendsActivity s = start(SearchFriendsActivity.class, next());
		type(s, "陈");
		assertTrue(rows((ListView) s.findViewById(R.id.lv_search_result)).contains("陈老师"));
		// 赵局 matches none of this user's friends, so the no-result panel must become visible.
		type(s, "赵局");
		assertEquals(View.VISIBLE, s.findViewById(R.id.rlyt_search_no).getVisibility());
	}

	@Test
	public void newFriendRequestsAcceptAndDelete() throws Exception {
		// Two requests to 10008 are sent under two different logins; the last login replaces the
		// session, so the screen below runs as zhouba.
		login("zhaoliu");
		assertEquals("1100", new GTFriendBll(RuntimeEnvironment.getApplication()).sendFriendMessage("10008", "赵局长"));
		login("zhouhong");
		assertEquals("1100", new GTFriendBll(RuntimeEnvironment.getApplication()).sendFriendMessage("10008", "周红"));
		loginAndSync("zhouba");
		GTMyFriendNewListActivity a = start(GTMyFriendNewListActivity.class, new Intent());
		ListView lv = a.findViewById(R.id.lv_contact_mynewfriend);
		// The trailing space in "周红 " matches the name exactly as texts() renders it, so a longer
		// name such as "周红妈妈 " does not count.
		assertTrue(Wait.until(() -> rows(lv).contains("赵局长") && rows(lv).contains("周红 "), 5000));
		// Scans every row; if several match, the last wins, and -1 remains when none does.
		int zhao = -1;
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			zhao = texts(lv.getAdapter().getView(k, null, lv)).contains("赵局长") ? k : zhao;
		}
		// Clicks accept on a view freshly built by getView rather than the one on screen; the
		// server check below shows the click took effect.
		lv.getAdapter().getView(zhao, null, lv).findViewById(R.id.tv_contact_newfriend_ok).performClick();
		// Both the server friendship and the local contact are polled, since accepting finishes
		// asynchronously.
		assertTrue(Wait.until(() -> server("friends", "idenId", "10008").contains("10006"), 5000));
		GTContactBll contacts = new GTContactBll(RuntimeEnvironment.getApplication());
		assertTrue(Wait.until(() -> contacts.getContactByIdenId("10006") != null, 3000));
		// Positions are searched again because accepting may have changed the rows.
		int zh = -1;
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			zh = texts(lv.getAdapter().getView(k, null, lv)).contains("周红 ") ? k : zh;
		}
		// Calls the long-click listener directly with a null view, using zh for both position and
		// id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, zh, zh);
		// The delete item of the newest dialog removes the request from 10009 on the server
		// without creating a friendship.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_del).performClick();
		assertTrue(Wait.until(() -> !server("friendRequests", "fromId", "10009").contains("10008"), 5000));
		assertFalse(server("friends", "idenId", "10008").contains("10009"));
		// The result of this wait is ignored; the assertion after it reports a failure.
		Wait.until(() -> !rows(lv).contains("周红 "), 2000);
		assertFalse(rows(lv).contains("周红 "));
	}

	@Test
	public void findUserByMobileAndSendRequest() throws Exception {
		login("lisi");
		GTMyFriendNewListActivity list = start(GTMyFriendNewListActivity.class, new Intent());
		click(list.findViewById(R.id.rlTitleAddFriend));
		GTMyFriendAddSearchActivity s = start(GTMyFriendAddSearchActivity.class, next());
		// A mobile number is typed, then llyt_show_number is clicked to run the lookup.
		type(s, "13900000007");
		s.findViewById(R.id.llyt_show_number).performClick();
		ListView lv = s.findViewById(R.id.lv_add_newfriend);
		assertTrue(Wait.until(() -> rows(lv).contains("周红妈妈"), 5000));
		// The add button of the first result starts the request screen with the found user's
		// identityId.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_contact_newfriend_add).performClick();
		Intent req = next();
		assertEquals("10008", req.getStringExtra("identityId"));
		GTMyFriendAddRequestActivity r = start(GTMyFriendAddRequestActivity.class, req);
		// Send is clicked only after the screen has filled its person field, read by reflection.
		assertTrue(Wait.until(() -> ReflectionHelpers.getField(r, "person") != null, 5000));
		((EditText) r.findViewById(R.id.edit_contact_newfriendmessage)).setText("我是李明爸爸");
		click(r.findViewById(R.id.btn_contact_send));
		assertTrue(Wait.until(r::isFinishing, 6000));
		// A sent request returns RELATIONSTATUS "0", the same value the settings screen received
		// for an unanswered request.
		assertEquals("0", shadowOf(r).getResultIntent().getStringExtra(GTContactDetailChatSettingActivity.RELATIONSTATUS));
		assertTrue(server("friendRequests", "fromId", "10002").contains("我是李明爸爸"));
		// the other side sees it in its new-friends list
		login("zhouba");
		GTMyFriendNewListActivity other = start(GTMyFriendNewListActivity.class, new Intent());
		assertTrue(Wait.until(() -> rows((ListView) other.findViewById(R.id.lv_contact_mynewfriend)).contains("李明爸爸"), 5000));
	}

	@Test
	public void orgDirectoryAndSearch() throws Exception {
		loginAndSync("zhangsan");
		GTOrgListActivity org = start(GTOrgListActivity.class, new Intent().putExtra("extraTitle", "实验小学"));
		ListView tree = org.findViewById(R.id.lv_contact_orgList);
		assertTrue(rows(tree).contains("教务处"));
		// rows() above has already shown that 教务处 exists, so this search stops within the
		// adapter's range.
		int k = 0;
		while (!texts(tree.getAdapter().getView(k, null, tree)).contains("教务处")) {
			k++;
		}
		// Clicking the node starts the org contact list with that node's orgCode in the intent.
		tree.performItemClick(tree.getAdapter().getView(k, null, tree), k, k);
		Intent i = next();
		assertEquals("320571001D0001", i.getStringExtra("orgCode"));
		GTOrgContactListActivity c = start(GTOrgContactListActivity.class, i);
		assertTrue(Wait.until(() -> rows((ListView) c.findViewById(R.id.lv_org_contact)).contains("陈老师"), 3000));
		click(c.findViewById(R.id.rlTitleAdd));
		SearchOrgContactActivity s = start(SearchOrgContactActivity.class, next());
		type(s, "陈");
		assertTrue(rows((ListView) s.findViewById(R.id.lv_search_result)).contains("陈老师"));
		// 周红 finds no one in this organisation, so the no-result panel shows.
		type(s, "周红");
		assertEquals(View.VISIBLE, s.findViewById(R.id.rlyt_search_no).getVisibility());
	}

	@Test
	public void quickAddMenuAndScan() throws Exception {
		login("zhangsan");
		// Each menu item is clicked on its own freshly built menu, and only the intent it starts
		// is checked.
		start(GTMainAddActivity.class, new Intent()).findViewById(R.id.llyt_menu_group_add).performClick();
		assertEquals(GTCreateChatActivity.class.getName(), next().getComponent().getClassName());
		start(GTMainAddActivity.class, new Intent()).findViewById(R.id.llyt_menu_friend_add).performClick();
		assertEquals(GTMyFriendNewListActivity.class.getName(), next().getComponent().getClassName());
		start(GTMainAddActivity.class, new Intent()).findViewById(R.id.llyt_menu_sweep_add).performClick();
		Intent scan = next();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The permission is granted before the capture screen is created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity cap = start(CaptureActivity.class, scan);
		// Robolectric creates no real surface, so surfaceCreated is called by hand; mCamera is
		// read by reflection right after.
		cap.surfaceCreated(((SurfaceView) cap.findViewById(R.id.sv_capture_preview)).getHolder());
		Camera cam = ReflectionHelpers.getField(cap, "mCamera");
		Camera.Size size = cam.getParameters().getPreviewSize();
		String url = "http://files.example/upload/qr-page.html";
		// Encoded at exactly the preview size, so every matrix cell is one frame pixel.
		BitMatrix m = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size.width, size.height);
		// An NV21 frame holds width*height luminance bytes followed by width*height/2 interleaved
		// chroma bytes; for 640x480 that is 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 in the chroma bytes leaves the frame colourless; only the luminance plane written
		// below carries the code.
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark cells become luminance 0 and light cells 255.
				nv21[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		// Delivers the frame through the preview callback the capture screen registered, as a
		// camera frame would; the decoded text must then open WebActivity with that URL.
		shadowOf(cam).invokePreviewCallback(nv21);
		assertTrue(Wait.until(cap::isFinishing, 5000));
		Intent web = next();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra(WebActivity.EXTRA_WEBURL));
	}

	@Test
	public void homeTabQuickActions() throws Exception {
		login("lisi");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment home = null;
		for (Fragment x : main.getSupportFragmentManager().getFragments()) {
			home = x instanceof GTDefMainFragment ? x : home;
		}
		// Drains the intents the screen started on its own, so next() below returns only what each
		// click starts.
		while (next() != null) {
			// what the main screen started by itself
		}
		View page = home.getView();
		// the quick actions sit in the floating title, which fades in once the feed is dragged past its title
		assertFalse(page.findViewById(R.id.llyt_notice_search).isShown());
		android.widget.ScrollView feed = ((com.dranovan.yeb.view.CustomScrollView) page.findViewById(R.id.sv_main)).getRefreshableView();
		// Scrolls far past the end; the scroll view stops at its maximum, and the MOVE event lets
		// the feed's own scroll handling see the new position.
		feed.scrollTo(0, 100000);
		feed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		// a frame: Robolectric draws none by itself, and a view's fade starts when it is drawn
		View decor = main.getWindow().getDecorView();
		decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
		assertTrue(page.findViewById(R.id.llyt_notice_top).isShown());
		// ids and opened are parallel arrays: clicking ids[k] must start the activity opened[k].
		int[] ids = { R.id.rlyt_menu_search, R.id.rlyt_menu_send, R.id.llyt_notice_search, R.id.llyt_notice_sweep,
				R.id.llyt_notice_friend, R.id.llyt_notice_group };
		Class<?>[] opened = { GTMainAddActivity.class, SearchAllActivity.class, SearchAllActivity.class, CaptureActivity.class,
				GTMyFriendNewListActivity.class, GTCreateChatActivity.class };
		for (int k = 0; k < ids.length; k++) {
			assertTrue(page.findViewById(ids[k]).isShown());
			click(page.findViewById(ids[k]));
			Intent o = next();
			// The message names the expected screen; o is null when a click started nothing.
			assertTrue(opened[k].getSimpleName(), o != null && opened[k].getName().equals(o.getComponent().getClassName()));
		}
		// the feed title's camera opens the fan menu, whose items start the publish screens
		View fan = page.findViewById(R.id.rlyt_menu_add);
		assertFalse(page.findViewById(R.id.llyt_menu_say).isShown());
		click(page.findViewById(R.id.llyt_notice_pasture1));
		assertTrue(page.findViewById(R.id.llyt_menu_say).isShown());
		click(page.findViewById(R.id.llyt_menu_say));
		assertEquals(com.dranovan.yeb.activity.GTPublishSayActivity.class.getName(), next().getComponent().getClassName());
		// Choosing an item also hides the fan menu container.
		assertEquals(View.GONE, fan.getVisibility());
	}

	@Test
	public void globalSearchFoundNotFoundAndHistory() throws Exception {
		loginAndSync("zhangsan");
		SearchAllActivity s = start(SearchAllActivity.class, new Intent());
		type(s, "陈");
		ListView lv = s.findViewById(R.id.lv_search_contacts);
		assertTrue(rows(lv).contains("陈老师"));
		// the full list of one type (查看更多) lists a contact of several groups once
		ListView more = start(SearchActivity.class, new Intent().putExtra("inputText", "陈").putExtra("searchType", "contact"))
				.findViewById(R.id.lv_search_result);
		// Exactly one row, even for a contact in several groups: texts() renders "陈老师 " and rows()
		// adds "|".
		assertEquals("陈老师 |", rows(more));
		// Clicking the first contact result starts the detail screen with that contact's id,
		// 10007.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent d = next();
		assertEquals("10007", d.getStringExtra(GTContactDetailActivity.ACTIVITY_IDENID));
		type(s, "查无此人");
		assertEquals(View.VISIBLE, s.findViewById(R.id.rlyt_search_no).getVisibility());
		// A new search screen shows the contact opened above in its history list.
		SearchAllActivity again = start(SearchAllActivity.class, new Intent());
		assertTrue(rows((ListView) again.findViewById(R.id.lv_history_contacts)).contains("陈老师"));
		// groups: stored as IMChatService stores the group list of iq type 2 (keeping the groups already held)
		GTUserGroupBll groups = new GTUserGroupBll(RuntimeEnvironment.getApplication());
		// The stored groups are read and the test group appended, so addGroupDataByIQDomain
		// receives the full list.
		List<UserGroupDomain> held = groups.getGroupList();
		UserGroupDomain g = new UserGroupDomain();
		g.setId("grp-search");
		g.setName("搜索测试群");
		g.setSoundflag("1");
		held.add(g);
		groups.addGroupDataByIQDomain(held);
		// apps: the app center's sync from client/apps/getApps
		java.util.concurrent.atomic.AtomicBoolean synced = new java.util.concurrent.atomic.AtomicBoolean();
		// synced turns true only for a message with what == 11; any later message of another kind
		// sets it back to false.
		new GTAppBll(RuntimeEnvironment.getApplication()).syncLocalAppTypeData(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				synced.set(m.what == 11);
			}
		});
		// finally removes the test group even when an assertion fails, so later tests do not find
		// it stored.
		try {
			assertTrue(Wait.until(synced::get, 5000));
			type(again, "测试群");
			ListView gl = again.findViewById(R.id.lv_search_groups);
			assertTrue(rows(gl).contains("搜索测试群"));
			gl.performItemClick(gl.getAdapter().getView(0, null, gl), 0, 0);
			Intent chat = next();
			assertEquals(GTMessageGroupChatActivity.class.getName(), chat.getComponent().getClassName());
			assertEquals("grp-search", chat.getStringExtra(GTMessageGroupChatActivity.EXTRA_GROUPID));
			type(again, "课程");
			ListView al = again.findViewById(R.id.lv_search_apps);
			assertTrue(rows(al).contains("课程表"));
			al.performItemClick(al.getAdapter().getView(0, null, al), 0, 0);
			// Clicking the app result opens WebActivity with the app's URL.
			assertEquals("http://apps.example/timetable/index.html", next().getStringExtra(WebActivity.EXTRA_WEBURL));
		} finally {
			groups.delGroup("grp-search");
		}
	}
}
