package com.dranovan.yeb.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.bll.MyCardBll;

import java.io.File;

/**
 * 网页上传照片（uploadsafephotos）：拍照或从相册选一张图片并上传，
 * 成功后以 resultCode 100 返回 extra "imgurl"（图片的服务器地址）。
 */
public class ChoicePictureDialog extends ChoiceFileDialog {

	private static final int RESULT_PICTURE = 100;

	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogUtil.dismiss();
			String url = (String) msg.obj;
			if (TextUtils.isEmpty(url)) {
				ToastUtil.toastShort(ChoicePictureDialog.this, "图片上传失败，请重试！");
				return;
			}
			Intent data = new Intent();
			data.putExtra("imgurl", url);
			setResult(RESULT_PICTURE, data);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 只能选图片
		tv_choice_file.setVisibility(View.GONE);
	}

	@Override
	protected void onFileChosen(final String path) {
		ProgressDialogUtil.show(this, "正在上传图片,请稍候...", false);
		new Thread() {
			@Override
			public void run() {
				String url = "";
				try {
					url = upload(new File(path));
				} catch (Exception e) {
					e.printStackTrace();
				}
				uploadHandler.obtainMessage(0, url).sendToTarget();
			}
		}.start();
	}

	/**
	 * 上传图片，返回服务器地址，失败返回 ""
	 */
	protected String upload(File file) throws Exception {
		return new MyCardBll(this).doModifHeadImg(file);
	}
}
