/*
 * Runs the launch screen. On first launch it shows a swipeable guide that leads to the login
 * screen; otherwise it shows a stored background image. When updateFinish runs, it opens the main
 * screen if an identity is already held. With no identity, after two seconds it shows a locally
 * saved advertisement (video or image) with a ten-frame countdown, then tries automatic login with
 * remembered credentials. Worker threads sleep and post messages; the two main-thread handlers
 * drive the advertisement and the navigation. A login thread and a timeout thread share the
 * isAutoLoging flag, so only one login outcome is ever sent.
 */
package com.dranovan.yeb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.SharePreference;
import com.dranovan.yeb.activity.login.GTLoginActivity;
import com.dranovan.yeb.adapter.WelcomeImageAdapter;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.base.ZhxyBaseUpdateActivity;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTWelcomeBll;
import com.dranovan.yeb.dbmodel.GTStartImageDBModel;
import com.dranovan.yeb.service.ManageService;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.view.ToastViewDialog;
import com.dranovan.yeb.view.WelcomeGuideGallery;
import com.dranovan.yeb.webview.AdvertisementShowView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 
 * 引导页面 主页面
 * 
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends ZhxyBaseUpdateActivity {

	/**
	 * Used only on first launch; its adapter callback hides it, records that the guide was seen
	 * and moves on to login.
	 */
	@ViewInject(R.id.wel_come_guide)
	private WelcomeGuideGallery wel_come_guide;

	private Context mContext;
	private static final int SHOW_START_IMG = 3;

	/**
	 * Codes handled by handlerLoginInfo; their values overlap the codes of handler below, but each
	 * set only goes to its own handler.
	 */
	private static final int LOGIN_SUCESS = 1;

	private static final int LOGIN_FAIL = 0;
	private static final int LOGIN_GOTO = 2;

	private String startImgUrl;

	private WelcomeImageAdapter welcomeImageAdapter;

	private GTWelcomeBll startImageBll;

	@ViewInject(R.id.iv_welcome)
	private ImageView iv_welcome;

	@ViewInject(R.id.llyt_advvertisement)
	private LinearLayout llyt_advvertisement;
	@ViewInject(R.id.iv_advertisement)
	private ImageView iv_advertisement;

	@ViewInject(R.id.iv_advertisement_show_image)
	private ImageView iv_advertisement_show_image;

	@ViewInject(R.id.sv_play_video)
	private SurfaceView sv_play_video;

	ToastViewDialog toastView;

	private MediaPlayer mPlayer;

	private String video_path;
	/**
	 * Link of the advertisement on screen; an empty value makes clicks do nothing, because goToWeb
	 * ignores empty URLs.
	 */
	private String advertisementLinkUrk = "";
	/**
	 * Set when the advertisement link is opened, so the countdown thread does not start auto login
	 * after this activity has already finished.
	 */
	private boolean isClickAdcertisement=false;

	/**
	 * Built with the no-argument constructor while the activity is created, so its messages run on
	 * the main thread where views may be touched.
	 */
	final Handler handlerLoginInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (toastView != null) {
				toastView.dismiss();
			}
			if (msg.what == LOGIN_SUCESS) {
				// The service starts only on a successful login, just before the main screen
				// opens.
				ManageService.startService(mContext);
				gotoMainActivity();
			} else if (msg.what == LOGIN_FAIL) {
				((DcAndroidContext) getApplicationContext()).setParam(
						"identityId", "");
				Toast.makeText(mContext, "自动登录失败，请重新登录！",
						Toast.LENGTH_SHORT).show();
				gotoLogin();
			} else if (msg.what == LOGIN_GOTO) {
				gotoLogin();
			} else if (msg.what == SHOW_START_IMG) {
				// 启动图片地址为空时从配置中读取
				if (TextUtils.isEmpty(startImgUrl)) {
					// Falls back to the same stored background image URL that showBgImg uses.
					startImgUrl = new SharePreference().readConfig(mContext,
							"app_config", "config.bgimgurl");
				}
				LoadImageUtil.loadImg(startImgUrl, iv_welcome,
						LoadImageUtil.getImageOptions());
			}
		}
	};

	private MyCallBack callBack;

	// 每300毫秒一张图片，共刷新10次。
	public static final int REFRESH_ADVERTISEMENT_SHOW_TIME = 0;
	/**
	 * Codes for handler: 0 shows the next countdown frame, 1 starts auto login, 2 shows the
	 * advertisement.
	 */
	public static final int DO_AUTO_LOGIN = 1;
	public static final int SHOW_ADVERTISEMENT = 2;
	/**
	 * Countdown position from 0 to IMGS_ARR.length; reaching the end stops both the frame updates
	 * and the countdown loop.
	 */
	int showImageIndex = 0;

	@Override
	public void updateFinish() {
		String nowdate = DcDateUtils
				.toString(DcDateUtils.now(), "yyyy-MM-dd");
		ContextProperties.writeRemember(WelcomeActivity.this,
				ContextProperties.REM_UPDATEVERSION_TIME, nowdate);// 记录更新软件时间
		Object utid = (Object) ((DcAndroidContext) getApplication()).getParam("identityId");
		// A stored identity skips the advertisement and login entirely; without one, the
		// advertisement path runs only after the guide has been seen, because on first launch the
		// guide callback leads to login instead.
		if (utid == null || TextUtils.isEmpty(utid.toString())) {
			if (isFirstOpen() == false) {
				LOG.i("测试时间",DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd HH:mm:ss.SSS"));
				// The sleep keeps the background image up for two seconds on a worker thread, then
				// showAdvertisement runs on the main thread via handler.
				new Thread() {
					public void run() {
						try {
							sleep(2 * 1000);// 图片出两S
							handler.sendEmptyMessage(SHOW_ADVERTISEMENT);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}.start();
			}
		} else {
			gotoMainActivity();
		}
	}

	/**
	 * Only registers the surface callback; playback starts in surfaceCreated once the SurfaceView
	 * has a surface. An empty video_path does nothing.
	 */
	private void play() {
		try {
			if (!TextUtils.isEmpty(video_path)) {
				LOG.i(TAG, "开始播放视频~~");
				SurfaceHolder surholder = sv_play_video.getHolder();
				callBack = new MyCallBack();
				surholder.addCallback(callBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 判断是否存在已保存到本地的广告数据，如果存在，就显示到界面上去。
	private void showAdvertisement() {
		List<GTStartImageDBModel> adModelList;
		boolean isShowAdvertisement = false;// 是否显示广告
		// Rows of type "1" are checked in list order, and the first one that is both downloaded
		// and playable or displayable is used.
		adModelList = startImageBll.getModelListByType("1");
		if (adModelList != null && adModelList.size() > 0) {
			OUT_LOOP: for (GTStartImageDBModel model : adModelList) {
				// A video needs the exact suffix ".mp4", local flag "1" and a local path; a row
				// that fails this can still qualify as an image through isImage.
				if (".mp4".equals(model.getSuffix())
						&& "1".equals(model.getLocalFlag())
						&& !TextUtils.isEmpty(model.getLocalPath())) {
					//video
					sv_play_video.setVisibility(View.VISIBLE);
					iv_advertisement.setVisibility(View.GONE);

					advertisementLinkUrk = model.getLinkUrl();
					video_path = model.getLocalPath();
					play();
					isShowAdvertisement = true;
					break OUT_LOOP;
				}else if ("1".equals(model.getLocalFlag())
						&& !TextUtils.isEmpty(model.getLocalPath())
						&& startImageBll.isImage(model.getSuffix())) {
					//image
					sv_play_video.setVisibility(View.GONE);
					iv_advertisement.setVisibility(View.VISIBLE);

					advertisementLinkUrk = model.getLinkUrl();
					setImage(iv_advertisement,
							model.getLocalPath());
					isShowAdvertisement = true;
					break OUT_LOOP;
				}
				
			}
		}

		// With ten frames at 300 ms each, the countdown lasts about three seconds. The loop ends
		// when showImageIndex reaches the array length, through the handler's increments or the
		// skip button. Auto login follows unless the link was opened.
		if (isShowAdvertisement) {
			llyt_advvertisement.setVisibility(View.VISIBLE);
			iv_welcome.setVisibility(View.GONE);
			new Thread() {

				public void run() {
					// 每300毫秒切换一次图片
					while (showImageIndex < IMGS_ARR.length) {
						try {
							sleep(300);

						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(REFRESH_ADVERTISEMENT_SHOW_TIME);

					}
					if(!isClickAdcertisement){
						handler.sendEmptyMessage(DO_AUTO_LOGIN);
					}
				}
			}.start();
		} else {
			// With nothing to show, auto login starts at once.
			handler.sendEmptyMessage(DO_AUTO_LOGIN);
		}
	}

	@Event(value = { R.id.btn_stopshow_advalidement })
	private void onStopShowAdvertisementClick(View view) {
		// Jumping to the end makes the loop exit after its current sleep; the one extra refresh it
		// posts is ignored by the bound check in handler.
		showImageIndex = IMGS_ARR.length;
	}

	@Event(value = { R.id.iv_advertisement, R.id.sv_play_video })
	private void onAdvertisementClick(View view) {
		goToWeb(advertisementLinkUrk);
	}
	
	/**
	 * Only a non-empty URL opens the web view. The flag is set before finish so the countdown
	 * thread will not post DO_AUTO_LOGIN afterwards.
	 */
	private void goToWeb(String url) {
		if(!TextUtils.isEmpty(url)){
			isClickAdcertisement=true;
			Intent intent = new Intent(mContext, AdvertisementShowView.class);
			Bundle bundle = new Bundle();
			bundle.putString("web_url", url);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Starts true; the login thread or the timeout thread that sets it false first is the only one
	 * that posts a result.
	 */
	private boolean isAutoLoging = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		startImageBll = new GTWelcomeBll(mContext);

		// The fetch runs on a worker thread and is not awaited; showAdvertisement later reads
		// whatever rows are stored locally at that time.
		getStartImage();

		if (isFirstOpen()) {
			iv_welcome.setVisibility(View.GONE);
			initWelcome();
		} else {
			showBgImg();
		}

	}

	private void showBgImg() {
		iv_welcome.setVisibility(View.VISIBLE);
		// 读取启动图片，用于显示
		String bgimgurl = new SharePreference().readConfig(mContext,
				"app_config", "config.bgimgurl");
		if (!TextUtils.isEmpty(bgimgurl)) {
			setImage(iv_welcome, bgimgurl);
		}
	}

	private void setImage(final ImageView view, String imagePath) {

		// RGB_565 uses two bytes per pixel instead of four, which halves the bitmap memory for
		// these full-screen images.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.delayBeforeLoading(10)
				.cacheInMemory(true)

				.cacheOnDisc(true)// 缓存硬盘
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)

				.displayer(new SimpleBitmapDisplayer())

				.considerExifParams(true).handler(new Handler())
				.build();
		// The local path is appended to "file:/" to form the URI. Only a completed load with a
		// non-null bitmap changes the view; a failure or cancel leaves it as it was.
		ImageLoader.getInstance().loadImage("file:/" + imagePath, mOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view2) {

					}

					@Override
					public void onLoadingFailed(String imageUri,
							View loadingView, FailReason reason) {

					}

					@Override
					public void onLoadingComplete(String imageUri,
							View loadingView, Bitmap loadedImage) {
						if (loadedImage != null) {
							view.setImageBitmap(loadedImage);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View loadingView) {

					}
				});
	}

	private void getStartImage() {
		new Thread() {
			@Override
			public void run() {
				try {
					startImageBll.getStartImage();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Waits one second, then LOGIN_GOTO makes handlerLoginInfo open the login screen on the main
	 * thread.
	 */
	private void gotoLoginActivity() {

		new Thread() {
			public void run() {

				try {
					sleep(1 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerLoginInfo.sendEmptyMessage(LOGIN_GOTO);

			}

		}.start();
	}

	private void gotoMainActivity() {
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void autoLogin() {
		// Clearing the link means clicks on the advertisement after the countdown no longer open
		// the web view.
		advertisementLinkUrk = "";
		if (!autoLoginUser()) {
			gotoLoginActivity();
		}
	}

	private void gotoLogin() {
		Intent intent = new Intent(mContext, GTLoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}

	/**
	 * Returns true as soon as a login attempt starts, not when it succeeds. All three remembered
	 * values must be non-empty, otherwise the caller goes to the login screen.
	 */
	private boolean autoLoginUser() {
		boolean isScucess = false;
		// 获取用户在保存设置中的用户名和密码
		String rememberName = ContextProperties.readRemember(mContext,
				ContextProperties.REM_USERNAME);// 用户名
		String rememberPwd = ContextProperties.readRemember(mContext,
				ContextProperties.REM_PASSWORD);// 密码
		String rememberidentityId = ContextProperties.readRemember(mContext,
				ContextProperties.REM_UID);// 用户id

		// 判断是否设置了记住用户名和密码
		if (!TextUtils.isEmpty(rememberName) && !TextUtils.isEmpty(rememberPwd)
				&& !TextUtils.isEmpty(rememberidentityId)
				&& !(rememberidentityId.equals(""))) {
			isScucess = true;
			// 可以开始登录
			AutoLoginInfo(rememberName, rememberPwd, rememberidentityId, this);
		}
		return isScucess;
	}

	/**
	 * 
	 * 自动登录 * *@param username 用户名 *@param password 密码 * *@param context
	 * application
	 */
	private void AutoLoginInfo(final String username, final String password,final String identityId,
			final Activity context) {

		// Loops for i from 0 to 4, sleeping one second while the flag stays true. At i == 4, after
		// about four seconds, it claims the flag and reports LOGIN_FAIL. It exits early once the
		// login thread has claimed the flag.
		Thread timeoutThread = new Thread() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < 5; i++) {
						if (i == 4 && isAutoLoging) {
							isAutoLoging = false;
							Message message = handlerLoginInfo
									.obtainMessage();
							message.what = LOGIN_FAIL;
							handlerLoginInfo.sendMessage(message);
							return;
						}
						if (isAutoLoging) {
							sleep(1 * 1000);// 1秒
						} else {
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		timeoutThread.start();

		Thread loginThread = new Thread() {
			@Override
			public void run() {
				// The message starts as LOGIN_FAIL, so any result other than 1 is a failure. If
				// doLogin throws, nothing is sent here, and the timeout thread reports the
				// failure.
				Message message = handlerLoginInfo.obtainMessage();
				message.what = LOGIN_FAIL;
				try {
					GTLoginBll loginbll = new GTLoginBll(context);
					int result = loginbll.doLogin(username, password, identityId,
							"AutoLogin");
					// A result that arrives after the timeout has claimed the flag is dropped.
					if (isAutoLoging) {
						isAutoLoging = false;
						// 1是登陆成功
						if (result == 1) {
							message.what = LOGIN_SUCESS;
						}
						handlerLoginInfo.sendMessage(message);
					} else {
						// 登陆超时
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		loginThread.start();

	}

	/**
	 * Any value other than "1" for config.opend, including a missing one, counts as a first open.
	 */
	private boolean isFirstOpen() {
		// 第一次登陆时默认显示欢迎页面
		boolean result = true;
		mContext = this;
		// 判断是否第一次显示欢迎页面，第一次显示欢迎页面，则点击不再显示
		String opend = new SharePreference().readConfig(mContext, "app_config",
				"config.opend");
		if (opend != null && "1".equals(opend)) {// 1代表的是已经看过了
			result = false;
		}
		return result;
	}

	/**
	 * When the guide ends, login follows through gotoLoginActivity even if hiding the guide or
	 * writing the config throws, because that call is outside the try.
	 */
	private void initWelcome() {
		welcomeImageAdapter = new WelcomeImageAdapter(WelcomeActivity.this);
		wel_come_guide.setAdapter(welcomeImageAdapter);
		wel_come_guide.setImageActivity(this);

		welcomeImageAdapter
				.setOnGoToActivity(new WelcomeImageAdapter.onGoToActivity() {
					@Override
					public void onGoToActivity() {
						// 把开关关闭了就不再显示欢迎页面了
						try {
							wel_come_guide.setVisibility(View.GONE);
							new SharePreference()
									.writeConfig(mContext, "app_config",
											"config.opend", "1");// 1代表的是已经看过了
							showBgImg();
						} catch (Exception e) {
							e.printStackTrace();
						}
						gotoLoginActivity();
					}
				});
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Starts the advertisement video when the surface exists and releases the player when the
	 * surface goes away.
	 */
	private class MyCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// The video plays only if video_path names an existing regular file; if
				// MediaPlayer.create returns null, nothing plays.
				File file = new File(video_path);
				if (file.exists() && file.isFile()) {
					LOG.i(TAG, "开始播放视频~~设置播放参数");
					mPlayer = MediaPlayer.create(mContext,
							Uri.parse(video_path), holder); // 创建MediaPlayer对象
					if (mPlayer != null) {

						mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

							@Override
							public boolean onError(MediaPlayer mp, int what,
									int extra) {
								LOG.i(TAG, "播放器报错... " + " error:" + what
										+ "  extra:" + extra);
								return false;
							}
						});

						mPlayer.stop();
						mPlayer.prepare();// 在调用stop后如果需要再次通过start进行播放,需要之前调用prepare函数
						mPlayer.setLooping(false);
						mPlayer.start();// 开始播放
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
				if (mPlayer.isPlaying()) {
					mPlayer.stop();// 停止播放
				}
				mPlayer.release(); // 释放资源
			}
			// Nulling the field leaves no released player behind for a later surface callback to
			// touch.
			mPlayer = null;
		}

	}

	private String TAG = "WelcomeActivity";
	/**
	 * Ten countdown frames; the array length sets both the countdown length and the index bound.
	 */
	private int[] IMGS_ARR = {R.drawable.skip0000, R.drawable.skip0001,
			R.drawable.skip0002, R.drawable.skip0003, R.drawable.skip0004,
			R.drawable.skip0005, R.drawable.skip0006, R.drawable.skip0007,
			R.drawable.skip0008, R.drawable.skip0009, };

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case REFRESH_ADVERTISEMENT_SHOW_TIME:
				// The bound check keeps IMGS_ARR[showImageIndex] in range after the skip button
				// has already moved the index to the end.
				if (showImageIndex < IMGS_ARR.length) {
					iv_advertisement_show_image
							.setImageResource(IMGS_ARR[showImageIndex]);
					showImageIndex++;
				}
				break;
			case DO_AUTO_LOGIN:
				// 自动登录
				autoLogin();
				break;
			case SHOW_ADVERTISEMENT:
				// 显示广告
				showAdvertisement();
				break;
			}
		};
	};

}
