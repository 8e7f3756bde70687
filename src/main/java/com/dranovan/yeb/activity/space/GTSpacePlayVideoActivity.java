/*
 * Plays a local video in a loop on a SurfaceView, first working out the file path from the launch
 * extras. Type "0" looks up a space record and either plays its stored file or downloads it, and
 * type "1" plays a path passed in directly. A download reports back through the handler, which
 * takes the path from the "filePath" bundle entry and calls play(). play() only shows the surface
 * and registers a SurfaceHolder callback. The MediaPlayer is built in surfaceCreated and released
 * in surfaceDestroyed, and tapping the surface releases it and closes the screen.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTCollectBll;
import com.dranovan.yeb.bll.GTDownFileBll;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbdal.GTSpaceDBDal;
import com.dranovan.yeb.dbmodel.GTCollectDBModel;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.view.ToastViewDialog;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressWarnings("deprecation")
@ContentView(value = R.layout.space_play_video_activity)
public class GTSpacePlayVideoActivity extends BaseActivity {

	public static String EXTRA_SPACEID = "spaceid";
	public static String EXTRA_FILEPATH = "extra_filepath";//传进来的视频文件路径
	private String TAG = "GTSpacePlayVideoActivity";

	/**
	 * Compared as strings in onCreate: "0" and "1" are handled there, and "2" matches
	 * EXTRA_FROM_COLLECT.
	 */
	public static final String EXTRA_FROM_TYPE = "extra_from_type";// 0:来自于动态.1:来自于聊天;2:从收藏列表
	public static final String EXTRA_FROM_COLLECT = "2";// 从收藏列表中来
	
	@ViewInject(R.id.space_play_video)
	private SurfaceView surview;
	private MediaPlayer mPlayer;
	private MyCallBack callBack;
	/**
	 * Set by play() and cleared by releasePayer and by the player's error listener; surfaceCreated
	 * builds a player only while it is true.
	 */
	private boolean isPlay = false;
	/**
	 * Milliseconds from getCurrentPosition, captured in surfaceDestroyed while isPlay is true;
	 * surfaceCreated seeks there only when it is positive.
	 */
	private int pausePosition = 0;

	private Context mContext;
	private GTSpaceBll spaceBll;
	private GTCollectBll collectBll;
	private GTDownFileBll downBll;
	private GTSpaceDBDal spaceDBDal;
	private GTSpaceDBModel spaceModel;
	private GTCollectDBModel collectDBModel;
	private ToastViewDialog toastViewDialog;

	private String video_path;

	public static final int HANDLER_LOAD_VIDEO_SUCCESS = 0;
	public static final int HANDLER_SURFACE_FAILED = 1;
	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, the main
	 * thread, so download results can touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_LOAD_VIDEO_SUCCESS:
				// Dismissed before arg1 is checked, so the progress dialog closes for every
				// download result, including arg1 values other than 0 and -1.
				if (toastViewDialog != null && toastViewDialog.isShowing()) {
					toastViewDialog.dismiss();
				}

				// arg1 0 is success; a missing or empty "filePath" leaves the surface hidden and
				// the activity open.
				if (msg.arg1 == 0) {
					Bundle data = msg.getData();
					if (data != null && data.containsKey("filePath")) {
						video_path = data.getString("filePath");
						//路径不为空才播放视频
						if (!TextUtils.isEmpty(video_path)) {
							play();
						}
					}
				}

				// arg1 -1 shows a short toast and closes the activity.
				if (msg.arg1 == -1) {
					ToastUtil.toastShort(mContext, "下载失败");
					finish();
				}
				break;

			// Sent when the chat path is empty or MediaPlayer.create returns null; shows a toast
			// and closes.
			case HANDLER_SURFACE_FAILED:
				ToastUtil.toastShort(mContext, "地址不正确");
				finish();
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		downBll = new GTDownFileBll(mContext);
		spaceDBDal = new GTSpaceDBDal();
		spaceBll = new GTSpaceBll(mContext);
		collectBll = new GTCollectBll(mContext);
		// Hidden until play() makes it visible; showing the SurfaceView is what creates its
		// surface and triggers surfaceCreated.
		surview.setVisibility(View.GONE);
		toastViewDialog = new ToastViewDialog(mContext, "下载视频中,请稍候...");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		boolean isNeedLoadVodeo = false; //是否需要加载视频

		if (bundle != null && bundle.containsKey(EXTRA_FROM_TYPE)) {
			String extra_type = bundle.getString(EXTRA_FROM_TYPE);

			if (!TextUtils.isEmpty(extra_type)) {

				if ("0".equals(extra_type)) { //来自动态
					if (bundle.containsKey(EXTRA_SPACEID)) {
						String spaceid = bundle.getString(EXTRA_SPACEID);
						if (!TextUtils.isEmpty(spaceid)) {
							spaceModel = spaceBll.getBySpaceId(bundle.getString(EXTRA_SPACEID));
						}

						if (spaceModel != null) {

							String videoPath = spaceModel.getVideoPath();
							if (!TextUtils.isEmpty(videoPath)) {
								File file = new File(videoPath);
								// A path that is not an existing regular file counts as not yet
								// downloaded.
								if (!file.isFile() || !file.exists()) {
									isNeedLoadVodeo = true;
								} else {
									video_path = videoPath;
									// Flag "0" is changed to "1" and saved only when it changes,
									// once the local file is found.
									if ("0".equals(spaceModel.getVideoFlag())) {
										spaceModel.setVideoFlag("1");
										spaceDBDal.saveOrUpdate(spaceModel);
									}
									play();
								}
							} else {
								isNeedLoadVodeo = true;
							}

							// Shows the progress dialog and downloads; the outcome comes back as
							// HANDLER_LOAD_VIDEO_SUCCESS with arg1 0 or -1.
							if (isNeedLoadVodeo) { //加载视频
								toastViewDialog.show();
								downBll.downFile(spaceModel, handler);
							}
						}
					}
				} else if ("1".equals(extra_type)) { //来自聊天
					// A null path does nothing here; an empty one goes through
					// HANDLER_SURFACE_FAILED, which toasts and finishes.
					if (bundle.containsKey(EXTRA_FILEPATH) && bundle.getString(EXTRA_FILEPATH) != null) {
						video_path = bundle.getString(EXTRA_FILEPATH).toString();
						if (!TextUtils.isEmpty(video_path)) {
							play();
						} else {
							handler.sendEmptyMessage(HANDLER_SURFACE_FAILED);
						}
					}
				} else if (EXTRA_FROM_COLLECT.equals(extra_type)) { //从收藏列表来
					if (bundle.containsKey(EXTRA_FILEPATH)) {
					}
				}
			}
		}

		setListeners();
	}

	/**
	 * Looks up a collect record, then either plays its local file or downloads it with
	 * downCollectFile, passing the record's type; a missing record only shows a toast.
	 */
	public void judgeIsDown(String collectId) {

		boolean isNeedLoadVodeo = false; //是否需要加载视频
		if (!TextUtils.isEmpty(collectId)) {
			collectDBModel = collectBll.getByCollectId(collectId);
		}

		if (collectDBModel == null) {
			ToastUtil.toastShort(mContext, "本地数据错误");
		} else {
			String videoPath = collectDBModel.getVideoPath();
			if (!TextUtils.isEmpty(videoPath)) {
				File file = new File(videoPath);
				if (!file.isFile() || !file.exists()) {
					isNeedLoadVodeo = true;
				} else {
					video_path = videoPath;
					if ("0".equals(spaceModel.getVideoFlag())) {
						spaceModel.setVideoFlag("1");
						spaceDBDal.saveOrUpdate(spaceModel);
					}
					play();
				}
			} else {
				isNeedLoadVodeo = true;
			}

			if (isNeedLoadVodeo) { //加载视频
				toastViewDialog.show();
				downBll.downCollectFile(collectDBModel, handler, collectDBModel.getType());
			}
		}
	}

	private void setListeners() {
		surview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Releases the player before finishing so it is not left holding the surface.
				releasePayer();
				finish();
			}
		});
	}

	/**
	 * Does not start playback itself: it shows the surface and adds a new callback, and playback
	 * begins in surfaceCreated.
	 */
	private void play() {
		try {
			isPlay = true;
			if (!TextUtils.isEmpty(video_path)) {
				LOG.i(TAG, "开始播放视频~~");
				surview.setVisibility(View.VISIBLE);
				SurfaceHolder surholder = surview.getHolder();
				callBack = new MyCallBack();
				surholder.addCallback(callBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopPlay();
		}
	}

	/**
	 * 停止播放,释放播放对象
	 */
	private void stopPlay() {
		// Unlike releasePayer, this leaves isPlay unchanged.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		surview.setVisibility(View.GONE);
	}

	private void releasePayer() {
		try {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
			isPlay = false;
			surview.setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private class MyCallBack implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// isPlay gates creation, so a surface recreated after an error does not replay until
				// play() runs again. A surface recreated after surfaceDestroyed resumes playback.
				if (isPlay) {
					File file = new File(video_path);
					if (file.exists() && file.isFile()) {
						LOG.i(TAG, "开始播放视频~~设置播放参数");
						// When given a holder, MediaPlayer.create returns an already prepared
						// player bound to that surface, or null if it could not be created.
						mPlayer = MediaPlayer.create(mContext, Uri.parse(video_path), holder);
						if (mPlayer != null) {
							mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									LOG.i(TAG, "播放器报错...  error:" + what + "  extra:" + extra);
									isPlay = false;
									surview.setVisibility(View.GONE);
									return false;
								}
							});
							// stop() then prepare() returns the player to the prepared state
							// before any seek and start.
							mPlayer.stop();
							mPlayer.prepare();
							// pausePosition is saved in surfaceDestroyed, so a recreated surface
							// resumes from where playback stopped.
							if (pausePosition > 0) {
								mPlayer.seekTo(pausePosition);
							}
							// Keeps looping until the user taps the surface.
							mPlayer.setLooping(true);
							mPlayer.start();
						} else {
							handler.sendEmptyMessage(HANDLER_SURFACE_FAILED);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LOG.i(TAG, "视频播放器销毁了");
			if (mPlayer != null) {
				if (isPlay) {
					// Saved only while isPlay is true, so after an error the next surface starts
					// from the beginning.
					pausePosition = mPlayer.getCurrentPosition();
				}
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.release();
			}
			// Cleared in every case so later releases in releasePayer or stopPlay skip this
			// player.
			mPlayer = null;
		}
	}
}
