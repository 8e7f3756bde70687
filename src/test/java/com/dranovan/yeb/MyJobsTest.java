/*
 * Robolectric tests that drive the app's "My" area (the My tab, user center, favourites, profile,
 * notices, service web pages, feedback, settings, identity switching and merging, privacy and
 * password) against an in-process server whose state the tests read by reflection. Each test first
 * logs in through GTLoginBll, because the screens take the user and identity from the
 * application's params. Small helpers build activities, space out clicks, read the latest toast
 * and pop started intents. Server state and the app's stores are shared by all tests, so any test
 * that changes server data puts the old values back in a finally block.
 */
package com.dranovan.yeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestRunner.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.util.SharePreference;
import com.dranovan.yeb.activity.fragment.GTMyMainFragment;
import com.dranovan.yeb.activity.my.GTMyAboutActivity;
import com.dranovan.yeb.activity.my.GTMyAboutVersionLogActivity;
import com.dranovan.yeb.activity.my.GTMyAccountManagerActivity;
import com.dranovan.yeb.activity.my.GTMyProfileActivity;
import com.dranovan.yeb.activity.my.GTMyProfileModifActivity;
import com.dranovan.yeb.activity.my.GTMySettingActivity;
import com.dranovan.yeb.activity.my.GTMySettingNewMessageLookSetActivity;
import com.dranovan.yeb.activity.my.GTMySettingPrivacyAddFriendSetActivity;
import com.dranovan.yeb.activity.my.GTMySettingPrivacyMobilePrivacyActivity;
import com.dranovan.yeb.activity.my.GTMySettingPrivacyPasswordActivity;
import com.dranovan.yeb.activity.my.GTMySettingPrivacySafeMobileActivity;
import com.dranovan.yeb.activity.my.GTMyUserCenterActivity;
import com.dranovan.yeb.activity.my.collect.GTCollectDetailActivity;
import com.dranovan.yeb.activity.my.collect.GTCollectListActivity;
import com.dranovan.yeb.activity.my.collect.GTCollectSearchActivity;
import com.dranovan.yeb.activity.my.feedback.GTMyAboutFeedbackDetailActivity;
import com.dranovan.yeb.activity.my.feedback.GTMyAboutFeedbackHistActivity;
import com.dranovan.yeb.activity.space.GTSpacePersonActivity;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import testsupport.AppTestRunner;
import testsupport.Finger;
import testsupport.Wait;

/**
 * AppTestRunner also provides the static server() used below, which is the source of every state
 * object these tests read and write.
 */
@RunWith(AppTestRunner.class)
public class MyJobsTest {

	/**
	 * Every account logs in with the same password and the client tag "test"; a null identity
	 * leaves the choice of identity to the login call, and any result other than 1 fails the test
	 * at once.
	 */
	private static DcAndroidContext login(String user, String iden) throws Exception {
		// The running application is cast to DcAndroidContext, the object whose params the screens
		// and the assertions read.
		DcAndroidContext app = (DcAndroidContext) RuntimeEnvironment.getApplication();
		assertEquals(1, new GTLoginBll(app).doLogin(user, "abc12345", iden, "test"));
		return app;
	}

	/** A server state object (user/identity), read as a Map outside the sandbox's fastjson. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> st(String kind, String id) throws Exception {
		// Fetched fresh on each call; kind names a one-argument lookup method of the state, such
		// as "identity" or "userByLogin".
		Object s = server().state();
		// The tests poll the returned Map for server-side changes and write old values back into
		// it, so it is used as the server's own object rather than a snapshot.
		return (Map<String, Object>) s.getClass().getMethod(kind, String.class).invoke(s, id);
	}

	/**
	 * Looks up one record of a named state list by a key and value; callers such as find0 rely on
	 * null when nothing matches, for example after a delete.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> find(String list, String key, String value) throws Exception {
		Object s = server().state();
		return (Map<String, Object>) s.getClass().getMethod("find", String.class, String.class, String.class).invoke(s, list, key, value);
	}

	/**
	 * setup() runs create, start, resume and visible; the activity gets no extras, so screens that
	 * need an intent are built from the started intent instead.
	 */
	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** xUtils drops a second click within 300 ms as a double tap, so clicks are spaced out. */
	private static void click(Activity a, int id) throws InterruptedException {
		// 310 ms keeps a 10 ms margin over the 300 ms window, at the cost of about a third of a
		// second per click.
		Thread.sleep(310);
		// A view id missing from the current layout makes findViewById return null and this call
		// throw.
		a.findViewById(id).performClick();
	}

	/**
	 * setText fires the field's text watchers at once, which the search test relies on when it
	 * checks the results right after typing.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Only the most recent toast is seen, so a check after several actions tests the last message;
	 * with no toast yet the text is null and the answer is false.
	 */
	private static boolean toast(String part) {
		String t = ShadowToast.getTextOfLatestToast();
		return t != null && t.contains(part);
	}

	private static Class<?> next(Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// returns the next one started, or null.
		Intent it = shadowOf(a).getNextStartedActivity();
		// Intents without a component, such as the share chooser, give null here instead of a
		// class.
		return it == null || it.getComponent() == null ? null : classOf(it);
	}

	private static Class<?> classOf(Intent it) {
		try {
			// The class is resolved by name so it can be compared with the expected activity
			// class; a name that cannot be loaded becomes an unchecked error.
			return Class.forName(it.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A parent's My tab has the service rows (web pages) and share, a teacher's "我的班级" instead. */
	@Test
	public void myTabRowsPerRole() throws Exception {
		// First role: its tab must show the service block and hide the class row.
		DcAndroidContext app = login("lisi", null);
		FragmentActivity host = myTab();
		assertEquals(View.VISIBLE, host.findViewById(R.id.viewMyService).getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.rlyt_my_class).getVisibility());
		// The order page URL must carry the identity id now held in the app's params; the extras
		// are matched through the Bundle's text, so the extra's key does not matter.
		click(host, R.id.rlyt_my_order);
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(WebActivity.class, classOf(web));
		assertTrue(web.getExtras().toString().contains("order/app/list.jhtml?idenId=" + app.getParam("identityId")));
		click(host, R.id.rlyt_buy_serviece);
		assertTrue(shadowOf(host).getNextStartedActivity().getExtras().toString().contains("product/app/list.jhtml"));
		// Share does not name a screen: it starts a chooser that wraps an ACTION_SEND intent.
		click(host, R.id.viewShare);
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Logging in again on the same application replaces its params; a fresh fragment is built
		// because the first one already laid out its rows for the earlier role.
		login("zhangsan", null);
		FragmentActivity teacher = myTab();
		assertEquals(View.GONE, teacher.findViewById(R.id.viewMyService).getVisibility());
		// isShown is false when the view or any ancestor is not visible, so this holds whichever
		// of them hides the order row.
		assertFalse(teacher.findViewById(R.id.rlyt_my_order).isShown());
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.rlyt_my_class).getVisibility());
	}

	/** Personal center opens the profile and the favourites list, which loads from the server. */
	@Test
	public void userCenterProfileAndFavourites() throws Exception {
		login("zhangsan", null);
		GTMyUserCenterActivity uc = open(GTMyUserCenterActivity.class);
		// Each row starts its screen; next consumes the intent so the following row's intent is
		// the one checked.
		click(uc, R.id.viewUserCenter);
		assertEquals(GTMyProfileActivity.class, next(uc));
		click(uc, R.id.viewMyFavorite);
		assertEquals(GTCollectListActivity.class, next(uc));
		// 我的空间 opens the own space, which lists the own posts
		click(uc, R.id.viewMySpace);
		// Built from the started intent so the space screen receives the extras the user center
		// put in it.
		GTSpacePersonActivity space = Robolectric.buildActivity(GTSpacePersonActivity.class, shadowOf(uc).getNextStartedActivity()).setup().get();
		// PullToRefreshListView wraps a plain ListView; getRefreshableView returns that inner
		// list.
		ListView posts = ((PullToRefreshListView) space.findViewById(R.id.lv_person_space)).getRefreshableView();
		assertTrue(Wait.until(() -> {
			ListAdapter ad = posts.getAdapter();
			// With a header added the list's adapter is a HeaderViewListAdapter, so the real
			// adapter is unwrapped before its rows are read.
			ad = ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
			// The wait ends only when the first row carries a positive space id, which it does
			// only once posts have arrived from the server.
			return ad != null && ad.getCount() > 0 && ((GTSpaceDBModel) ad.getItem(0)).getSpaceInfoid() > 0;
		}, 10000));
		assertEquals("张老师", ((TextView) space.findViewById(R.id.tv_title)).getText().toString());
		GTCollectListActivity list = open(GTCollectListActivity.class);
		ListView lv = list.findViewById(R.id.lv_collects);
		// The favourites list must have at least two rows loaded from the server before search is
		// opened.
		assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2, 5000));
		click(list, R.id.llyt_collect_search);
		GTCollectSearchActivity search = Robolectric.buildActivity(GTCollectSearchActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		ListView found = search.findViewById(R.id.lv_search_result);
		// A condition that is never true makes this a plain 500 ms pause, so the search screen's
		// own loading can finish before text is typed.
		Wait.until(() -> false, 500);
		type(search, R.id.edt_search, "陈");
		// Typing filters at once; one result is expected for this query, and a query with no match
		// shows the empty-result view instead.
		assertEquals(1, found.getAdapter().getCount());
		type(search, R.id.edt_search, "无此人");
		assertEquals(View.VISIBLE, search.findViewById(R.id.rlyt_search_no).getVisibility());
	}

	/** Tapping a favourite in the list opens its detail, read from the local copy the list saved. */
	@Test
	public void favouriteDetail() throws Exception {
		login("zhangsan", null);
		GTMyUserCenterActivity uc = open(GTMyUserCenterActivity.class);
		click(uc, R.id.viewMyFavorite);
		GTCollectListActivity list = Robolectric.buildActivity(GTCollectListActivity.class, shadowOf(uc).getNextStartedActivity()).setup().get();
		ListView lv = list.findViewById(R.id.lv_collects);
		assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2, 5000));
		// getView with a null convertView builds a new row whose click listener starts the detail
		// screen for that position.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.llyt_item_all).performClick();
		GTCollectDetailActivity d = Robolectric.buildActivity(GTCollectDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("陈老师", ((TextView) d.findViewById(R.id.tv_collectDetail_name)).getText().toString());
		assertEquals("明天上午第二节改上数学课，请带好练习本。", ((TextView) d.findViewById(R.id.tv__collectDetail_text)).getText().toString());
		// the voice favourite: a tap on its play button plays the record
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://files.example/upload/voice_1.amr"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// hand back the player the detail screen creates.
		MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.llyt_item_all).performClick();
		GTCollectDetailActivity v = Robolectric.buildActivity(GTCollectDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("李明爸爸", ((TextView) v.findViewById(R.id.tv_collectDetail_name)).getText().toString());
		// Runs work the screen posted to the main thread, so the player is ready before the first
		// tap.
		ShadowLooper.idleMainLooper();
		// First tap starts playback, the second stops it; both are checked on the captured player.
		Finger.tapOn(v.findViewById(R.id.iv_collectDetail_playOrStop));
		assertTrue("the record is not playing", player[0] != null && player[0].isPlaying());
		Finger.tapOn(v.findViewById(R.id.iv_collectDetail_playOrStop));
		assertFalse(player[0].isPlaying());
	}

	/** From the profile, the signature is edited and saved; a picked image becomes the head image. */
	@Test
	public void profileSignAndHeadImage() throws Exception {
		DcAndroidContext app = login("zhaoliu", null);
		// Identity 10006's server record; its head image is saved first so the finally block can
		// put it back.
		Map<String, Object> iden = st("identity", "10006");
		Object oldHead = iden.get("headImg");
		try {
			GTMyProfileActivity p = open(GTMyProfileActivity.class);
			TextView name = p.findViewById(R.id.tv_profile_idenname);
			// A non-empty name shows the profile has been filled from the server before rows are
			// tapped.
			assertTrue(Wait.until(() -> name.getText().length() > 0, 5000));
			click(p, R.id.rlyt_profile_sign);
			Intent it = shadowOf(p).getNextStartedActivity();
			GTMyProfileModifActivity m = Robolectric.buildActivity(GTMyProfileModifActivity.class, it).setup().get();
			// An empty signature is refused with a toast before anything is sent.
			type(m, R.id.edit_value, "");
			click(m, R.id.btnNavigateionRight);
			assertTrue(toast("请输入签名"));
			type(m, R.id.edit_value, "局长的签名");
			click(m, R.id.btnNavigateionRight);
			// Success is judged on the server's record, not on the screen.
			assertTrue(Wait.until(() -> "局长的签名".equals(iden.get("sign")), 5000));
			// A real 8x8 PNG is written so the upload has an image that can be decoded.
			File png = new File(p.getCacheDir(), "head.png");
			try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
				android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			click(p, R.id.rlyt_profile_head);
			// The picker's result is fed back by hand; it carries the file under the "path" extra
			// from which the profile takes the picked image.
			shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("path", png.getPath()));
			assertTrue(Wait.until(() -> iden.get("headImg") != null && !iden.get("headImg").equals(oldHead), 5000));
			// After the server accepts the new head image, the app's own headImg param must end up
			// equal to it.
			assertTrue(Wait.until(() -> iden.get("headImg").equals(app.getParam("headImg")), 5000));
		} finally {
			// The signature key is removed and the old head put back so later tests see the
			// starting record.
			iden.remove("sign");
			iden.put("headImg", oldHead);
		}
	}

	/** The synced dynamics are listed; one is ignored (the home tab then re-syncs), "清空" ignores the rest. */
	@Test
	public void noticeListClear() throws Exception {
		// Notices are synced into the local database for this login's identity.
		DcAndroidContext app = login("lisi", null);
		// more dynamics than the list's first page (4) holds
		Object st = server().state();
		// The state's class loader is used because the server classes, and the fastjson JSONObject
		// type in addDynamic's signature, must be the server's own copies for the reflective
		// lookup to match.
		ClassLoader cl = st.getClass().getClassLoader();
		java.lang.reflect.Method add = cl.loadClass("stubserver.MsgCenterArea").getMethod("addDynamic", st.getClass(), String.class,
				String.class, String.class, String.class, String.class, cl.loadClass("com.alibaba.fastjson.JSONObject"), String.class);
		// The returned records are kept so the finally block can take exactly these out of the
		// server's "dynamics" list.
		List<Object> added = new java.util.ArrayList<Object>();
		for (int i = 0; i < 3; i++) {
			// Three extra dynamics with distinct titles are added, all given the same fixed field
			// values.
			added.add(add.invoke(null, st, "10002", "作业", "10001", "第" + i + "项作业", "", null, "0"));
		}
		try {
			clearNotices(app);
		} finally {
			((List<?>) st.getClass().getMethod("list", String.class).invoke(st, "dynamics")).removeAll(added);
			// xUtils keeps its database open for the tests after this one; the ignored rows would empty lisi's home feed there
			new com.dranovan.yeb.bll.GTNoticeBll(app).deleteNotice();
		}
	}

	private void clearNotices(DcAndroidContext app) throws Exception {
		// The notice bll reads and writes the local notice table that the list screen shows.
		com.dranovan.yeb.bll.GTNoticeBll bll = new com.dranovan.yeb.bll.GTNoticeBll(app);
		// the main screen's home tab syncs the dynamics and takes the list's re-sync requests
		Robolectric.buildActivity(com.dranovan.yeb.MainActivity.class).setup();
		// More than one notice must be synced locally before the list is opened.
		assertTrue(Wait.until(() -> bll.getNoticeCount() > 1, 5000));
		Wait.until(() -> false, 1500); // its own sync is over; the next one stamps a later second
		// Truncated to whole seconds, for example 5730 ms becomes 5000 ms, so a re-sync stamped
		// within the same second still counts as not before it.
		java.util.Date before = new java.util.Date(System.currentTimeMillis() / 1000 * 1000);
		com.dranovan.yeb.activity.notice.GTNoticeListActivity a = open(com.dranovan.yeb.activity.notice.GTNoticeListActivity.class);
		ListView lv = a.findViewById(R.id.lv_noticelist);
		assertTrue(Wait.until(() -> lv.getAdapter() != null, 2000));
		// Deleting the first row ignores it and starts a re-sync; the wait then needs every stored
		// notice's update time to be at or after the mark.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_delete).performClick();
		assertTrue(Wait.until(() -> bll.getNoticeListAllIgnoreData().stream().allMatch(n -> !n.getUpdatetime().before(before)), 5000));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_clean).getVisibility());
		// Clean all asks for confirmation; btn_del in the latest dialog confirms.
		a.findViewById(R.id.tv_clean).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
		List<?> left = bll.getNoticeListAllIgnoreData();
		// An empty result may come back either as null or as an empty list, and both pass.
		assertTrue(left == null || left.isEmpty());
	}

	/** The My tab's web rows open the backend's pages: 服务订购 links a service through the page bridge to the payment
	 * screen, which creates the order; 我的订单 lists it unpaid; 已开通服务 has none; a teacher's 我的班级 lists the unused invite codes. */
	@Test
	public void myTabServicePages() throws Exception {
		login("lisi", null);
		FragmentActivity host = myTab();
		try {
			WebActivity shop = openRow(host, R.id.rlyt_buy_serviece);
			// The page's HTML is fetched separately, and its first link with the custom scheme is
			// taken as the service to buy.
			java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(zhxyjs://[^\"]+)\"").matcher(pageOf(shop));
			assertTrue(link.find());
			WebView wv = shop.findViewById(R.id.web_brower);
			// The WebView runs no page here, so the link is passed straight to the page's
			// WebViewClient as a real tap on it would be.
			shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link.group(1));
			PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
			ListView plugins = pay.findViewById(R.id.lv_plugins);
			// The payment screen counts as ready once its list shows exactly two payment plugins.
			assertTrue(Wait.until(() -> plugins.getAdapter() != null && plugins.getAdapter().getCount() == 2, 10000));
			// Opening the payment screen has already created the order on the server, stored under
			// iden_id 10002.
			assertEquals("10002", find("orders", "subject", "家校通短信").get("iden_id"));
			String orders = pageOf(openRow(host, R.id.rlyt_my_order));
			// The page text is passed as the assertion message, so a failure shows what the server
			// returned.
			assertTrue(orders, orders.contains("家校通短信 ￥30.00 未支付"));
			// No service is active yet, since the order is still unpaid.
			assertTrue(pageOf(openRow(host, R.id.rlyt_buy_serviece_opened)).contains("暂无已开通的服务"));
		} finally {
			// The finally block removes every order with this subject from the server's list, so a
			// rerun starts with no such order.
			Object st = server().state();
			((List<?>) st.getClass().getMethod("list", String.class).invoke(st, "orders")).removeIf(o -> "家校通短信".equals(((Map<?, ?>) o).get("subject")));
		}
		// Second role: its class page lists, per class, the parents whose invite codes are still
		// unused.
		login("zhangsan", null);
		String classes = pageOf(openRow(myTab(), R.id.rlyt_my_class));
		assertTrue(classes, classes.contains("一年级(2)班</p><ul><li>周红爸爸 邀请码 JH20240901</li>"));
		assertTrue(classes.contains("一年级(1)班</p><ul><li>全部已激活</li>"));
	}

	private static FragmentActivity myTab() {
		// A bare FragmentActivity hosts the fragment in android.R.id.content, so the My tab runs
		// without the app's main screen.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment and builds its views before returning, so callers can
		// look up rows at once.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GTMyMainFragment()).commitNow();
		return host;
	}

	/** Taps a row that opens a web page; the page is loaded (with the token) once the WebActivity asks for it. */
	private static WebActivity openRow(Activity host, int id) throws Exception {
		click(host, id);
		WebActivity w = Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		WebView wv = w.findViewById(R.id.web_brower);
		// Waits up to 3 seconds for the screen to call loadUrl; the shadow only records the URL
		// and loads nothing.
		assertTrue(Wait.until(() -> shadowOf(wv).getLastLoadedUrl() != null, 3000));
		return w;
	}

	/** What the server answers for the page the WebActivity loaded (the WebView runs no page here). */
	private static String pageOf(WebActivity w) throws Exception {
		String url = shadowOf((WebView) w.findViewById(R.id.web_brower)).getLastLoadedUrl();
		// The same URL, token included, is fetched over plain Java networking and decoded as UTF-8
		// so the Chinese text compares correctly.
		return new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
	}

	/** An empty feedback is refused; one with a camera photo is sent, listed, then deleted by long press. */
	@Test
	public void feedbackSubmitWithPhotoAndDelete() throws Exception {
		login("zhaoliu", null);
		Object st = server().state();
		// The identity must start with no feedback, so the record found after sending is the new
		// one.
		List<?> mine = (List<?>) st.getClass().getMethod("filter", String.class, String.class, String.class).invoke(st, "feedbacks", "idenId", "10006");
		assertTrue(mine.isEmpty());
		// The camera permission is granted and external storage marked mounted, so the screen can
		// go on to start the camera intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		com.dranovan.yeb.activity.my.feedback.GTMyAboutFeedbackActivity f = open(com.dranovan.yeb.activity.my.feedback.GTMyAboutFeedbackActivity.class);
		click(f, R.id.btn_enter);
		assertTrue(toast("反馈内容不能为空"));
		type(f, R.id.edt_feedback_text, "希望增加夜间模式");
		click(f, R.id.iv_feedback_photo);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
		// A short pause lets the camera option's work run before the started intent is read.
		Wait.until(() -> false, 100);
		Intent cam = shadowOf(f).getNextStartedActivity();
		// If no camera intent was started, the latest toast becomes the failure message.
		assertTrue(ShadowToast.getTextOfLatestToast(), cam != null);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The photo is written to the file named by EXTRA_OUTPUT, standing in for what the camera
		// app would save.
		File photo = new File(((android.net.Uri) cam.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result intent is empty because the image is taken from the output file, not from the
		// result.
		shadowOf(f).receiveResult(cam, Activity.RESULT_OK, new Intent());
		click(f, R.id.btn_enter);
		// find0 is used inside the lambda because a lambda passed here cannot throw find's checked
		// exceptions.
		assertTrue(Wait.until(() -> find0("feedbacks", "idenId", "10006") != null, 5000));
		Map<String, Object> fb = find("feedbacks", "idenId", "10006");
		assertEquals("希望增加夜间模式", fb.get("content"));
		// The sent feedback must carry exactly one file, the photo.
		assertEquals(1, ((List<?>) fb.get("files")).size());
		GTMyAboutFeedbackHistActivity h = open(GTMyAboutFeedbackHistActivity.class);
		ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) h.findViewById(R.id.lv_feedback_list)).getRefreshableView();
		assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 5000));
		// Only the first row whose item is a FeedBackDomain is long-pressed; other item types in
		// the list are skipped.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof com.dranovan.yeb.domain.feedback.FeedBackDomain) {
				lv.getAdapter().getView(i, null, lv).findViewById(R.id.llyt_fb_item).performLongClick();
				break;
			}
		}
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_feedback_del).performClick();
		// Deletion is judged on the server: no feedback for the identity remains.
		assertTrue(Wait.until(() -> find0("feedbacks", "idenId", "10006") == null, 5000));
	}

	/**
	 * Same lookup as find, with checked exceptions turned into an unchecked one for use in
	 * lambdas.
	 */
	private static Map<String, Object> find0(String list, String key, String value) {
		try {
			return find(list, key, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clearing the cache empties the cache folder, sub-folders too, and shows 0K, also when reopened. */
	@Test
	public void clearCache() throws Exception {
		login("zhangsan", null);
		// A 4096-byte file one folder down checks that clearing also reaches sub-folders.
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/junk.bin");
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), new byte[4096]);
		GTMySettingActivity a = open(GTMySettingActivity.class);
		click(a, R.id.viewQCHC);
		assertTrue(Wait.until(() -> toast("缓存清理成功"), 3000)); // the clearing thread's end, after the last folder
		assertFalse(f.exists());
		// The label is checked both on the open screen and on a fresh one, which measures the
		// folder again.
		assertEquals("0K", ((TextView) a.findViewById(R.id.tv_cache_size)).getText().toString());
		assertEquals("0K", ((TextView) open(GTMySettingActivity.class).findViewById(R.id.tv_cache_size)).getText().toString());
	}

	/** A finger's tap on the other identity's mark in account management switches to it in place. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen, both rows in view
	public void switchIdentityInPlace() throws Exception {
		// Logs in with identity 10004 given, so switching to 10005 is a real change.
		DcAndroidContext app = login("wangwu", "10004");
		GTMyAccountManagerActivity a = open(GTMyAccountManagerActivity.class);
		ListView lv = a.findViewById(R.id.lv_accountlist1);
		// Only rows that have been laid out are children; getFirstVisiblePosition plus the child
		// index maps each one to its adapter item.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if ("10005".equals(((ClientIdentityDomain) lv.getAdapter().getItem(lv.getFirstVisiblePosition() + i)).getIdenId())) {
				testsupport.Finger.tapOn(lv.getChildAt(i).findViewById(R.id.iv_item_choice_account_choice));
			}
		}
		assertTrue(Wait.until(() -> "10005".equals(app.getParam("identityId")), 5000));
		// The switch also replaces the user type held in the params.
		assertEquals("1", app.getParam("userType"));
	}

	/** Merging another account's two identities, ticked by a finger; the stored list reads back with their fields. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen, all rows in view
	public void accountMerge() throws Exception {
		DcAndroidContext app = login("zhouba", null);
		// Both identities belong to the other account; the merge gives them a new userId, so the
		// old owner is saved and written back in the finally block.
		Map<String, Object> admin = st("identity", "10004"), teacher = st("identity", "10005");
		Object owner = admin.get("userId");
		try {
			GTMyAccountManagerActivity a = open(GTMyAccountManagerActivity.class);
			// Merging the account that is logged in is refused with a toast; the password field is
			// left filled for the next try.
			click(a, R.id.btnAdd);
			type(a, R.id.edit_username, "zhouba");
			type(a, R.id.edit_password, "abc12345");
			click(a, R.id.btnNext);
			assertTrue(toast("不能合并同一账号"));
			type(a, R.id.edit_username, "wangwu");
			click(a, R.id.btnNext);
			ListView lv = a.findViewById(R.id.lv_accountlist2);
			// Three laid-out rows are expected: the two identities and the row that holds save.
			assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getChildCount() == 3, 5000));
			// a tap on each identity's 选择 mark ticks it
			for (int i = 0; i < 2; i++) {
				testsupport.Finger.tapOn(lv.getChildAt(i).findViewById(R.id.iv_item_check));
				assertTrue(((android.widget.RadioButton) lv.getChildAt(i).findViewById(R.id.iv_item_check)).isChecked());
			}
			// the save row as laid out in the list: its 保存 lies inside the row, and it is the list's only 保存
			int saves = 0;
			for (int i = 0; i < lv.getChildCount(); i++) {
				saves += lv.getChildAt(i).findViewById(R.id.btn_save).isShown() ? 1 : 0;
			}
			assertEquals(1, saves);
			ViewGroup row = (ViewGroup) lv.getChildAt(2);
			View save = row.findViewById(R.id.btn_save);
			// The save button's rectangle, as Finger.place reports it, must be non-empty and lie
			// wholly inside its row, so a finger tap on it lands in that row.
			Rect r = testsupport.Finger.place(row, save);
			assertTrue(save.isShown() && !r.isEmpty() && new Rect(0, 0, row.getWidth(), row.getHeight()).contains(r));
			testsupport.Finger.tapOn(save);
			// The account screen finishes once the merge has been saved.
			assertTrue(Wait.until(() -> a.isFinishing(), 5000));
			// Clearing the cached list makes reLoadLogin read the stored identity list again, so
			// the check covers what was saved.
			app.setParam("userclientidentity", null);
			ContextProperties.reLoadLogin(app);
			int found = 0;
			// Each identity adds one only when both its id and name read back, so 2 means both
			// were stored with their fields.
			for (ClientIdentityDomain d : (List<ClientIdentityDomain>) app.getParam("userclientidentity")) {
				found += "10004".equals(d.getIdenId()) && "王校长".equals(d.getIdenName()) ? 1 : 0;
				found += "10005".equals(d.getIdenId()) && "王老师".equals(d.getIdenName()) ? 1 : 0;
			}
			assertEquals(2, found);
		} finally {
			admin.put("userId", owner);
			teacher.put("userId", owner);
		}
	}

	/** 安全与隐私 after a first login shows the account's own mobile (the profile row stored under the new identity). */
	@Test
	public void privacyShowsOwnMobile() throws Exception {
		login("zhaoliu", null);
		Activity a = open(com.dranovan.yeb.activity.my.GTMySettingPrivacyActivity.class);
		// The mobile shown must equal the one the server holds for this login.
		assertEquals(st("userByLogin", "zhaoliu").get("mobile"), ((TextView) a.findViewById(R.id.tv_safeMobile)).getText().toString());
	}

	/** A wrong code is refused; the sent code changes the bound mobile and logs in again with it. */
	@Test
	public void changeSafeMobile() throws Exception {
		DcAndroidContext app = login("zhaoliu", null);
		Map<String, Object> user = st("userByLogin", "zhaoliu");
		String old = (String) user.get("mobile");
		try {
			GTMySettingPrivacySafeMobileActivity a = open(GTMySettingPrivacySafeMobileActivity.class);
			type(a, R.id.edit_phone, "13900000055");
			// Submitting without a code is refused before anything is sent.
			click(a, R.id.rl_submit);
			assertTrue(toast("请输入验证码"));
			click(a, R.id.btn_getsmscode);
			// The server keeps the last code sent to each number, which is how the test learns the
			// right one.
			assertTrue(Wait.until(() -> server().lastSmsCode("13900000055") != null, 5000));
			// Picks a code sure to differ from the sent one: if the sent code is 000000 it types
			// 111111, otherwise 000000.
			type(a, R.id.edit_smscode, "000000".equals(server().lastSmsCode("13900000055")) ? "111111" : "000000");
			click(a, R.id.rl_submit);
			assertTrue(Wait.until(() -> toast("失败") || toast("错误"), 5000));
			// A wrong code must leave the server's mobile unchanged.
			assertEquals(old, user.get("mobile"));
			type(a, R.id.edit_smscode, server().lastSmsCode("13900000055"));
			click(a, R.id.rl_submit);
			assertTrue(Wait.until(() -> a.isFinishing(), 8000));
			assertEquals("13900000055", user.get("mobile"));
			// After the change the app logs in again, with the new mobile as user name and the
			// same identity.
			assertEquals("13900000055", app.getParam("userName"));
			assertEquals("10006", app.getParam("identityId"));
		} finally {
			// The old mobile is written back into the server record so later tests find the
			// starting data.
			user.put("mobile", old);
		}
	}

	/** Wrong old or too short a password refused; the new one logs in at the backend and at prosody. */
	@Test
	public void changePassword() throws Exception {
		DcAndroidContext app = login("zhaoliu", null);
		try {
			GTMySettingPrivacyPasswordActivity a = open(GTMySettingPrivacyPasswordActivity.class);
			// The old password is left empty, so the length rule is checked before the old
			// password is.
			type(a, R.id.txtNewPassword, "abc");
			type(a, R.id.txtConfirmPassword, "abc");
			click(a, R.id.btnNavigateionRight);
			assertTrue(toast("6~15"));
			type(a, R.id.txtOldPassword, "wrong999");
			type(a, R.id.txtNewPassword, "new12345");
			type(a, R.id.txtConfirmPassword, "new12345");
			click(a, R.id.btnNavigateionRight);
			// A wrong old password is refused by the server; the toast names the old password.
			assertTrue(Wait.until(() -> toast("原密码"), 5000));
			type(a, R.id.txtOldPassword, "abc12345");
			click(a, R.id.btnNavigateionRight);
			assertTrue(Wait.until(() -> a.isFinishing(), 5000));
			assertEquals("new12345", app.getParam("userPwd"));
			// The new password must also work for a fresh backend login.
			assertEquals(1, new GTLoginBll(app).doLogin("zhaoliu", "new12345", null, "test"));
			// A direct XMPP login on the local port checks the chat server got the new password
			// too; the user name is the identity id.
			ConnectionConfiguration cfg = new ConnectionConfiguration("127.0.0.1", 5222, "im.chat.example");
			cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			XMPPConnection c = new XMPPConnection(cfg);
			c.connect();
			try {
				c.login("10006", "new12345", "test");
				assertTrue(c.isAuthenticated());
			} finally {
				c.disconnect();
			}
		} finally {
			// The password is set back from the new one to the shared test password so later
			// logins work.
			new GTLoginBll(app).ModiPassword("new12345", "abc12345");
		}
	}

	/** Every option row is laid out with its word whether chosen or not; tapping row k moves the mark (inside the row) to it. */
	private static void chooseOption(Activity a, int[] rows, int[] marks, String[] words, int k) throws Exception {
		// Before tapping, every row must be laid out with its word in its first child, and its
		// mark must sit directly in that row.
		for (int j = 0; j < rows.length; j++) {
			android.view.ViewGroup row = a.findViewById(rows[j]);
			assertTrue(words[j], row.getHeight() > 0 && words[j].equals(((TextView) row.getChildAt(0)).getText().toString()));
			assertEquals(row, a.findViewById(marks[j]).getParent());
		}
		// Tapping row k must show its mark; afterwards exactly that mark is shown, for example k =
		// 1 leaves only the second mark visible.
		click(a, rows[k]);
		assertTrue(Wait.until(() -> a.findViewById(marks[k]).isShown(), 5000));
		for (int j = 0; j < rows.length; j++) {
			assertEquals(j == k, a.findViewById(marks[j]).isShown());
		}
	}

	/** The friend-request setting is read from and saved to the server. */
	@Test
	public void friendRequestSetting() throws Exception {
		login("zhaoliu", null);
		Map<String, Object> iden = st("identity", "10006");
		try {
			GTMySettingPrivacyAddFriendSetActivity a = open(GTMySettingPrivacyAddFriendSetActivity.class);
			// Rows, marks, words and stored values are paired by index, so stored[k] is what the
			// server must hold after row k is chosen.
			int[] rows = {R.id.rl_allow_all, R.id.rl_need_valid, R.id.rl_refuse_all};
			int[] marks = {R.id.iv_allow_all, R.id.iv_need_valid, R.id.iv_refuse_all};
			String[] words = {"允许所有人", "需要验证", "拒绝所有人"}, stored = {"1", "0", "2"};
			// Options are chosen in turn, each one saved to the server before the next.
			for (int k = 0; k < rows.length; k++) {
				chooseOption(a, rows, marks, words, k);
				String v = stored[k];
				assertTrue(Wait.until(() -> v.equals(iden.get("friendsValid")), 5000));
			}
		} finally {
			// Removing the key sets the record back to having no stored setting.
			iden.remove("friendsValid");
		}
	}

	/** A phone-visibility toggle saves the three flags on the server. */
	@Test
	public void phoneVisibility() throws Exception {
		login("zhaoliu", null);
		Map<String, Object> iden = st("identity", "10006");
		try {
			GTMySettingPrivacyMobilePrivacyActivity a = open(GTMySettingPrivacyMobilePrivacyActivity.class);
			// A one-second pause lets the screen load its current flags before the toggle.
			Wait.until(() -> false, 1000);
			click(a, R.id.tbYN1);
			// Toggling the first switch must leave the server's three-flag string as "011".
			assertTrue(Wait.until(() -> "011".equals(iden.get("mobPlubicFlag")), 5000));
		} finally {
			// The flag key is removed so the identity's record is as it was.
			iden.remove("mobPlubicFlag");
		}
	}

	/** View mode, do-not-disturb start time and switch are saved in the app config; a group's sound is switched off. */
	@Test
	public void newMessageSettings() throws Exception {
		login("zhangsan", null);
		// Settings are read back from the "app_config" preferences the screens write.
		SharePreference cfg = new SharePreference();
		GTMySettingNewMessageLookSetActivity a = open(GTMySettingNewMessageLookSetActivity.class);
		int[] rows = {R.id.rl_all, R.id.rl_msg, R.id.rl_notify};
		for (int k = 0; k < rows.length; k++) {
			chooseOption(a, rows, new int[] {R.id.iv_all, R.id.iv_msg, R.id.iv_notify}, new String[] {"全部", "消息", "通知"}, k);
			// The chosen row's index is stored as text, so choosing the first row stores "0".
			assertEquals(String.valueOf(k), cfg.readConfig(a, "app_config", "cfg_message_read"));
		}
		com.dranovan.yeb.activity.my.GTMySettingNewMessageDisturbSetActivity d = open(com.dranovan.yeb.activity.my.GTMySettingNewMessageDisturbSetActivity.class);
		click(d, R.id.btnToBeginTime);
		// A short pause lets the time picker dialog open before it is fetched.
		Wait.until(() -> false, 100);
		android.app.TimePickerDialog tp = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		tp.updateTime(22, 30);
		tp.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The begin time is stored as HH:mm under a key ending in 10001; the notice switch stores
		// "0" under a key with the same ending.
		assertEquals("22:30", cfg.readConfig(d, "app_config", "cfg_dndst_begintime_10001"));
		click(d, R.id.btnNoticeToggle);
		assertEquals("0", cfg.readConfig(d, "app_config", "cfg_noticeflag_10001"));
		com.dranovan.yeb.bll.GTUserGroupBll groups = new com.dranovan.yeb.bll.GTUserGroupBll(d);
		com.dranovan.baselib.smack.domain.UserGroupDomain g = new com.dranovan.baselib.smack.domain.UserGroupDomain();
		g.setId("PG1");
		g.setName("备课组");
		// The group is stored locally with its sound flag "1" so the toggle has something to
		// switch off.
		g.setSoundflag("1");
		groups.addNewGroupByIQDomain(g);
		com.dranovan.yeb.activity.my.GTMySettingNewMessageQunSetActivity q = open(com.dranovan.yeb.activity.my.GTMySettingNewMessageQunSetActivity.class);
		ListView lv = q.findViewById(R.id.lv_grouplist);
		// Tapping the first row's toggle must switch the group's sound off in the local store.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_group_chat_togbtn).performClick();
		assertFalse(groups.getGroupSoundflag("PG1"));
	}

	/** About opens the version log, and a manual update check against the server reports the newest version. */
	@Test
	public void about() throws Exception {
		login("zhangsan", null);
		GTMyAboutActivity a = open(GTMyAboutActivity.class);
		// The version log row opens its screen; next consumes that intent.
		click(a, R.id.imgPlaceHolderVersionLog);
		assertEquals(GTMyAboutVersionLogActivity.class, next(a));
		click(a, R.id.btn_checkversion);
		// A manual check against the server reports that this is the newest version.
		assertTrue(Wait.until(() -> toast("当前已是最新版本"), 5000));
	}

	/** Opening a replied, unread feedback marks it read and shows its replies. */
	@Test
	public void feedbackReadAndDetail() throws Exception {
		login("zhangsan", null);
		// Feedback with id "1" on the server starts replied and unread; the finally block sets it
		// back to unread.
		Map<String, Object> fb = find("feedbacks", "id", "1");
		try {
			GTMyAboutFeedbackHistActivity h = open(GTMyAboutFeedbackHistActivity.class);
			ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) h.findViewById(R.id.lv_feedback_list)).getRefreshableView();
			assertTrue(Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 5000));
			android.widget.ListAdapter ad = lv.getAdapter();
			// row stays -1 unless an item with id "1" is found, and getView on -1 then fails the
			// test.
			int row = -1;
			for (int i = 0; i < ad.getCount(); i++) {
				if (ad.getItem(i) instanceof com.dranovan.yeb.domain.feedback.FeedBackDomain && "1".equals(((com.dranovan.yeb.domain.feedback.FeedBackDomain) ad.getItem(i)).getId())) {
					row = i;
				}
			}
			ad.getView(row, null, lv).findViewById(R.id.llyt_fb_item).performClick();
			Intent it = shadowOf(h).getNextStartedActivity();
			assertEquals(GTMyAboutFeedbackDetailActivity.class, classOf(it));
			// Opening the feedback marks it read on the server before the detail screen is built.
			assertTrue(Wait.until(() -> "1".equals(fb.get("readStatus")), 5000));
			GTMyAboutFeedbackDetailActivity d = Robolectric.buildActivity(GTMyAboutFeedbackDetailActivity.class, it).setup().get();
			ListView replys = d.findViewById(R.id.lv_feedback_replys);
			// The detail screen lists exactly one reply for this feedback.
			assertTrue(Wait.until(() -> replys.getAdapter() != null && replys.getAdapter().getCount() == 1, 5000));
		} finally {
			fb.put("readStatus", "0");
		}
	}
}
