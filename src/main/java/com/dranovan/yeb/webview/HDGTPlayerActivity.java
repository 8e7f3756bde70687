/*
 * Plays a live or recorded camera stream described by a custom-scheme URL passed in the "url"
 * extra. onCreate picks the parsing branch by scheme and fills the v_ fields, sizes a centred 4:3
 * play area, wires the buttons, then calls StartPlay. StartPlay builds the player and may start
 * worker threads: one polls play status and another re-checks time control; both post codes
 * through handler to StatusShow on the main thread. StatusShow updates the tip overlay or calls
 * gotoError or gotoEnd, which both call StopPlay; it sets exitflag so the loops end and clears
 * mcu. reloadPlayer resets the flags and panels and calls StartPlay again, so exitflag, mcu,
 * FinishTipFlag and web_VideoPlayLogID are shared between the main thread and the workers.
 */
package com.dranovan.yeb.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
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
import android.view.WindowManager;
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

/**
 * Keeps the parsed stream parameters in fields, so a refresh can rebuild the player through
 * StartPlay without reading the intent again.
 */
public class HDGTPlayerActivity extends Activity {
	private static final String TAG = "HDGTPlayerActivity";
	
	/*排版相关组件*/
	private AbsoluteLayout mcuLayout;  //mcu播放窗口所在指定区域
	private TextView txtTip;//提示文字
	private AbsoluteLayout lay_tip;//提示消息布局
	private ProgressBar pargTip;//提示中的进度条
    private AbsoluteLayout layModeAbs;  //区域
	private RelativeLayout layModeRel;  //模块化界面容器
	private Button btnMode;             //模块化按钮
	
	private RelativeLayout rlyt_player;
	private LinearLayout  llyt_playerend;
	private RelativeLayout rlyt_error;
	private RelativeLayout rlyt_end;
	private TextView tv_playertend;
	/*mcu实例*/
	private DranovanPlayer mcu = null;
	
	/*播放控制变量*/
	private int _x = 50;
	/**
	 * _x, _y, _width and _height are only defaults: AutoScreenSize overwrites them before use.
	 * They set both the player's screen rectangle and the layout params of layModeRel.
	 */
	private int _y = 5;
	private int _width = 300;
	private int _height = 190;
	/**
	 * Passed as the first argument of SetVideoScreen; nothing in this class changes it from 0.
	 */
	private int _angl = 0;
	private int _ptzstep = 4;
	private int _ptzscale = 2;
	/**
	 * 0 means no open view log. Case 12 of StatusShow sets it from a worker thread, and StopPlay
	 * reads it and resets it to 0.
	 */
	private int web_VideoPlayLogID=0;     //视频调用日志ID
	
	//动画
	Animation animation ;
	
	/**
	 * Built in onCreate; the worker threads post through it so all view changes run on the main
	 * thread.
	 */
	Handler handler;
	private Bundle bundle;  //页面参数
	
	/*控制变量*/
	long timeAutoHideBtnMode=10000;//模块按钮消失时间
	/**
	 * Set to true only when the resolution segment splits on "_" into exactly two parts; it
	 * decides whether btnMode is ever shown.
	 */
	boolean SuportHDResolution = false;//是否支持高清和标清切换
	/**
	 * Makes the "playing" handling in case 13 run once per play session; reloadPlayer clears it.
	 */
	boolean FinishTipFlag = false;
	private String access_token="";
	/**
	 * StopPlay sets it to true and StartPlay resets it. The status poller and the time-control
	 * thread check it to end their loops.
	 */
	private boolean exitflag = false;      //退出启动视频线程标志
	/**
	 * Holds the URL before any prefix is stripped; btnMode forwards it unchanged to
	 * GTPlayerActivity.
	 */
	String ReqUrl;//调取时的URL
	/**
	 * "0" turns off the periodic checkVideoOpen loop in StartPlay.
	 */
	String v_needtimecontrol="0";
	String v_userid="";
	String v_title="";
	String v_campuid="";
	/**
	 * "0" turns off the time check, the open/end view logging and the end-screen text request.
	 */
	String v_nodeid="0";
	String v_passport="";  //请求监控视频所用的用户名
	String v_password="";//请求监控视频所用的密码
    String v_recstarttime="";
    String v_recendtime="";
    String v_nettype="0";
    String v_StreamingType="1";
    String v_epid="";//监控点ID
    String v_residx="";//资源编码
    String v_appurl="";//应用地址
    /**
     * Set per scheme: 0 zte (2 with REAL), 1 zterec, 4 crearo/gt, 5 qxhl, 6 qxhlrec. Passed
     * straight to the player.
     */
    int    v_Source=0;
    
    
    /**
     * Keeps gotoError from running twice; only reloadPlayer clears it.
     */
    private boolean isGotoError = false;
	
	PlayerBll playerBll = new PlayerBll();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gt_player);

        //容器上下文中取得登录标识
        DcAndroidContext dcAndroidContext = (DcAndroidContext)getApplicationContext();
		
		//标识为空则尝试重新登录
		if(dcAndroidContext.getParam("access_token")== null){
			// Re-login is tried only when no token is stored. A failure is just printed, and
			// access_token then stays "".
			try {
				ContextProperties.reLoadLogin(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		//重新获取标识
		if(dcAndroidContext.getParam("access_token")!= null){
			// The token is read a second time because reLoadLogin may have stored it.
			access_token = dcAndroidContext.getParam("access_token").toString();
		}
		// Keeps the display awake for as long as this window is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.gt_player);
		
		//组件实例化
		mcuLayout = (AbsoluteLayout) findViewById(R.id.abs_playarea);
		txtTip = (TextView) findViewById(R.id.txtTip);
		lay_tip = (AbsoluteLayout) findViewById(R.id.lay_tip);
		pargTip = (ProgressBar) findViewById(R.id.probar_tip);
		layModeAbs = (AbsoluteLayout) findViewById(R.id.layModeAbs);
		layModeRel = (RelativeLayout) findViewById(R.id.layModeRel);
		btnMode=(Button) findViewById(R.id.btnMode);
		
		rlyt_player=(RelativeLayout) findViewById(R.id.rlyt_player);
		rlyt_error=(RelativeLayout) findViewById(R.id.rlyt_error);
		
		rlyt_end=(RelativeLayout) findViewById(R.id.rlyt_end);
		
		llyt_playerend=(LinearLayout) findViewById(R.id.llyt_playerend);
		tv_playertend=(TextView) findViewById(R.id.tv_playertend);
		
		
		//初始化播放容器
		rlyt_player.setVisibility(View.VISIBLE);
		// Starts on the player panel, with the error and end panels hidden.
		llyt_playerend.setVisibility(View.GONE);
		rlyt_error.setVisibility(View.GONE);
		rlyt_end.setVisibility(View.GONE);
		
        isGotoError = false;
		
		RelativeLayout rlyt_refresh=(RelativeLayout) findViewById(R.id.rlyt_refresh);
		rlyt_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Lets the user restart playback in place after an error or end screen.
				reloadPlayer();
			}
		});
		RelativeLayout rlyt_back=(RelativeLayout) findViewById(R.id.rlyt_back);
		rlyt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//消息处理------------------------------------------------------------------------
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			
				// 998 carries text from getVideoOpen that is appended to the end message. Every
				// other code goes to StatusShow: player status values from the poller, plus 999
				// and 900.
				if (msg.what==998)
				{
					try
					{
						// Any exception here, such as a null obj, is swallowed and the label keeps
						// its current text.
						tv_playertend.setText(getString(R.string.player_end_ts)+msg.obj.toString());
					}catch(Exception ex){}
					//----------------------------------------------------------
				}else{
					StatusShow(msg.what);
				}
				super.handleMessage(msg);
			}
		};	
		//------------------------------------------------------------------------
		
		bundle = getIntent().getExtras();
		// The URL must be present. Its scheme decides which branch below fills the v_ fields; a
		// URL with no known scheme leaves the field defaults.
		String url=bundle.getString("url");
		ReqUrl=url;
		
		/*
		 * 协议格式：
		 * 一、监控协议
		 * zte://用户名(#代替@)/密码/分组编号/监控名/nodeid/用户ID/是否时间控制/分辨率(_分隔)/应用地址(*代替/)
		 */
		if(url.indexOf("zte://")!=-1)
		{
	
			url=url.replace("zte://", "");
			// Segments 0 to 6 are read outside any try block, so a shorter URL throws here. Only
			// the optional resolution and app-address segments are guarded.
			String[] url_param=url.split("\\/");
			v_passport=url_param[0];
			// The user name carries '#' in place of '@', because '@' would upset the URL; the '@'
			// is put back here.
			v_passport=v_passport.replace("#", "@");
			v_password=url_param[1];
			v_campuid=url_param[2];
			v_title=Uri.decode(url_param[3]);
			v_nodeid=url_param[4];
			v_userid=url_param[5];
			v_needtimecontrol=url_param[6];
			v_Source=0;
			// Defaults are type "2" and source 0. The resolution segment below may change them.
			v_StreamingType="2";
			v_epid="";
			v_residx="";
			v_nettype="0";
			v_recstarttime="";
		    v_recendtime="";

			//码流参数
			try {
				// Example: "hd_real" becomes "HD_REAL", which splits into ["HD","REAL"], giving
				// type "3", source 2 and SuportHDResolution true. A one-part value such as "HD"
				// throws at resolutions[1], so the catch keeps type "2" and the flag false.
				String resolution=(url_param[7]).toUpperCase();
				String [] resolutions=resolution.split("_");
				
				if(resolutions[1].equals("D1"))
				{
					v_StreamingType="0";
				}else if(resolutions[1].equals("CIF"))
				{
					v_StreamingType="2";
				}
				else if(resolutions[1].equals("REAL"))
				{
					v_StreamingType="3";
					v_Source=2;
				}
				else
				{
					v_StreamingType="2";
				}
				
				if(resolutions.length==1){
					SuportHDResolution=false;						
				}else if(resolutions.length==2){
					SuportHDResolution=true;	
				}

			} catch (Exception e) {}
			
			//地址
			try {
				v_appurl=Uri.decode(url_param[8]);
				v_appurl=v_appurl.replace("*", "/");
			} catch (Exception e) {}

		}
		/*
		 * crearo://平台地址/资源编码/用户名/监控点ID/密码/名称/nodeid/用户ID/是否时间控制/分辨率(_分隔)/应用地址(*代替/)
		 */
		else if(url.indexOf("crearo://")!=-1)
		{	
			url=url.replace("crearo://", "");
			String[] url_param=url.split("\\/");
			// The platform address and the resource code are joined with "?". For example "plat"
			// and "res1" become "plat?res1".
			v_campuid=url_param[0]+"?"+url_param[1];
			v_residx=url_param[1];
			v_passport=url_param[2];
			v_epid=url_param[3];
			v_password=url_param[4];
			v_title=Uri.decode(url_param[5]);
			v_nodeid=url_param[6];
			v_userid=url_param[7];
			v_needtimecontrol=url_param[8];
			v_Source=4;
			v_nettype="";
			v_recstarttime="";
			v_recendtime="";
			
			// Unlike the zte branch, the stream type here is a text tag. A missing resolution
			// segment leaves "REAL", but an unknown tag becomes "CIF".
			v_StreamingType="REAL";
			
			//码流参数
			try {
				String resolution=(url_param[9]).toUpperCase();
				String [] resolutions=resolution.split("_");
				
				if(resolutions[1].equals("QVGA"))
				{
					v_StreamingType="QVGA";
				}else if(resolutions[1].equals("CIF"))
				{
					v_StreamingType="CIF";
				}
				else if(resolutions[1].equals("REAL"))
				{
					v_StreamingType="REAL";
				}
				else if(resolutions[1].equals("D1"))
				{
					v_StreamingType="D1";
				}
				else
				{
					v_StreamingType="CIF";
				}
				
				if(resolutions.length==1){
					SuportHDResolution=false;						
				}else if(resolutions.length==2){
					SuportHDResolution=true;	
				}
				
			} catch (Exception e) {}
			//地址
			try {
				// The app address is at segment 10 here, because these URLs have two more leading
				// segments than zte URLs.
				v_appurl=Uri.decode(url_param[10]);
				v_appurl=v_appurl.replace("*", "/");
			} catch (Exception e) {}
		}
		/*
		 * gt://平台地址/资源编码/用户名/监控点ID/密码/名称/nodeid/用户ID/是否时间控制/分辨率(_分隔)/应用地址(*代替/)
		 */
		else if(url.indexOf("gt://")!=-1)
		{	
			// Same layout as crearo. The only difference is that a missing resolution segment
			// leaves "CIF" instead of "REAL".
			url=url.replace("gt://", "");
			String[] url_param=url.split("\\/");
			v_campuid=url_param[0]+"?"+url_param[1];
			v_residx=url_param[1];
			v_passport=url_param[2];
			v_epid=url_param[3];
			v_password=url_param[4];
			v_title=Uri.decode(url_param[5]);
			v_nodeid=url_param[6];
			v_userid=url_param[7];
			v_needtimecontrol=url_param[8];
			v_Source=4;
			v_nettype="";
			v_recstarttime="";
			v_recendtime="";
			
			v_StreamingType="CIF";
			
			//码流参数
			try {
				String resolution=(url_param[9]).toUpperCase();
				String [] resolutions=resolution.split("_");
				
				if(resolutions[1].equals("QVGA"))
				{
					v_StreamingType="QVGA";
				}else if(resolutions[1].equals("CIF"))
				{
					v_StreamingType="CIF";
				}
				else if(resolutions[1].equals("REAL"))
				{
					v_StreamingType="REAL";
				}
				else if(resolutions[1].equals("D1"))
				{
					v_StreamingType="D1";
				}
				else
				{
					v_StreamingType="CIF";
				}
				
				if(resolutions.length==1){
					SuportHDResolution=false;						
				}else if(resolutions.length==2){
					SuportHDResolution=true;	
				}
				
			} catch (Exception e) {}
			//地址
			try {
				v_appurl=Uri.decode(url_param[10]);
				v_appurl=v_appurl.replace("*", "/");
			} catch (Exception e) {}
		}
		
		/*
		 * 二、录像回放
		 * zterec://用户名(#代替@)/密码/分组编号/监控名/开始时间(%20代替空格)/结束时间/应用地址(*代替/)
		 */
		else if(url.indexOf("zterec://")!=-1)
		{
        	// Recorded playback: segments 4 and 5 are the start and end times, with "%20" turned
        	// back into spaces. nodeid is forced to "0", so no time check or view logging runs.
        	url=url.replace("zterec://", "");
        	String[] url_param=url.split("\\/");
        	v_passport=url_param[0];
        	v_passport=v_passport.replace("#", "@");
        	v_password=url_param[1];
        	v_campuid=url_param[2];
        	v_title=Uri.decode(url_param[3]);
        	v_recstarttime=(url_param[4]).replace("%20", " ");
        	v_recendtime=(url_param[5]).replace("%20", " ");
        	v_epid="";
        	v_nettype="0";
        	v_StreamingType="1";
        	v_Source=1;
        	v_nodeid="0";
        	try {
        		v_appurl=Uri.decode(url_param[6]);
    			v_appurl=v_appurl.replace("*", "/");
        	} catch (Exception e) {}
		}
		else if(url.indexOf("qxhlrec://")!=-1)
		{
			// Recorded playback on the qxhl platform, with the same address?resource pairing as
			// the live qxhl scheme.
			url=url.replace("qxhlrec://", "");
			String[] url_param=url.split("\\/");
			v_campuid=url_param[0]+"?"+url_param[1];
			v_passport=url_param[2];
			v_epid=url_param[3];
			v_password=url_param[4];
			v_title=Uri.decode(url_param[5]);
			v_recstarttime=(url_param[6]).replace("%20", " ");
			v_recendtime=(url_param[7]).replace("%20", " ");
			v_nettype="0";
			v_StreamingType="0";
			v_Source=6;
			v_nodeid="0";
			
			// Both times must match this pattern. They are shifted forward one hour, so 10:00:00
			// becomes 11:00:00, and this may roll over into the next day.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			try {
				
			
			//获取时间对象
			Date date_RecStartTime=sdf.parse(v_recstarttime);
			Date date_RecEndTime=sdf.parse(v_recendtime);
			
			//计算时间：起止时间各加1小时
			Calendar c_date_RecStartTime=Calendar.getInstance();
			c_date_RecStartTime.setTime(date_RecStartTime);
			c_date_RecStartTime.add(Calendar.HOUR,1);
			
			Calendar c_date_RecEndTime=Calendar.getInstance();
			c_date_RecEndTime.setTime(date_RecEndTime);
			c_date_RecEndTime.add(Calendar.HOUR,1);
			
			//得到计算后的时间
			v_recstarttime=sdf.format(c_date_RecStartTime.getTime());
			v_recendtime=sdf.format(c_date_RecEndTime.getTime());
			
			
			} catch (ParseException e) {
				// On a parse failure both times are kept exactly as given.
				e.printStackTrace();
			}
			try {
				v_appurl=Uri.decode(url_param[8]);
				v_appurl=v_appurl.replace("*", "/");
    		} catch (Exception e) {	}
			
			// Falls back to a fixed REST address when segment 8 is missing or empty.
			if(TextUtils.isEmpty(v_appurl))
			{
				v_appurl="http://203.0.113.68:9580/nmc/rest/";
			}
		}
		else if(url.indexOf("qxhl://")!=-1)
		{	
			// Has no resolution parsing: the stream type is always "0", and segment 9 is skipped
			// before the app address at segment 10.
			url=url.replace("qxhl://", "");
			String[] url_param=url.split("\\/");
			v_campuid=url_param[0]+"?"+url_param[1];
			v_residx=url_param[1];
			v_passport=url_param[2];
			v_epid=url_param[3];
			v_password=url_param[4];
			v_title=Uri.decode(url_param[5]);
			v_nodeid=url_param[6];
			v_userid=url_param[7];
			v_needtimecontrol=url_param[8];
			v_Source=5;
			v_nettype="";
			v_recstarttime="";
			v_recendtime="";
			
			v_StreamingType="0";
			
		
			//地址
			try {
				v_appurl=Uri.decode(url_param[10]);
				v_appurl=v_appurl.replace("*", "/");
			} catch (Exception e) {}		
			if(TextUtils.isEmpty(v_appurl))
			{
				v_appurl="http://203.0.113.68:9580/nmc/rest/";
			}
		}

			
		

		//自动适应窗口大小
		AutoScreenSize();	
		// The mode container gets the same rectangle as the video, so taps on layModeAbs and
		// btnMode sit over the picture.
		ViewGroup.LayoutParams lp = new AbsoluteLayout.LayoutParams(_width,_height, _x, _y);
		layModeRel.setLayoutParams(lp);
		//显示按钮
        btnMode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_tobdmode_selector));
		

		//模块化按钮
		btnMode.setOnClickListener(new View.OnClickListener() {					
			// Hands the same URL to GTPlayerActivity. Playback stops first so the player here is
			// released before the other screen starts.
			@Override
			public void onClick(View v) {
				
				//1、停止
				StopPlay();
				
				//2、新建意图
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(ReqUrl));						
				intent.setClass(HDGTPlayerActivity.this, GTPlayerActivity.class);
				//存储URL
        		Bundle Bundel = new Bundle();                    		
        		Bundel.putString("url", ReqUrl);
        		intent.putExtras(Bundel);
        		
			    //3、启动、关闭自身
        		startActivity(intent);
        		HDGTPlayerActivity.this.finish();
			}
		});
		
		//区域点击
		layModeAbs.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
			    //1、根据配置显示
			    if(SuportHDResolution){
		        	   // A tap shows btnMode again only when switching is supported. A thread
		        	   // sleeps for timeAutoHideBtnMode (10 s) and then posts 900 to hide it. Each
		        	   // tap starts its own timer, so an earlier timer can hide the button sooner.
		        	   btnMode.setVisibility(View.VISIBLE);//加载播放
		        	   
		    			//启动生命线程
		    			new Thread(new Runnable()
		    		    {
		    				@Override
		    				public void run() {
		    					try {
		    						Thread.sleep(timeAutoHideBtnMode);
		    					} catch (InterruptedException e) {
		    						e.printStackTrace();
		    					}
		    					Message msg = handler.obtainMessage(900);
		    					handler.sendMessage(msg); //发送消息
		    				}
		    		    }).start();
			    }
			}
		});

		//兼容
		lay_tip.bringToFront();
		// Raises the tip and mode overlays above any views the player adds to mcuLayout.
		layModeAbs.bringToFront();
		
		//播放
		StartPlay();
	}

	/**
	 * 播放视频流
	 */
	private void StartPlay() {
		//标志清理
		exitflag = false;
		// exitflag is cleared first, otherwise the loops started below would stop at once.
		mcu = null;
		
		//启动有效时间验证
		if((!v_nodeid.equals("0")) && (!v_needtimecontrol.equals("0")))
		{
			// Runs only when both nodeid and time control are not "0". It calls checkVideoOpen
			// every 10 s, and the first false posts 999, which leads to gotoEnd. exitflag is
			// checked only between sleeps, so the thread can outlive StopPlay by up to 10 s.
			new Thread()
      	    {
				@Override
				public void run()
				{
					while(true){
						if(!exitflag)//停止标志
						{
							boolean iResult=playerBll.checkVideoOpen(v_userid,v_nodeid);
							if(!iResult){
								Message msg = handler.obtainMessage(999);
                    			handler.sendMessage(msg);
                    			break;
							}
							else
							{//休息10秒后再次检查
								try {
									Thread.sleep(10 * 1000);//10 s
								} catch (InterruptedException e) {}
							}
						}
						else break;
					}
				}
      	    }.start();
		}
		
		// Built from the parsed fields; mcuLayout is the container the player draws into.
		mcu = new DranovanPlayer(this, mcuLayout,v_epid, v_passport, v_password,
				v_campuid, v_nettype,v_StreamingType,v_recstarttime,v_recendtime,1,v_Source,v_appurl);
		
		mcu.SetVideoScreen(_angl, _x, _y, _width, _height);
		
		//3.1、判断网络
		if(!CheckInternet()){
			// With neither mobile data nor Wi-Fi connected, only the tip panel is shown: Play is
			// not called and no poller starts.
			StatusShow(1);
		}
		else{
			//3.2、执行播放器操作
			int result=mcu.Play();
			LOG.d(TAG, "Request result:" + result);
			// 0 starts the status poller; any other result shows the source-connection error
			// through case -1.
			if (result ==0) {
				// Every 100 ms this reads GetPlayStatus and posts it as message.what. It copies
				// mcu to a local, so when StopPlay nulls the field the loop ends instead of
				// calling a null player.
				new Thread()
				{
					@Override public void run()
					{
						while (!exitflag){
							DranovanPlayer player = mcu;
							if (player == null) break;
							int s = player.GetPlayStatus(); 
							Message message=new Message();
							message.what=s;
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

	/**
	 * 停止播放
	 */
	private void StopPlay() {
		try {
			
			//提交日志
			if((web_VideoPlayLogID!=0) && (!v_nodeid.equals("0")))
			{
				// The id is copied and zeroed before the thread starts, so a second StopPlay
				// cannot end the same log twice.
				final int logId = web_VideoPlayLogID;
				web_VideoPlayLogID = 0;
				new Thread(){
					public void run()
					{
						playerBll.endVideoLog(logId+"");
					}
				}.start();
			}

			//停止标识
			exitflag = true;
			
			//启动停止
			if(mcu !=null)
			{
				 mcu.Stop(); 
				 mcu=null;
			}
			
			// Pauses the calling thread for 100 ms, the poller's interval. Any exception in this
			// method is swallowed.
			Thread.sleep(100);
		} catch (Exception e) {}
	}

	/**
	 * 设置屏幕大小【比例】
	 */
	private void AutoScreenSize() {
		// Fits a 4:3 box with a 2-pixel top margin and centres it across the width. Example
		// 1920x1080: height 1076, width (int)(1076*1.333)=1434, x=(1920-1434)/2=243, y=2. On a
		// screen narrower than the computed width, x comes out negative.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		_y = 2;
		_height = screenHeight - 4;
		_width = (int) (_height * 1.333);
		_x = (screenWidth - _width) / 2;
    }
	
	//------------------------------------------------------------------------------------------------
	//窗口状态改变提醒
	private void StatusShow(int step) {
		//------------------------------------------------------------------------------------------------
		switch (step) {
			// -1 comes from a failed Play call in StartPlay, not from the poller. Codes that have
			// no case are ignored.
			case -1://启动播放异常
				lay_tip.setVisibility(View.VISIBLE);
				pargTip.setVisibility(View.GONE);
				gotoError("视频源连接异常");
				break;
			// Hides the whole tip overlay; the progress bar inside it is set visible for the next
			// time the overlay shows.
			case 0:
				lay_tip.setVisibility(View.GONE);
				pargTip.setVisibility(View.VISIBLE);
				txtTip.setVisibility(View.GONE);
				break;
			case 1://网络未连接
				lay_tip.setVisibility(View.VISIBLE);
				pargTip.setVisibility(View.GONE);
				break;
			// Unlike the nearby error cases, this one leaves lay_tip as it is.
			case 444:
				gotoError("网络连接异常");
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
			// Goes to the end panel, not the error panel; gotoEnd ignores the prompt argument.
			case 203://播放结束
				lay_tip.setVisibility(View.VISIBLE);
				pargTip.setVisibility(View.GONE);
				gotoEnd("");
				break;
			case 102:
				lay_tip.setVisibility(View.VISIBLE);
				pargTip.setVisibility(View.GONE);
				gotoError("网络连接异常");
				break;
			case 11://连接提示
				lay_tip.setVisibility(View.VISIBLE);//提示窗
				pargTip.setVisibility(View.VISIBLE);//等待动画
				txtTip.setVisibility(View.VISIBLE);
				txtTip.setText("正在建立连接...");
				break;
			case 12://缓冲提示
				lay_tip.setVisibility(View.VISIBLE);//提示窗
				pargTip.setVisibility(View.VISIBLE);//等待动画
				txtTip.setVisibility(View.VISIBLE);
				txtTip.setText("连接成功,正在缓冲数据...");
				//模块提交
				if(!exitflag && !v_nodeid.equals("0") && web_VideoPlayLogID==0){
					new Thread()
	        	    {
	        			public void run()
	        			{
	        				//提交点击
	        				web_VideoPlayLogID=playerBll.openVideoLog(v_userid,v_nodeid);
	        			}
	        	    }.start();
				}
				break;
		
			case 13://播放开始
				// The poller repeats 13 every 100 ms. Without this flag the overlay work and the
				// hide timer would restart on every poll.
				if(!FinishTipFlag)
				{
					FinishTipFlag = true;
					lay_tip.setVisibility(View.GONE);//提示窗
					pargTip.setVisibility(View.GONE);//等待动画
					txtTip.setVisibility(View.GONE);
					//显示切换按钮
			        //1、根据配置显示
				    if(SuportHDResolution){
				        	   btnMode.setVisibility(View.VISIBLE);//加载播放
				        	   
		    					//启动生命线程
		    					new Thread(new Runnable()
		    			    	{
		    						@Override
		    						public void run() {
		    							try {
		    								Thread.sleep(timeAutoHideBtnMode);
		    							} catch (InterruptedException e) {
		    								e.printStackTrace();
		    							}
		    							Message msg = handler.obtainMessage(900);
		    							handler.sendMessage(msg); //发送消息
		    						}
		    	    		    }).start();
				   
				    }
			}
			//------------------------------------------------------------------------------------------------
				break;
			// Posted by the time-control thread when checkVideoOpen returns false.
			case 999://播放结束
				try{
					gotoEnd("");
				}catch(Exception ex){}
				break;
			//------------------------------------------------------------------------------------------------
			case 900:
				animation = AnimationUtils.loadAnimation(this, R.anim.hide);
				btnMode.setAnimation(animation);
				btnMode.setVisibility(View.GONE);
				break;
			case 901:
				animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
				btnMode.setAnimation(animation);
				btnMode.setVisibility(View.VISIBLE);
				break;
				}
	}

	/*
	 * 提示窗口
	 */
	private void Toast(String string,boolean b) {
		// true gives a long toast, false a short one.
		if(b){//长时间
			Toast.makeText(this, string, Toast.LENGTH_LONG).show();
		}else{//短时间
			Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 判断网络是否连接
	 */
	private boolean CheckInternet() {
		// Returns true if either mobile data or Wi-Fi is connected. Other transports are not
		// checked and give false.
		boolean flag = false;
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);		
		NetworkInfo gprs = manager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE);		
		if (gprs != null && State.CONNECTED == gprs.getState()) {
			flag = true;
		}
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);		
		if (wifi != null && State.CONNECTED == wifi.getState()) {
			flag = true;
		}		
		return flag;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips StopPlay if it already ran, since exitflag is still true then. Removing every
		// pending message afterwards drops posts from threads that are still running.
		if(!exitflag)
			StopPlay();
		//必须加入防止回调函数一直执行
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, Home and app-switch all stop playback and close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK  || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_APP_SWITCH ) {
			//返回断开
			StopPlay();
			
			finish();
			
			return true;  
        }
		// Other keys return false without calling super, so they are reported as unhandled.
		return false;
	}
	//错误结束
	private synchronized void gotoError(String prompt){
		
		// Ignored once an error was shown or while the end/error panel is visible. This way a
		// stream of poller errors switches the screen only once.
		if(isGotoError || llyt_playerend.getVisibility() == View.VISIBLE)
			return;
		isGotoError = true;
		StopPlay();
		txtTip.setVisibility(View.VISIBLE);
		txtTip.setText(prompt);
		//切换界面至错误界面
		rlyt_player.setVisibility(View.GONE);
		llyt_playerend.setVisibility(View.VISIBLE);
		rlyt_error.setVisibility(View.VISIBLE);
		rlyt_end.setVisibility(View.GONE);
		
		Log.d(TAG,prompt);
	}
	
	//界面信息
	private void gotoEnd(String prompt){
		// Guarded only by the panel's visibility, so after gotoError the end screen cannot replace
		// the error screen.
		if(llyt_playerend.getVisibility() == View.VISIBLE)
			return;
		StopPlay();
		//切换界面至结束界面
		rlyt_player.setVisibility(View.GONE);
		llyt_playerend.setVisibility(View.VISIBLE);
		rlyt_error.setVisibility(View.GONE);
		rlyt_end.setVisibility(View.VISIBLE);
		tv_playertend.setText(getString(R.string.player_end));
		
		new Thread(){
			public void run()
			{
				// Fetches extra end text off the main thread. A null or empty result keeps the
				// default player_end text; otherwise 998 appends it.
				String strResult=playerBll.getVideoOpen(v_userid,v_nodeid);
				if(!TextUtils.isEmpty(strResult))
				{
					Message msg = handler.obtainMessage(998);
					msg.obj=strResult;
	    			handler.sendMessage(msg);
				}
			}
	    }.start();
		
	}
	
	//刷新界面
	private void reloadPlayer()
	{
		// Clears both screen guards, so the next error or end can switch the panels again.
		isGotoError = false;
		//切换界面至加载界面
		rlyt_player.setVisibility(View.VISIBLE);
		llyt_playerend.setVisibility(View.GONE);
	    rlyt_error.setVisibility(View.GONE);
	    rlyt_end.setVisibility(View.GONE);
		
		lay_tip.bringToFront();
		layModeAbs.bringToFront();
		
		//---------刷新界面------------------------------------------------------------------------------
		//释放线程
		mcuLayout.destroyDrawingCache();
		// Removes the old player's views from the play area before StartPlay builds a new player
		// into it.
		mcuLayout.removeAllViews();
		mcuLayout.removeAllViewsInLayout();

		// Lets case 13 hide the overlay again for the new session.
		FinishTipFlag = false;
		//重新加载
		StartPlay();
	}
}
