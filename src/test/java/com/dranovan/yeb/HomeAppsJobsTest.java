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

@RunWith(AppTestRunner.class)
public class HomeAppsJobsTest {

	private static void login(String account) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(1, new GTLoginBll(app).doLogin(account, "abc12345", "", "test"));
	}

	/** The server's identity record (as a Map: the server's classes live outside the sandbox). */
	static java.util.Map<?, ?> identity(String idenId) throws Exception {
		Object state = AppTestRunner.server().state();
		return (java.util.Map<?, ?>) state.getClass().getMethod("identity", String.class).invoke(state, idenId);
	}

	private static Intent next(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	private static GTAppMainFragment appCenter(FragmentActivity host) {
		GTAppMainFragment f = new GTAppMainFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		final GridView grid = (GridView) f.getView().findViewById(R.id.gv_appcommonlist);
		assertTrue(Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000));
		return f;
	}

	/** A21: the app center syncs the catalogue and a tap on a web app opens it in WebActivity. */
	@Test
	public void appCenterSyncsAndOpensWebApp() throws Exception {
		login("zhangsan");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GTAppMainFragment f = appCenter(host);
		GridView grid = (GridView) f.getView().findViewById(R.id.gv_appcommonlist);
		grid.performItemClick(null, 0, 0);
		Intent web = next(host);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://apps.example/homework/index.html", web.getStringExtra(WebActivity.EXTRA_WEBURL));
	}

	/** A22: edit common apps: a tap removes one, "完成" saves it on the server. */
	@Test
	public void editCommonAppsUploads() throws Exception {
		login("zhangsan");
		java.util.Map<?, ?> iden = identity("10001");
		try {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			GTAppMainFragment f = appCenter(host);
			View modif = f.getView().findViewById(R.id.tv_modif);
			modif.performClick();
			GridView edit = (GridView) f.getView().findViewById(R.id.gv_appcommonlist_update);
			int before = edit.getAdapter().getCount();
			edit.performItemClick(null, 0, 0);
			Thread.sleep(350); // xUtils' @Event drops a second click within 300 ms
			modif.performClick();
			assertTrue(Wait.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
			java.util.List<?> common = (java.util.List<?>) iden.get("commonApps");
			assertEquals(before - 1, common.size());
			assertFalse(common.contains("101"));
		} finally {
			iden.remove("commonApps");
		}
	}

	/** A42: the bridge commands a page sends through the WebView client do their work. */
	@Test
	public void webBridgeCommands() throws Exception {
		login("zhangsan");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		in.putExtra(WebActivity.EXTRA_WEBURL, "http://apps.example/homework/index.html");
		in.putExtra(WebActivity.EXTRA_TITLE, "作业");
		WebActivity a = Robolectric.buildActivity(WebActivity.class, in).setup().get();
		WebView wv = (WebView) a.findViewById(R.id.web_brower);
		ShadowWebView sw = Shadows.shadowOf(wv);
		Wait.until(() -> sw.getLastLoadedUrl() != null, 3000);
		assertTrue(sw.getLastLoadedUrl().contains("access_token="));
		android.webkit.WebViewClient c = sw.getWebViewClient();

		c.shouldOverrideUrlLoading(wv, "js://showtoptitle/" + java.net.URLEncoder.encode("新标题", "utf-8"));
		Wait.until(() -> "新标题".equals(((TextView) a.findViewById(R.id.txt_title)).getText().toString()), 3000);
		assertEquals("新标题", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());

		c.shouldOverrideUrlLoading(wv, "js://toast/1/hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		c.shouldOverrideUrlLoading(wv, "js://clipboard/abc");
		ClipboardManager cbm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("abc", cbm.getText().toString());

		c.shouldOverrideUrlLoading(wv, "js://play/http:**v.example*a.mp4");
		Intent play = next(a);
		assertEquals("video/mp4", play.getType());
		assertEquals("http://v.example/a.mp4", play.getDataString());

		c.shouldOverrideUrlLoading(wv, "js://gotoselectperson/10007,10005/1;8/1");
		Intent sel = next(a);
		assertEquals(PersonSelectActivity.class.getName(), sel.getComponent().getClassName());
		assertEquals(2, sel.getParcelableArrayListExtra("list").size());

		c.shouldOverrideUrlLoading(wv, "js://gotocapture");
		assertEquals(CaptureActivity.class.getName(), next(a).getComponent().getClassName());

		c.shouldOverrideUrlLoading(wv, "zte://u/p/1/cam/0/10001/0");
		Intent player = next(a);
		assertEquals(GTPlayerActivity.class.getName(), player.getComponent().getClassName());

		c.shouldOverrideUrlLoading(wv, "zhxyjs://" + java.net.URLEncoder.encode("{\"subject\":\"x\"}", "utf-8"));
		Intent pay = next(a);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("{\"subject\":\"x\"}", pay.getStringExtra(Intent.EXTRA_TEXT));

		c.shouldOverrideUrlLoading(wv, "js://share/" + java.net.URLEncoder.encode("看看", "utf-8"));
		assertEquals(Intent.ACTION_CHOOSER, next(a).getAction());
	}

	/** A41: a message link opens a URL in WebActivity, or a native app, or offers its download. */
	@Test
	public void openMessageLink() throws Exception {
		login("zhangsan");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ShareClick click = new ShareClick(a);
		click.openShareApp("http://apps.example/a.html", "A");
		assertEquals("http://apps.example/a.html", next(a).getStringExtra(WebActivity.EXTRA_WEBURL));
		click.openShareApp("{\"0\":\"\",\"1\":\"com.other.app;com.other.app.Main;http://apps.example/o.apk;k;v\"}", "O");
		Intent app = next(a);
		assertEquals("com.other.app.Main", app.getComponent().getClassName());
		assertEquals("v", app.getStringExtra("k"));
		assertNotNull(app.getStringExtra("access_token"));
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click.openShareApp("{\"0\":\"\",\"1\":\"com.other.app;com.other.app.Main;http://apps.example/o.apk;k;v\"}", "O");
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("http://apps.example/o.apk", next(a).getDataString());
	}

	/** A39: an order paid with Alipay under no payment service stays unpaid and the app says so. */
	@Test
	public void payWithAlipayReportsUnpaid() throws Exception {
		login("lisi");
		String out = "T" + System.nanoTime();
		Intent in = new Intent(Intent.ACTION_SEND).setType("text/plain");
		in.setClass(RuntimeEnvironment.getApplication(), PayActivity.class);
		in.putExtra(Intent.EXTRA_TEXT, "{\"partner\":\"2088000000000001\",\"out_trade_no\":\"" + out
				+ "\",\"iden_id\":\"10002\",\"subject\":\"校服\",\"total_fee\":\"0.01\",\"notify_url\":\"http://pay.example/n\","
				+ "\"body\":\"校服费\",\"service\":\"mobile.securitypay.pay\",\"sign\":\"s\"}");
		PayActivity a = Robolectric.buildActivity(PayActivity.class, in).setup().get();
		final android.widget.ListView plugins = (android.widget.ListView) a.findViewById(R.id.lv_plugins);
		assertTrue(Wait.until(() -> plugins.getAdapter() != null && plugins.getAdapter().getCount() == 2, 10000));
		assertEquals("校服", ((TextView) a.findViewById(R.id.tv_payname)).getText().toString());
		a.findViewById(R.id.btn_pay).performClick();
		assertTrue(Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"), 20000));
		assertEquals(View.GONE, a.findViewById(R.id.llyt_tab2).getVisibility());
		Object state = AppTestRunner.server().state();
		java.util.Map<?, ?> order = (java.util.Map<?, ?>) state.getClass().getMethod("find", String.class, String.class, String.class)
				.invoke(state, "orders", "out_trade_no", out);
		assertEquals("unpaid", order.get("status"));
		assertEquals("alipayDirectPlugin", order.get("payment_plugin_id"));
	}

	/** A51: a QR code seen by the camera opens its URL in WebActivity. */
	@Test
	public void scanQrOpensUrl() throws Exception {
		login("zhangsan");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		a.surfaceCreated(((android.view.SurfaceView) a.findViewById(R.id.sv_capture_preview)).getHolder());
		android.hardware.Camera cam = org.robolectric.util.ReflectionHelpers.getField(a, "mCamera");
		android.hardware.Camera.Size size = cam.getParameters().getPreviewSize();
		com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode("http://apps.example/qr.html",
				com.google.zxing.BarcodeFormat.QR_CODE, size.height, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (x < m.getWidth() && m.get(x, y) ? 0 : 255);
			}
		}
		Shadows.shadowOf(cam).invokePreviewCallback(frame);
		assertTrue(Wait.until(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null, 5000));
		assertEquals("http://apps.example/qr.html", next(a).getStringExtra(WebActivity.EXTRA_WEBURL));
		assertTrue(a.isFinishing());
	}

	/** A46: a camera stream under time control plays on the player and opens a play log on the server. */
	@Test
	public void videoPlayerWithTimeControl() throws Exception {
		login("zhangsan");
		testsupport.NativeLibs.load("gtplayer");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GTPlayerActivity.class);
		in.putExtra("url", "zte://cam#school.example/pw/camp1/" + android.net.Uri.encode("教室") + "/1/10001/1");
		org.robolectric.android.controller.ActivityController<GTPlayerActivity> ctl = Robolectric.buildActivity(GTPlayerActivity.class, in).setup();
		Object state = AppTestRunner.server().state();
		java.lang.reflect.Method filter = state.getClass().getMethod("filter", String.class, String.class, String.class);
		assertTrue(Wait.until(() -> {
			try {
				return ((java.util.List<?>) filter.invoke(state, "videoLogs", "uid", "10001")).stream()
						.anyMatch(l -> "1".equals(((java.util.Map<?, ?>) l).get("nodeId")) && "".equals(((java.util.Map<?, ?>) l).get("end")));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 10000));
		ctl.pause().stop().destroy();
	}
}
