/*
 * Drives the app's screens end to end under Robolectric against the stub server that
 * AppTestRunner.server() exposes, with each test first signing in through the app's own login
 * layer. Asynchronous work such as catalogue syncs, uploads and server calls is awaited by polling
 * with Wait.until under a timeout. next() reads the intent an activity just started. The test then
 * builds the target activity from that intent and hands its result back with receiveResult, so a
 * multi-screen flow is stitched together one activity at a time. Server records are reached
 * reflectively and read again after the UI acts, so assertions see the server's updated state. One
 * test drops the common-apps list it saved on the server so that later tests start from the
 * server's default.
 */
package com.dranovan.yeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.dranovan.yeb.activity.fragment.GTAppMainFragment;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.share.ShareClick;
import com.dranovan.yeb.webview.GTPlayerActivity;
import com.dranovan.yeb.webview.PersonSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import testsupport.AppTestRunner;
import testsupport.Wait;

/**
 * AppTestRunner supplies the sandboxed application and the stub server that every test below talks
 * to.
 */
@RunWith(AppTestRunner.class)
public class HomeAppsJobsTest {

	/**
	 * Signs in through GTLoginBll so the application holds a session, and with it the access token
	 * that the web and player tests later append to URLs. Every account shares one password, and
	 * the assertion makes any return value other than 1 fail the test.
	 */
	private static void login(String account) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(1, new GTLoginBll(app).doLogin(account, "abc12345", "", "test"));
	}

	/** The server's identity record (as a Map: the server's classes live outside the sandbox). */
	static java.util.Map<?, ?> identity(String idenId) throws Exception {
		// The method is looked up on the state object's runtime class, because the server's types
		// cannot be named from inside the sandbox. The tests read the returned map again after the
		// UI acts and expect to see the change there.
		Object state = AppTestRunner.server().state();
		return (java.util.Map<?, ?>) state.getClass().getMethod("identity", String.class).invoke(state, idenId);
	}

	/**
	 * Pops the next queued started-activity intent from the shadow, so each call consumes one
	 * intent. The result is null when nothing was started, and the caller's next use of it then
	 * fails.
	 */
	private static Intent next(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	/**
	 * commitNow attaches the fragment synchronously, so its view exists before findViewById runs.
	 * The wait then lets the catalogue sync fill the grid, up to 10 s, and at least one app must
	 * arrive.
	 */
	private static GTAppMainFragment appCenter(FragmentActivity host) {
		GTAppMainFragment f = new GTAppMainFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		final GridView grid = (GridView) f.getView().findViewById(R.id.gv_appcommonlist);
		// Wait.until returns whether the condition came true in time, so wrapping it in assertTrue
		// turns a timeout into a failure.
		assertTrue(Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000));
		return f;
	}

	/** The app center syncs the catalogue and a tap on a web app opens it in WebActivity. */
	@Test
	public void appCenterSyncsAndOpensWebApp() throws Exception {
		login("zhangsan");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GTAppMainFragment f = appCenter(host);
		GridView grid = (GridView) f.getView().findViewById(R.id.gv_appcommonlist);
		// A null view with position 0 taps the first app in the common list, which the stub
		// catalogue makes the homework web app.
		grid.performItemClick(null, 0, 0);
		Intent web = next(host);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://apps.example/homework/index.html", web.getStringExtra(WebActivity.EXTRA_WEBURL));
	}

	/** Edit common apps: a tap removes one, "完成" saves it on the server and locally. */
	@Test
	public void editCommonAppsUploads() throws Exception {
		login("zhangsan");
		// The identity record is fetched before the UI acts, so the finally block can clean it
		// whatever happens in between.
		java.util.Map<?, ?> iden = identity("10001");
		try {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			GTAppMainFragment f = appCenter(host);
			View modif = f.getView().findViewById(R.id.tv_modif);
			// The first click enters edit mode and shows the second grid. The same view clicked
			// again after the removal ends editing.
			modif.performClick();
			GridView edit = (GridView) f.getView().findViewById(R.id.gv_appcommonlist_update);
			int before = edit.getAdapter().getCount();
			// Removing position 0 takes out the first common app. The assertions expect that app's
			// id to be "101", so with five apps before the edit, four are left.
			edit.performItemClick(null, 0, 0);
			Thread.sleep(350); // xUtils' @Event drops a second click within 300 ms
			modif.performClick();
			assertTrue(Wait.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
			java.util.List<?> common = (java.util.List<?>) iden.get("commonApps");
			// The server's saved list must shrink by exactly one. For example, a count of 6 before
			// the edit leaves 5 ids in commonApps.
			assertEquals(before - 1, common.size());
			assertFalse(common.contains("101"));
			// the apps are listed under their types, and the edit is kept locally (what 取消 reloads)
			com.dranovan.yeb.bll.GTAppBll apps = new com.dranovan.yeb.bll.GTAppBll(RuntimeEnvironment.getApplication());
			// Every app type read back from local storage must hold at least one app, so no empty
			// type group is shown.
			assertTrue(apps.getAppTypeList().stream().allMatch(t -> !t.getAppDBModels().isEmpty()));
			assertEquals(before - 1, apps.getAppCommonList().size());
		} finally {
			// Drops the list this test saved on the server, so tests that follow see the server's
			// default common apps rather than the edited list.
			iden.remove("commonApps");
		}
	}

	/** The bridge commands a page sends through the WebView client do their work. */
	@Test
	public void webBridgeCommands() throws Exception {
		login("zhangsan");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		in.putExtra(WebActivity.EXTRA_WEBURL, "http://apps.example/homework/index.html");
		in.putExtra(WebActivity.EXTRA_TITLE, "作业");
		WebActivity a = Robolectric.buildActivity(WebActivity.class, in).setup().get();
		WebView wv = a.findViewById(R.id.web_brower);
		ShadowWebView sw = Shadows.shadowOf(wv);
		// Only waits for the first page load. The result is not asserted because the next line
		// fails anyway if nothing loaded.
		Wait.until(() -> sw.getLastLoadedUrl() != null, 3000);
		// The activity appends the session's access token to the page URL before loading it.
		assertTrue(sw.getLastLoadedUrl().contains("access_token="));
		// Commands are fed straight into the WebViewClient as URLs, the same path a page's
		// navigation takes, so no script has to run.
		android.webkit.WebViewClient c = sw.getWebViewClient();

		// The title is URL-encoded because it is not ASCII, and the activity must decode it before
		// showing it.
		c.shouldOverrideUrlLoading(wv, "js://showtoptitle/" + java.net.URLEncoder.encode("新标题", "utf-8"));
		Wait.until(() -> "新标题".equals(((TextView) a.findViewById(R.id.txt_title)).getText().toString()), 3000);
		// Asserted again because the Wait result above is not checked.
		assertEquals("新标题", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());

		// the page's top buttons, on a first start (their icon table is seeded then)
		c.shouldOverrideUrlLoading(wv, "js://showtopbutton/0/" + java.net.URLEncoder.encode("保存", "utf-8") + "/save");
		android.widget.AdapterView<?> top = (android.widget.AdapterView<?>) a.findViewById(R.id.gv_top_right);
		assertTrue(Wait.until(() -> top.getAdapter() != null, 3000));
		assertEquals("保存", ((java.util.Map<?, ?>) top.getAdapter().getItem(0)).get("name"));

		// The toast shows synchronously, so it is asserted without waiting.
		c.shouldOverrideUrlLoading(wv, "js://toast/1/hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		c.shouldOverrideUrlLoading(wv, "js://clipboard/abc");
		ClipboardManager cbm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("abc", cbm.getText().toString());

		c.shouldOverrideUrlLoading(wv, "js://play/http:**v.example*a.mp4");
		Intent play = next(a);
		assertEquals("video/mp4", play.getType());
		assertEquals("http://v.example/a.mp4", play.getDataString());

		// Two comma-separated ids in the first segment give a list of two parcelled entries in the
		// picker intent.
		c.shouldOverrideUrlLoading(wv, "js://gotoselectperson/10007,10005/1;8/1");
		Intent sel = next(a);
		assertEquals(PersonSelectActivity.class.getName(), sel.getComponent().getClassName());
		assertEquals(2, sel.getParcelableArrayListExtra("list").size());

		c.shouldOverrideUrlLoading(wv, "js://gotocapture");
		assertEquals(CaptureActivity.class.getName(), next(a).getComponent().getClassName());

		// The zte scheme is not a js command, yet the same client routes it to the native camera
		// player.
		c.shouldOverrideUrlLoading(wv, "zte://u/p/1/cam/0/10001/0");
		Intent player = next(a);
		assertEquals(GTPlayerActivity.class.getName(), player.getComponent().getClassName());

		// The JSON after the zhxyjs scheme is URL-decoded and handed to the payment screen
		// unchanged as the intent's text.
		c.shouldOverrideUrlLoading(wv, "zhxyjs://" + java.net.URLEncoder.encode("{\"subject\":\"x\"}", "utf-8"));
		Intent pay = next(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("{\"subject\":\"x\"}", pay.getStringExtra(Intent.EXTRA_TEXT));

		// Sharing goes through the system chooser, so only the chooser action is checked, not the
		// share target.
		c.shouldOverrideUrlLoading(wv, "js://share/" + java.net.URLEncoder.encode("看看", "utf-8"));
		assertEquals(Intent.ACTION_CHOOSER, next(a).getAction());
	}

	/** A message link opens a URL in WebActivity, or a native app, or offers its download. */
	@Test
	public void openMessageLink() throws Exception {
		login("zhangsan");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ShareClick click = new ShareClick(a);
		// A plain URL link opens in WebActivity with the URL passed as-is.
		click.openShareApp("http://apps.example/a.html", "A");
		assertEquals("http://apps.example/a.html", next(a).getStringExtra(WebActivity.EXTRA_WEBURL));
		// Key "1" of the JSON holds semicolon-separated fields. As the assertions show, these are
		// the package, the activity class, the APK URL, and an extra's key and value. The access
		// token is added as a further extra.
		click.openShareApp("{\"0\":\"\",\"1\":\"com.other.app;com.other.app.Main;http://apps.example/o.apk;k;v\"}", "O");
		Intent app = next(a);
		assertEquals("com.other.app.Main", app.getComponent().getClassName());
		assertEquals("v", app.getStringExtra("k"));
		assertNotNull(app.getStringExtra("access_token"));
		// With checkActivities on, Robolectric throws when an intent resolves to no installed
		// activity. The other package is not installed, so this second open makes the app fall
		// back to a download dialog.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click.openShareApp("{\"0\":\"\",\"1\":\"com.other.app;com.other.app.Main;http://apps.example/o.apk;k;v\"}", "O");
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Turned off again so the download intent started by the dialog's button can be recorded.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the button posted to the main looper before the started intent is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The download opens the APK URL from the third field.
		assertEquals("http://apps.example/o.apk", next(a).getDataString());
	}

	/** An order paid with Alipay under no payment service stays unpaid and the app says so. */
	@Test
	public void payWithAlipayReportsUnpaid() throws Exception {
		login("lisi");
		// A nanoTime-based trade number keeps each run's order distinct, so the lookup below finds
		// this order and not one from an earlier run.
		String out = "T" + System.nanoTime();
		Intent in = new Intent(Intent.ACTION_SEND).setType("text/plain");
		in.setClass(RuntimeEnvironment.getApplication(), PayActivity.class);
		// The order JSON as a merchant page would hand it over. iden_id ties it to an identity on
		// the stub server.
		in.putExtra(Intent.EXTRA_TEXT, "{\"partner\":\"2088000000000001\",\"out_trade_no\":\"" + out
				+ "\",\"iden_id\":\"10002\",\"subject\":\"校服\",\"total_fee\":\"0.01\",\"notify_url\":\"http://pay.example/n\","
				+ "\"body\":\"校服费\",\"service\":\"mobile.securitypay.pay\",\"sign\":\"s\"}");
		PayActivity a = Robolectric.buildActivity(PayActivity.class, in).setup().get();
		final android.widget.ListView plugins = (android.widget.ListView) a.findViewById(R.id.lv_plugins);
		// The plugin list comes from the server. The test needs exactly two entries, and the first
		// is selected by default.
		assertTrue(Wait.until(() -> plugins.getAdapter() != null && plugins.getAdapter().getCount() == 2, 10000));
		assertEquals("校服", ((TextView) a.findViewById(R.id.tv_payname)).getText().toString());
		a.findViewById(R.id.btn_pay).performClick();
		// The payment attempt can take up to 20 s to fail. Only the toast's prefix is fixed, and
		// String.valueOf keeps a null toast from throwing.
		assertTrue(Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"), 20000));
		assertEquals(View.GONE, a.findViewById(R.id.llyt_tab2).getVisibility());
		Object state = AppTestRunner.server().state();
		// find(collection, field, value) on the server state returns the record whose field
		// matches. Here that is the order created under this trade number.
		java.util.Map<?, ?> order = (java.util.Map<?, ?>) state.getClass().getMethod("find", String.class, String.class, String.class)
				.invoke(state, "orders", "out_trade_no", out);
		assertEquals("unpaid", order.get("status"));
		assertEquals("alipayDirectPlugin", order.get("payment_plugin_id"));
	}

	/** A QR code seen by the camera opens its URL in WebActivity. */
	@Test
	public void scanQrOpensUrl() throws Exception {
		login("zhangsan");
		// Granted before the activity is built, because setup runs the activity's start.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The surface callback is invoked by the test itself. After it runs, the activity's
		// mCamera field is read.
		a.surfaceCreated(((android.view.SurfaceView) a.findViewById(R.id.sv_capture_preview)).getHolder());
		android.hardware.Camera cam = org.robolectric.util.ReflectionHelpers.getField(a, "mCamera");
		android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
		// The QR matrix is square, with its side equal to the preview height, so every module row
		// fits inside the frame's rows.
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode("http://apps.example/qr.html",
				com.google.zxing.BarcodeFormat.QR_CODE, size.height, size.height);
		// The frame has a full-resolution luma plane plus chroma at half that size, hence × 3 / 2.
		// For example, a 640×480 preview needs 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luma plane is drawn: 0 (black) where a QR module is set and inside the
				// matrix width, 255 (white) elsewhere. The chroma bytes stay zero.
				frame[y * size.width + x] = (byte) (x < m.getWidth() && m.get(x, y) ? 0 : 255);
			}
		}
		Shadows.shadowOf(cam).invokePreviewCallback(frame);
		// peek leaves the intent queued, so next() below can still consume it.
		assertTrue(Wait.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null, 5000));
		assertEquals("http://apps.example/qr.html", next(a).getStringExtra(WebActivity.EXTRA_WEBURL));
		// After a successful scan the capture screen closes itself.
		assertTrue(a.isFinishing());
	}

	/** zhangsan opens the camera stream of the classroom camera; rest: node, user, time control[, resolution]. */
	private static org.robolectric.android.controller.ActivityController<GTPlayerActivity> player(String rest) throws Exception {
		// Each player test signs in first, and the native library is loaded before the activity
		// that uses it is built.
		login("zhangsan");
		testsupport.NativeLibs.load("gtplayer");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GTPlayerActivity.class);
		// The URL is the camera host, a fixed path and the Uri-encoded classroom name, followed by
		// the caller's segments.
		in.putExtra("url", "zte://cam#school.example/pw/camp1/" + android.net.Uri.encode("教室") + rest);
		// The controller, not the activity, is returned so callers can drive the lifecycle, for
		// example pause, stop and destroy.
		return Robolectric.buildActivity(GTPlayerActivity.class, in).setup();
	}

	/** A camera stream under time control plays on the player and opens a play log on the server; back ends it. */
	@Test
	public void videoPlayerWithTimeControl() throws Exception {
		// Segments /1/10001/1 give node 1, user 10001 and time control on.
		org.robolectric.android.controller.ActivityController<GTPlayerActivity> ctl = player("/1/10001/1");
		Object state = AppTestRunner.server().state();
		// filter(collection, field, value) returns every matching record as a list.
		java.lang.reflect.Method filter = state.getClass().getMethod("filter", String.class, String.class, String.class);
		// An open log is one for node "1" whose "end" is still the empty string.
		java.util.function.Supplier<java.util.Map<?, ?>> openLog = () -> {
			try {
				return (java.util.Map<?, ?>) ((java.util.List<?>) filter.invoke(state, "videoLogs", "uid", "10001")).stream()
						.filter(l -> "1".equals(((java.util.Map<?, ?>) l).get("nodeId")) && "".equals(((java.util.Map<?, ?>) l).get("end")))
						.findFirst().orElse(null);
			} catch (Exception e) {
				// Supplier cannot throw checked exceptions, so reflection failures are wrapped.
				throw new IllegalStateException(e);
			}
		};
		assertTrue(Wait.until(() -> openLog.get() != null, 10000));
		// The same map is held and read again later, when its "end" is expected to change.
		java.util.Map<?, ?> log = openLog.get();
		// the player holds the log's id once its request returns; back ends the log only then
		assertTrue(Wait.until(() -> String.valueOf(log.get("logId")).equals(
				String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(ctl.get(), "web_VideoPlayLogID"))), 5000));
		// The back key, sent as a down event, finishes the player and ends the log.
		ctl.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ctl.get().isFinishing());
		assertTrue(Wait.until(() -> !"".equals(log.get("end")), 10000));
	}

	/** An HD-capable stream without time control plays; its mode button stands over the picture and opens the HD player, which opens a play log; back ends it. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xhdpi")
	public void videoPlayerModeSwitch() throws Exception {
		// Here time control is off and a fourth segment names the stream resolutions. The
		// landscape qualifiers above size the screen the layout is checked on.
		org.robolectric.android.controller.ActivityController<GTPlayerActivity> ctl = player("/1/10001/0/cif_hd");
		View mode = ctl.get().findViewById(R.id.btnMode);
		assertTrue(Wait.until(mode::isShown, 5000));
		android.graphics.Rect r = new android.graphics.Rect();
		// The visible rectangle must equal the view's full size, so the button is not clipped by
		// the picture or the screen edge.
		assertTrue(mode.getGlobalVisibleRect(r) && r.width() == mode.getWidth() && r.height() == mode.getHeight());
		// the stream's own play log is open by now, so the switch ends it (no log is left open)
		assertTrue(Wait.until(() -> (Integer) org.robolectric.util.ReflectionHelpers.getField(ctl.get(), "web_VideoPlayLogID") != 0, 5000));
		mode.performClick();
		Intent hd = next(ctl.get());
		assertEquals(com.dranovan.yeb.webview.HDGTPlayerActivity.class.getName(), hd.getComponent().getClassName());
		// The first player is torn down before the HD player is built, so only one player runs.
		ctl.pause().stop().destroy();
		// the HD player, once buffering, opens a play log for the camera on the server; back ends it
		Activity h = Robolectric.buildActivity(com.dranovan.yeb.webview.HDGTPlayerActivity.class, hd).setup().get();
		Object state = AppTestRunner.server().state();
		java.lang.reflect.Method find = state.getClass().getMethod("find", String.class, String.class, String.class);
		java.util.function.Supplier<java.util.Map<?, ?>> hdLog = () -> {
			try {
				// The log is looked up by the HD activity's own log id. Before that id is set,
				// nothing matches and the wait keeps polling.
				return (java.util.Map<?, ?>) find.invoke(state, "videoLogs", "logId",
						String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(h, "web_VideoPlayLogID")));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
		assertTrue("no play log opened by the HD player", Wait.until(() -> hdLog.get() != null, 10000));
		java.util.Map<?, ?> log = hdLog.get();
		// The HD player's log must be for the same camera node and still open.
		assertEquals("1", log.get("nodeId"));
		assertEquals("", log.get("end"));
		h.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(h.isFinishing());
		assertTrue(Wait.until(() -> !"".equals(log.get("end")), 10000));
	}

	/** The home tab shows the common-apps strip (a tap opens the app) and the feed from dynamic/filter. */
	@Test
	public void homeTabAppsAndFeed() throws Exception {
		login("lisi");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		com.dranovan.yeb.activity.fragment.GTDefMainFragment f = new com.dranovan.yeb.activity.fragment.GTDefMainFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		final android.widget.ListView feed = (android.widget.ListView) f.getView().findViewById(R.id.lv_notices);
		final android.widget.Gallery strip = (android.widget.Gallery) f.getView().findViewById(R.id.app_gallery);
		assertTrue(Wait.until(() -> feed.getAdapter() != null && strip.getAdapter() != null, 10000));
		// Feed order is not fixed, so every item is scanned for the expected notice.
		boolean seen = false;
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			// |= keeps seen true once any item matches.
			seen |= "发布了语文作业：朗读课文《秋天》。".equals(((com.dranovan.yeb.dbmodel.GTNoticeDBModel) feed.getAdapter().getItem(i)).getContent());
		}
		assertTrue(seen);
		// Page 0 of the strip is built directly from the adapter, so no gallery layout pass is
		// needed before its grid is tapped.
		View page = strip.getAdapter().getView(0, null, strip);
		((GridView) page.findViewById(R.id.gv_applist)).performItemClick(null, 0, 0);
		Intent web = next(host);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Only the host is fixed, because the strip's first app comes from the server's common
		// list for this account.
		assertTrue(web.getStringExtra(WebActivity.EXTRA_WEBURL).startsWith("http://apps.example/"));
	}

	/** The app center's "more" opens the discover screens; tabs switch fragments, search opens SearchActivity. */
	@Test
	public void discoverAppsScreens() throws Exception {
		login("zhangsan");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The pause must also cover the click made by the previous test in this JVM.
		Thread.sleep(350); // xUtils' @Event drops a second click within 300 ms (also of the test before)
		appCenter(host).getView().findViewById(R.id.iv_app_tozhihui).performClick();
		Intent in = next(host);
		assertEquals(com.dranovan.yeb.activity.app.GTDemoDiscoverAppMainActivity.class.getName(), in.getComponent().getClassName());
		Activity d = Robolectric.buildActivity(com.dranovan.yeb.activity.app.GTDemoDiscoverAppMainActivity.class, in).setup().get();
		TextView title = d.findViewById(R.id.txtNavigateionbarTitle);
		assertEquals("精品推荐", title.getText().toString());
		android.app.Fragment first = d.getFragmentManager().findFragmentById(R.id.fragment_container);
		// The fragment for the first tab is shown on start, and its title matches.
		assertTrue(first instanceof com.dranovan.yeb.activity.app.GTDemoDiscoverAppJingpintuijianFragment);
		((android.widget.RadioButton) d.findViewById(R.id.rd_menu_yingyongfenlei)).setChecked(true);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("应用分类", title.getText().toString());
		// Switching tabs hides the first fragment rather than removing it.
		assertTrue(first.isHidden());
		d.findViewById(R.id.btnMenuSearch).performClick();
		Intent search = next(d);
		assertEquals(com.dranovan.yeb.activity.search.SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("应用搜索", search.getStringExtra(com.dranovan.baselib.activity.BaseActivity.EXTRA_TITLE));
	}

	/**
	 * Builds WebActivity on the homework page without a title extra. Callers log in first so the
	 * page URL gets a token.
	 */
	private static org.robolectric.android.controller.ActivityController<WebActivity> web() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		in.putExtra(WebActivity.EXTRA_WEBURL, "http://apps.example/homework/index.html");
		return Robolectric.buildActivity(WebActivity.class, in).setup();
	}

	/**
	 * The last loaded URL holds the script for javascript: calls, so the tests read what the app
	 * sent back to the page.
	 */
	private static String lastJs(WebActivity a) {
		return Shadows.shadowOf((WebView) a.findViewById(R.id.web_brower)).getLastLoadedUrl();
	}

	/** A page's person picker (groups from getOtherContacts), search adds one, the choice goes back to the page; a page asking for classes gets the class tab. */
	@Test
	public void personPickerFromWebPage() throws Exception {
		login("zhangsan");
		org.robolectric.android.controller.ActivityController<WebActivity> ctl = web();
		WebActivity a = ctl.get();
		WebView wv = a.findViewById(R.id.web_brower);
		// The first segment preselects one person, which is why the count starts at "1 人".
		Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "js://gotoselectperson/10007/3/1");
		PersonSelectActivity p = Robolectric.buildActivity(PersonSelectActivity.class, next(a)).setup().get();
		final TextView count = p.findViewById(R.id.tv_choised_count);
		assertTrue(Wait.until(() -> "1 人".equals(count.getText().toString()), 15000));
		p.findViewById(R.id.iv_select_search).performClick();
		Intent search = next(p);
		com.dranovan.yeb.webview.selectperson.search.SearchPersonActivity s = Robolectric.buildActivity(
				com.dranovan.yeb.webview.selectperson.search.SearchPersonActivity.class, search).setup().get();
		((android.widget.EditText) s.findViewById(R.id.edt_search_person)).setText("王老师");
		android.widget.ListView found = (android.widget.ListView) s.findViewById(R.id.lv_search_person);
		assertEquals(1, found.getAdapter().getCount());
		// Idling first lets the list lay out its rows, so getChildAt(0) is not null.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The row's check box must be tapped where it lies on screen.
		testsupport.Finger.tapOn(found.getChildAt(0).findViewById(R.id.cb_item_sp_check)); // the row's box, where it lies
		// The confirm label counts the preselected person plus the newly checked one.
		assertEquals("确定(2)", ((TextView) s.findViewById(R.id.btn_search_person_ok)).getText().toString());
		Thread.sleep(350); // xUtils' @Event drops a second click within 300 ms
		s.findViewById(R.id.btn_search_person_ok).performClick();
		org.robolectric.shadows.ShadowActivity ss = Shadows.shadowOf(s);
		// Robolectric does not carry results between activities built separately, so the search
		// screen's result is handed to the picker by hand.
		Shadows.shadowOf(p).receiveResult(search, ss.getResultCode(), ss.getResultIntent());
		assertEquals("2 人", count.getText().toString());
		Thread.sleep(350);
		// This button confirms the choice, and the picker finishes with it.
		p.findViewById(R.id.btn_chosed_count).performClick();
		assertTrue(p.isFinishing());
		// Pausing and resuming stands in for returning to the web activity. Only after that is the
		// script to the page checked.
		ctl.pause().resume();
		String js = lastJs(a);
		// The script carries both ids and both names, and then the page's trailing arguments
		// '1','3'.
		assertTrue(js, js.startsWith("javascript:SetPersonID('") && js.contains("10005") && js.contains("10007")
				&& js.contains("王老师") && js.contains("陈老师") && js.endsWith("','1','3');"));
		// a page asking for classes (seltype 2) among teachers and classes: the class tab is loaded and highlighted
		Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "js://gotoselectperson/320571001C0101/1;4/2");
		PersonSelectActivity c = Robolectric.buildActivity(PersonSelectActivity.class, next(a)).setup().get();
		final android.widget.ListView tree = (android.widget.ListView) c.findViewById(R.id.lv_treelist);
		assertTrue(Wait.until(() -> tree.getAdapter() != null, 15000));
		assertEquals("1 个班级", ((TextView) c.findViewById(R.id.tv_choised_count)).getText().toString());
		assertEquals("一年级", ((com.dranovan.yeb.dbmodel.GTPersonSelectModel) tree.getAdapter().getItem(0)).getTypeName());
		// Child 1 of the type grid is the class tab, and its selection marker is visible.
		View tab = ((GridView) c.findViewById(R.id.typelist_gridview)).getChildAt(1);
		assertEquals("班级", ((TextView) tab.findViewById(R.id.Item_text)).getText().toString());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.relativeLayoutSel).getVisibility());
	}

	/** A bureau admin's fast teacher picker goes schools, grades, courses to the teachers and hands them back. */
	@Test
	public void fastTeacherPicker() throws Exception {
		login("zhaoliu");
		// Type "8" is set on the picker directly rather than through a web page.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), PersonSelectActivity.class).putExtra("type", "8");
		PersonSelectActivity p = Robolectric.buildActivity(PersonSelectActivity.class, in).setup().get();
		final android.widget.ListView tree = (android.widget.ListView) p.findViewById(R.id.lv_treelist);
		assertTrue(Wait.until(() -> tree.getAdapter() != null, 15000));
		((GridView) p.findViewById(R.id.typelist_gridview)).performItemClick(null, 0, 0);
		p.findViewById(R.id.llyt_fast_select).performClick();
		Intent fast = next(p);
		Activity f = Robolectric.buildActivity(com.dranovan.yeb.webview.selectperson.FastSelectPersonActivity.class, fast).setup().get();
		final android.widget.ListView lv = (android.widget.ListView) f.findViewById(R.id.lv_data);
		// A one-element array so the lambda can read a value the loop updates. Each step waits for
		// a new adapter instance, which marks the next level as loaded.
		Object[] last = { null };
		for (String step : new String[] { "示范区实验小学", "一年级", "语文" }) {
			assertTrue(step, Wait.until(() -> lv.getAdapter() != null && lv.getAdapter() != last[0], 10000));
			last[0] = lv.getAdapter();
			// The first row of each level must be the expected school, grade or course.
			assertEquals(step, ((com.dranovan.yeb.domain.contact.CourseDomain) lv.getAdapter().getItem(0)).getOrgName());
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			// the school by its row's box, the grades and courses by the 全选 bar's box, each where it lies
			testsupport.Finger.tapOn(step.equals("示范区实验小学") ? lv.getChildAt(0).findViewById(R.id.cb_item_spfast_check)
					: f.findViewById(R.id.cb_fast_sp_all));
			// The next button shows "(n/" where n is the row count, meaning every row is selected.
			// For example, 3 rows give "(3/".
			assertTrue(step, ((TextView) f.findViewById(R.id.btn_fast_next)).getText().toString().contains("(" + lv.getCount() + "/"));
			testsupport.Finger.tapOn(f.findViewById(R.id.btn_fast_next));
		}
		// After the last step the screen returns its result and finishes on its own.
		assertTrue(Wait.until(f::isFinishing, 10000));
		org.robolectric.shadows.ShadowActivity sf = Shadows.shadowOf(f);
		assertEquals(100, sf.getResultCode());
		java.util.List<String> ids = java.util.Arrays.asList(sf.getResultIntent().getStringExtra("selected_person").split(","));
		// Exactly three distinct teacher ids must come back, in any order.
		assertTrue(ids.toString(), ids.containsAll(java.util.Arrays.asList("10001", "10005", "10007")) && ids.size() == 3);
		// The result code 100 and the intent are passed on as the fast screen set them.
		Shadows.shadowOf(p).receiveResult(fast, 100, sf.getResultIntent());
		assertEquals("3 人", ((TextView) p.findViewById(R.id.tv_choised_count)).getText().toString());
	}

	/** A page's gotocustomselect opens the tree picker with its tree and choice; its result goes back to the page. */
	@Test
	public void customTreePicker() throws Exception {
		login("zhangsan");
		WebActivity a = web().get();
		// One root node with one group holding two children. parentIds and typeLevel place each
		// node in the tree.
		String tree = "[{\"id\":0,\"name\":\"教师\",\"children\":[{\"id\":1,\"name\":\"语文组\",\"parentId\":\"0\",\"parentIds\":\"\",\"typeLevel\":1,"
				+ "\"childCount\":2,\"children\":[{\"id\":10001,\"name\":\"张老师\",\"parentId\":\"1\",\"parentIds\":\"1,\",\"typeLevel\":2,\"isChild\":true},"
				+ "{\"id\":10007,\"name\":\"陈老师\",\"parentId\":\"1\",\"parentIds\":\"1,\",\"typeLevel\":2,\"isChild\":true}]}]}]";
		WebView wv = a.findViewById(R.id.web_brower);
		// Segments are the URL-encoded tree, the preselected "parent,id" entry, a flag and the
		// URL-encoded title.
		Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "js://gotocustomselect/" + java.net.URLEncoder.encode(tree, "utf-8")
				+ "/1,10001/1/" + java.net.URLEncoder.encode("选老师", "utf-8"));
		Intent in = next(a);
		Activity c = Robolectric.buildActivity(com.dranovan.yeb.webview.CustomSelectActivity.class, in).setup().get();
		assertEquals("选老师", ((TextView) c.findViewById(R.id.txttitle)).getText().toString());
		android.widget.ListView lv = (android.widget.ListView) c.findViewById(R.id.lv_treelist);
		// Only the root row is shown at first. Tapping its count area expands it to three rows.
		assertEquals(1, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.llyt_select_count).performClick();
		assertEquals(3, lv.getAdapter().getCount());
		// Row 2 is the second teacher. Tapping the name area adds them next to the preselected
		// one.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.llyt_image_and_name).performClick();
		c.findViewById(R.id.txtconfirm).performClick();
		org.robolectric.shadows.ShadowActivity sc = Shadows.shadowOf(c);
		assertEquals(com.dranovan.yeb.webview.CustomSelectActivity.CUSTOM_SELECT_CODE, sc.getResultCode());
		Shadows.shadowOf(a).receiveResult(in, com.dranovan.yeb.webview.CustomSelectActivity.CUSTOM_SELECT_CODE, sc.getResultIntent());
		String js = lastJs(a);
		// The order of the pairs is not fixed, so both orders are accepted. Pairs are "parent,id"
		// joined by ';', with names in matching order.
		assertTrue(js, js.equals("javascript:SetSelectedID('1,10001;1,10007','张老师;陈老师');")
				|| js.equals("javascript:SetSelectedID('1,10007;1,10001','陈老师;张老师');"));
	}

	/** WeChat Pay with no WeChat app: AppRegister gets no registration, the app says to install WeChat, the order stays unpaid. */
	@Test
	public void payWithWeChatReportsNotInstalled() throws Exception {
		login("lisi");
		Context ctx = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// Limiting the query to the app's own package checks that the manifest registers
		// AppRegister for this action. rs.get(0) fails if nothing is registered.
		java.util.List<android.content.pm.ResolveInfo> rs = ctx.getPackageManager().queryBroadcastReceivers(refresh.setPackage(ctx.getPackageName()), 0);
		assertEquals(AppRegister.class.getName(), rs.get(0).activityInfo.name);
		// The receiver is invoked directly, as the broadcast would be.
		new AppRegister().onReceive(ctx, refresh);
		String out = "W" + System.nanoTime();
		Intent in = new Intent(Intent.ACTION_SEND).setType("text/plain").setClass(ctx, PayActivity.class);
		in.putExtra(Intent.EXTRA_TEXT, "{\"partner\":\"2088000000000001\",\"out_trade_no\":\"" + out
				+ "\",\"iden_id\":\"10002\",\"subject\":\"餐费\",\"total_fee\":\"0.01\",\"notify_url\":\"http://pay.example/n\","
				+ "\"body\":\"餐费\",\"service\":\"mobile.securitypay.pay\",\"sign\":\"s\"}");
		PayActivity a = Robolectric.buildActivity(PayActivity.class, in).setup().get();
		final android.widget.ListView plugins = (android.widget.ListView) a.findViewById(R.id.lv_plugins);
		assertTrue(Wait.until(() -> plugins.getAdapter() != null && plugins.getAdapter().getCount() == 2, 10000));
		// Position 1 picks the second plugin before paying.
		plugins.performItemClick(null, 1, 1);
		a.findViewById(R.id.btn_pay).performClick();
		assertTrue(Wait.until(() -> "请安装微信客户端后，重新支付...".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Object state = AppTestRunner.server().state();
		java.util.Map<?, ?> order = (java.util.Map<?, ?>) state.getClass().getMethod("find", String.class, String.class, String.class)
				.invoke(state, "orders", "out_trade_no", out);
		assertEquals("unpaid", order.get("status"));
		assertEquals("weixinpayPlugin", order.get("payment_plugin_id"));
	}

	/** Text and an image shared in from another app are handed, as the share JSON, to the send-to screens. */
	@Test
	public void shareInHandsOverToSendTo() throws Exception {
		login("zhangsan");
		Context ctx = RuntimeEnvironment.getApplication();
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").setClass(ctx, com.dranovan.yeb.share.ShareActivity.class)
				.putExtra(Intent.EXTRA_TEXT, "你好");
		Activity a = Robolectric.buildActivity(com.dranovan.yeb.share.ShareActivity.class, text).setup().get();
		Thread.sleep(350); // xUtils' @Event drops a second click within 300 ms (also of the test before)
		a.findViewById(R.id.btn_choice_contact).performClick();
		Intent to = next(a);
		assertEquals(com.dranovan.yeb.activity.im.GTSendToContactActivity.class.getName(), to.getComponent().getClassName());
		// The share JSON's "type" tells text from images. Text travels under "message".
		com.alibaba.fastjson.JSONObject j = com.alibaba.fastjson.JSON.parseObject(to.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("1", j.getString("type"));
		assertEquals("你好", j.getString("message"));
		// A real file is needed so the stream URI points at something. Its path comes back under
		// "images".
		java.io.File img = java.io.File.createTempFile("share", ".jpg");
		Intent image = new Intent(Intent.ACTION_SEND).setType("image/jpeg").setClass(ctx, com.dranovan.yeb.share.ShareActivity.class)
				.putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(img));
		Activity b = Robolectric.buildActivity(com.dranovan.yeb.share.ShareActivity.class, image).setup().get();
		Thread.sleep(350); // xUtils' @Event drops a second click within 300 ms
		b.findViewById(R.id.btn_choice_mutichat).performClick();
		to = next(b);
		assertEquals(com.dranovan.yeb.activity.im.GTSendToMutiChatActivity.class.getName(), to.getComponent().getClassName());
		j = com.alibaba.fastjson.JSON.parseObject(to.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("2", j.getString("type"));
		assertEquals(img.getPath(), j.getString("images"));
	}

	/** A page's file upload: ChoiceFileDialog browses the storage, the picked file (copied under an ASCII name) goes back to the page. */
	@Test
	public void pageFileUploadPicksFile() throws Exception {
		login("zhangsan");
		WebActivity a = web().get();
		// A non-ASCII name on external storage exercises the copy under a numeric name that the
		// result is checked for.
		java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "作业.txt");
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), "abc".getBytes());
		WebView wv = a.findViewById(R.id.web_brower);
		final android.net.Uri[][] got = { null };
		// The callback stores the chosen URIs in the array. The file-chooser params are null.
		Shadows.shadowOf(wv).getWebChromeClient().onShowFileChooser(wv, v -> got[0] = v, null);
		Intent pick = next(a);
		Activity d = Robolectric.buildActivity(com.dranovan.yeb.webview.ChoiceFileDialog.class, pick).setup().get();
		Thread.sleep(350); // xUtils' @Event drops a second click within 300 ms (also of the test before)
		// This opens the storage file list that the loop below searches.
		d.findViewById(R.id.tv_choice_file).performClick();
		android.widget.ListView files = (android.widget.ListView) d.findViewById(R.id.lv_choice_files);
		int at = -1;
		// The list order is not fixed, so every row is checked and the index of the file made
		// above is kept.
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			if (((com.dranovan.yeb.webview.adapter.NewFileChooserAdapter.FileInfo) files.getAdapter().getItem(i)).getFilePath().equals(f.getAbsolutePath())) {
				at = i;
			}
		}
		files.performItemClick(null, at, at);
		org.robolectric.shadows.ShadowActivity sd = Shadows.shadowOf(d);
		Shadows.shadowOf(a).receiveResult(pick, sd.getResultCode(), sd.getResultIntent());
		assertEquals(1, got[0].length);
		java.io.File sent = new java.io.File(got[0][0].getPath());
		// The copy has a digits-only name with the original extension, and the same bytes.
		assertTrue(sent.getName(), sent.getName().matches("\\d+\\.txt"));
		assertEquals("abc", new String(java.nio.file.Files.readAllBytes(sent.toPath())));
	}

	/** A page's photo upload: camera, preview, upload to the image server; the kept file's URL goes back to the page. */
	@Test
	public void pageSafePhotoUpload() throws Exception {
		login("zhangsan");
		WebActivity a = web().get();
		WebView wv = a.findViewById(R.id.web_brower);
		Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "js://uploadsafephotos");
		Intent pick = next(a);
		Activity d = Robolectric.buildActivity(com.dranovan.yeb.webview.ChoicePictureDialog.class, pick).setup().get();
		Thread.sleep(350); // xUtils' @Event drops a second click within 300 ms (also of the test before)
		d.findViewById(R.id.tv_choice_camera).performClick();
		Activity cam = Robolectric.buildActivity(com.dranovan.yeb.webview.UseCameraActivity.class, next(d)).setup().get();
		Intent shot = next(cam);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		// FF D8 is the JPEG start-of-image marker. The rest is filler.
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 };
		// The capture is simulated by writing the bytes to the output URI the camera intent asked
		// for.
		java.nio.file.Files.write(java.nio.file.Paths.get(((android.net.Uri) shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()), jpeg);
		// The result data is null because the picture is already in the output file.
		Shadows.shadowOf(cam).receiveResult(shot, Activity.RESULT_OK, null);
		assertTrue(cam.isFinishing());
		Activity show = Robolectric.buildActivity(com.dranovan.yeb.webview.ChoicePicShowActivity.class, next(cam)).setup().get();
		Thread.sleep(350); // xUtils' @Event drops a second click within 300 ms
		show.findViewById(R.id.btn_enter).performClick();
		assertTrue(Wait.until(d::isFinishing, 10000));
		org.robolectric.shadows.ShadowActivity sd = Shadows.shadowOf(d);
		assertEquals(100, sd.getResultCode());
		String url = sd.getResultIntent().getStringExtra("imgurl");
		Object state = AppTestRunner.server().state();
		// The server keeps uploads by file name, taken from the URL's last path segment.
		java.nio.file.Path kept = (java.nio.file.Path) state.getClass().getMethod("file", String.class).invoke(state, url.substring(url.lastIndexOf('/') + 1));
		org.junit.Assert.assertArrayEquals(jpeg, java.nio.file.Files.readAllBytes(kept));
		Shadows.shadowOf(a).receiveResult(pick, 100, sd.getResultIntent());
		// The exact script proves the uploaded file's URL was passed to the page.
		assertEquals("javascript:setSafePhotos('" + url + "');", lastJs(a));
	}

	/** The bridge's back target, loading, reload, image save/share, photo upload and relogin commands. */
	@Test
	public void webBridgePageCommands() throws Exception {
		login("zhangsan");
		WebActivity a = web().get();
		WebView wv = a.findViewById(R.id.web_brower);
		android.webkit.WebViewClient c = Shadows.shadowOf(wv).getWebViewClient();
		com.dranovan.baselib.DcAndroidContext app = (com.dranovan.baselib.DcAndroidContext) RuntimeEnvironment.getApplication();
		// The token is read before the relogin command, so the change can be checked.
		String token = (String) app.getParam("access_token");
		// As with other commands, '*' stands for '/' in the back URL.
		c.shouldOverrideUrlLoading(wv, "js://gotoloadbackurl/http:**apps.example*list.html");
		View back = a.findViewById(R.id.rlyt_back);
		assertTrue(Wait.until(() -> back.getVisibility() == View.VISIBLE, 3000));
		back.performClick();
		// The back button loads the stored URL with the current token appended.
		assertEquals("http://apps.example/list.html?access_token=" + token, lastJs(a));
		android.app.ProgressDialog loading = org.robolectric.util.ReflectionHelpers.getField(a, "loadingBar");
		// The loading dialog shows after a load starts, until the page's closeloading command.
		assertTrue(loading.isShowing());
		c.shouldOverrideUrlLoading(wv, "js://closeloading");
		assertTrue(Wait.until(() -> !loading.isShowing(), 3000));
		// The failing URL is remembered, and reloadurl loads it again with the token.
		c.onReceivedError(wv, -2, "offline", "http://apps.example/f.html");
		c.shouldOverrideUrlLoading(wv, "js://reloadurl");
		assertEquals("http://apps.example/f.html?access_token=" + token, lastJs(a));
		c.shouldOverrideUrlLoading(wv, "js://uploadphotos/ORG1/5/" + java.net.URLEncoder.encode("秋游", "utf-8"));
		Intent up = next(a);
		assertEquals(com.dranovan.yeb.activity.photo.SendPhotosActivity.class.getName(), up.getComponent().getClassName());
		// The three path segments map to the orgCode, id and name extras, decoded.
		assertEquals("ORG1/5/秋游", up.getStringExtra("orgCode") + "/" + up.getStringExtra("id") + "/" + up.getStringExtra("name"));
		java.io.File pics = new java.io.File(com.dranovan.yeb.base.Consts.IMGPATH);
		// Rounded down to a whole second so files whose modification time only has second
		// precision still count. For example, 12345678901 ms becomes 12345678000.
		long start = System.currentTimeMillis() / 1000 * 1000;
		// both download the image into the pictures folder (the gallery insert itself can't run here: Robolectric's ImageDecoder)
		c.shouldOverrideUrlLoading(wv, "js://saveimage/http:**files.example*upload*ad_apps.png");
		c.shouldOverrideUrlLoading(wv, "js://shareimage/http:**files.example*upload*ad_home.png");
		// saveimage stores with a .jpg extension and shareimage with .jpeg. A file counts as done
		// when its size equals the stub server's source file.
		for (String[] got : new String[][] { { ".jpg", "ad_apps.png" }, { ".jpeg", "ad_home.png" } }) {
			// The path is relative to the test's working directory.
			long size = new java.io.File("stubs/server/data/files/" + got[1]).length();
			assertTrue(got[0], Wait.until(() -> java.util.Arrays.stream(pics.listFiles())
					.anyMatch(f -> f.getName().endsWith(got[0]) && f.lastModified() >= start && f.length() == size), 10000));
		}
		c.shouldOverrideUrlLoading(wv, "js://relogin/http:**apps.example*r.html");
		// relogin fetches a new token before loading the page with it.
		assertTrue(Wait.until(() -> lastJs(a).startsWith("http://apps.example/r.html"), 10000));
		assertFalse(token.equals(app.getParam("access_token")));
		assertEquals("http://apps.example/r.html?access_token=" + app.getParam("access_token"), lastJs(a));
	}

	/** A page's playsound opens the player dialog, which plays the audio URL. */
	@Test
	public void pagePlaysSound() throws Exception {
		login("zhangsan");
		WebActivity a = web().get();
		WebView wv = a.findViewById(R.id.web_brower);
		android.net.Uri mp3 = android.net.Uri.parse("http://files.example/upload/a.mp3");
		// The media info gives a 125000 ms duration and a 2000 ms preparation delay, so the player
		// only becomes ready after 2 s.
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(a, mp3),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(125000, 2000));
		Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "js://playsound/http:**files.example*upload*a.mp3");
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(d instanceof com.dranovan.yeb.webview.PlayRecordDialog && d.isShowing());
		long tapped = android.os.SystemClock.uptimeMillis();
		d.findViewById(R.id.onlineplay_iv).performClick();
		// the tap returns at once: the audio buffers (2 s here) off the UI thread, then plays
		assertEquals(tapped, android.os.SystemClock.uptimeMillis());
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		// 125000 ms is 2 min 5 s, shown as "02 : 05".
		assertEquals("02 : 05", ((TextView) d.findViewById(R.id.onlineplay_alltime)).getText().toString());
		android.media.MediaPlayer mp = org.robolectric.util.ReflectionHelpers.getField(d, "mPlayer");
		assertTrue(mp.isPlaying());
		d.dismiss();
	}

	/** A page's uploadsafesound opens the recorder, which records, stops and hands back the recording; it is uploaded and its URL goes to the page. */
	@Test
	public void recordDialogReturnsRecording() throws Exception {
		login("zhangsan");
		WebActivity a = web().get();
		WebView wv = a.findViewById(R.id.web_brower);
		Shadows.shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "js://uploadsafesound");
		Intent in = next(a);
		Activity r = Robolectric.buildActivity(com.dranovan.yeb.webview.RecordDialog.class, in).setup().get();
		View iv = r.findViewById(R.id.fszy_record_iv);
		// The first click starts recording. The wait then sees the timer shown at zero.
		iv.performClick();
		TextView top = r.findViewById(R.id.fszy_record_tv);
		assertTrue(Wait.until(() -> "00 : 00".equals(top.getText().toString()), 3000));
		// The second click stops recording and shows the play and submit footer.
		iv.performClick();
		assertEquals("开始播放", top.getText().toString());
		assertEquals(View.VISIBLE, r.findViewById(R.id.fszy_record_footlayout).getVisibility());
		r.findViewById(R.id.fszy_record_submit).performClick();
		org.robolectric.shadows.ShadowActivity sr = Shadows.shadowOf(r);
		// The recorder returns code 1 with the recording's path, an .amr file under the record
		// folder.
		assertEquals(1, sr.getResultCode());
		String path = sr.getResultIntent().getStringExtra("path");
		assertTrue(path, path.startsWith(com.dranovan.yeb.base.Consts.RECORDPATH) && path.endsWith(".amr") && new java.io.File(path).isFile());
		assertTrue(r.isFinishing());
		// Robolectric's recorder writes no audio: put in what a device's would
		java.nio.file.Files.write(java.nio.file.Paths.get(path), "#!AMR\n".getBytes());
		// Handing the result to the web activity triggers the upload. The wait then checks the URL
		// passed to the page.
		Shadows.shadowOf(a).receiveResult(in, 1, sr.getResultIntent());
		String name = new java.io.File(path).getName();
		assertTrue(Wait.until(() -> String.valueOf(lastJs(a)).startsWith("javascript:setSafeSound('http://files.example/upload/")
				&& lastJs(a).endsWith(name + "');"), 5000));
	}

	/** Shared text handed to a recent conversation opens that chat, which sends it as a message. */
	@Test
	public void shareInToRecentChat() throws Exception {
		login("zhangsan");
		Context ctx = RuntimeEnvironment.getApplication();
		// A prior message from this sender, with a unique chat id, puts the conversation in the
		// share screen's recent list.
		com.dranovan.baselib.smack.domain.MessagePacketDomain prior = new com.dranovan.baselib.smack.domain.MessagePacketDomain();
		prior.setChatid("c" + System.nanoTime());
		prior.setSender("10007");
		prior.setTouser("10001");
		prior.setSendername("陈老师");
		prior.setSendtype("1");
		prior.setMsginfo("在吗");
		prior.setCreatetime(new java.util.Date());
		new com.dranovan.yeb.bll.GTMessageBll(ctx).addChatMsg(prior);
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").setClass(ctx, com.dranovan.yeb.share.ShareActivity.class)
				.putExtra(Intent.EXTRA_TEXT, "分享给你");
		Activity a = Robolectric.buildActivity(com.dranovan.yeb.share.ShareActivity.class, text).setup().get();
		android.widget.ListView recent = (android.widget.ListView) a.findViewById(R.id.lv_sendto_history);
		// Row 0's view is built from the adapter and its room cell tapped, which opens a confirm
		// dialog naming the chat partner.
		recent.getAdapter().getView(0, null, recent).findViewById(R.id.cell_mutichat_room).performClick();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertEquals("陈老师", ((TextView) d.findViewById(R.id.tv_sendto_name)).getText().toString());
		d.findViewById(R.id.tv_sendto_go).performClick();
		Intent chat = next(a);
		assertEquals(com.dranovan.yeb.activity.im.GTMessageChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("10007", chat.getStringExtra("senderid"));
		// Building the chat activity from the intent is what sends the shared text.
		Robolectric.buildActivity(com.dranovan.yeb.activity.im.GTMessageChatActivity.class, chat).setup();
		com.dranovan.yeb.bll.GTMessageBll bll = new com.dranovan.yeb.bll.GTMessageBll(ctx);
		// Messages before a minute from now are queried, so the just-sent one is included. It must
		// carry the shared text, sent from the signed-in account.
		assertTrue(Wait.until(() -> bll.getMsgChatData(new java.util.Date(System.currentTimeMillis() + 60000), "10007", false, 10).stream()
				.anyMatch(m -> "分享给你".equals(m.getContent()) && "10001".equals(m.getSender())), 5000));
	}

}
