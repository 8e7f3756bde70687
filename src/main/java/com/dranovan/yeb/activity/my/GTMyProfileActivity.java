/*
 * Shows the user's profile, fetched from the server on a worker thread and delivered back through
 * the main-thread handler, which then fills the views. Tapping a row opens
 * GTMyProfileModifActivity with that field's key and current value; a result code of 1 reloads the
 * profile. Tapping the head picks a file through ChoiceFileDialog. Only a file that decodes as an
 * image is uploaded on another thread, and the result comes back through the same handler as arg1.
 * infoDomain is shared between the loader thread, the handler and the row clicks.
 */
package com.dranovan.yeb.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.MyProfileBll;
import com.dranovan.yeb.domain.PersonalInfoDomain;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.webview.ChoiceFileDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人资料：显示服务器上的个人信息，点一项进入 GTMyProfileModifActivity 修改该项，点头像选择图片上传。
 */
@ContentView(R.layout.activity_my_profile)
public class GTMyProfileActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult uses to tell the edit page's result from the picked head
	 * image.
	 */
	private static final int REQUEST_MODIF = 1;
	private static final int REQUEST_HEAD = 2;
	/**
	 * Message codes: HANDLER_GETINFO is sent after a load, HANDLER_HEADIMG after an upload, with
	 * arg1 1 on success.
	 */
	private static final int HANDLER_GETINFO = 0;
	private static final int HANDLER_HEADIMG = 1;

	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;
	@ViewInject(R.id.iv_profile_head)
	private ImageView iv_profile_head;
	@ViewInject(R.id.tv_profile_idenname)
	private TextView tv_profile_idenname;
	@ViewInject(R.id.tv_profile_truename)
	private TextView tv_profile_truename;
	@ViewInject(R.id.tv_profile_sign)
	private TextView tv_profile_sign;
	@ViewInject(R.id.tv_profile_email)
	private TextView tv_profile_email;
	@ViewInject(R.id.tv_profile_mobile1)
	private TextView tv_profile_mobile1;
	@ViewInject(R.id.tv_profile_mobile2)
	private TextView tv_profile_mobile2;
	@ViewInject(R.id.tv_profile_mobile3)
	private TextView tv_profile_mobile3;
	@ViewInject(R.id.rlyt_profile_mobile2)
	private RelativeLayout rlyt_profile_mobile2;
	@ViewInject(R.id.rlyt_profile_mobile3)
	private RelativeLayout rlyt_profile_mobile3;

	private Context mContext;
	private DcAndroidContext app;
	private MyProfileBll myProfileBll;
	/**
	 * Written by the loader thread and read on the main thread after HANDLER_GETINFO; it is null
	 * until a load succeeds or after a load fails.
	 */
	private PersonalInfoDomain infoDomain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (DcAndroidContext) getApplicationContext();
		myProfileBll = new MyProfileBll(mContext);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey(EXTRA_TITLE)) {
			txtNavigateionbarTitle.setText(bundle.getString(EXTRA_TITLE));
		}
		// The head image comes from the app-wide "headImg" parameter rather than from the fetched
		// profile, so it can be shown before the load finishes.
		showHeadImg();
		getInfo();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both kinds of work show the same progress dialog, so every message closes it first.
			ProgressDialogUtil.dismiss();
			if (msg.what == HANDLER_GETINFO) {
				if (infoDomain == null) {
					ToastUtil.toastShort(mContext, "获取个人资料失败，请稍候尝试！");
				} else {
					bindView();
				}
			} else if (msg.what == HANDLER_HEADIMG) {
				if (msg.arg1 == 1) {
					ToastUtil.toastShort(mContext, "头像修改成功！");
					// The head is re-read from the "headImg" parameter after a successful upload.
					showHeadImg();
				} else {
					ToastUtil.toastShort(mContext, "头像上传失败，请稍候尝试！");
				}
			}
		}
	};

	/** 从服务器获取个人资料 */
	private void getInfo() {
		ProgressDialogUtil.show(mContext, "加载数据中...", false);
		new Thread() {
			@Override
			public void run() {
				try {
					infoDomain = myProfileBll.getInfoByHttp();
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure leaves infoDomain null, which the handler reports with a toast
					// instead of binding views.
					infoDomain = null;
				}
				handler.sendEmptyMessage(HANDLER_GETINFO);
			}
		}.start();
	}

	private void bindView() {
		tv_profile_idenname.setText(infoDomain.getIdenName());
		tv_profile_truename.setText(infoDomain.getRealName());
		tv_profile_sign.setText(infoDomain.getSign());
		tv_profile_email.setText(infoDomain.getEmail());
		tv_profile_mobile1.setText(infoDomain.getMobile1());
		tv_profile_mobile2.setText(infoDomain.getMobile2());
		tv_profile_mobile3.setText(infoDomain.getMobile3());
		// 可设置的短信接收号码个数
		String mobileCount = infoDomain.getAttrMap() == null ? null : infoDomain.getAttrMap().getMobileCount();
		rlyt_profile_mobile2.setVisibility(mobileCount != null && mobileCount.compareTo("1") > 0 ? View.VISIBLE : View.GONE);
		rlyt_profile_mobile3.setVisibility(mobileCount != null && mobileCount.compareTo("2") > 0 ? View.VISIBLE : View.GONE);
	}

	private void showHeadImg() {
		Object headImg = app.getParam("headImg");
		if (headImg != null && !TextUtils.isEmpty(headImg.toString())) {
			LoadImageUtil.loadImg(headImg.toString(), iv_profile_head,
					LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head);
		}
	}

	/** 打开修改页面，修改一项 */
	private void modif(String type, String oldValue) {
		// Rows do nothing until the profile has loaded, so the edit page always gets a real
		// current value.
		if (infoDomain == null) {
			return;
		}
		Intent intent = new Intent(mContext, GTMyProfileModifActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_TAG, type);
		// A null field value is sent as "" so the edit page never receives a missing extra.
		bundle.putString(GTMyProfileModifActivity.EXTRA_MODIFOLDVALUE, oldValue == null ? "" : oldValue);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_MODIF);
	}

	@Event(R.id.rlyt_profile_idenname)
	private void onIdenNameClick(View view) {
		modif("idenName", infoDomain == null ? null : infoDomain.getIdenName());
	}

	@Event(R.id.rlyt_profile_truename)
	private void onTrueNameClick(View view) {
		modif("trueName", infoDomain == null ? null : infoDomain.getRealName());
	}

	@Event(R.id.rlyt_profile_sign)
	private void onSignClick(View view) {
		modif("sign", infoDomain == null ? null : infoDomain.getSign());
	}

	@Event(R.id.rlyt_profile_email)
	private void onEmailClick(View view) {
		modif("email", infoDomain == null ? null : infoDomain.getEmail());
	}

	@Event(R.id.rlyt_profile_mobile1)
	private void onMobile1Click(View view) {
		modif("mobile1", infoDomain == null ? null : infoDomain.getMobile1());
	}

	@Event(R.id.rlyt_profile_mobile2)
	private void onMobile2Click(View view) {
		modif("mobile2", infoDomain == null ? null : infoDomain.getMobile2());
	}

	@Event(R.id.rlyt_profile_mobile3)
	private void onMobile3Click(View view) {
		modif("mobile3", infoDomain == null ? null : infoDomain.getMobile3());
	}

	/** 选择头像图片 */
	@Event(R.id.rlyt_profile_head)
	private void onHeadClick(View view) {
		startActivityForResult(new Intent(mContext, ChoiceFileDialog.class), REQUEST_HEAD);
	}

	@Event(R.id.btnNavigateionLeft)
	private void onBackClick(View view) {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the edit page means something changed, and then the whole
		// profile is fetched again.
		if (requestCode == REQUEST_MODIF && resultCode == 1) {
			getInfo();
		} else if (requestCode == REQUEST_HEAD && data != null && !TextUtils.isEmpty(data.getStringExtra("path"))) {
			uploadHeadImg(data.getStringExtra("path"));
		}
	}

	/** 上传头像，所选文件须是图片 */
	private void uploadHeadImg(final String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the image bounds without loading pixels; outWidth stays non-positive when
		// the file is not a readable image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			ToastUtil.toastShort(mContext, "请选择图片作为头像");
			return;
		}
		ProgressDialogUtil.show(mContext, "正在上传头像,请稍候...", false);
		new Thread() {
			@Override
			public void run() {
				// arg1 starts at 0, so an exception during upload is reported as a failed upload.
				Message message = handler.obtainMessage(HANDLER_HEADIMG);
				try {
					message.arg1 = myProfileBll.doModifHeadImg(path) ? 1 : 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		}.start();
	}
}
