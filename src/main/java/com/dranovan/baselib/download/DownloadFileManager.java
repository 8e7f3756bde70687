/*
 * Process-wide downloader that hands each Request to xUtils as an HTTP GET. It mirrors every state
 * change into TaskDBManager. It forwards each event to whichever listener is registered for the
 * request's URL at the moment the event fires.
 */
package com.dranovan.baselib.download;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载（xUtils），按下载地址通知监听器，回调在主线程
 */
public class DownloadFileManager {

	private static DownloadFileManager instance;

	/**
	 * 下载地址 -> 监听器，后注册的替换先注册的
	 */
	private final Map<String, DownloadTaskListener> listeners = new ConcurrentHashMap<String, DownloadTaskListener>();

	private DownloadFileManager() {
	}

	public static synchronized DownloadFileManager getInstance() {
		if (instance == null) {
			instance = new DownloadFileManager();
		}
		return instance;
	}

	/**
	 * Keyed by URL only, so two downloads of the same URL share one listener; entries are never
	 * removed here.
	 */
	public void registDownloadTaskListener(String url, DownloadTaskListener listener) {
		if (url != null && listener != null) {
			listeners.put(url, listener);
		}
	}

	/**
	 * 开始异步下载 request.requestUrl 到 request.dstFilePath
	 */
	public void downloadFile(final Request request) {
		final String url = request.requestUrl;
		File dst = new File(request.dstFilePath);
		// The parent directory is created up front so the save path can be written.
		if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
			dst.getParentFile().mkdirs();
		}
		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(request.dstFilePath);
		params.setAutoRename(false);
		// No renaming or resuming: the file is written exactly at dstFilePath, and each call
		// restarts from the first byte.
		params.setAutoResume(false);
		// Recorded as waiting before the request is queued; sizes stay 0 until success.
		TaskDBManager.saveTask(request, TaskDBManager.STATE_WAITING, 0, 0);
		DownloadTaskListener added = listeners.get(url);
		if (added != null) {
			// Runs on the caller's thread, before the request is handed to xUtils.
			added.onTaskAdded();
		}
		x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
				DownloadTaskListener l = listeners.get(url);
				if (l != null) {
					l.onTaskWaiting();
				}
			}

			@Override
			public void onStarted() {
				TaskDBManager.saveTask(request, TaskDBManager.STATE_RUNNING, 0, 0);
				DownloadTaskListener l = listeners.get(url);
				if (l != null) {
					l.onTaskStart();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				DownloadTaskListener l = listeners.get(url);
				// Progress is reported only while bytes are arriving and the total is known
				// (positive).
				if (l != null && isDownloading && total > 0) {
					l.onTaskRunning(current, total);
				}
			}

			@Override
			public void onSuccess(File result) {
				// Both sizes are the saved file length, e.g. 2048 and 2048 for a 2 KB file.
				TaskDBManager.saveTask(request, TaskDBManager.STATE_FINISHED, result.length(), result.length());
				DownloadTaskListener l = listeners.get(url);
				if (l != null) {
					l.onTaskFinished(request.dstFilePath);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				TaskDBManager.saveTask(request, TaskDBManager.STATE_ERROR, 0, 0);
				DownloadTaskListener l = listeners.get(url);
				if (l != null) {
					// An HttpException carries the HTTP status, e.g. 404; any other failure
					// reports -1, and a null message becomes "null".
					int code = ex instanceof HttpException ? ((HttpException) ex).getCode() : -1;
					l.onTaskError(code, String.valueOf(ex.getMessage()));
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				TaskDBManager.saveTask(request, TaskDBManager.STATE_STOPPED, 0, 0);
				DownloadTaskListener l = listeners.get(url);
				if (l != null) {
					l.onTaskStop();
				}
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
