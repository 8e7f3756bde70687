/*
 * Saves a chat message's image to the phone's album. When the message's file path starts with
 * http: or https:, the image at the message's content URL is downloaded to a timestamped .jpg
 * under Consts.PIC_PATH while a progress dialog shows. The inner listener then either saves that
 * file through saveImage or reports the error, and it dismisses the dialog in both cases. Any
 * other path is saved directly as a local file. The imgFile field carries the download target from
 * savePic to the listener.
 */
package com.dranovan.yeb.activity.im.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dranovan.baselib.download.DownloadFileManager;
import com.dranovan.baselib.download.Request;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.domain.MessageChatDomain;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ImageSaveUtils {

	private static final String TAG = "chat ImageUtils";

	private Context context;

	// 下载的图片路径
	private String imgFile = "";
	/**
	 * One listener instance serves every download this object registers.
	 */
	private DownloadTaskListener mDownloadListener = new DownloadTaskListener();

	public ImageSaveUtils(Context context) {
		this.context = context;
	}

	/**
	 * 保存图片到相册
	 * */
	public void savePic(final MessageChatDomain MessageChatDomain) {
		/** create the save folder **/
		File sdcardDir = new File(Consts.PIC_PATH);
		// The folder and its parents are created if absent, because the download destination is
		// placed inside it.
		if (!sdcardDir.exists()) {
			sdcardDir.mkdirs();
		}

		// Only an http: or https: prefix selects the download branch; a null or empty path falls
		// through to the local branch.
		if (!TextUtils.isEmpty(MessageChatDomain.getFilepath())
				&& (MessageChatDomain.getFilepath().startsWith("http:") || MessageChatDomain.getFilepath().startsWith("https:"))) {

			String imgUrl = MessageChatDomain.getContent();
			// 图片下载的保存路径
			imgFile = Consts.PIC_PATH + System.currentTimeMillis() + ".jpg";

			// 下载图片
			Request request = new Request();
			request.requestUrl = imgUrl;
			// No separator is added, so the destination relies on PIC_PATH ending in one.
			request.dstFilePath = imgFile;

			// The listener is registered under the URL before downloadFile is called, so callbacks
			// from the start of the task can reach it.
			DownloadFileManager.getInstance().registDownloadTaskListener(imgUrl, mDownloadListener);
			DownloadFileManager.getInstance().downloadFile(request);

			// 加个加载框
			ProgressDialogUtil.show(context, "保存中，请稍后...", false);

		} else {
			// 文件是本地的 直接通过文件路径保存
			try {

				Date now = new Date(System.currentTimeMillis()); 
				// getYear counts from 1900 and getMonth from zero, hence the offsets; the fields
				// are joined without zero padding.
				String name = context.getString(R.string.app_name) + (now.getYear()+1900) + (now.getMonth()+1)
						+ now.getDate() + now.getHours() + now.getMinutes() + now.getSeconds();

				if (ImageUtil.saveBitmap(context, MessageChatDomain.getFilepath(), name)) {
					Toast.makeText(context, "成功保存到相册下", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(context, "操作失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class DownloadTaskListener implements com.dranovan.baselib.download.DownloadTaskListener {
		@Override
		public void onTaskAdded() {// 下载线程添加
			Log.d(TAG, "onTaskAdded()");
		}

		@Override
		public void onTaskWaiting() {// 下载线程等待
			Log.d(TAG, "onTaskWaiting()");
		}

		@Override
		public void onTaskStart() {// 开始下载
			Log.d(TAG, "onTaskStart()");

		}

		@Override
		public void onTaskRunning(long length, long fileSize) {// 下载进度
			Log.d(TAG, String.format("onTaskRunning() [%d,%d]", length, fileSize));
		}

		@Override
		public void onTaskStop() {// 下载停止
			Log.d(TAG, "onTaskStop()");
		}

		@Override
		public void onTaskFinished(String filepath) {// 下载完毕
			Log.d(TAG, "onTaskFinished()");
			// Saves the path held in the imgFile field, not the filepath argument.
			saveImage(imgFile);
		}

		@Override
		public void onTaskError(int code, String msg) {// 下载错误
			Log.d(TAG, "onTaskError()");
			// Closes the dialog that savePic opened before the download.
			ProgressDialogUtil.dismiss();
			Toast.makeText(context, "保存失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	private void saveImage(String imgFile) {

		try {
			// Any exception shows the failure toast instead; the dialog is dismissed after the try
			// in either case.
			ImageUtil.saveBitmap(context, imgFile, System.currentTimeMillis() + ".jpeg");
			Toast.makeText(context, "已成功保存到本地相册下！", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, "保存失败，请重试！", Toast.LENGTH_SHORT).show();
		}
		ProgressDialogUtil.dismiss();
	}

}
