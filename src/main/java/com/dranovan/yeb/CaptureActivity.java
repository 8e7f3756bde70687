/*
 * Scans QR codes from the camera preview. The camera opens only after both the permission callback
 * and surfaceCreated have run, in either order, and then a single preview frame is requested. Each
 * frame is decoded on a new thread, and the result returns to the main thread through handler. A
 * failure asks for the next frame; a success beeps and passes the text to handleResult.
 * handleResult closes the camera and then returns the text to the caller, opens WebActivity or
 * shows the text in a dialog. A new frame is requested from the handler only after the previous
 * decode has reported back.
 */
package com.dranovan.yeb;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumSet;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zxing.utils.BeepManager;

/**
 * 扫一扫：摄像头预览帧用 zxing 解析二维码。
 * extra "start_type" 为 "startActivityForResult" 时以 resultCode 100 和 extra "web_url" 返回扫描内容，
 * 取消时返回 RESULT_OK；否则打开 WebActivity 显示扫描到的网址
 * （extra "isGotoWebActivity" 为 "true" 时任何内容都按网址打开，否则不是网址的内容只显示出来）。
 */
@ContentView(R.layout.activity_capture)
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * The resultCode sent with the scanned text when the activity was started for a result; a
	 * cancel sends RESULT_OK with no data instead.
	 */
	private static final int RESULT_SCAN = 100;
	private static final int HANDLER_DECODE_SUCCESS = 1;
	private static final int HANDLER_DECODE_FAILED = 2;

	@ViewInject(R.id.sv_capture_preview)
	private SurfaceView sv_capture_preview;

	private Camera mCamera;
	/**
	 * Together with hasPermission, this is one of the two conditions openCamera waits for;
	 * whichever arrives second actually opens the camera.
	 */
	private boolean hasSurface = false;
	private boolean hasPermission = false;
	private boolean isForResult = false;
	private boolean isGotoWebActivity = false;
	private BeepManager beepManager;
	/**
	 * Restricted to QR codes in onCreate; decode resets it after every frame.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread; msg.obj carries the decoded text, or null on failure.
			if (msg.what == HANDLER_DECODE_SUCCESS) {
				beepManager.playBeepSoundAndVibrate();
				handleResult((String) msg.obj);
			} else if (msg.what == HANDLER_DECODE_FAILED) {
				// A failure loops back for another frame while the camera is open; after
				// closeCamera, requestFrame does nothing, which ends the loop.
				requestFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Only these exact strings count; a missing extra or any other value leaves both flags
			// false.
			isForResult = "startActivityForResult".equals(bundle.getString("start_type"));
			isGotoWebActivity = "true".equals(bundle.getString("isGotoWebActivity"));
		}
		reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE)));
		beepManager = new BeepManager(this);
		sv_capture_preview.getHolder().addCallback(this);
		performCodeWithPermission(getString(R.string.app_name) + "请求访问相机权限", new PermissionCallback() {
			@Override
			public void hasPermission() {
				hasPermission = true;
				openCamera();
			}

			@Override
			public void noPermission() {
				ToastUtil.toastLong(CaptureActivity.this, "请允许权限进行扫描!");
				cancel();
			}
		}, Manifest.permission.CAMERA);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	/** 有权限且预览面已创建时打开相机 */
	private void openCamera() {
		// Returns early unless both the surface and the permission are present, and also when the
		// camera is already open, so repeated calls never open it twice.
		if (!hasSurface || !hasPermission || mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open();
			// Rotates only the on-screen preview to portrait; the frame bytes keep the camera's
			// own orientation, and decode reads them as they are.
			mCamera.setDisplayOrientation(90);
			Camera.Parameters parameters = mCamera.getParameters();
			// Continuous focus is set only when the camera lists it; otherwise the default focus
			// mode stays.
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			mCamera.setPreviewDisplay(sv_capture_preview.getHolder());
			mCamera.startPreview();
			requestFrame();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the half-opened camera is released so a later openCamera can try
			// again, and the user sees a short toast.
			closeCamera();
			ToastUtil.toastShort(this, "打开相机失败");
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// Clearing the callback before stopPreview and release stops frames from arriving on a
			// released camera; setting mCamera to null also turns later requestFrame calls into
			// no-ops.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** 取下一帧预览去解析 */
	private void requestFrame() {
		if (mCamera != null) {
			// A one-shot callback delivers a single frame and then removes itself, so frames
			// arrive only as fast as decoding asks for them.
			mCamera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera camera) {
			// The size is read when the frame arrives because decode needs the buffer's width and
			// height to read the bytes.
			Camera.Size size = camera.getParameters().getPreviewSize();
			final int width = size.width;
			final int height = size.height;
			// Decoding runs off the main thread so the preview and UI stay responsive; the result
			// is posted back through handler instead of touching the UI here.
			new Thread() {
				@Override
				public void run() {
					String text = decode(data, width, height);
					handler.obtainMessage(text == null ? HANDLER_DECODE_FAILED : HANDLER_DECODE_SUCCESS, text)
							.sendToTarget();
				}
			}.start();
		}
	};

	/** 解析一帧 NV21 预览数据，没有二维码时返回 null */
	private String decode(byte[] data, int width, int height) {
		try {
			// Uses the whole frame as the scan area (left and top 0, full width and height), not
			// mirrored; PlanarYUVLuminanceSource reads only the luminance plane at the start of
			// the NV21 buffer.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		} finally {
			// reset clears the reader's state after every attempt, successful or not, so the next
			// frame starts fresh.
			reader.reset();
		}
	}

	/** 处理扫描结果 */
	private void handleResult(String text) {
		// The camera is closed first, which also ends the frame loop before the activity leaves or
		// shows the dialog.
		closeCamera();
		if (isForResult) {
			Intent data = new Intent();
			data.putExtra(WebActivity.EXTRA_WEBURL, text);
			setResult(RESULT_SCAN, data);
			finish();
		} else if (isGotoWebActivity || text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra(WebActivity.EXTRA_WEBURL, text);
			startActivity(intent);
			finish();
		} else {
			// Text that is not an address is shown in a dialog that cannot be cancelled; its
			// button finishes the activity.
			new AlertDialog.Builder(this).setTitle("扫描结果").setMessage(text).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
		}
	}

	/** 取消扫描 */
	private void cancel() {
		if (isForResult) {
			// A cancel from a result start reports RESULT_OK without data; only a scan uses
			// resultCode 100 with web_url.
			setResult(RESULT_OK);
		}
		finish();
	}

	@Event(R.id.tv_capture_back)
	private void onBackClick(View view) {
		cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here so it goes through cancel and sets the result, instead of the
		// default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Queued decode results are removed so they are not handled after destroy; then the camera
		// is released and the beep player is closed.
		handler.removeCallbacksAndMessages(null);
		closeCamera();
		beepManager.close();
		super.onDestroy();
	}
}
