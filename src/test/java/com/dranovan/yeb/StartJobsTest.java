/*
 * Robolectric tests that drive the app's start and session flows end to end: the welcome screen
 * with update, guide and launch ad, password and remembered login, identity choice, password
 * recovery, activation, session upkeep, the main tabs, the space menu, notices, ad sync and
 * logout. Each test builds real activities and then waits, through Wait.until, for intents the app
 * starts or for values it stores in its params, remembered settings or config. Server data is read
 * and changed through the object returned by AppTestRunner.server(), reached by reflection in st()
 * and json(). Every test that changes that data puts it back in a finally block, so later tests
 * see the same accounts. started() consumes the queue of started activities, and click() spaces
 * taps by 320 ms.
 */
package com.dranovan.yeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.dranovan.baselib.DcAndroidConsts;
import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.util.CodeImageBitmap;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.SharePreference;
import com.dranovan.yeb.activity.login.GTChoiceIdenActivity;
import com.dranovan.yeb.activity.login.GTFindPwdActivity;
import com.dranovan.yeb.activity.login.GTLoginActivity;
import com.dranovan.yeb.activity.my.GTMySettingActivity;
import com.dranovan.yeb.activity.notice.GTMainNoticeActivity;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTAdBll;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.view.DialogIdenFrozen;
import com.dranovan.yeb.webview.AdvertisementShowView;
import com.dranovan.yeb.webview.ClientPage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestRunner;
import testsupport.NativeLibs;
import testsupport.Wait;

/** Start, guide, ads, login, identities, main screen, logout. */
@RunWith(AppTestRunner.class)
public class StartJobsTest {

	/**
	 * The shared password of the server's accounts; findPassword and activationPage set accounts
	 * back to it when they finish.
	 */
	private static final String PWD = "abc12345";

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private Object param(String key) {
		// The application must implement DcAndroidContext, or this cast fails; params hold the
		// session values that the login code sets, such as identityId and access_token.
		return ((DcAndroidContext) app()).getParam(key);
	}

	private String rem(String key) {
		// Checked exceptions are rethrown unchecked, so callers, including the lambdas passed to
		// Wait.until, need not handle them.
		try {
			return ContextProperties.readRemember(app(), key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls a method of the stand-in's state (its classes live outside the sandbox). */
	@SuppressWarnings("unchecked")
	private static <T> T st(String name, Object... args) throws Exception {
		// The state object's classes come from another class loader, so its methods are found by
		// name and called by reflection rather than through a cast.
		Object s = AppTestRunner.server().state();
		for (java.lang.reflect.Method m : s.getClass().getMethods()) {
			// The first public method whose name and parameter count both match is called;
			// overloads with the same count are not told apart. The unchecked cast to T fails at
			// the caller if the result has another type.
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				return (T) m.invoke(s, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Waits until the app starts an activity of the class; returns its intent or null. */
	private Intent started(Class<?> cls, long ms) {
		// A one-slot array lets the lambda hand its result back, since a local captured by a
		// lambda must be effectively final.
		Intent[] hit = new Intent[1];
		Wait.until(() -> {
			Intent i;
			// Every queued intent is consumed, including those for other classes, so an earlier
			// activity start is lost to later calls; if no match appears before the timeout,
			// hit[0] stays null.
			while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					hit[0] = i;
					return true;
				}
			}
			return false;
		}, ms);
		return hit[0];
	}

	private WelcomeActivity welcome(boolean seenGuide) {
		// The native library is loaded before WelcomeActivity is created.
		NativeLibs.load("ApkPatchLibrary");
		if (seenGuide) {
			// Writing "1" to config.opend marks the guide as seen, the same value
			// firstRunGuideEndsAtLogin expects once the guide ends, so the welcome screen skips
			// the guide.
			new SharePreference().writeConfig(app(), "app_config", "config.opend", "1");
		}
		// setup() takes the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	private <T extends Activity> T show(Class<T> cls, Intent i) {
		// The given intent becomes the activity's own intent, so tests can pass on one that the
		// app started.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** A user's tap, a moment after the last one (xUtils drops a click within 300 ms of the one before). */
	private static void click(Activity a, int id) {
		// The condition never holds, so the call only lets the full 320 ms go by before the tap.
		Wait.until(() -> false, 320);
		a.findViewById(id).performClick();
	}

	/** A finger's tap at the centre of the view's place in the window, through the views' own hit-testing. */
	private static void touch(View v) {
		Wait.until(() -> false, 320);
		// Unlike click(), the tap passes through the window's hit-testing, so a view covered by
		// another view may not be the one that receives it.
		testsupport.Finger.tapOn(v);
	}

	private GTLoginActivity loginScreen(String user, String pwd) {
		GTLoginActivity a = show(GTLoginActivity.class, new Intent(app(), GTLoginActivity.class));
		((EditText) a.findViewById(R.id.edt_username)).setText(user);
		((EditText) a.findViewById(R.id.edt_pwd)).setText(pwd);
		// The screen is returned right after the click; the login result arrives later, so callers
		// wait for the started intent or a toast.
		click(a, R.id.btn_login);
		return a;
	}

	private MainActivity loggedInMain(String user) throws Exception {
		// doLogin returns 1 on success, and the session params are set before the main screen is
		// built.
		assertEquals(1, new GTLoginBll(app()).doLogin(user, PWD, "", "Login"));
		return show(MainActivity.class, new Intent(app(), MainActivity.class));
	}

	/** Current version, the start goes on; the server's start image is kept. */
	@Test
	public void startWithCurrentVersionGoesOnAndKeepsStartImage() throws Exception {
		welcome(true);
		String today = DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd");
		// The update check stores the day it ran, in the same yyyy-MM-dd form, once the server
		// reports that the version is current.
		assertTrue(Wait.until(() -> today.equals(rem(ContextProperties.REM_UPDATEVERSION_TIME)), 5000));
		assertTrue(Wait.until(() -> new SharePreference().readConfig(app(), "app_config", "config.bgimgurl") != null, 5000));
		assertEquals("http://files.example/upload/start.png",
				new SharePreference().readConfig(app(), "app_config", "config.bgimghttpurl"));
		// The stored config.bgimgurl path must be a file the app has already downloaded.
		assertTrue(new File(new SharePreference().readConfig(app(), "app_config", "config.bgimgurl")).isFile());
		assertNotNull(started(GTLoginActivity.class, 9000));
	}

	/** A newer version with a patch for this apk: dialog, download, rebuild through PatchUtils, install. */
	@Test
	public void updateOfferedIsPatchedAndInstalled() throws Exception {
		// Two small files of 850 bytes each (a 17-character text repeated 50 times) stand in for
		// the installed and the newer apk.
		File old = new File(app().getFilesDir(), "old.apk"), neu = new File(app().getFilesDir(), "new.apk"),
				patch = new File(app().getFilesDir(), "p.patch");
		Files.write(old.toPath(), "old apk bytes 1.0".repeat(50).getBytes());
		Files.write(neu.toPath(), "new apk bytes 2.0".repeat(50).getBytes());
		// The bsdiff tool must be on the PATH of the machine running the tests; exit code 0 means
		// the patch was written.
		assertEquals(0, new ProcessBuilder("bsdiff", old.getPath(), neu.getPath(), patch.getPath()).start().waitFor());
		// Both the application info and the package manager's copy point at the old file, so the
		// md5 the app computes for its own apk matches the patch's fromMd5.
		app().getApplicationInfo().sourceDir = old.getPath();
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.sourceDir = old.getPath();
		// The version entry offers a full apk and one patch from the old file's md5; both files
		// are uploaded to the server first, and the upload URLs go into the JSON.
		String v = "{\"appType\":\"bbzx\",\"versionName\":\"9.0\",\"versionDesc\":\"新版@说明\",\"isupdateapk\":\"1\",\"apkUrl\":\""
				+ st("saveUpload", "full.apk", Files.readAllBytes(neu.toPath())) + "\",\"apkMd5\":\"" + md5(neu)
				+ "\",\"patches\":[{\"fromMd5\":\"" + md5(old) + "\",\"patchUrl\":\""
				+ st("saveUpload", "p.patch", Files.readAllBytes(patch.toPath())) + "\"}]}";
		java.util.List<Object> versions = st("list", "versions");
		Object parsed = json(versions, v);
		// The entry is parsed in the server's class loader so it has the same class as the list's
		// other elements, and it is removed in finally so later start tests see the current
		// version again.
		versions.add(parsed);
		try {
			welcome(true);
			assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 5000));
			android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
			// Accepting the positive button of the update dialog starts the download.
			d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = waitInstall();
			assertNotNull(install);
			File built = new File(DcAndroidConsts.APK_PATH + "9.0.apk");
			// The install intent must point at APK_PATH plus the version name, and that file's md5
			// must equal the new apk's, which shows the patch rebuilt it byte for byte.
			assertEquals("file://" + built.getPath(), install.getData().toString());
			assertEquals(md5(neu), md5(built));
		} finally {
			versions.remove(parsed);
		}
	}

	private Intent waitInstall() {
		Intent[] hit = new Intent[1];
		Wait.until(() -> {
			Intent i;
			while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
				// Install intents are told apart by the apk MIME type rather than by a component
				// class.
				if ("application/vnd.android.package-archive".equals(i.getType())) {
					hit[0] = i;
					return true;
				}
			}
			return false;
		}, 10000);
		return hit[0];
	}

	private static String md5(File f) throws Exception {
		return com.dranovan.baselib.util.MD5Generator.getFileMD5(f.getPath());
	}

	/** First run shows the guide; its last page's button closes it for good and goes to login. */
	@Test
	public void firstRunGuideEndsAtLogin() throws Exception {
		// config.opend is not written here, so the guide gallery shows.
		WelcomeActivity w = welcome(false);
		Gallery g = w.findViewById(R.id.wel_come_guide);
		assertEquals(View.VISIBLE, g.getVisibility());
		// Jumping to the last page; the wait lets the gallery lay out the selected view before its
		// button is pressed.
		g.setSelection(g.getCount() - 1);
		Wait.until(() -> g.getSelectedView() != null && g.getSelectedItemPosition() == g.getCount() - 1, 1000);
		g.getSelectedView().findViewById(R.id.tv_button_splash).performClick();
		// The guide's end writes the seen marker that welcome(true) writes beforehand.
		assertEquals("1", new SharePreference().readConfig(app(), "app_config", "config.opend"));
		assertNotNull(started(GTLoginActivity.class, 4000));
	}

	/** The launch ad shows with its countdown; a tap opens its page. */
	@Test
	public void advertisementShowsAndTapOpensPage() throws Exception {
		WelcomeActivity w = welcome(true);
		// Both the ad image and its countdown container must be visible before the tap.
		View ad = w.findViewById(R.id.iv_advertisement);
		assertTrue(Wait.until(() -> ad.getVisibility() == View.VISIBLE
				&& w.findViewById(R.id.llyt_advvertisement).getVisibility() == View.VISIBLE, 8000));
		click(w, R.id.iv_advertisement);
		Intent page = started(AdvertisementShowView.class, 1000);
		assertEquals("http://www.school.example/news/open-day.html", page.getStringExtra("web_url"));
		// The welcome screen finishes itself when the ad page opens.
		assertTrue(w.isFinishing());
	}

	/** Skip ends the countdown at once and the start goes on to login. */
	@Test
	public void advertisementSkipGoesOn() throws Exception {
		WelcomeActivity w = welcome(true);
		assertTrue(Wait.until(() -> w.findViewById(R.id.llyt_advvertisement).getVisibility() == View.VISIBLE, 8000));
		// Pressing skip should reach login well before the countdown would end on its own.
		click(w, R.id.btn_stopshow_advalidement);
		assertNotNull(started(GTLoginActivity.class, 2500));
	}

	/** A remembered account logs in by itself and opens the main screen. */
	@Test
	public void autoLoginWithRememberedAccount() throws Exception {
		// A remembered name, password and uid are all that the start needs to log in without the
		// login screen.
		ContextProperties.writeRemember(app(), ContextProperties.REM_USERNAME, "zhangsan");
		ContextProperties.writeRemember(app(), ContextProperties.REM_PASSWORD, PWD);
		ContextProperties.writeRemember(app(), ContextProperties.REM_UID, "10001");
		welcome(true);
		assertNotNull(started(MainActivity.class, 12000));
		// The identity param takes the remembered uid.
		assertEquals("10001", param("identityId"));
	}

	/** Password login opens the main screen with the one identity chosen. */
	@Test
	public void passwordLoginOpensMain() throws Exception {
		GTLoginActivity a = loginScreen("lisi", PWD);
		assertNotNull(started(MainActivity.class, 5000));
		assertEquals("10002", param("identityId"));
		assertEquals("lisi", rem(ContextProperties.REM_USERNAME));
		// The login screen finishes itself after a successful login.
		assertTrue(a.isFinishing());
	}

	/** A wrong password and an empty field are refused. */
	@Test
	public void loginRefusesWrongPasswordAndEmptyField() throws Exception {
		loginScreen("lisi", "wrong999");
		// A wrong password is refused by the server, so the toast comes after the request; the
		// wait covers that.
		assertTrue(Wait.until(() -> app().getString(R.string.login_failded_pws).equals(ShadowToast.getTextOfLatestToast()), 5000));
		loginScreen("lisi", "");
		// An empty field is refused before any request, so the toast is checked at once.
		assertEquals(app().getString(R.string.need_username_password), ShadowToast.getTextOfLatestToast());
		// Neither attempt logged in, so no identity param was ever set.
		assertEquals(null, param("identityId"));
	}

	/** Two identities: the choice screen; picking one opens main; a frozen one shows the dialog. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen, both rows in view
	public void chooseIdentity() throws Exception {
		loginScreen("wangwu", PWD);
		Intent choose = started(GTChoiceIdenActivity.class, 5000);
		// The extra tells the choice screen that it was opened from login.
		assertEquals("login", choose.getStringExtra("selectIdenFrom"));
		// A live map from the server state, so changing it changes what the next login returns.
		java.util.Map<String, Object> iden = st("identity", "10004");
		GTChoiceIdenActivity c = show(GTChoiceIdenActivity.class, choose);
		ListView lv = c.findViewById(R.id.lv_identitys);
		assertEquals(2, lv.getAdapter().getCount());
		// admin is the adapter position of identity 10004: 0 if that is the first item, otherwise
		// 1. Subtracting the first visible position turns an adapter position into a child index;
		// with admin 0 and the list at the top, 1 - 0 - 0 picks child 1, the other row.
		int admin = "10004".equals(((com.dranovan.yeb.domain.ClientIdentityDomain) lv.getAdapter().getItem(0)).getIdenId()) ? 0 : 1;
		touch(lv.getChildAt(1 - admin - lv.getFirstVisiblePosition()).findViewById(R.id.rb_checked));
		assertNotNull(started(MainActivity.class, 5000));
		assertEquals("10005", param("identityId"));
		// Setting idenStatus to "1" makes the next login report this identity as frozen; finally
		// puts "0" back.
		iden.put("idenStatus", "1");
		try {
			loginScreen("wangwu", PWD);
			GTChoiceIdenActivity c2 = show(GTChoiceIdenActivity.class, started(GTChoiceIdenActivity.class, 5000));
			ListView lv2 = c2.findViewById(R.id.lv_identitys);
			// Touching the frozen identity's row opens the frozen dialog instead of the main
			// screen.
			touch(lv2.getChildAt(admin - lv2.getFirstVisiblePosition()));
			assertTrue(ShadowDialog.getLatestDialog() instanceof DialogIdenFrozen);
		} finally {
			iden.put("idenStatus", "0");
		}
	}


	/** Account + image code, the SMS code from the server (a wrong one refused), a new password that logs in. */
	@Test
	public void findPassword() throws Exception {
		GTFindPwdActivity f = show(GTFindPwdActivity.class, new Intent(app(), GTFindPwdActivity.class));
		((EditText) f.findViewById(R.id.edit_username)).setText("liming");
		((EditText) f.findViewById(R.id.edit_code)).setText("#");
		click(f, R.id.btn_next1);
		assertEquals(app().getString(R.string.findpwd_codet_error), ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.edit_code)).setText(CodeImageBitmap.getInstance().getCode().toUpperCase());
		click(f, R.id.btn_next1);
		// The SMS code is read back from the server's record for the account's phone, and the
		// second tab must also be showing.
		assertTrue(Wait.until(() -> AppTestRunner.server().lastSmsCode("13900000003") != null
				&& f.findViewById(R.id.llyt_tab2).getVisibility() == View.VISIBLE, 5000));
		String code = AppTestRunner.server().lastSmsCode("13900000003");
		((EditText) f.findViewById(R.id.edit_smscode)).setText(code.equals("000000") ? "111111" : "000000");
		click(f, R.id.btn_next2);
		assertTrue(Wait.until(() -> "验证码错误，请重新输入!".equals(ShadowToast.getTextOfLatestToast()), 5000));
		((EditText) f.findViewById(R.id.edit_smscode)).setText(code);
		click(f, R.id.btn_next2);
		assertTrue(Wait.until(() -> f.findViewById(R.id.llyt_tab3).getVisibility() == View.VISIBLE, 5000));
		((EditText) f.findViewById(R.id.edit_password1)).setText("xyz98765");
		((EditText) f.findViewById(R.id.edit_password2)).setText("xyz98765");
		try {
			click(f, R.id.btn_next3);
			String done = app().getString(R.string.findpwd_success);
			// Success shows an alert whose message is the findpwd_success string.
			assertTrue(Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& done.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
			assertEquals(1, new GTLoginBll(app()).doLogin("liming", "xyz98765", "", "Login"));
		} finally {
			// The account's password is set back to PWD even if an assertion failed, so other
			// tests can log in as liming.
			st("setPassword", st("userByLogin", "liming"), PWD);
		}
	}

	/** "激活" opens the activation page; its form activates an account by invite code, its gotologin goes back to login, and the account logs in. */
	@Test
	public void activationPage() throws Exception {
		GTLoginActivity a = show(GTLoginActivity.class, new Intent(app(), GTLoginActivity.class));
		click(a, R.id.tv_user_jh);
		Intent i = started(ClientPage.class, 1000);
		ClientPage p = show(ClientPage.class, i);
		android.webkit.WebView web = findWeb(p.getWindow().getDecorView());
		String url = shadowOf(web).getLastLoadedUrl();
		// Only the prefix is checked, since the loaded URL may carry query parameters after it.
		assertTrue(url.startsWith("http://203.0.113.10/zhxy-mobile-server/client/inviteCodeRegster/add"));
		// what the page's form sends (the WebView runs no page here)
		assertTrue(post(url, "").contains("name=\"inviteCode\""));
		assertTrue(post(url, "inviteCode=JH00000000&account=zhouqiang&password=" + PWD).contains("邀请码无效"));
		// The server's user "9" is changed by the activation; finally takes its account away,
		// blanks its password and restores its invite code so the activation can run again.
		java.util.Map<String, Object> user = st("user", "9");
		try {
			assertTrue(post(url, "inviteCode=JH20240901&account=zhouqiang&password=" + PWD).contains("js://gotologin"));
			// The WebView client is handed the page's redirect by hand; it opens login and
			// finishes the page.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://gotologin");
			assertNotNull(started(GTLoginActivity.class, 1000));
			assertTrue(p.isFinishing());
			assertEquals(1, new GTLoginBll(app()).doLogin("zhouqiang", PWD, "", "Login"));
			// The newly activated account logs in with identity 10010.
			assertEquals("10010", param("identityId"));
		} finally {
			user.remove("account");
			user.put("password", "");
			user.put("inviteCode", "JH20240901");
		}
	}

	private static String post(String url, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		// Turning on output makes HttpURLConnection send a POST; no content type is set, so the
		// body goes as plain bytes of the form string.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// getInputStream throws an IOException for an HTTP error status, which fails the test.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/**
	 * Depth-first search of the view tree; returns the first WebView met, or null if there is
	 * none.
	 */
	private static android.webkit.WebView findWeb(View v) {
		if (v instanceof android.webkit.WebView) {
			return (android.webkit.WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.webkit.WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** Login uploads device info and the day's error log; an expired token logs in again on resume. */
	@Test
	public void sessionUpkeep() throws Exception {
		// The app's error log for the day is named Err plus the date in yyyy-MM-dd plus .txt under
		// LOG_PATH.
		String name = "Err" + DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd") + ".txt";
		File err = new File(DcAndroidConsts.LOG_PATH + name);
		err.getParentFile().mkdirs();
		// One entry in the app's log format: a compact time, the exception type, and a stack trace
		// that runs on with tab-indented lines.
		Files.write(err.toPath(), "time:20240901080000\nerrtype:java.lang.NullPointerException\nerrinfo:at a.B.c(B.java:7)\n\tat d.E.f(E.java:9)\n".getBytes());
		// Sizes before login, so the new device record and error log can be told apart from
		// earlier ones.
		int devices = ((java.util.List<?>) st("list", "devices")).size();
		int logs = ((java.util.List<?>) st("list", "errorLogs")).size();
		assertEquals(1, new GTLoginBll(app()).doLogin("zhouba", PWD, "", "Login"));
		org.robolectric.android.controller.ActivityController<MainActivity> m = Robolectric
				.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
		// The log file is deleted once it has been sent, which marks the upload as done.
		assertTrue(Wait.until(() -> !err.exists(), 5000));
		assertTrue(((java.util.List<?>) st("list", "devices")).size() > devices);
		java.util.List<java.util.Map<String, Object>> sent = st("list", "errorLogs");
		assertTrue(sent.size() > logs);
		// The first entry added after the old count is the one this login sent.
		java.util.Map<String, Object> log = sent.get(logs);
		// The four fields are joined so one assertion checks them all; the compact time must come
		// back in dashed date and time form.
		assertEquals("10008 5 2024-09-01 08:00:00 java.lang.NullPointerException", log.get("idenId") + " " + log.get("idenType") + " "
				+ log.get("createTime") + " " + log.get("title"));
		assertEquals("at a.B.c(B.java:7)\n\tat d.E.f(E.java:9)", String.valueOf(log.get("content")).trim());
		String token = (String) param("access_token");
		((DcAndroidContext) app()).setParam("logintime", System.currentTimeMillis() - 2 * 86400 * 1000L);
		// Pausing and resuming triggers the expiry check, which logs in again and replaces
		// access_token.
		m.pause().resume();
		assertTrue(Wait.until(() -> !token.equals(param("access_token")), 5000));
	}

	/** Parents get Home, Message, Space, Contacts, My; staff get Message, Apps, Space, Contacts, My; each tab's page fills the screen above the tab bar. */
	@Test
	public void mainTabsByRole() throws Exception {
		// lisi logs in with a parent identity and zhangsan with a staff one; the def and app tabs
		// show for one role each.
		MainActivity p = loggedInMain("lisi");
		assertEquals(View.VISIBLE, p.findViewById(R.id.rbtn_main_tab_def).getVisibility());
		assertEquals(View.GONE, p.findViewById(R.id.rbtn_main_tab_app).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.rbtn_main_tab_space).getVisibility());
		assertPagesShown(p);
		MainActivity t = loggedInMain("zhangsan");
		assertEquals(View.GONE, t.findViewById(R.id.rbtn_main_tab_def).getVisibility());
		assertEquals(View.VISIBLE, t.findViewById(R.id.rbtn_main_tab_app).getVisibility());
		// Staff get five pages in the pager, one for each visible tab.
		assertEquals(5, ((android.support.v4.view.ViewPager) t.findViewById(R.id.vPager)).getAdapter().getCount());
		assertPagesShown(t);
	}

	private static void assertPagesShown(MainActivity m) {
		android.support.v4.view.ViewPager pager = m.findViewById(R.id.vPager);
		int[] tabs = {R.id.rbtn_main_tab_def, R.id.rbtn_main_tab_msg, R.id.rbtn_main_tab_app, R.id.rbtn_main_tab_space,
				R.id.rbtn_main_tab_address, R.id.rbtn_main_tab_my};
		for (int tab : tabs) {
			// Only visible tabs are pressed, since a hidden tab has no page for this role.
			if (m.findViewById(tab).getVisibility() == View.VISIBLE) {
				m.findViewById(tab).performClick();
				// Running the main looper carries out the page switch and layout before sizes are
				// read.
				org.robolectric.shadows.ShadowLooper.idleMainLooper();
				View page = ((com.dranovan.yeb.adapter.GTMainFragmentViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
				assertTrue(page.getHeight() > 0);
				// The pager ending exactly at the top of the bottom bar shows that the page fills
				// the space above it, neither under the bar nor short of it.
				assertEquals(m.findViewById(R.id.llyt_main_bottom).getTop(), pager.getBottom());
			}
		}
	}



	/** The space tab shows the send button; its fan menu starts the camera, blog and say screens. */
	@Test
	public void spacePublishMenu() throws Exception {
		MainActivity m = loggedInMain("zhangsan"); // staff: the parents' home page has a menu of its own with the same ids
		View send = m.findViewById(R.id.llyt_space_bottom_send), menu = m.findViewById(R.id.rlyt_menu_add);
		// The send button shows only on the space tab.
		assertEquals(View.GONE, send.getVisibility());
		m.findViewById(R.id.rbtn_main_tab_space).performClick();
		assertTrue(Wait.until(() -> send.getVisibility() == View.VISIBLE, 1000));
		Class<?>[] screens = {com.dranovan.yeb.activity.space.GTSpaceCameraActivity.class,
				com.dranovan.yeb.activity.space.GTSpaceBlogPostActivity.class, com.dranovan.yeb.activity.GTPublishSayActivity.class};
		int[] items = {R.id.llyt_menu_take, R.id.llyt_menu_blog, R.id.llyt_menu_say};
		for (int k = 0; k < items.length; k++) {
			// Each round opens the menu again, since choosing an item closes it.
			click(m, R.id.llyt_space_bottom_send);
			assertEquals(View.VISIBLE, menu.getVisibility());
			// once flown out (500 ms), each of the four items is whole on the screen and shows its word
			org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
			android.graphics.Rect r = new android.graphics.Rect();
			for (int item : new int[] {R.id.llyt_menu_say, R.id.llyt_menu_blog, R.id.llyt_menu_photo, R.id.llyt_menu_take}) {
				android.view.ViewGroup v = m.findViewById(item);
				// The visible rectangle must be at least the view's full size, so no item is
				// clipped by the screen edge, and alpha 1 means it is fully faded in.
				assertTrue(v.getGlobalVisibleRect(r) && r.width() >= v.getWidth() && r.height() >= v.getHeight() && v.getAlpha() == 1f);
				assertTrue(((android.widget.TextView) v.getChildAt(0)).getText().length() > 0);
			}
			// The photo item is checked for layout but not opened; only take, blog and say are
			// opened, in the order of screens.
			click(m, items[k]);
			assertNotNull(started(screens[k], 1000));
			assertEquals(View.GONE, menu.getVisibility());
		}
		// a finger on the bar's 取消, or on the floating button, reaches it above the dim layer and closes the menu
		for (int button : new int[] {R.id.tv_space_send, R.id.llyt_space_bottom_send}) {
			click(m, R.id.llyt_space_bottom_send);
			org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
			// The bar's text changes to 取消 while the menu is open.
			assertEquals("取消", ((android.widget.TextView) m.findViewById(R.id.tv_space_send)).getText().toString());
			touch(m.findViewById(button));
			assertEquals(View.GONE, menu.getVisibility());
			// Any intents left in the queue must not be the menu's screens, which shows the touch
			// only closed the menu.
			for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;) {
				for (Class<?> c : screens) {
					org.junit.Assert.assertNotEquals(c.getName(), i.getComponent().getClassName());
				}
			}
		}
		m.findViewById(R.id.rbtn_main_tab_msg).performClick();
		// Leaving the space tab hides the send button again.
		assertTrue(Wait.until(() -> send.getVisibility() == View.GONE, 1000));
	}

	/** A new system notice pops up once with its text, is kept, and its button closes it. */
	@Test
	public void announcementPopup() throws Exception {
		// nanoTime gives an id not yet stored on the device, so the notice counts as new.
		String id = "n" + System.nanoTime();
		java.util.List<Object> notices = st("list", "notices");
		// The '@' in the server text must show as a line break in the notice screen.
		Object notice = json(notices, "{\"id\":\"" + id + "\",\"appType\":\"bbzx\",\"title\":\"停课通知\",\"content\":\"明日停课。@请留意。\","
				+ "\"publishTime\":\"2024-09-02 08:00:00\",\"expireTime\":\"2099-12-31 23:59:59\"}");
		notices.add(notice);
		try {
			loggedInMain("chenqi");
			Intent i = started(GTMainNoticeActivity.class, 5000);
			assertEquals("停课通知", i.getStringExtra(GTMainNoticeActivity.NOTICE_TITLE));
			// The notice is kept in the local store under its server id.
			assertEquals(id, new GTAdBll(app()).getGGById(id).getGgid());
			GTMainNoticeActivity n = show(GTMainNoticeActivity.class, i);
			assertEquals("明日停课。\n请留意。", ((android.widget.TextView) n.findViewById(R.id.notice_content)).getText().toString());
			click(n, R.id.notice_enter);
			assertTrue(n.isFinishing());
			show(MainActivity.class, new Intent(app(), MainActivity.class));
			// A second main screen starts no notice screen within 1.5 s, so the notice pops up
			// only once.
			assertEquals(null, started(GTMainNoticeActivity.class, 1500));
		} finally {
			notices.remove(notice);
		}
	}

	/** A fastjson object of the stand-in's own class loader (its state holds such objects). */
	private static Object json(Object of, String text) throws Exception {
		// JSON is loaded through the class loader of the given object, and its static parseObject
		// is called, so the result matches the objects already held in the server state.
		return Class.forName("com.alibaba.fastjson.JSON", true, of.getClass().getClassLoader())
				.getMethod("parseObject", String.class).invoke(null, text);
	}

	/** Ad banners are synced into the local store, by type. */
	@Test
	public void adBannersSynced() throws Exception {
		loggedInMain("liming");
		GTAdBll ads = new GTAdBll(app());
		// Banners are synced in the background after the main screen opens, so the wait checks
		// type "0" until it is filled.
		assertTrue(Wait.until(() -> ads.getAtDBModelsByAdType("0") != null && !ads.getAtDBModelsByAdType("0").isEmpty(), 5000));
		assertEquals("http://files.example/upload/ad_home.png", ads.getAtDBModelsByAdType("0").get(0).getFileUrl());
		// Type "2" must hold exactly one banner.
		assertEquals(1, ads.getAtDBModelsByAdType("2").size());
	}

	/** Login fetches the my-card URL. */
	@Test
	public void myCardUrl() throws Exception {
		assertEquals(1, new GTLoginBll(app()).doLogin("liming", PWD, "", "Login"));
		// String.valueOf turns a missing param into the text null, which fails the prefix check.
		assertTrue(String.valueOf(param("mycardurl")).startsWith("http"));
	}

	/** Logout blanks the password and identity and goes back to login. */
	@Test
	public void logoutBackToLogin() throws Exception {
		loggedInMain("zhaoliu");
		GTMySettingActivity s = show(GTMySettingActivity.class, new Intent(app(), GTMySettingActivity.class));
		click(s, R.id.viewLogout);
		assertNotNull(started(GTLoginActivity.class, 1000));
		// Logout blanks the remembered password but keeps other remembered values.
		assertEquals("", rem(ContextProperties.REM_PASSWORD));
		// The identity param is set to an empty string, not removed, so it is "" rather than null.
		assertEquals("", param("identityId"));
		assertTrue(s.isFinishing());
	}
}
