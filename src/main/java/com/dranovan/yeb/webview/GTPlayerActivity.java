/*
 * Plays a camera video stream through a DranovanPlayer hosted in an absolute layout, configured
 * from a scheme-prefixed "url" intent extra. onCreate splits the url into the v_ fields, sizes a
 * 4:3 play area, wires the buttons and calls StartPlay. StartPlay builds the player and starts
 * background threads: one polls play status every 100 ms, and one checks the server's time control
 * every 10 s when that applies. Both post codes to handler, which hands them to StatusShow on the
 * UI thread. The shared exitflag ends those loops, and StopPlay sets it, closes the play log and
 * stops the player, while gotoError, gotoEnd and reloadPlayer switch between the playing, error
 * and end panels.
 */
package com.dranovan.yeb.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.framework.LOG;
import com.dranovan.framework.videoplayer.DranovanPlayer;
import com.dranovan.yeb.R;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.PlayerBll;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GTPlayerActivity extends Activity {

	private static final String TAG = "GTPlayerActivity";

	/**
	 * Current player; each StartPlay replaces it and StopPlay sets it to null, which is also how
	 * the status-polling thread learns to stop.
	 */
	private DranovanPlayer mcu = null;
	private AbsoluteLayout mcuLayout;

	/**
	 * Play-area geometry used for SetVideoScreen and layModeRel; AutoScreenSize overwrites _x, _y,
	 * _width and _height before either uses them.
	 */
	private int _x = 50;
	private int _y = 5;
	private int _width = 300;
	private int _height = 190;
	private int _angl = 0;
	private int _ptzstep = 4;
	private int _ptzscale = 2;

	/**
	 * Server play-log ID from openVideoLog; 0 means no log is open, which gates both opening it
	 * (status 12) and closing it (StopPlay).
	 */
	private int web_VideoPlayLogID = 0;

	private Bundle bundle;

	private AbsoluteLayout lay_tip;
	private ProgressBar pargTip;
	private TextView txtTip;
	private AbsoluteLayout layModeAbs;
	private RelativeLayout rlyt_player, rlyt_error, rlyt_end;
	private LinearLayout llyt_playerend;
	private TextView tv_playertend;

	private RelativeLayout layModeRel;
	private Button btnMode;

	/**
	 * Milliseconds btnMode stays shown before a 900 message hides it.
	 */
	long timeAutoHideBtnMode = 10000;

	/**
	 * Set when the resolution field has a second "_" part, e.g. "CIF_HD"; only then is btnMode
	 * ever shown.
	 */
	boolean SuportHDResolution = false;

	/**
	 * Makes status 13 hide the tips once per play even though the same status is posted every 100
	 * ms; reloadPlayer resets it.
	 */
	boolean FinishTipFlag = false;

	Animation animation;

	Handler handler;

	private String access_token = "";

	// 播放器结束标识
	private boolean exitflag = false;

	// 播放参数

	String v_needtimecontrol = "0";
	String v_userid = "";
	String v_title = "";
	String v_campuid = "";
	String v_nodeid = "0";
	String v_passport = "";
	String v_password = "";
	String v_recstarttime = "";
	String v_recendtime = "";
	String v_nettype = "0";
	String v_StreamingType = "1";
	String v_epid = "";
	String v_residx = "";
	String v_appurl = "";

	/**
	 * Source kind handed to DranovanPlayer; each url scheme below sets its own value.
	 */
	int v_Source = 0;

	/**
	 * The unparsed url, kept so the HD switch can reopen the same stream.
	 */
	String ReqUrl;

	PlayerBll playerBll = new PlayerBll();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gt_player);

		// With no access token the login is reloaded once, and the token is read again afterwards;
		// a failed reload leaves access_token empty.
		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		if (dcAndroidContext.getParam("access_token") == null) {
			try {
				ContextProperties.reLoadLogin(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (dcAndroidContext.getParam("access_token") != null) {
			access_token = dcAndroidContext.getParam("access_token").toString();
		}

		this.getWindow().setFlags(0x80, 0x80);

		rlyt_player = (RelativeLayout) this.findViewById(R.id.rlyt_player);
		rlyt_error = (RelativeLayout) this.findViewById(R.id.rlyt_error);
		rlyt_end = (RelativeLayout) this.findViewById(R.id.rlyt_end);
		llyt_playerend = (LinearLayout) this.findViewById(R.id.llyt_playerend);
		tv_playertend = (TextView) this.findViewById(R.id.tv_playertend);
		rlyt_player.setVisibility(View.VISIBLE);
		llyt_playerend.setVisibility(View.GONE);
		rlyt_error.setVisibility(View.GONE);
		rlyt_end.setVisibility(View.GONE);

		mcuLayout = (AbsoluteLayout) this.findViewById(R.id.abs_playarea);

		txtTip = (TextView) this.findViewById(R.id.txtTip);
		lay_tip = (AbsoluteLayout) this.findViewById(R.id.lay_tip);
		pargTip = (ProgressBar) this.findViewById(R.id.probar_tip);

		layModeAbs = (AbsoluteLayout) findViewById(R.id.layModeAbs);
		layModeRel = (RelativeLayout) findViewById(R.id.layModeRel);
		btnMode = (Button) findViewById(R.id.btnMode);

		isGotoError = false;

		RelativeLayout rlyt_refresh = (RelativeLayout) this
				.findViewById(R.id.rlyt_refresh);
		rlyt_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadPlayer();
			}
		});

		RelativeLayout rlyt_back = (RelativeLayout) this
				.findViewById(R.id.rlyt_back);
		rlyt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Created before StartPlay so the worker threads have somewhere to post; 998 carries text
		// for the end panel, and every other code goes to StatusShow.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 998) {
					try {
						String strMsg = msg.obj.toString();
						tv_playertend.setText(getString(R.string.player_end_ts) + strMsg);
					} catch (Exception e) {

					}
				} else {
					// 处理状态提示
					StatusShow(msg.what);
				}
				super.handleMessage(msg);
			}
		};

		bundle = getIntent().getExtras();
		// The "url" extra must be present, since all parsing below reads it directly.
		String url = bundle.getString("url");

		ReqUrl = url;

		if (url.indexOf("zte://") != -1) {
			url = url.replace("zte://", "");
			String[] url_param = url.split("\\/");
			v_passport = url_param[0];
			v_passport = v_passport.replace("#", "@");
			v_password = url_param[1];
			v_campuid = url_param[2];
			v_title = Uri.decode(url_param[3]);
			v_nodeid = url_param[4];
			v_userid = url_param[5];
			v_needtimecontrol = url_param[6];

			v_Source = 0;
			v_StreamingType = "2";

			v_epid = "";
			v_residx = "";

			v_nettype = "0";
			v_recstarttime = "";
			v_recendtime = "";

			try {
				// Only the part before "_" selects the stream; D1, CIF and REAL map to "0", "2"
				// and "3", REAL also changes the source to 2, and anything else falls back to "2".
				String resolution = url_param[7].toUpperCase();
				String[] resolutions = resolution.split("_");
				if (resolutions[0].equals("D1")) {
					v_StreamingType = "0";
				} else if (resolutions[0].equals("CIF")) {
					v_StreamingType = "2";
				} else if (resolutions[0].equals("REAL")) {
					v_StreamingType = "3";
					v_Source = 2;
				} else {
					v_StreamingType = "2";
				}
				if (resolutions.length == 1) {
					SuportHDResolution = false;
				} else if (resolutions.length == 2) {
					SuportHDResolution = true;
				}
			} catch (Exception e) {
			}

			try {
				v_appurl = Uri.decode(url_param[8]).replace("*", "/");
			} catch (Exception e) {

			}

		} else if (url.indexOf("crearo://") != -1) {
			url = url.replace("crearo://", "");
			String[] url_param = url.split("\\/");

			v_campuid = url_param[0] + "?" + url_param[1];
			v_residx = url_param[1];
			v_passport = url_param[2];
			v_epid = url_param[3];
			v_password = url_param[4];
			v_title = Uri.decode(url_param[5]);
			v_nodeid = url_param[6];
			v_userid = url_param[7];
			v_needtimecontrol = url_param[8];

			v_Source = 4;

			v_nettype = "";
			v_recstarttime = "";
			v_recendtime = "";

			v_StreamingType = "REAL";

			try {
				String resolution = url_param[9].toUpperCase();
				String[] resolutions = resolution.split("_");
				if (resolutions[0].equals("QVGA")) {
					v_StreamingType = "QVGA";
				} else if (resolutions[0].equals("CIF")) {
					v_StreamingType = "CIF";
				} else if (resolutions[0].equals("REAL")) {
					v_StreamingType = "REAL";
				} else if (resolutions[0].equals("D1")) {
					v_StreamingType = "D1";
				} else {
					v_StreamingType = "CIF";
				}
				if (resolutions.length == 1) {
					SuportHDResolution = false;
				} else if (resolutions.length == 2) {
					SuportHDResolution = true;
				}
			} catch (Exception e) {
			}

			try {
				v_appurl = Uri.decode(url_param[10]).replace("*", "/");
			} catch (Exception e) {

			}

		} else if (url.indexOf("gt://") != -1) {
			url = url.replace("gt://", "");
			String[] url_param = url.split("\\/");

			v_campuid = url_param[0] + "?" + url_param[1];
			v_residx = url_param[1];
			v_passport = url_param[2];
			v_epid = url_param[3];
			v_password = url_param[4];
			v_title = Uri.decode(url_param[5]);
			v_nodeid = url_param[6];
			v_userid = url_param[7];
			v_needtimecontrol = url_param[8];

			v_Source = 4;

			v_nettype = "";
			v_recstarttime = "";
			v_recendtime = "";

			v_StreamingType = "CIF";

			try {
				String resolution = url_param[9].toUpperCase();
				String[] resolutions = resolution.split("_");
				if (resolutions[0].equals("QVGA")) {
					v_StreamingType = "QVGA";
				} else if (resolutions[0].equals("CIF")) {
					v_StreamingType = "CIF";
				} else if (resolutions[0].equals("REAL")) {
					v_StreamingType = "REAL";
				} else if (resolutions[0].equals("D1")) {
					v_StreamingType = "D1";
				} else {
					v_StreamingType = "CIF";
				}
				if (resolutions.length == 1) {
					SuportHDResolution = false;
				} else if (resolutions.length == 2) {
					SuportHDResolution = true;
				}
			} catch (Exception e) {
			}

			try {
				v_appurl = Uri.decode(url_param[10]).replace("*", "/");
			} catch (Exception e) {

			}

		} else if (url.indexOf("zterec://") != -1) {
			url = url.replace("zterec://", "");
			String[] url_param = url.split("\\/");

			v_passport = url_param[0];
			v_passport = v_passport.replace("#", "@");
			v_password = url_param[1];

			v_campuid = url_param[2];
			v_title = Uri.decode(url_param[3]);
			v_recstarttime = url_param[4].replace("%20", " ");
			v_recendtime = url_param[5].replace("%20", " ");

			v_epid = "";
			v_nettype = "0";
			v_StreamingType = "1";

			v_Source = 1;

			v_nodeid = "0";

			try {
				v_appurl = Uri.decode(url_param[6]).replace("*", "/");
			} catch (Exception e) {

			}

		} else if (url.indexOf("qxhlrec://") != -1) {
			url = url.replace("qxhlrec://", "");
			String[] url_param = url.split("\\/");

			v_campuid = url_param[0] + "?" + url_param[1];
			v_passport = url_param[2];
			v_epid = url_param[3];
			v_password = url_param[4];
			v_title = Uri.decode(url_param[5]);
			v_recstarttime = url_param[6].replace("%20", " ");
			v_recendtime = url_param[7].replace("%20", " ");

			v_nettype = "0";
			v_StreamingType = "0";

			v_Source = 6;

			v_nodeid = "0";

			// 开始和结束时间各加一小时
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Both times are shifted one hour later and reformatted; for example 23:30:00 becomes
			// 00:30:00 of the next day. If either time fails to parse, both stay as given.
			try {
				Date date_RecStartTime = sdf.parse(v_recstarttime);
				Date date_RecEndTime = sdf.parse(v_recendtime);
				Calendar c_date_RecStartTime = Calendar.getInstance();
				c_date_RecStartTime.setTime(date_RecStartTime);
				c_date_RecStartTime.add(Calendar.HOUR, 1);
				Calendar c_date_RecEndTime = Calendar.getInstance();
				c_date_RecEndTime.setTime(date_RecEndTime);
				c_date_RecEndTime.add(Calendar.HOUR, 1);
				v_recstarttime = sdf.format(c_date_RecStartTime.getTime());
				v_recendtime = sdf.format(c_date_RecEndTime.getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {
				v_appurl = Uri.decode(url_param[8]).replace("*", "/");
			} catch (Exception e) {

			}

			// An empty or missing app url falls back to a fixed REST base.
			if (TextUtils.isEmpty(v_appurl)) {
				v_appurl = "http://203.0.113.10:9580/nmc/rest/";
			}

		} else if (url.indexOf("qxhl://") != -1) {
			url = url.replace("qxhl://", "");
			String[] url_param = url.split("\\/");

			v_campuid = url_param[0] + "?" + url_param[1];
			v_residx = url_param[1];
			v_passport = url_param[2];
			v_epid = url_param[3];
			v_password = url_param[4];
			v_title = Uri.decode(url_param[5]);
			v_nodeid = url_param[6];
			v_userid = url_param[7];
			v_needtimecontrol = url_param[8];

			v_Source = 5;

			v_nettype = "";
			v_recstarttime = "";
			v_recendtime = "";

			v_StreamingType = "0";

			try {
				v_appurl = Uri.decode(url_param[10]).replace("*", "/");
			} catch (Exception e1) {

			}

			if (TextUtils.isEmpty(v_appurl)) {
				v_appurl = "http://203.0.113.10:9580/nmc/rest/";
			}

		}

		// 自动计算控件位置大小
		AutoScreenSize();

		ViewGroup.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				_width, _height, _x, _y);
		layModeRel.setLayoutParams(lp);

		btnMode.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_tohdmode_selector));
		// Stops this play first, then reopens the same url in HDGTPlayerActivity and finishes this
		// screen.
		btnMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StopPlay();
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse(ReqUrl));
				intent.setClass(GTPlayerActivity.this, HDGTPlayerActivity.class);
				Bundle Bundel = new Bundle();
				Bundel.putString("url", ReqUrl);
				intent.putExtras(Bundel);
				GTPlayerActivity.this.startActivity(intent);
				GTPlayerActivity.this.finish();
			}
		});

		// Each tap re-shows btnMode and starts its own hide timer, so an earlier tap's timer can
		// hide the button sooner than timeAutoHideBtnMode after the latest tap.
		layModeAbs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SuportHDResolution) {

					btnMode.setVisibility(View.VISIBLE);

					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(timeAutoHideBtnMode);

							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							Message msg = handler.obtainMessage(900);
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
		});

		// Keeps the tip and mode overlays drawn above their sibling views.
		lay_tip.bringToFront();
		layModeAbs.bringToFront();

		StartPlay();
	}

	private void StartPlay() {

		// Clearing exitflag lets the new loops run; a thread left from a previous play also sees
		// false again.
		exitflag = false;
		mcu = null;

		// Time control applies only when both node id and flag differ from "0"; for example node
		// "5" with flag "1" starts the checker thread.
		if (v_nodeid.equals("0") || v_needtimecontrol.equals("0")) {
			// 不受服务端时长控管
		} else {
			// 受服务端时长控管

			// 检查视频播放状态
			new Thread() {
				@Override
				public void run() {

					while (!exitflag) {

						// A true result waits 10 s and checks again; false posts 999, which opens
						// the end panel, and the loop stops.
						boolean iResult = playerBll.checkVideoOpen(
								v_userid, v_nodeid);
						if (iResult == true) {
							try {
								Thread.sleep(1000 * 10);
							} catch (InterruptedException e) {
							}
						} else {
							Message msg = handler.obtainMessage(999);
							handler.sendMessage(msg);
							break;
						}
					}

				}
			}.start();

		}

		// 启动播放器
		mcu = new DranovanPlayer(this, mcuLayout, v_epid, v_passport, v_password,
				v_campuid, v_nettype, v_StreamingType, v_recstarttime,
				v_recendtime, 1, v_Source, v_appurl);
		mcu.SetVideoScreen(_angl, _x, _y, _width, _height);
		
		// Offline: status 1 shows the tip without a spinner, and Play is never called, so no
		// status thread starts.
		if (!CheckInternet()) {
			StatusShow(1);
		} else {
			int result = mcu.Play();
			LOG.d(TAG, "Request result:" + result);
			// 0 means the request started; any other result shows the source error via status -1.
			if (result == 0) {

				new Thread() {
					@Override
					public void run() {
						while (!exitflag) {

							// 查询播放状态，交给 StatusShow 处理
							// 11:正在建立连接 12:连接成功，正在缓冲数据 13:已开始播放
							DranovanPlayer player = mcu;
							if (player == null) {
								break;
							}
							int s = player.GetPlayStatus();
							// The same status is posted repeatedly, so StatusShow cases must
							// tolerate repeats (see FinishTipFlag and web_VideoPlayLogID).
							Message message = new Message();
							message.what = s;
							handler.sendMessage(message);
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					}
				}.start();

			} else {
				StatusShow(-1);
			}
		}

	}

	private void StopPlay() {

		try {
			// 更新播放信息
			if (web_VideoPlayLogID != 0 && !v_nodeid.equals("0")) {
				// The ID is captured and the field cleared before the thread starts, so a second
				// StopPlay does not close the same log twice.
				final int logId = web_VideoPlayLogID;
				web_VideoPlayLogID = 0;
				new Thread() {
					@Override
					public void run() {
						playerBll.endVideoLog(""
								+ logId);
					}
				}.start();
			}

			// 停止流程
			exitflag = true;

			if (mcu != null) {
				mcu.Stop();
				mcu = null;
			}
			Thread.sleep(100);
		} catch (Exception e) {

		}

	}

	/**
	 * Fits a 4:3 box to the screen height with a 2 px margin and centres it horizontally; e.g.
	 * 1280x720 gives _height 716, _width (int)(716*1.333)=954 and _x (1280-954)/2=163.
	 */
	private void AutoScreenSize() {

		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenWidth = dm.widthPixels; // 当前分辨率 宽度 px
		int screenHeight = dm.heightPixels; // 当前分辨率 高度 px

		this._y = 2;
		this._height = screenHeight - (2 * _y);
		this._width = (int) (_height * 1.333);
		this._x = (screenWidth - _width) / 2;

	}

	/**
	 * Codes come from GetPlayStatus or from this class's own posts (900, 999). 11 to 13 are
	 * progress states, several others lead to error panels, and 203 and 999 lead to the end panel;
	 * gotoError and gotoEnd stop the play and ignore repeats.
	 */
	private void StatusShow(int step) {

		Log.i(TAG, String.valueOf(step));

		switch (step) {
		case 0:
			lay_tip.setVisibility(View.GONE);
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.GONE);
			break;
		case 1:
			// CheckInternet()
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			break;
		case 102:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			gotoError("网络连接异常");
			break;
		case 11:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("正在建立连接...");
			break;
		case 12:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.VISIBLE);
			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText("连接成功,正在缓冲数据...");

			// The play log opens once per play, while no log ID is held yet and the play is not
			// stopped (a status queued before StopPlay may still arrive).
			if (!exitflag && !v_nodeid.equals("0") && web_VideoPlayLogID == 0) {
				new Thread() {
					@Override
					public void run() {
						web_VideoPlayLogID = playerBll.openVideoLog(v_userid,
								v_nodeid);
					}
				}.start();
			}

			break;
		case 13:

			// The first 13 of a play hides all tips and, with HD support, shows btnMode with its
			// auto-hide timer.
			if (!FinishTipFlag) {
				FinishTipFlag = true;
				lay_tip.setVisibility(View.GONE);
				pargTip.setVisibility(View.GONE);
				txtTip.setVisibility(View.GONE);

				if (SuportHDResolution) {
					btnMode.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(timeAutoHideBtnMode);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							Message msg = handler.obtainMessage(900);
							handler.sendMessage(msg);
						}
					}).start();
				}
			}

			break;
		case -1:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			gotoError("视频源连接异常");
			break;
		case 201:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			gotoError("网络连接异常");
			break;
		case 202:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			gotoError("服务器连接异常");
			break;
		case 203:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			gotoEnd("");
			break;
		case 4444:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			gotoError("网络连接异常");
			break;
		case 454:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			gotoError("网络连接异常");
			break;
		case 501:
			lay_tip.setVisibility(View.VISIBLE);
			pargTip.setVisibility(View.GONE);
			gotoError("视频源连接异常");
			break;
		// Unlike the other error codes, this one leaves lay_tip and the spinner as they are.
		case 444:
			gotoError("网络连接异常");
			break;
		// Hides btnMode with an animation; this is the code the auto-hide timers post.
		case 900:
			animation = AnimationUtils.loadAnimation(GTPlayerActivity.this,
					R.anim.hide);
			btnMode.setAnimation(animation);
			btnMode.setVisibility(View.GONE);
			break;
		case 901:
			animation = AnimationUtils.loadAnimation(GTPlayerActivity.this,
					R.anim.push_right_in);
			btnMode.setAnimation(animation);
			btnMode.setVisibility(View.VISIBLE);
			break;
		// Ends the play when the server's time-control check reports the video is no longer open.
		case 999:
			try {
				gotoEnd("");
			} catch (Exception e) {

			}
			break;
		}
	}

	private void Toast(String text, boolean longDuration) {
		if (longDuration) {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only connected Wi-Fi or mobile networks count; any other network type is treated as offline.
	 */
	private boolean CheckInternet()

	{
		boolean success = false;
		// 获得网络连接服务
		ConnectivityManager connManager = (ConnectivityManager) getSystemService("connectivity");
		NetworkInfo wifiInfo = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState()) {
			success = true;
		}
		NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
			success = true;
		}
		return success;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed without StopPlay (e.g. by the system) stops here, so the worker threads
		// end and the player and play log are closed.
		if (!exitflag) {
			StopPlay();
		}
		// Pending handler messages are dropped so delayed 900 posts and status posts do not touch
		// views after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, Home and App-switch stop the play and close the screen, and returning true
		// consumes the key; other keys return false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_APP_SWITCH:
			StopPlay();
			finish();
			return true;
		default:
			break;

		}
		return false;
	}

	/**
	 * Stops gotoError from running twice for one play; reloadPlayer clears it.
	 */
	private boolean isGotoError = false;

	private synchronized void gotoError(String prompt) {
		// If the end panel is already showing, an error arrives too late and is ignored, so
		// whichever of end or error comes first stays.
		if (!isGotoError && llyt_playerend.getVisibility() != View.VISIBLE) {
			isGotoError = true;

			StopPlay();

			txtTip.setVisibility(View.VISIBLE);
			txtTip.setText(prompt);

			rlyt_player.setVisibility(View.GONE);
			llyt_playerend.setVisibility(View.VISIBLE);
			rlyt_error.setVisibility(View.VISIBLE);
			rlyt_end.setVisibility(View.GONE);

			Log.d(TAG, prompt);
		}
	}

	/**
	 * Shows the end panel, then fetches the server's text for this user and node on a worker
	 * thread; a non-empty result comes back as 998 and is appended to the end message.
	 */
	private void gotoEnd(String prompt) {
		if (llyt_playerend.getVisibility() != View.VISIBLE) {
			StopPlay();

			rlyt_player.setVisibility(View.GONE);
			llyt_playerend.setVisibility(View.VISIBLE);
			rlyt_error.setVisibility(View.GONE);
			rlyt_end.setVisibility(View.VISIBLE);
			tv_playertend.setText(getString(R.string.player_end));

			new Thread() {
				@Override
				public void run() {
					String nStrRet = playerBll.getVideoOpen(v_userid,
							v_nodeid);
					if (!TextUtils.isEmpty(nStrRet)) {
						Message msg = handler.obtainMessage(998);
						msg.obj = nStrRet;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * Bound to the refresh button: resets the panels and flags, clears the old player's views and
	 * starts a fresh play with the already-parsed parameters.
	 */
	private void reloadPlayer() {
		isGotoError = false;
		rlyt_player.setVisibility(View.VISIBLE);
		llyt_playerend.setVisibility(View.GONE);
		rlyt_error.setVisibility(View.GONE);
		rlyt_end.setVisibility(View.GONE);

		lay_tip.bringToFront();
		layModeAbs.bringToFront();

		// The old player's views are removed from mcuLayout; the new DranovanPlayer attaches to this
		// same layout.
		mcuLayout.destroyDrawingCache();
		mcuLayout.removeAllViews();
		mcuLayout.removeAllViewsInLayout();

		FinishTipFlag = false;

		StartPlay();
	}
}
