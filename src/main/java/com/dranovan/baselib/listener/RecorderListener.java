/*
 * Callbacks for one hold-to-talk session from RecorderButtonOnTouchListener, delivered in press,
 * move, release order.
 */
package com.dranovan.baselib.listener;

/**
 * 按住说话的录音回调，都在主线程
 */
public interface RecorderListener {

	/**
	 * 手指上移到取消区域
	 */
	void onTouchMoveUp();

	/**
	 * 手指移回录音区域
	 */
	void onTouchMoveDown();

	/**
	 * 松开时在取消区域，录音已删除
	 */
	void onRecorderCancel();

	void onRecorderStart();

	/**
	 * 音量（振幅的指数平均，约0-16）
	 */
	void onRecorderRunning(double signalEMA);

	/**
	 * 录音完成
	 *
	 * @param time     时长（毫秒）
	 * @param filePath 录音文件（AMR）
	 */
	void onRecorderFinished(long time, String filePath);

	/**
	 * Start or stop failed; the recording file has already been deleted.
	 */
	void onRecorderError();
}
