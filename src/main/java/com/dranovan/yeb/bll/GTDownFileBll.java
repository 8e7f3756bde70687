/*
 * Downloads a remote media file into a local directory with xUtils, then records the local path on
 * the owning model and saves it. downFile and downCollectFile only choose the URL, the directory
 * and which fields to set. down builds the file name and runs the request. On success it calls the
 * OnDownSuccess hook before sendResult notifies the handler, so the database is already updated
 * when the caller hears of success.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.dbdal.GTSpaceDBDal;
import com.dranovan.yeb.dbmodel.GTCollectDBModel;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 下载空间、收藏中的音视频文件到本地，成功后把本地路径记到数据库（标记 "0"：已下载未预览）。
 * 结果发给传入的 handler：what = 0，arg1 = 0 成功并带 "filePath"，arg1 = -1 失败。
 */
public class GTDownFileBll {
	private static final int HANDLER_DOWN_FILE = 0;
	private static final String DOWN_SUCCESS_FLAG = GTCollectDBModel.COLLECT_DOWNFILE_SUCCESS;

	private GTCollectBll collectBll;
	private GTSpaceDBDal spaceDBDal = new GTSpaceDBDal();

	public GTDownFileBll(Context context) {
		collectBll = new GTCollectBll(context);
	}

	/**
	 * 下载空间动态的视频
	 */
	public void downFile(final GTSpaceDBModel model, final Handler handler) {
		down(model.getMediaUrl(), Consts.VIDEO_PATH, handler, new OnDownSuccess() {
			@Override
			public void onSuccess(String filePath) {
				model.setVideoPath(filePath);
				// Space videos get the literal "1" here, not DOWN_SUCCESS_FLAG, which the collect
				// items use.
				model.setVideoFlag("1");
				spaceDBDal.saveOrUpdate(model);
			}
		});
	}

	/**
	 * 下载收藏中的语音或视频
	 * @param type GTCollectDBModel.COLLECT_TYPE_RECORD 或 COLLECT_TYPE_VIDEO
	 */
	public void downCollectFile(final GTCollectDBModel model, final Handler handler, final String type) {
		// Any type other than COLLECT_TYPE_RECORD, null included, is handled as video.
		final boolean isRecord = GTCollectDBModel.COLLECT_TYPE_RECORD.equals(type);
		down(isRecord ? model.getRecordUrl() : model.getVideoUrl(), isRecord ? Consts.RECORDPATH : Consts.VIDEO_PATH,
				handler, new OnDownSuccess() {
					@Override
					public void onSuccess(String filePath) {
						if (isRecord) {
							model.setRecordPath(filePath);
							model.setRecordFlag(DOWN_SUCCESS_FLAG);
						} else {
							model.setVideoPath(filePath);
							model.setVideoFlag(DOWN_SUCCESS_FLAG);
						}
						collectBll.saveOrUpdate(model);
					}
				});
	}

	private interface OnDownSuccess {
		void onSuccess(String filePath);
	}

	/** 下载 url 到 dir 目录，文件名为时间戳加原扩展名 */
	private void down(String url, String dir, final Handler handler, final OnDownSuccess onDownSuccess) {
		// An empty or null URL fails at once, yet the handler still receives a message, with arg1
		// = -1.
		if (TextUtils.isEmpty(url)) {
			sendResult(handler, null);
			return;
		}
		new File(dir).mkdirs();
		// Example: ".../media/clip.mp4?t=5" gives the name "clip.mp4?t=5"; the query is cut off to
		// leave "clip.mp4", and the extension ".mp4" is kept, so with dir "/v/" the path becomes
		// "/v/" + current millis + ".mp4". A name with no dot gets no extension, and dir is joined
		// with no separator, so it must already end with one.
		String name = url.substring(url.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query > -1) {
			name = name.substring(0, query);
		}
		int dot = name.lastIndexOf('.');
		final String filePath = dir + System.currentTimeMillis() + (dot > -1 ? name.substring(dot) : "");
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(filePath);
		// Each outcome callback sends exactly one message, and onFinished sends none, so the
		// handler hears once per finished download.
		x.http().get(params, new Callback.CommonCallback<File>() {
			@Override
			public void onSuccess(File result) {
				onDownSuccess.onSuccess(filePath);
				sendResult(handler, filePath);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				sendResult(handler, null);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				sendResult(handler, null);
			}

			@Override
			public void onFinished() {
			}
		});
	}

	private void sendResult(Handler handler, String filePath) {
		// getData creates the Bundle on first use, so putString below needs no null check.
		Message msg = handler.obtainMessage(HANDLER_DOWN_FILE);
		msg.arg1 = filePath == null ? -1 : 0;
		if (filePath != null) {
			msg.getData().putString("filePath", filePath);
		}
		handler.sendMessage(msg);
	}
}
