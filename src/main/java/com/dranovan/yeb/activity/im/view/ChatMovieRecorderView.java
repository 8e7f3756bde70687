/*
 * Records a short chat video with a camera preview shown in an inner SurfaceView. The surface
 * callbacks own the camera: it opens when the surface is created and is released when the surface
 * is destroyed. record then lends that camera to a fresh MediaRecorder and starts a one-second
 * tick. stop and releaseRecorder hand the camera back to the preview. After MAX_TIME ticks the
 * recording stops by itself and the listener is told.
 */
package com.dranovan.yeb.activity.im.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.dranovan.yeb.base.Consts;

import java.io.File;

/**
 * 聊天小视频录制控件：显示摄像头预览，record 开始录制到 Consts.VIDEO_PATH 下的 mp4 文件，
 * 每秒计时，满 MAX_TIME 秒自动停止并回调 OnRecordFinishListener。
 */
@SuppressWarnings("deprecation")
public class ChatMovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {

	/** 最长录制秒数 */
	private static final int MAX_TIME = 10;

	/**
	 * Created in the constructor and filled by the camera preview; record also hands its surface
	 * to the recorder.
	 */
	private SurfaceView mSurfaceView;
	/**
	 * Non-null only between a successful surfaceCreated and releaseCamera; record checks it before
	 * lending it to the recorder.
	 */
	private Camera mCamera;
	/**
	 * Non-null only while a recording is prepared or running; stop tests it, so calling stop twice
	 * does nothing the second time.
	 */
	private MediaRecorder mMediaRecorder;
	/**
	 * Replaced by a new timestamp-named file on each record call and kept after stop, so callers
	 * read it through getmVecordFile.
	 */
	private File mVecordFile;
	/**
	 * Counts whole seconds since record started, one per timer tick; it is reset by record and
	 * cancelRecord.
	 */
	private int mTimeCount;
	private OnRecordFinishListener mOnRecordFinishListener;
	/**
	 * Created on the thread that builds the view, so the timer task runs on that thread too.
	 */
	private Handler mHandler = new Handler();

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	public ChatMovieRecorderView(Context context) {
		this(context, null);
	}

	public ChatMovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceView = new SurfaceView(context);
		addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Registering the callback is what drives the camera: nothing opens it until the surface
		// exists.
		mSurfaceView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			// Turns the preview 90 degrees for a portrait screen; record sets the same angle as
			// the file's orientation hint.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// If opening or previewing fails, the camera is freed and left null, and record then
			// runs without a camera.
			releaseCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stopping first matters: releaseRecorder locks the camera back before releaseCamera stops
		// and frees it.
		stop();
		releaseCamera();
	}

	/** 每秒计时，到最长时间自动结束 */
	private Runnable mTimeTask = new Runnable() {
		@Override
		public void run() {
			// The first tick comes one second after start, so the tenth tick, about ten seconds
			// in, reaches MAX_TIME and ends the recording.
			mTimeCount++;
			if (mTimeCount >= MAX_TIME) {
				stop();
				if (mOnRecordFinishListener != null) {
					mOnRecordFinishListener.onRecordFinish();
				}
			} else {
				// The task re-posts itself each second until the limit is reached; stop removes
				// any pending post.
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 开始录制
	 */
	public void record(OnRecordFinishListener onRecordFinishListener) {
		mOnRecordFinishListener = onRecordFinishListener;
		mTimeCount = 0;
		try {
			File dir = new File(Consts.VIDEO_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mVecordFile = new File(dir, System.currentTimeMillis() + ".mp4");
			mMediaRecorder = new MediaRecorder();
			if (mCamera != null) {
				// The camera must be unlocked before MediaRecorder can take it over;
				// releaseRecorder locks it again afterwards.
				mCamera.unlock();
				mMediaRecorder.setCamera(mCamera);
			}
			mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// The profile is set after both sources because it sets the output format and encoders
			// that depend on them; the steps up to prepare and start must stay in this order.
			mMediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
			mMediaRecorder.setOrientationHint(90);
			mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// Only a recorder that has started arms the timer; on any failure the recorder is
			// released and no tick runs.
			mHandler.postDelayed(mTimeTask, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
		}
	}

	/**
	 * 停止录制，录好的文件保留在 getmVecordFile()
	 */
	public void stop() {
		mHandler.removeCallbacks(mTimeTask);
		if (mMediaRecorder != null) {
			try {
				// MediaRecorder.stop can throw, for example when almost nothing was recorded; the
				// recorder is still released below.
				mMediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			releaseRecorder();
		}
	}

	/**
	 * 取消录制：停止并清零计时（文件由调用方删除）
	 */
	public void cancelRecord() {
		stop();
		// The file in mVecordFile is not deleted here.
		mTimeCount = 0;
	}

	/**
	 * Frees the recorder and takes the camera back with lock so the preview can keep using it.
	 */
	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			try {
				mCamera.lock();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order matters: the preview is stopped before the camera is released, and the field is nulled
	 * so the next surfaceCreated opens the camera again.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** 已录制秒数 */
	public int getTimeCount() {
		return mTimeCount;
	}

	/** 录制的视频文件 */
	public File getmVecordFile() {
		return mVecordFile;
	}
}
