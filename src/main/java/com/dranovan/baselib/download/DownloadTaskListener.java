/*
 * Receives one URL's download events from DownloadFileManager, from queueing through progress to
 * stop, finish or error.
 */
package com.dranovan.baselib.download;

/**
 * 下载任务监听，回调都在主线程
 */
public interface DownloadTaskListener {

	void onTaskAdded();

	void onTaskWaiting();

	void onTaskStart();

	void onTaskRunning(long curSize, long totalSize);

	void onTaskStop();

	void onTaskFinished(String filepath);

	void onTaskError(int errorCode, String msg);
}
