/*
 * Long-press menu for a space image or video. For an image, both send and save download mediaUrl
 * with xUtils into a new file under Consts.PIC_PATH, show a progress dialog and insert the file
 * into the MediaStore. The handler then either toasts and dismisses the dialog (what 0) or opens a
 * share chooser (what 1). For a video, send shares mediaUrl as a local file path if that file
 * exists. isShared is set before each download and read in onSuccess, so it carries the
 * share-or-save choice across the async call.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.bll.GTSpaceBll;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Title: DialogPersonSpace.java
 * 个人空间长按图片弹出的菜单
 */
public class DialogPersonSpace extends AlertDialog implements View.OnClickListener {

	private Context mContext;

	private Button btn_send_to_friend;
	private Button btn_Collection;
	private Button btn_save_in_phone;
	private Button btnCancle;
	/**
	 * Progress dialog shown in saveFile and closed in the handler or in onError.
	 */
	private ToastViewDialog viewDialog;
	private GTSpaceBll spaceBll;
	/**
	 * Set anew by each saveFile call and read later by onSuccess and the handler, so a second
	 * download before the first finishes points both at the newer file.
	 */
	private String filePath;
	private String mediaType;
	private String mediaUrl;
	/**
	 * True for send (image), false for save. onSuccess reads it to pick message 1 or 0.
	 */
	private boolean isShared;

	public DialogPersonSpace(Context context, String mediaType, String mediaUrl) {
		super(context);
		mContext = context;
		this.mediaType = mediaType;
		this.mediaUrl = mediaUrl;
		spaceBll = new GTSpaceBll(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_peron_space);
		btn_send_to_friend = (Button) findViewById(R.id.btn_send_to_friend);
		btn_Collection = (Button) findViewById(R.id.btn_Collection);
		btn_save_in_phone = (Button) findViewById(R.id.btn_save_in_phone);
		btnCancle = (Button) findViewById(R.id.btn_cancle);
		viewDialog = new ToastViewDialog(mContext, "");

		// Only images can be saved. Any other mediaType, including null, hides the save button.
		if ("image".equals(mediaType)) {
			btn_save_in_phone.setVisibility(Button.VISIBLE);// 保存到本地
		} else {
			btn_save_in_phone.setVisibility(Button.GONE);// 保存到本地
		}

		btn_send_to_friend.setOnClickListener(this);// 发送给朋友
		btn_Collection.setOnClickListener(this);// 收藏
		btn_save_in_phone.setOnClickListener(this);// 保存到本地
		btnCancle.setOnClickListener(this);// 取消
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			dismiss();
			break;
		case R.id.btn_send_to_friend:// 发送给朋友
			if ("image".equals(mediaType)) {// 图片
				isShared = true;
				sendToFriend();// 传递到朋友圈
			} else if ("video".equals(mediaType)) {// 视频
				sendVideoToFriend();
			}
			break;
		case R.id.btn_Collection:
			ToastUtil.toastLong(mContext, "功能建设中...");
			break;
		case R.id.btn_save_in_phone:
			isShared = false;
			saveFile(mediaUrl);// 保存到本地
			break;
		}
	}

	// 发送给朋友,先保存到本地后调用第三方进行分享
	private void sendToFriend() {
		if (!TextUtils.isEmpty(mediaUrl)) {
			saveFile(mediaUrl);
		} else {
			ToastUtil.toastShort(mContext, "图片地址错误");
		}
	}

	// 视频分享
	private void sendVideoToFriend() {
		if (!TextUtils.isEmpty(mediaUrl)) {
			File file = new File(mediaUrl);
			// If the path is not an existing file, nothing happens and no toast is shown.
			if (file.exists() && file.isFile()) {
				share(mediaUrl);
			}
		} else {
			ToastUtil.toastShort(mContext, "视频地址错误");
		}
	}

	/**
	 * 下载图片并保存到本地
	 * 
	 * @param strImgUrl
	 *            图片地址
	 */
	public void saveFile(String strImgUrl) {
		viewDialog.show();// 显示下载中...进度条

		// The name is made unique by millisecond time, e.g. PIC_PATH + 1234567890123 + ".jpg". The
		// extension is .jpg whatever the server sends.
		filePath = Consts.PIC_PATH + System.currentTimeMillis() + ".jpg";
		RequestParams requestParams = new RequestParams(strImgUrl);
		requestParams.setSaveFilePath(filePath);

		x.http().get(requestParams, new Callback.ProgressCallback<File>() {

			@Override
			public void onWaiting() {
				LOG.i("下载....", "onWaiting");
			}

			@Override
			public void onStarted() {
				LOG.i("下载....", "onStarted");
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				LOG.i("下载....", "total:" + total + ",current:" + current + ",isDownloading:" + isDownloading);
			}

			@Override
			public void onSuccess(File result) {
				File f_path = new File(filePath);
				// Results go to the handler. Only that path or onError closes the progress dialog.
				if (f_path != null && f_path.exists() && f_path.isFile()) {
					try {
						// An IOException is printed but does not stop the message below.
						saveBitmap(mContext, filePath, f_path.getName());
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (isShared) {// 直接分享
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);// 下载成功
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LOG.i("下载....", "Throwable ex:" + ex.toString());
				if (viewDialog != null) {
					viewDialog.dismiss();// 关闭进度条
				}
				ToastUtil.toastShort(mContext, "图片下载失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				LOG.i("下载....", "onCancelled");
			}

			@Override
			public void onFinished() {
				LOG.i("下载....", "onFinished");
			}
		});
	}

	// 点击handler消息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (viewDialog != null) {
				viewDialog.dismiss();// 关闭进度条
			}
			if (msg.what == 0) {
				ToastUtil.toastShort(mContext, "图片已保存本地");
				DialogPersonSpace.this.dismiss();
			}
			if (msg.what == 1) {// 分享
				// filePath is the freshly downloaded local copy, not mediaUrl.
				share(filePath);
			}
		}
	};

	// 分享，发到朋友圈
	private void share(String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
		intent.putExtra(Intent.EXTRA_TEXT, "");// 内容
		// Needed because mContext may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK); // 加这个属性是因为使用Context的startActivity方法的话，就需要开启一个新的task
		// 分享文件
		if ("image".equals(mediaType)) {
			intent.setType("image/jpg");
		} else if ("video".equals(mediaType)) {
			intent.setType("video/*");
		}
		File f = new File(imgPath);
		Uri u = Uri.fromFile(f);
		intent.putExtra(Intent.EXTRA_STREAM, u);// 附件地址
		/* 调用startActivity()方法发送 */
		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.app_name)));
	}

	// 图片保存到手机sd卡
	private void saveBitmap(Context context, String imagePath, String imagename) throws IOException {
		try {
			// insertImage copies the file into the system image store, and the scan broadcast asks
			// the scanner to index the returned location. Any exception in this block is caught
			// and printed here rather than thrown.
			String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, imagename, "");
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(url));
			intent.setData(uri);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
