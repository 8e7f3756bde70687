/*
 * Drives the class-circle screens end to end under Robolectric against a stub server, checking
 * each result both in the app's views and in the server's stored rows. Shared helpers log in a
 * test account, publish posts through the app's Bll, read server rows by filter, build the
 * timeline fragment inside a bare host activity, and find bound rows by post id. Most tests
 * publish their own posts and delete them in a finally block so the server state stays as the
 * other tests expect it. Asynchronous loads are awaited with Wait.until polls, and results passed
 * between separately built activities are handed back by hand with receiveResult.
 */
package com.dranovan.yeb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.dranovan.yeb.activity.GTPublishSayActivity;
import com.dranovan.yeb.activity.fragment.GTSpaceMainFragment;
import com.dranovan.yeb.adapter.GTSpaceMainAdapter;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.activity.space.*;
import android.widget.TextView;
import com.dranovan.yeb.webview.ChoiceFileDialog;
import com.dranovan.yeb.webview.SelSpaceBgPictureDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import testsupport.AppTestRunner;
import testsupport.Wait;

/** Class circle jobs: timeline, publishing, detail, person space, blogs, albums, photos. */
@RunWith(AppTestRunner.class)
public class SpaceJobsTest {

	/**
	 * The stub server's live state; each call asks the runner's server again, so every helper sees
	 * the same shared rows.
	 */
	private static State st() {
		return AppTestRunner.server().state();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Every test account here shares one password; doLogin returning 1 is taken as success, so any
	 * failure stops the test at once.
	 */
	private static void login(String account) throws Exception {
		assertEquals(1, new GTLoginBll(app()).doLogin(account, "abc12345", "", ""));
	}

	/** The server's rows of a list where key = value (its fastjson lives outside the sandbox). */
	private static List<JSONObject> rows(String list, String key, String value) {
		try {
			// filter is looked up and called reflectively and its result turned into text, so no
			// server-side type reaches the test code; only the JSON text is reparsed with the
			// app's fastjson.
			Object l = State.class.getMethod("filter", String.class, String.class, String.class).invoke(st(), list, key, value);
			// Parsing happens while holding the state's lock, so the text is read as one
			// consistent snapshot while the server may be writing rows.
			synchronized (st()) {
				return com.alibaba.fastjson.JSON.parseArray(String.valueOf(l), JSONObject.class);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject post(String id) {
		List<JSONObject> l = rows("spacePosts", "id", id);
		// Null when no server post has this id, which later tests use to prove a deletion reached
		// the server.
		return l.isEmpty() ? null : l.get(0);
	}

	/** A text say published through the app's Bll; its id. */
	private static String say(String text) {
		// Type "0" with no images and no video publishes plain text; the server's reply JSON
		// carries the new post's id, which callers later use for cleanup.
		return JSONObject.parseObject(new GTSpaceBll(app()).sendPublicSay("0", text, null, null).getResult()).getString("id");
	}

	private static File image(String name) throws Exception {
		// Written under the app's cache dir, so a repeated name overwrites the previous file of
		// that name.
		File f = new File(app().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			// The file is a 40x30 PNG followed by 64 zero bytes, which gives every test a real
			// image file with a non-trivial size.
			out.write(new byte[64]);
		}
		return f;
	}

	private static GTSpaceMainFragment spaceTab() {
		// A plain FragmentActivity is enough as host; setup() runs it through create, start and
		// resume before the fragment is added.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GTSpaceMainFragment f = new GTSpaceMainFragment();
		// commitNow attaches the fragment synchronously, so f.getView() is usable as soon as this
		// returns.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return f;
	}

	private static boolean shows(GTSpaceMainFragment f, String id) {
		List<GTSpaceDBModel> d = f.data;
		// Only counts when the adapter is bound to the very list the fragment holds; a fresh data
		// list not yet handed to the adapter reads as not shown, so polls wait until the list is
		// really displayed.
		if (d != null && adapter(f) != null && adapter(f).getData() == d) {
			// Iterates over a copy because a background load may change the fragment's list during
			// the check.
			for (GTSpaceDBModel m : new ArrayList<GTSpaceDBModel>(d)) {
				if (String.valueOf(m.getSpaceInfoid()).equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	private static GTSpaceMainAdapter adapter(GTSpaceMainFragment f) {
		ListView lv = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_zones)).getRefreshableView();
		ListAdapter a = lv.getAdapter();
		// With header views the ListView wraps the real adapter in a HeaderViewListAdapter;
		// unwrapping gives the app's adapter either way.
		return (GTSpaceMainAdapter) (a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The bound row of post id in the timeline list. */
	private static View row(GTSpaceMainFragment f, String id) {
		GTSpaceMainAdapter a = adapter(f);
		// Positions here are the wrapped adapter's, so index 0 is the first data item and headers
		// are not counted.
		for (int i = 0; i < a.getCount(); i++) {
			if (String.valueOf(((GTSpaceDBModel) a.getItem(i)).getSpaceInfoid()).equals(id)) {
				// A null convertView makes the adapter inflate and bind a fresh row, which can be
				// clicked without any layout pass.
				return a.getView(i, null, ((PullToRefreshListView) f.getView().findViewById(R.id.lv_zones)).getRefreshableView());
			}
		}
		throw new AssertionError("post " + id + " not in the list");
	}

	/** Opens the like/comment popup of a row and clicks one of its entries. */
	private static void popup(GTSpaceMainFragment f, String id, int entry) {
		// Clicking the row's action icon shows a PopupWindow; Robolectric records it as the
		// application's latest popup, from which the like or comment entry is clicked.
		row(f, id).findViewById(R.id.iv_item_kj_caozuo).performClick();
		PopupWindow w = shadowOf(app()).getLatestPopupWindow();
		w.getContentView().findViewById(entry).performClick();
	}

	private static List<String> likers(String id) {
		// Account ids of everyone who liked the post; a NullPointerException here means the post
		// is already gone from the server.
		return post(id).getJSONArray("likes").toJavaList(String.class);
	}

	private static JSONObject comment(String postId, String from, String content) {
		// The first match wins; returns null when no comment by that sender with that exact text
		// exists, which the delete check relies on.
		for (JSONObject c : rows("spaceComments", "postId", postId)) {
			if (from.equals(c.getString("from")) && content.equals(c.getString("content"))) {
				return c;
			}
		}
		return null;
	}

	private static void enterComment(GTSpaceMainFragment f, String text) {
		// Running pending main-looper tasks first lets the comment bar finish appearing; the next
		// assertion fails if the click did not open it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.llyt_conment).getVisibility());
		((EditText) f.getView().findViewById(R.id.edt_conment)).setText(text);
		// Sends the typed text as a new comment, or as a reply when a comment was tapped
		// beforehand.
		f.getView().findViewById(R.id.btn_enter).performClick();
	}

	@Test
	public void timelineLoadsPagesAndFilters() throws Exception {
		login("zhouhong");
		List<String> mine = new ArrayList<String>();
		try {
			// Eleven posts: one more than the ten rows the first page holds, so the oldest one can
			// only come in with the next page.
			for (int i = 0; i < 11; i++) {
				mine.add(say("周红的第" + i + "条"));
			}
			GTSpaceMainFragment f = spaceTab();
			// The newest post, index 10, must show on the first load, and the list then holds
			// exactly ten rows.
			assertTrue(Wait.until(() -> shows(f, mine.get(10)), 10000));
			assertEquals(10, f.data.size());
			PullToRefreshListView lv = f.getView().findViewById(R.id.lv_zones);
			// Pull-from-end mode with setRefreshing triggers the next-page load, which must bring
			// the oldest own post, index 0.
			lv.setMode(Mode.PULL_FROM_END);
			lv.setRefreshing();
			assertTrue(Wait.until(() -> shows(f, mine.get(0)), 10000));
			// filter: teachers only (seeded post 1 by 张老师 reaches class (2))
			f.getView().findViewById(R.id.iv_add).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.llyt_look_teacher).performClick();
			assertTrue(Wait.until(() -> shows(f, "1") && !shows(f, mine.get(10)), 10000));
		} finally {
			// Runs even after a failed assertion, so the eleven posts never leak into later tests
			// that count or filter rows.
			for (String id : mine) {
				new GTSpaceBll(app()).delSpaceInfo(Long.parseLong(id));
			}
		}
	}

	@Test
	public void likeCommentReplyAndDelete() throws Exception {
		login("zhouhong");
		String id = say("周红说点什么");
		// Switching accounts lets another parent comment on the post, so there is a foreign
		// comment to reply to; the login back restores the author's session for the UI.
		login("zhouba");
		new GTSpaceBll(app()).publishComment(id, "妈妈评论");
		login("zhouhong");
		GTSpaceMainFragment f = spaceTab();
		assertTrue(Wait.until(() -> shows(f, id), 10000));

		popup(f, id, R.id.rlyt_item_kj_dianzan);
		// 10009 is the logged-in account's id; the first tap on the like entry adds it to the
		// server's likers.
		assertTrue(Wait.until(() -> likers(id).contains("10009"), 10000));
		// A condition that never holds makes Wait.until wait its full timeout, acting as a 200 ms
		// pause so the second tap is not dropped as a repeated click.
		Wait.until(() -> false, 200);
		// A second tap on the same entry toggles the like off again.
		popup(f, id, R.id.rlyt_item_kj_dianzan);
		assertTrue(Wait.until(() -> !likers(id).contains("10009"), 10000));

		// The comment entry opens the input bar; enterComment then types and sends the text.
		popup(f, id, R.id.rlyt_item_kj_pinglun);
		enterComment(f, "我的评论");
		assertTrue(Wait.until(() -> comment(id, "10009", "我的评论") != null, 10000));

		// reply: tap 周红妈妈's comment
		ListView pls = row(f, id).findViewById(R.id.lv_pls);
		// Comment row 0 is the other account's comment; tapping it sets that comment as the target
		// of the next input.
		pls.getAdapter().getView(0, null, pls).findViewById(R.id.llyt_item_comment).performClick();
		Wait.until(() -> false, 100);
		enterComment(f, "我的回复");
		assertTrue(Wait.until(() -> comment(id, "10009", "我的回复") != null, 10000));
		// The stored comment's type is "2", which separates a reply from the plain comment sent
		// just before.
		assertEquals("2", comment(id, "10009", "我的回复").getString("type"));

		// delete own comment
		Wait.until(() -> false, 200);
		pls = row(f, id).findViewById(R.id.lv_pls);
		// Row 1 of the comment list is taken to be the account's own first comment; tapping an own
		// comment offers deletion, confirmed through the dialog's delete button.
		pls.getAdapter().getView(1, null, pls).findViewById(R.id.llyt_item_comment).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
		assertTrue(Wait.until(() -> comment(id, "10009", "我的评论") == null, 10000));

		// delete the post
		row(f, id).findViewById(R.id.tv_item_kj_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
		assertTrue(Wait.until(() -> post(id) == null && !shows(f, id), 10000));
	}

	@Test
	public void headerBackgroundChanges() throws Exception {
		login("zhouhong");
		GTSpaceMainFragment f = spaceTab();
		assertTrue(Wait.until(() -> adapter(f) != null, 10000));
		// The adapter's position 0 is taken to be the timeline header, which holds the background
		// image.
		View head = adapter(f).getView(0, null, ((PullToRefreshListView) f.getView().findViewById(R.id.lv_zones)).getRefreshableView());
		head.findViewById(R.id.rlyt_space_top_bgimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llyt_change_headbg).performClick();
		Activity host = f.getActivity();
		// Changing the background starts the picture dialog for a result, so the intent is read
		// from the started-for-result queue.
		Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(SelSpaceBgPictureDialog.class.getName(), open.getComponent().getClassName());
		SelSpaceBgPictureDialog d = Robolectric.buildActivity(SelSpaceBgPictureDialog.class, open).setup().get();
		// Message what 1 with a "filepath" extra, sent on ChoiceFileDialog's static handler, plays
		// the part of the file chooser returning a picked file.
		Message m = ChoiceFileDialog.setfilepathhandler.obtainMessage(1);
		m.getData().putString("filepath", image("bg.png").getPath());
		m.sendToTarget();
		// After the upload the dialog finishes itself and puts the uploaded file's address in its
		// result as "imgurl".
		assertTrue(Wait.until(() -> d.isFinishing(), 10000));
		String url = shadowOf(d).getResultIntent().getStringExtra("imgurl");
		assertTrue(url.startsWith("http://files.example/upload/"));
		// The background stored for account 10009 must equal the address the dialog returned.
		assertEquals(url, new GTSpaceBll(app()).getSpaceHeadBg("10009"));
	}

	@Test
	public void publishSay() throws Exception {
		login("zhouhong");
		GTSpaceMainFragment f = spaceTab();
		// the tab's first load saves the same rows the send does: let it end first
		assertTrue(Wait.until(() -> shows(f, "1"), 10000));
		// Camera permission granted up front, so the camera path is not stopped by a permission
		// request.
		shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
		GTPublishSayActivity a = Robolectric.buildActivity(GTPublishSayActivity.class).setup().get();
		// The author's post count before the empty publish; the count afterwards must be
		// unchanged.
		int before = rows("spacePosts", "author", "10009").size();
		Thread.sleep(350); // xUtils' @Event drops a second click within 300 ms (also of the test before)
		a.findViewById(R.id.btn_publish).performClick();
		assertEquals("请说点什么吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, rows("spacePosts", "author", "10009").size());

		// a photo from the camera, then text
		GridView gv = a.findViewById(R.id.gv_selected_photos);
		// The last cell of the selected-photos grid is the add cell, which opens the camera or
		// album dialog.
		gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
		// The camera path needs mounted external storage to have somewhere to write the shot.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The camera intent names its output file in EXTRA_OUTPUT; moving a generated image there
		// plays the part of the camera writing the shot.
		File shot = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		image("shot.png").renameTo(shot);
		// The result is handed back by hand, since Robolectric does not run the camera activity
		// itself.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		((EditText) a.findViewById(R.id.edt_say_text)).setText("周红的照片");
		// tap waits out the 300 ms click filter, because the empty publish above clicked the same
		// button moments ago.
		tap(a.findViewById(R.id.btn_publish));
		// The latest toast is the failure message, so a timeout shows what the app reported
		// instead of the finish.
		assertTrue(ShadowToast.getTextOfLatestToast(), Wait.until(() -> a.isFinishing(), 20000));
		JSONObject p = null;
		// Keeps the last matching row, so a leftover post with the same text from an earlier run
		// does not fail the test.
		for (JSONObject q : rows("spacePosts", "author", "10009")) {
			if ("周红的照片".equals(q.getString("text"))) {
				p = q;
			}
		}
		assertNotNull(p);
		// Exactly one image was attached, so the server post must list exactly one.
		assertEquals(1, p.getJSONArray("images").size());
		String id = p.getString("id");
		try {
			assertTrue(Wait.until(() -> shows(f, id), 10000));
		} finally {
			new GTSpaceBll(app()).delSpaceInfo(Long.parseLong(id));
		}
		// After cleanup the server has no post with this id.
		assertNull(post(id));
	}

	@Test
	public void postDetail() throws Exception {
		login("chenqi");
		// A teacher account publishes and comments on its own post, so the detail screen has one
		// comment to show.
		String id = say("陈老师的动态");
		try {
			new GTSpaceBll(app()).publishComment(id, "自己的评论");
			login("zhangsan");
			// spacefromtype "1" picks how the detail screen loads the post; the viewing account
			// here is not the author.
			Intent in = new Intent(app(), GTSpaceDetailActivity.class).putExtra("spaceid", id).putExtra("spacefromtype", "1");
			GTSpaceDetailActivity a = Robolectric.buildActivity(GTSpaceDetailActivity.class, in).setup().get();
			assertTrue(Wait.until(() -> "陈老师的动态".equals(((TextView) a.findViewById(R.id.tv_content)).getText().toString()), 10000));
			ListView cl = a.findViewById(R.id.lv_msgcomment);
			// The comment list is filled asynchronously, so the poll waits for an adapter holding
			// exactly the one comment.
			assertTrue(Wait.until(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 1, 10000));
		} finally {
			// Deletion is done as the post's author, so the session is switched back first.
			login("chenqi");
			new GTSpaceBll(app()).delSpaceInfo(Long.parseLong(id));
		}
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		// Reads the next plain startActivity intent, checks its target class and builds that
		// activity from the same intent with its extras.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** An @Event click: xUtils drops a click that comes within 300 ms of the last one. */
	private static void tap(View v) {
		// Waits 320 ms, just over the 300 ms window, before the click, so each tap counts even
		// right after another.
		Wait.until(() -> false, 320);
		v.performClick();
	}

	private static void set(Object o, String field, Object v) throws Exception {
		// getDeclaredField only sees fields declared on the object's own class, not inherited
		// ones; setAccessible lets private fields be written.
		java.lang.reflect.Field fd = o.getClass().getDeclaredField(field);
		fd.setAccessible(true);
		fd.set(o, v);
	}

	@Test
	public void whoLiked() throws Exception {
		login("zhouhong");
		String id = say("点赞名单");
		try {
			GTSpaceMainFragment f = spaceTab();
			assertTrue(Wait.until(() -> shows(f, id), 10000));
			popup(f, id, R.id.rlyt_item_kj_dianzan);
			assertTrue(Wait.until(() -> likers(id).contains("10009"), 10000));
			Wait.until(() -> false, 200);
			// The names line under the post opens the likers screen.
			row(f, id).findViewById(R.id.tv_item_dianzan_persons).performClick();
			GTSpaceZanedActivity z = next(f.getActivity(), GTSpaceZanedActivity.class);
			ListView others = z.findViewById(R.id.lv_zaned_others);
			// The list of other likers holds exactly one entry, and that entry is the account that
			// just liked.
			assertEquals(1, others.getAdapter().getCount());
			assertEquals("10009", ((com.dranovan.yeb.dbmodel.space.GTZanDBModel) others.getAdapter().getItem(0)).getIdenId());
		} finally {
			new GTSpaceBll(app()).delSpaceInfo(Long.parseLong(id));
		}
	}

	@Test
	public void personSpaceDetailAndTalking() throws Exception {
		login("zhouhong");
		// Type "1" publishes a photo post with one image; together with the text post it lets the
		// talking list be checked for what it must leave out.
		String img = JSONObject.parseObject(new GTSpaceBll(app()).sendPublicSay("1", "我的照片", java.util.Arrays.asList(image("p.png").getPath()), null).getResult()).getString("id");
		String txt = say("我的说说");
		try {
			Intent in = new Intent(app(), GTSpacePersonActivity.class).putExtra("idenid", "10009").putExtra("idenname", "周红").putExtra("headimg", "");
			GTSpacePersonActivity p = Robolectric.buildActivity(GTSpacePersonActivity.class, in).setup().get();
			ListView lv = ((PullToRefreshListView) p.findViewById(R.id.lv_person_space)).getRefreshableView();
			// One-element arrays carry the found adapter and position out of the lambda, which can
			// only capture effectively final locals.
			ListAdapter[] ad = new ListAdapter[1];
			int[] at = {-1};
			assertTrue(Wait.until(() -> {
				ListAdapter a = lv.getAdapter();
				ad[0] = a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
				for (int i = 0; ad[0] != null && i < ad[0].getCount(); i++) {
					if (String.valueOf(((GTSpaceDBModel) ad[0].getItem(i)).getSpaceInfoid()).equals(img)) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}, 10000));
			// Binds the photo post's row; tapping its content area must open the person-space
			// detail screen.
			View r = ad[0].getView(at[0], null, lv);
			r.findViewById(R.id.llyt_item_spaceinfo).performClick();
			GTSpacePersonDetailActivity d = next(p, GTSpacePersonDetailActivity.class);
			// Only checks that the detail screen stays open after setup instead of finishing at
			// once.
			assertTrue(!d.isFinishing());
			// Adapter row 0 holds the entry to the talking list, a list of text posts only.
			ad[0].getView(0, null, lv).findViewById(R.id.rlyt_sys).performClick();
			GTSpacePersonSYSListActivity sys = next(p, GTSpacePersonSYSListActivity.class);
			ListView sl = ((PullToRefreshListView) sys.findViewById(R.id.lv_sys)).getRefreshableView();
			// Fails at once if the photo post turns up and succeeds once the text post is listed,
			// so whichever of the two is met first decides the result.
			assertTrue(Wait.until(() -> {
				ListAdapter a = sl.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					Object o = a.getItem(i);
					if (o instanceof GTSpaceDBModel && String.valueOf(((GTSpaceDBModel) o).getSpaceInfoid()).equals(img)) {
						throw new AssertionError("a photo post in the talking list");
					}
					if (o instanceof GTSpaceDBModel && String.valueOf(((GTSpaceDBModel) o).getSpaceInfoid()).equals(txt)) {
						return true;
					}
				}
				return false;
			}, 10000));
		} finally {
			new GTSpaceBll(app()).delSpaceInfo(Long.parseLong(img));
			new GTSpaceBll(app()).delSpaceInfo(Long.parseLong(txt));
		}
	}

	@Test
	public void spaceVideoPlays() throws Exception {
		login("zhouhong");
		File v = new File(app().getCacheDir(), "v.mp4");
		java.nio.file.Files.write(v.toPath(), "video bytes".getBytes());
		GTSpaceBll bll = new GTSpaceBll(app());
		// Type "2" with an empty image list and a video path publishes a video post.
		String r = bll.sendPublicSay("2", "我的视频", new ArrayList<String>(), v.getPath()).getResult();
		String id = JSONObject.parseObject(r).getString("id");
		try {
			// Saves the server's reply as a local space record, which the player looks up by id.
			bll.saveNewSpace(JSONObject.parseObject(r, com.dranovan.yeb.domain.space.SpaceDomain.class));
			Intent in = new Intent(app(), GTSpacePlayVideoActivity.class).putExtra(GTSpacePlayVideoActivity.EXTRA_FROM_TYPE, "0").putExtra(GTSpacePlayVideoActivity.EXTRA_SPACEID, id);
			Robolectric.buildActivity(GTSpacePlayVideoActivity.class, in).setup();
			// A video flag of "1" on the local record marks the download as done; the file at its
			// video path must hold the exact uploaded bytes.
			assertTrue(Wait.until(() -> "1".equals(bll.getBySpaceId(id).getVideoFlag()), 10000));
			assertEquals("video bytes", new String(java.nio.file.Files.readAllBytes(new File(bll.getBySpaceId(id).getVideoPath()).toPath())));
		} finally {
			bll.delSpaceInfo(Long.parseLong(id));
		}
	}

	@Test
	public void cameraPhotoThenPublish() throws Exception {
		login("zhouhong");
		// Grants every permission the camera screen checks, so setup does not stop at a permission
		// request.
		shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		GTSpaceCameraActivity c = Robolectric.buildActivity(GTSpaceCameraActivity.class).setup().get();
		// Confirming before anything is captured only shows a toast.
		c.findViewById(R.id.iv_yes).performClick();
		assertEquals("请先拍摄", ShadowToast.getTextOfLatestToast());
		// the capture itself needs a real camera: the shot file is made here
		set(c, "imgFilePath", image("cam.png").getPath());
		set(c, "isCameraed", true);
		set(c, "cameraType", 1);
		// With the shot fields set, confirming starts the publish screen with that photo attached.
		c.findViewById(R.id.iv_yes).performClick();
		GTPublishSayActivity a = next(c, GTPublishSayActivity.class);
		a.findViewById(R.id.btn_publish).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), Wait.until(() -> a.isFinishing(), 20000));
		for (JSONObject q : rows("spacePosts", "author", "10009")) {
			// The camera post is found as an own post with exactly one image and empty text, then
			// deleted straight away.
			if (q.getJSONArray("images") != null && q.getJSONArray("images").size() == 1 && "".equals(q.getString("text"))) {
				new GTSpaceBll(app()).delSpaceInfo(q.getLongValue("id"));
				return;
			}
		}
		// Reached only when no such post exists on the server.
		throw new AssertionError("no photo post");
	}

	@Test
	public void blogPostShareSeeListDelete() throws Exception {
		login("zhangsan");
		// Contacts are loaded before the blog screen opens; the class list below must then show
		// two classes.
		new com.dranovan.yeb.bll.GTContactBll(app()).loadAllContacts(com.dranovan.baselib.util.DcDateUtils.now());
		GTSpaceBlogPostActivity a = Robolectric.buildActivity(GTSpaceBlogPostActivity.class).setup().get();
		// Sending with an empty title is refused with a toast.
		tap(a.findViewById(R.id.tv_postblog_sent));
		assertEquals("博客标题不可为空!", ShadowToast.getTextOfLatestToast());
		tap(a.findViewById(R.id.tv_postblog_share_to_classes));
		Intent ci = shadowOf(a).getNextStartedActivityForResult().intent;
		GTSpaceBlogToClassesActivity cl = Robolectric.buildActivity(GTSpaceBlogToClassesActivity.class, ci).setup().get();
		ListView lv = cl.findViewById(R.id.lv_classes);
		assertEquals(2, lv.getAdapter().getCount());
		// Clicking the first class row selects just one of the two classes.
		lv.getAdapter().getView(0, null, lv).performClick();
		tap(cl.findViewById(R.id.tv_postblog_permission_ok));
		// The class screen's result is handed back by hand with the request code the post screen
		// expects.
		shadowOf(a).receiveResult(ci, GTSpaceBlogPostActivity.POSTTOCLASSES, shadowOf(cl).getResultIntent());
		// One of two classes picked makes the share label read as a partial share.
		assertEquals("分享到班级(部分)", ((TextView) a.findViewById(R.id.tv_postblog_share_to_classes)).getText().toString());
		tap(a.findViewById(R.id.rlyt_postblog_permission));
		Intent wi = shadowOf(a).getNextStartedActivityForResult().intent;
		GTSpaceBlogWhoCanSeeActivity w = Robolectric.buildActivity(GTSpaceBlogWhoCanSeeActivity.class, wi).setup().get();
		// Only-myself visibility must be stored on the server as showFlag "1".
		tap(w.findViewById(R.id.rlyt_check_myself));
		tap(w.findViewById(R.id.tv_postblog_permission_ok));
		shadowOf(a).receiveResult(wi, GTSpaceBlogPostActivity.POSTTOPERMISSION, shadowOf(w).getResultIntent());
		((EditText) a.findViewById(R.id.edt_blog_title)).setText("张老师的新博客");
		((EditText) a.findViewById(R.id.edt_blog_text)).setText("博客正文");
		tap(a.findViewById(R.id.tv_postblog_sent));
		// The post screen finishes once the blog is saved; on timeout the latest toast is the
		// failure message.
		assertTrue(ShadowToast.getTextOfLatestToast(), Wait.until(() -> a.isFinishing(), 10000));
		JSONObject b = null;
		// Keeps the last blog by author 10001 with the new title.
		for (JSONObject x : rows("blogs", "author", "10001")) {
			if ("张老师的新博客".equals(x.getString("title"))) {
				b = x;
			}
		}
		assertNotNull(b);
		assertEquals("1", b.getString("showFlag"));
		String blogId = b.getString("id");
		try {
			Intent list = new Intent(app(), GTSpaceBlogListActivity.class).putExtra(GTSpaceBlogListActivity.ACTIVITY_IDENID, "10001");
			GTSpaceBlogListActivity l = Robolectric.buildActivity(GTSpaceBlogListActivity.class, list).setup().get();
			ListView bl = ((PullToRefreshListView) l.findViewById(R.id.lv_blogs)).getRefreshableView();
			// Waits for at least three blogs of this author in the list.
			assertTrue(ShadowToast.getTextOfLatestToast(), Wait.until(() -> bl.getAdapter() != null && bl.getAdapter().getCount() >= 3, 10000));
			// Idling the main looper lays out the list, so its visible children exist for the
			// search below.
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
			// a user taps the new blog's title where the list shows it: the tap lands in its row, which opens the blog
			View item = null;
			// Searches laid-out children, not adapter rows, because the tap is a real touch at
			// screen coordinates.
			for (int i = 0; i < bl.getChildCount(); i++) {
				TextView t = bl.getChildAt(i).findViewById(R.id.tv_space_blog_title);
				item = t != null && t.getText().toString().contains("张老师的新博客") ? bl.getChildAt(i) : item;
			}
			android.graphics.Rect row = new android.graphics.Rect(), at = new android.graphics.Rect();
			item.findViewById(R.id.llyt_space_blog_item).getGlobalVisibleRect(row);
			item.findViewById(R.id.tv_space_blog_title).getGlobalVisibleRect(at);
			// The title's centre must lie inside its row's area, so a touch there reaches the row
			// that opens the blog.
			assertTrue(row.contains(at.centerX(), at.centerY()));
			testsupport.Finger.tap(l.getWindow().getDecorView(), at.centerX(), at.centerY());
			Intent detail = shadowOf(l).getNextStartedActivity();
			assertEquals(GTSpaceBlogDetailActivity.class.getName(), detail.getComponent().getClassName());
			// The detail intent must carry the new blog's id.
			assertEquals(blogId, detail.getStringExtra(GTSpaceBlogDetailActivity.BLOGID));
			GTSpaceBlogDetailActivity d = Robolectric.buildActivity(GTSpaceBlogDetailActivity.class, detail).setup().get();
			tap(d.findViewById(R.id.iv_blogdetail_domore));
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_space_blog_detail_menu_delete).performClick();
			// Deleting from the detail menu finishes the screen and removes the blog from the
			// server.
			assertTrue(Wait.until(() -> d.isFinishing(), 10000));
			assertTrue(rows("blogs", "id", blogId).isEmpty());
		} finally {
			// Runs even on failure; by then the blog may already be deleted.
			new GTSpaceBll(app()).doDeleteBlog(blogId);
		}
	}

	@Test
	public void picturePagerRemovesFromSelection() throws Exception {
		ArrayList<String> files = new ArrayList<String>(java.util.Arrays.asList(image("a.png").getPath(), image("b.png").getPath()));
		String keep = files.get(1);
		Intent in = new Intent(app(), com.dranovan.yeb.activity.pic.PictureChoicePagerActivity.class)
				.putStringArrayListExtra("filelist", files).putExtra("type", 2).putExtra("image_index", 0);
		com.dranovan.yeb.activity.pic.PictureChoicePagerActivity p = Robolectric.buildActivity(com.dranovan.yeb.activity.pic.PictureChoicePagerActivity.class, in).setup().get();
		// The ok control toggles the shown first file out of the selection; back then returns
		// RESULT_OK with the rest.
		tap(p.findViewById(R.id.rlyt_ok));
		tap(p.findViewById(R.id.iv_avigateionbar_back));
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// Only the second file, the one never shown, remains in the checklist.
		assertEquals(java.util.Arrays.asList(keep), shadowOf(p).getResultIntent().getStringArrayListExtra("checklist"));
	}

	/** The bound rows of a list's adapter (header adapters unwrapped). */
	private static List<View> rowsOf(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwraps header adapters so positions count data rows only.
		a = a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
		List<View> l = new ArrayList<View>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each row is inflated and bound fresh with a null convertView; these views are never
			// laid out on screen.
			l.add(a.getView(i, null, lv));
		}
		return l;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The album list, joined only from the person space's 曝光台 row (which the code hides), shows the server's albums. */
	@Test
	public void albumListShowsServerAlbums() throws Exception {
		login("zhangsan");
		Intent in = new Intent(app(), GTSpacePersonActivity.class).putExtra("idenid", "10001").putExtra("idenname", "张老师").putExtra("headimg", "");
		// Opens the person space of teacher 10001, the owner of the server's albums.
		GTSpacePersonActivity p = Robolectric.buildActivity(GTSpacePersonActivity.class, in).setup().get();
		ListView lv = ((PullToRefreshListView) p.findViewById(R.id.lv_person_space)).getRefreshableView();
		assertTrue(Wait.until(() -> !rowsOf(lv).isEmpty(), 10000));
		View entry = rowsOf(lv).get(0).findViewById(R.id.rlyt_space_img);
		// The album entry is gone from view, yet performClick still runs its listener, which opens
		// the album list.
		assertEquals(View.GONE, entry.getVisibility());
		entry.performClick();
		GTSpaceExposePhotoAlbumListActivity l = next(p, GTSpaceExposePhotoAlbumListActivity.class);
		ListView al = ((PullToRefreshListView) l.findViewById(R.id.lv_albumlist)).getRefreshableView();
		// At least two album rows, so both seeded albums can be checked.
		assertTrue(Wait.until(() -> rowsOf(al).size() >= 2, 10000));
		List<String> seen = new ArrayList<String>();
		for (View r : rowsOf(al)) {
			seen.add(text(r, R.id.tv_album_name) + " " + text(r, R.id.tv_album_count));
		}
		// Each album's shown count must equal the server's photo rows for that album id, followed
		// by the count unit.
		assertTrue(seen.toString(), seen.contains("秋游 " + rows("photos", "albumId", "1").size() + "张"));
		assertTrue(seen.toString(), seen.contains("我的相册 " + rows("photos", "albumId", "2").size() + "张"));
		// a tap on an album's row opens that album
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// a personal album's row says who may see it: 我的相册 is seen by everyone
		assertEquals("所有人可见", text((View) shownName(al, "我的相册").getParent(), R.id.tv_album_jurisdiction));
		// A real touch on the album's name must open that album, passing its id as "albumid".
		testsupport.Finger.tapOn(shownName(al, "秋游"));
		assertEquals("1", shadowOf(l).getNextStartedActivity().getStringExtra("albumid"));
		// adding photos, the album picked in the album choice is the tapped one
		tap(l.findViewById(R.id.ib_add_photo));
		GTSpaceExposePhotoActivity e = next(l, GTSpaceExposePhotoActivity.class);
		tap(e.findViewById(R.id.llyt_album_title));
		Intent si = shadowOf(e).getNextStartedActivityForResult().intent;
		GTSpaceExposePhotoSelectAlbumActivity s = Robolectric.buildActivity(GTSpaceExposePhotoSelectAlbumActivity.class, si).setup().get();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		testsupport.Finger.tapOn(shownName(((PullToRefreshListView) s.findViewById(R.id.lv_albumlist)).getRefreshableView(), "秋游"));
		// The choice screen's own result code and intent are handed back unchanged.
		shadowOf(e).receiveResult(si, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		// The upload screen's title must now name the album tapped in the choice.
		assertEquals("秋游", text(e.getWindow().getDecorView(), R.id.tv_album_title));
	}

	/** Where a laid-out row of an album list shows this album name. */
	private static View shownName(ListView lv, String name) {
		// Only laid-out children are searched, so the list must have been laid out first.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = lv.getChildAt(i).findViewById(R.id.tv_album_name);
			if (t != null && name.equals(t.getText().toString())) {
				return t;
			}
		}
		// Fails when no visible row shows the name, which also happens when the list was never
		// laid out.
		throw new AssertionError(name + " not shown");
	}

	/** A web page's uploadphotos command; pick the class album, take a photo, send: the photo lands in the album. */
	@Test
	public void uploadPhotoToClassAlbumFromWebPage() throws Exception {
		login("zhangsan");
		Intent in = new Intent(app(), com.dranovan.yeb.WebActivity.class).putExtra(com.dranovan.yeb.WebActivity.EXTRA_WEBURL, "http://apps.example/album.html");
		com.dranovan.yeb.WebActivity w = Robolectric.buildActivity(com.dranovan.yeb.WebActivity.class, in).setup().get();
		android.webkit.WebView wv = w.findViewById(R.id.web_brower);
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "js://uploadphotos/320571001C0101");
		com.dranovan.yeb.activity.photo.SendPhotosActivity s = next(w, com.dranovan.yeb.activity.photo.SendPhotosActivity.class);
		// Sending before an album is picked is refused with a toast.
		tap(s.findViewById(R.id.rlyt_send));
		assertEquals("请选择相册主题！", ShadowToast.getTextOfLatestToast());
		tap(s.findViewById(R.id.llyt_gotoselphoto));
		Intent si = shadowOf(s).getNextStartedActivityForResult().intent;
		com.dranovan.yeb.activity.photo.GTSelPhotosActivity sel = Robolectric.buildActivity(com.dranovan.yeb.activity.photo.GTSelPhotosActivity.class, si).setup().get();
		ListView lv = sel.findViewById(R.id.lv_photos);
		assertTrue(ShadowToast.getTextOfLatestToast(), Wait.until(() -> !rowsOf(lv).isEmpty(), 10000));
		// The first album offered is the one whose server id the count check below uses as album
		// 1.
		assertEquals("秋游", text(rowsOf(lv).get(0), R.id.tv_name));
		lv.performItemClick(null, 0, 0);
		tap(sel.findViewById(R.id.rlyt_send));
		// The album choice's result is passed back by hand with RESULT_OK.
		shadowOf(s).receiveResult(si, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
		assertEquals("上传到秋游", text(s.getWindow().getDecorView(), R.id.tv_selphotosname));

		GridView gv = s.findViewById(R.id.gv_photos);
		// The grid's last cell is the add cell that opens the camera or album dialog.
		gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent cam = shadowOf(s).getNextStartedActivityForResult().intent;
		// The generated image is moved to the camera's output path in place of a real shot.
		File shot = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		image("album.png").renameTo(shot);
		shadowOf(s).receiveResult(cam, Activity.RESULT_OK, null);
		// Photo count of album 1 before sending; the send must add exactly one.
		int before = rows("photos", "albumId", "1").size();
		tap(s.findViewById(R.id.rlyt_send));
		assertTrue(ShadowToast.getTextOfLatestToast(), Wait.until(() -> s.isFinishing(), 20000));
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, rows("photos", "albumId", "1").size());
		// After the upload the app stores the returned file address as the "backloadurl"
		// parameter.
		assertTrue(String.valueOf(((com.dranovan.baselib.DcAndroidContext) app()).getParam("backloadurl")).startsWith("http://203.0.113.10/zhxy-mobile-server/upload/"));
	}

	/** The local picker lists MediaStore images; two picked and confirmed reach the caller. */
	@Test
	public void pickTwoLocalPhotos() throws Exception {
		login("zhouhong");
		String a = image("m1.png").getPath(), b = image("m2.png").getPath();
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
			public boolean onCreate() { return true; }
			public android.database.Cursor query(Uri u, String[] p, String s, String[] a2, String o) {
				android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
				c.addRow(new Object[] {a});
				c.addRow(new Object[] {b});
				return c;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, android.content.ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a2) { return 0; }
			public int update(Uri u, android.content.ContentValues v, String s, String[] a2) { return 0; }
		});
		Intent in = new Intent(app(), com.dranovan.yeb.activity.photo.SendPhotosActivity.class).putExtra("orgCode", "0");
		com.dranovan.yeb.activity.photo.SendPhotosActivity s = Robolectric.buildActivity(com.dranovan.yeb.activity.photo.SendPhotosActivity.class, in).setup().get();
		GridView gv = s.findViewById(R.id.gv_photos);
		gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
		// The album entry of the add dialog starts the local picker for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_album).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent pi = shadowOf(s).getNextStartedActivityForResult().intent;
		// Storage permission and mounted storage are set before the picker is built, since it
		// reads images during setup.
		shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		com.dranovan.yeb.activity.photo.GTChoisePhotoActivity c = Robolectric.buildActivity(com.dranovan.yeb.activity.photo.GTChoisePhotoActivity.class, pi).setup().get();
		ListView lv = c.findViewById(R.id.lv_photos);
		assertTrue(Wait.until(() -> lv.getAdapter() != null, 5000));
		// Row 0 of the picker holds one grid of photos; both files are assumed to fall into that
		// first group.
		GridView day = lv.getAdapter().getView(0, null, lv).findViewById(R.id.gv_item_select_photo);
		for (int i = 0; i < 2; i++) {
			day.getAdapter().getView(i, null, day).findViewById(R.id.rlyt_photo).performClick();
		}
		c.findViewById(R.id.llyt_enter).performClick();
		// Confirming finishes the picker at once, with both paths in the "result" list in any
		// order.
		assertTrue(c.isFinishing());
		Intent r = shadowOf(c).getResultIntent();
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList(a, b)), new java.util.HashSet<String>(r.getStringArrayListExtra("result")));
		shadowOf(s).receiveResult(pi, shadowOf(c).getResultCode(), r);
		// Two picked photos plus the add cell make three grid cells.
		assertEquals(3, gv.getAdapter().getCount());
	}
}
