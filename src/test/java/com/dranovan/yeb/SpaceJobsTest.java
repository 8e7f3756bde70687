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

/** Class circle jobs B22-B33: timeline, publishing, detail, person space, blogs, albums, photos. */
@RunWith(AppTestRunner.class)
public class SpaceJobsTest {

	private static State st() {
		return AppTestRunner.server().state();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void login(String account) throws Exception {
		assertEquals(1, new GTLoginBll(app()).doLogin(account, "abc12345", "", ""));
	}

	/** The server's rows of a list where key = value (its fastjson lives outside the sandbox). */
	private static List<JSONObject> rows(String list, String key, String value) {
		try {
			Object l = State.class.getMethod("filter", String.class, String.class, String.class).invoke(st(), list, key, value);
			synchronized (st()) {
				return com.alibaba.fastjson.JSON.parseArray(String.valueOf(l), JSONObject.class);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject post(String id) {
		List<JSONObject> l = rows("spacePosts", "id", id);
		return l.isEmpty() ? null : l.get(0);
	}

	/** A text say published through the app's Bll; its id. */
	private static String say(String text) {
		return JSONObject.parseObject(new GTSpaceBll(app()).sendPublicSay("0", text, null, null).getResult()).getString("id");
	}

	private static File image(String name) throws Exception {
		File f = new File(app().getCacheDir(), name);
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.write(new byte[64]);
		}
		return f;
	}

	private static GTSpaceMainFragment spaceTab() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GTSpaceMainFragment f = new GTSpaceMainFragment();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return f;
	}

	private static boolean shows(GTSpaceMainFragment f, String id) {
		List<GTSpaceDBModel> d = f.data;
		if (d != null && adapter(f) != null && adapter(f).getData() == d) {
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
		return (GTSpaceMainAdapter) (a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	/** The bound row of post id in the timeline list. */
	private static View row(GTSpaceMainFragment f, String id) {
		GTSpaceMainAdapter a = adapter(f);
		for (int i = 0; i < a.getCount(); i++) {
			if (String.valueOf(((GTSpaceDBModel) a.getItem(i)).getSpaceInfoid()).equals(id)) {
				return a.getView(i, null, ((PullToRefreshListView) f.getView().findViewById(R.id.lv_zones)).getRefreshableView());
			}
		}
		throw new AssertionError("post " + id + " not in the list");
	}

	/** Opens the like/comment popup of a row and clicks one of its entries. */
	private static void popup(GTSpaceMainFragment f, String id, int entry) {
		row(f, id).findViewById(R.id.iv_item_kj_caozuo).performClick();
		PopupWindow w = shadowOf(app()).getLatestPopupWindow();
		w.getContentView().findViewById(entry).performClick();
	}

	private static List<String> likers(String id) {
		return post(id).getJSONArray("likes").toJavaList(String.class);
	}

	private static JSONObject comment(String postId, String from, String content) {
		for (JSONObject c : rows("spaceComments", "postId", postId)) {
			if (from.equals(c.getString("from")) && content.equals(c.getString("content"))) {
				return c;
			}
		}
		return null;
	}

	private static void enterComment(GTSpaceMainFragment f, String text) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.llyt_conment).getVisibility());
		((EditText) f.getView().findViewById(R.id.edt_conment)).setText(text);
		f.getView().findViewById(R.id.btn_enter).performClick();
	}

	@Test
	public void timelineLoadsPagesAndFilters() throws Exception {
		login("zhouhong");
		List<String> mine = new ArrayList<String>();
		try {
			for (int i = 0; i < 11; i++) {
				mine.add(say("周红的第" + i + "条"));
			}
			GTSpaceMainFragment f = spaceTab();
			assertTrue(Wait.until(() -> shows(f, mine.get(10)), 10000));
			assertEquals(10, f.data.size());
			PullToRefreshListView lv = f.getView().findViewById(R.id.lv_zones);
			lv.setMode(Mode.PULL_FROM_END);
			lv.setRefreshing();
			assertTrue(Wait.until(() -> shows(f, mine.get(0)), 10000));
			// filter: teachers only (seeded post 1 by 张老师 reaches class (2))
			f.getView().findViewById(R.id.iv_add).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.llyt_look_teacher).performClick();
			assertTrue(Wait.until(() -> shows(f, "1") && !shows(f, mine.get(10)), 10000));
		} finally {
			for (String id : mine) {
				new GTSpaceBll(app()).delSpaceInfo(Long.parseLong(id));
			}
		}
	}

	@Test
	public void likeCommentReplyAndDelete() throws Exception {
		login("zhouhong");
		String id = say("周红说点什么");
		login("zhouba");
		new GTSpaceBll(app()).publishComment(id, "妈妈评论");
		login("zhouhong");
		GTSpaceMainFragment f = spaceTab();
		assertTrue(Wait.until(() -> shows(f, id), 10000));

		popup(f, id, R.id.rlyt_item_kj_dianzan);
		assertTrue(Wait.until(() -> likers(id).contains("10009"), 10000));
		Wait.until(() -> false, 200);
		popup(f, id, R.id.rlyt_item_kj_dianzan);
		assertTrue(Wait.until(() -> !likers(id).contains("10009"), 10000));

		popup(f, id, R.id.rlyt_item_kj_pinglun);
		enterComment(f, "我的评论");
		assertTrue(Wait.until(() -> comment(id, "10009", "我的评论") != null, 10000));

		// reply: tap 周红妈妈's comment
		ListView pls = row(f, id).findViewById(R.id.lv_pls);
		pls.getAdapter().getView(0, null, pls).findViewById(R.id.llyt_item_comment).performClick();
		Wait.until(() -> false, 100);
		enterComment(f, "我的回复");
		assertTrue(Wait.until(() -> comment(id, "10009", "我的回复") != null, 10000));
		assertEquals("2", comment(id, "10009", "我的回复").getString("type"));

		// delete own comment
		Wait.until(() -> false, 200);
		pls = row(f, id).findViewById(R.id.lv_pls);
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
		View head = adapter(f).getView(0, null, ((PullToRefreshListView) f.getView().findViewById(R.id.lv_zones)).getRefreshableView());
		head.findViewById(R.id.rlyt_space_top_bgimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llyt_change_headbg).performClick();
		Activity host = f.getActivity();
		Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(SelSpaceBgPictureDialog.class.getName(), open.getComponent().getClassName());
		SelSpaceBgPictureDialog d = Robolectric.buildActivity(SelSpaceBgPictureDialog.class, open).setup().get();
		Message m = ChoiceFileDialog.setfilepathhandler.obtainMessage(1);
		m.getData().putString("filepath", image("bg.png").getPath());
		m.sendToTarget();
		assertTrue(Wait.until(() -> d.isFinishing(), 10000));
		String url = shadowOf(d).getResultIntent().getStringExtra("imgurl");
		assertTrue(url.startsWith("http://files.example/upload/"));
		assertEquals(url, new GTSpaceBll(app()).getSpaceHeadBg("10009"));
	}

	@Test
	public void publishSay() throws Exception {
		login("zhouhong");
		GTSpaceMainFragment f = spaceTab();
		shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
		GTPublishSayActivity a = Robolectric.buildActivity(GTPublishSayActivity.class).setup().get();
		int before = rows("spacePosts", "author", "10009").size();
		a.findViewById(R.id.btn_publish).performClick();
		assertEquals("请说点什么吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, rows("spacePosts", "author", "10009").size());

		// a photo from the camera, then text
		GridView gv = a.findViewById(R.id.gv_selected_photos);
		gv.performItemClick(null, gv.getAdapter().getCount() - 1, 0);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_camera).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		File shot = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		image("shot.png").renameTo(shot);
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		((EditText) a.findViewById(R.id.edt_say_text)).setText("周红的照片");
		a.findViewById(R.id.btn_publish).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), Wait.until(() -> a.isFinishing(), 20000));
		JSONObject p = null;
		for (JSONObject q : rows("spacePosts", "author", "10009")) {
			if ("周红的照片".equals(q.getString("text"))) {
				p = q;
			}
		}
		assertNotNull(p);
		assertEquals(1, p.getJSONArray("images").size());
		String id = p.getString("id");
		try {
			assertTrue(Wait.until(() -> shows(f, id), 10000));
		} finally {
			new GTSpaceBll(app()).delSpaceInfo(Long.parseLong(id));
		}
		assertNull(post(id));
	}

	@Test
	public void postDetail() throws Exception {
		login("chenqi");
		String id = say("陈老师的动态");
		try {
			new GTSpaceBll(app()).publishComment(id, "自己的评论");
			login("zhangsan");
			Intent in = new Intent(app(), GTSpaceDetailActivity.class).putExtra("spaceid", id).putExtra("spacefromtype", "1");
			GTSpaceDetailActivity a = Robolectric.buildActivity(GTSpaceDetailActivity.class, in).setup().get();
			assertTrue(Wait.until(() -> "陈老师的动态".equals(((TextView) a.findViewById(R.id.tv_content)).getText().toString()), 10000));
			ListView cl = a.findViewById(R.id.lv_msgcomment);
			assertTrue(Wait.until(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 1, 10000));
		} finally {
			login("chenqi");
			new GTSpaceBll(app()).delSpaceInfo(Long.parseLong(id));
		}
	}
}
