/*
 * Lets the user write a blog post with a title and body and choose who can see it, whether it goes
 * to the education space and which classes receive it, then creates it on a background thread. The
 * class and visibility choices come back from two child screens through startActivityForResult,
 * keyed by POSTTOCLASSES and POSTTOPERMISSION, and are kept in shareClassCodes and showFlag. The
 * worker thread stores the created blog in newBlog and posts CREATESUCCESS or CREATEFALSE to
 * handler. On success, handler returns the blog's details as this screen's result, asks the space
 * fragment and person screen to refresh, and finishes.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.fragment.GTSpaceMainFragment;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.dbmodel.space.GTSpaceBlogDBModel;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 发表博客
 */
@ContentView(R.layout.activity_gtspace_post_blog)
public class GTSpaceBlogPostActivity extends BaseActivity {
	@ViewInject(R.id.edt_blog_title)
	private EditText edt_blog_title;// 博客标题
	@ViewInject(R.id.edt_blog_text)
	private EditText edt_blog_text;// 博客文本
	@ViewInject(R.id.tv_who_can_see)
	private TextView tv_who_can_see;// 谁可见
	@ViewInject(R.id.iv_spaceblog_to_space)
	private ImageView iv_spaceblog_to_space;// 分享到空间选择框
	@ViewInject(R.id.iv_postblog_share_to_classes)
	private ImageView iv_postblog_share_to_classes;// 分享到班级选择框
	@ViewInject(R.id.rlyt_postblog_share_to_classes)
	private RelativeLayout rlyt_postblog_share_to_classes;// 分享到班级布局
	@ViewInject(R.id.tv_spaceblog_to_space)
	private TextView tv_spaceblog_to_space;// 分享到空间
	@ViewInject(R.id.tv_postblog_share_to_classes)
	private TextView tv_postblog_share_to_classes;// 分享到班级
	@ViewInject(R.id.tv_fengexian)
	private TextView tv_fengexian;

	/**
	 * Flipped between "1" and "0" by onPostBlogToSpaceClick and passed unchanged to createBlog;
	 * any other value would make the toggle do nothing.
	 */
	private String shareSpaceFlag = "1";// 分享到教育空间标志：1-允许，0-不允许
	private List<GTGroupModel> classClodes;// 班级集合

	/**
	 * Built in initView and replaced by the class picker's result; classes with codes a and b give
	 * "a,b" with no trailing separator, and "" means no class.
	 */
	private String shareClassCodes;// 分享到班级集合的code，以"，"隔开
	/**
	 * Starts at "0" in initView, is replaced by the visibility picker's result, and is passed to
	 * createBlog as-is.
	 */
	private String showFlag;// 可见权限：0-所有人可见，1-自己可见，2-好友可见
	/**
	 * Request codes checked in onActivityResult; the child screens also send them back as their
	 * result code.
	 */
	public static final int POSTTOCLASSES = 1;// 分享到班级返回的标志
	public static final int POSTTOPERMISSION = 2;// 可见权限返回标志
	/**
	 * Message codes sent by the worker thread in onPostBlogClick; CREATESUCCESS is also this
	 * screen's result code, so a caller can tell it apart from a plain back press.
	 */
	public static final int CREATESUCCESS = 3;// 创建成功
	public static final int CREATEFALSE = 4;// 创建失败
	/**
	 * Extra key that both child screens use for the value they return.
	 */
	public static final String RETURNRESULT = "returnresult";// 返回标志
	private Context mContext;
	private GTSpaceBll spaceBll;// 空间业务层
	private GTGroupBll groupBll;// 班级数据层
	/**
	 * Written by the worker thread and read by handler only after that thread has posted
	 * CREATESUCCESS.
	 */
	private GTSpaceBlogDBModel newBlog;

	/** 处理返回的信息 */
	Handler handler = new Handler() {

		// The no-argument Handler binds to the looper of the thread that builds this activity, so
		// this runs on the main thread and may touch views and finish.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CREATESUCCESS:
				// 创建成功
				ProgressDialogUtil.dismiss();
				Intent mIntent = new Intent();
				// If newBlog is null here, the dialog is closed but no result is set and the
				// screen stays open.
				if (newBlog != null) {
					if (!TextUtils.isEmpty(newBlog.getTitle())) {
						mIntent.putExtra("title", newBlog.getTitle());
					}
					if (!TextUtils.isEmpty(newBlog.getBlogId())) {
						mIntent.putExtra("blogid", newBlog.getBlogId());
					}
					if (!TextUtils.isEmpty(newBlog.getCategoryName())) {
						mIntent.putExtra("categoryname",
								newBlog.getCategoryName());
					}
					if (newBlog.getCreatetime() != null) {
						// The creation time is sent as a 17-digit string, from year down to
						// milliseconds, not as a Date.
						mIntent.putExtra("createtime", DcDateUtils.toString(
								newBlog.getCreatetime(), "yyyyMMddHHmmssSSS"));
					}
					if (!TextUtils.isEmpty(newBlog.getReadCount())) {
						mIntent.putExtra("readcount", newBlog.getReadCount());
					}
					setResult(CREATESUCCESS, mIntent);
					ToastUtil.toastShort(mContext, "发表成功");
					// Each static handler is null-checked, so a refresh is only sent to a screen
					// that has registered one.
					if (GTSpaceMainFragment.handler != null) {
						Message message = GTSpaceMainFragment.handler
								.obtainMessage();
						message.what = GTSpaceMainFragment.HANDLER_UPDATE_DATA;
						GTSpaceMainFragment.handler.sendMessage(message);
					}

					if (GTSpacePersonActivity.static_hanlder != null) {
						Message message = GTSpacePersonActivity.static_hanlder
								.obtainMessage();
						message.what = GTSpacePersonActivity.HANDLER_REFRESH_DATA;
						message.obj = msg.obj;
						GTSpacePersonActivity.static_hanlder
								.sendMessage(message);
					}
					GTSpaceBlogPostActivity.this.finish();
				}
				break;
			case CREATEFALSE:
				// 创建失败
				ProgressDialogUtil.dismiss();
				ToastUtil.toastShort(mContext, "发表失败,请稍后重试");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;
		spaceBll = new GTSpaceBll(mContext);
		groupBll = new GTGroupBll(mContext);
		initView();
	}

	/** 初始化 */
	private void initView() {
		showFlag = "0";// 默认可见权限：0-所有人可见，1-自己可见，2-好友可见
		shareClassCodes = "";// 默认为空
		// 1.判断是家长 2. 判断是否有班级
		classClodes = groupBll.findByTypeNameAndOrgType("parents", "2");
		if (classClodes != null && classClodes.size() >= 1) {
			rlyt_postblog_share_to_classes.setVisibility(View.VISIBLE);
			tv_fengexian.setVisibility(View.VISIBLE);
			// 默认第一次进入班级，布局都选择全部班级
			for (GTGroupModel group : classClodes) {
				shareClassCodes += group.getOrgCode() + ",";
			}
			if (!TextUtils.isEmpty(shareClassCodes)) {
				shareClassCodes = shareClassCodes.substring(0,
						shareClassCodes.length() - 1);
			}
		} else {
			rlyt_postblog_share_to_classes.setVisibility(View.GONE);
			tv_fengexian.setVisibility(View.GONE);
		}

	}

	/** 分享到空间 */
	@Event(R.id.tv_spaceblog_to_space)
	private void onPostBlogToSpaceClick(View v) {
		// The icon and text colour are switched together with the flag, so the row always shows
		// the current state.
		if ("1".equals(shareSpaceFlag)) {
			shareSpaceFlag = "0";
			iv_spaceblog_to_space
					.setImageResource(R.drawable.zone_bk_share_zone_dis);
			tv_spaceblog_to_space.setTextColor(mContext.getResources().getColor(
					R.color.main_line_bg3));
		} else if ("0".equals(shareSpaceFlag)) {
			shareSpaceFlag = "1";
			iv_spaceblog_to_space
					.setImageResource(R.drawable.zone_bk_share_zone);
			tv_spaceblog_to_space.setTextColor(mContext.getResources().getColor(
					R.color.dialog_btn_text_blue1));
		}

	}

	/** 分享到班级 */
	@Event(R.id.tv_postblog_share_to_classes)
	private void onPostBlogToClassClick(View v) {
		Intent intent = new Intent(mContext, GTSpaceBlogToClassesActivity.class);
		Bundle bundle = new Bundle();
		// Passes the current selection so the picker can pre-check those classes.
		bundle.putString(GTSpaceBlogToClassesActivity.SHARECLASSCODES,
				shareClassCodes);
		intent.putExtras(bundle);
		startActivityForResult(intent, POSTTOCLASSES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 判断请求的是否为分享到班级
		if (requestCode == POSTTOCLASSES) {
			// The picker's cancel button finishes without a result, so data is null and the
			// current selection is kept.
			if (data != null) {
				// An empty or missing return value falls through to the else branch, which greys
				// the row out; shareClassCodes is still overwritten with that value.
				shareClassCodes = data
						.getStringExtra(GTSpaceBlogPostActivity.RETURNRESULT);
				if (classClodes != null && classClodes.size() > 0
						&& !TextUtils.isEmpty(shareClassCodes)) {
					// 判断是否是全部班级，还是部分班级
					String[] classArr = shareClassCodes.split(",");
					// Labels the choice by comparing counts: with 3 classes, "a,b" splits into 2
					// codes and shows the partial label, while 3 codes show the full one.
					if (classClodes.size() == classArr.length) {
						iv_postblog_share_to_classes
								.setImageResource(R.drawable.zone_bk_share_class);
						tv_postblog_share_to_classes.setTextColor(mContext
								.getResources().getColor(
										R.color.dialog_btn_text_blue1));
						tv_postblog_share_to_classes.setText("分享到班级(全部)");
					} else {
						iv_postblog_share_to_classes
								.setImageResource(R.drawable.zone_bk_share_class);
						tv_postblog_share_to_classes.setTextColor(mContext
								.getResources().getColor(
										R.color.dialog_btn_text_blue1));
						tv_postblog_share_to_classes.setText("分享到班级(部分)");
					}
				} else {
					iv_postblog_share_to_classes
							.setImageResource(R.drawable.zone_bk_share_class_dis);
					tv_postblog_share_to_classes.setTextColor(mContext
							.getResources().getColor(R.color.main_line_bg3));
					tv_postblog_share_to_classes.setText("分享到班级");
				}
			}
		} else if (POSTTOPERMISSION == requestCode) {
			// 获取从可见权限选择页面返回的权限标志
			if (data != null) {
				showFlag = data
						.getStringExtra(GTSpaceBlogPostActivity.RETURNRESULT);
				// 展示文本信息
				switch (showFlag) {
				case "0":
					tv_who_can_see.setText("所有人可见");
					break;
				case "1":
					tv_who_can_see.setText("仅自己可见");
					break;
				case "2":
					tv_who_can_see.setText("好友可见");
					break;
				}
			}
		}
	}

	/** 跳转到谁可见页面 */
	@Event(R.id.rlyt_postblog_permission)
	private void onPostBlogPermissionClick(View v) {
		Intent intent = new Intent(mContext, GTSpaceBlogWhoCanSeeActivity.class);
		Bundle bundle = new Bundle();
		// Sends the current flag so the picker opens with that row marked.
		bundle.putString(GTSpaceBlogWhoCanSeeActivity.PERMISSION, showFlag);
		intent.putExtras(bundle);
		startActivityForResult(intent, POSTTOPERMISSION);
	}

	/** 发表 */
	@Event(R.id.tv_postblog_sent)
	private void onPostBlogClick(View v) {
		// Rejects both empty and whitespace-only input, so a title of "   " shows the toast.
		if (TextUtils.isEmpty(edt_blog_title.getText())
				|| TextUtils
						.isEmpty(edt_blog_title.getText().toString().trim())) {
			ToastUtil.toastShort(mContext, "博客标题不可为空!");
			return;
		}
		if (TextUtils.isEmpty(edt_blog_text.getText())
				|| TextUtils
						.isEmpty(edt_blog_text.getText().toString().trim())) {
			ToastUtil.toastShort(mContext, "博客内容不可为空!");
			return;
		}
		// The dialog cannot be cancelled; only the handler's success or failure branch dismisses
		// it.
		ProgressDialogUtil.show(mContext, "发表中,请稍候...", false);
		new Thread() {

			public void run() {
				try {
					// The title and body are sent untrimmed; trimming above only serves the empty
					// check.
					final String title = edt_blog_title.getText().toString();
					final String content = edt_blog_text.getText().toString();
					// 创建博客根据博客和相关信息
					newBlog = spaceBll.createBlog(null, title, content,
							shareClassCodes, showFlag, shareSpaceFlag);
					// A null result and any thrown exception both end in CREATEFALSE, so the
					// dialog is always closed.
					if (newBlog != null) {
						handler.sendEmptyMessage(CREATESUCCESS);
					} else {
						handler.sendEmptyMessage(CREATEFALSE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(CREATEFALSE);
				}
			}

		}.start();

	}

	/** 返回按钮 */
	@Event(R.id.iv_post_blog_back_btn)
	private void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call in onCreate.
		CompleteQuit.getInstance().removeActivity(this);
	}

}
