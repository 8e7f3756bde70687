/*
 * Turns touches on a hold-to-talk button into an AMR recording. A press starts MediaRecorder,
 * dragging above the button toggles a cancel state, and release or cancel stops it and either
 * keeps or deletes the file. While recording, a main-thread task polls the amplitude every 100 ms
 * and reports a smoothed level. A non-null recorder marks that a recording is in progress.
 */
package com.dranovan.baselib.listener;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

/**
 * 按住说话按钮：按下开始录音(AMR)，上滑进入取消区域，松开时完成或取消
 */
public class RecorderButtonOnTouchListener implements View.OnTouchListener {

	/**
	 * 音量刷新间隔（毫秒）
	 */
	private static final int AMPLITUDE_INTERVAL = 100;

	/**
	 * 振幅换算为音量值的除数（最大振幅32767约对应16）
	 */
	private static final double AMPLITUDE_UNIT = 2000.0;

	/**
	 * 指数平均的权重
	 */
	private static final double EMA_FILTER = 0.6;

	private final RecorderListener listener;
	private final String dirPath;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private MediaRecorder recorder;
	private String filePath;
	private long startTime;
	private double signalEMA;
	private boolean inCancelArea;

	/**
	 * getMaxAmplitude gives the peak since the last call; e.g. a peak of 20000 is 10.0, and with a
	 * previous level of 5.0 the new level is 0.6*10 + 0.4*5 = 8.0.
	 */
	private final Runnable amplitudeTask = new Runnable() {
		@Override
		public void run() {
			if (recorder == null) {
				return;
			}
			try {
				signalEMA = EMA_FILTER * (recorder.getMaxAmplitude() / AMPLITUDE_UNIT) + (1 - EMA_FILTER) * signalEMA;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			listener.onRecorderRunning(signalEMA);
			// Reposts itself until stopRecord removes it.
			handler.postDelayed(this, AMPLITUDE_INTERVAL);
		}
	};

	/**
	 * @param listener 录音回调
	 * @param dirPath  录音文件目录（以/结尾）
	 */
	public RecorderButtonOnTouchListener(RecorderListener listener, String dirPath) {
		this.listener = listener;
		this.dirPath = dirPath;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				inCancelArea = false;
				listener.onRecorderStart();
				startRecord();
				break;
			case MotionEvent.ACTION_MOVE:
				if (recorder != null) {
					// A negative y means the finger is above the view's top edge.
					boolean cancel = event.getY() < 0;
					// The listener fires only when the finger crosses the edge, not on every move.
					if (cancel != inCancelArea) {
						inCancelArea = cancel;
						if (cancel) {
							listener.onTouchMoveUp();
						} else {
							listener.onTouchMoveDown();
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (recorder != null) {
					// ACTION_CANCEL, e.g. a parent taking over the gesture, always discards the
					// recording.
					boolean cancel = inCancelArea || event.getAction() == MotionEvent.ACTION_CANCEL;
					// Duration is taken before stopping.
					long time = System.currentTimeMillis() - startTime;
					boolean stopped = stopRecord();
					if (cancel) {
						new File(filePath).delete();
						listener.onRecorderCancel();
					} else if (stopped) {
						listener.onRecorderFinished(time, filePath);
					} else {
						new File(filePath).delete();
						listener.onRecorderError();
					}
				}
				break;
			default:
				break;
		}
		// Consuming ACTION_DOWN is what makes the view deliver the later MOVE and UP events.
		return true;
	}

	private void startRecord() {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		filePath = new File(dir, System.currentTimeMillis() + ".amr").getPath();
		MediaRecorder mr = new MediaRecorder();
		try {
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mr.setOutputFile(filePath);
			mr.prepare();
			mr.start();
		} catch (Exception e) {
			// 无录音权限或麦克风被占用
			e.printStackTrace();
			mr.release();
			new File(filePath).delete();
			listener.onRecorderError();
			return;
		}
		// Assigned only after start succeeds, so after a failed start the later UP is ignored.
		recorder = mr;
		startTime = System.currentTimeMillis();
		signalEMA = 0;
		handler.postDelayed(amplitudeTask, AMPLITUDE_INTERVAL);
	}

	/**
	 * 停止录音
	 *
	 * @return 录音文件是否有效（录音太短时 stop 会失败）
	 */
	private boolean stopRecord() {
		handler.removeCallbacks(amplitudeTask);
		MediaRecorder mr = recorder;
		// Cleared first so the touch handler and amplitude task see recording as over even if stop
		// throws.
		recorder = null;
		boolean ok = true;
		try {
			mr.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		mr.release();
		return ok;
	}
}
