/*
 * Streams audio from a URL in a dialog that has a play/pause toggle, a progress bar, elapsed and
 * total time, and a buffering indicator. start() builds the MediaPlayer on demand, registers
 * completion, error, buffering and prepared listeners, and then prepares it asynchronously.
 * onPrepared starts playback and a background thread that posts message 1 every second while
 * isplay holds; the handler reads the player position into the text and the bar. flag tracks the
 * button state through setiv(), and wantstop tells a user pause apart from a pause caused by
 * buffering.
 */
package com.dranovan.yeb.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.yeb.R;

public class PlayRecordDialog extends AlertDialog{
	
	private Context context;
	private TextView tv_nowtime ;//当前播放时间
	private TextView tv_alltime;//总播放时间
	private ImageView iv;//播放，暂停切换按钮
	private SeekBar  sb;//播放进度条
	private LinearLayout wait;//缓冲界面
	
	private MediaPlayer mPlayer = null;
	private int flag=1;//1 未播放或已暂停 2 正在播放
	private Handler handler;
	private boolean wantstop = false;//true 用户暂停 false 非用户暂停即是是缓冲造成的暂停
	/**
	 * Keeps the progress thread looping; it is cleared by dismiss(), by completion and by a
	 * playback error.
	 */
	private boolean isplay =true;
	
	protected String soundurl="";
	
	public PlayRecordDialog(Context context,String soundurl) {
		super(context,R.style.LoginoutDialog_Menufoot);
		this.context=context;
		this.soundurl =soundurl;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineplay);
		// Created in onCreate, so it runs on the UI thread; the progress thread only posts message
		// 1, and every view update happens here.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					if(mPlayer!=null){
						tv_nowtime.setText(gettimestring((int)(mPlayer.getCurrentPosition()/1000)));
						// Progress is a percentage: at 30000 ms of 120000 ms, 30000*100/120000
						// gives 25. The multiply comes before the integer divide so the result is
						// not truncated to zero.
						sb.setProgress((int)(mPlayer.getCurrentPosition()*100/mPlayer.getDuration()));
					}
					break;
				default:
					break;
				}
			}
			
		};
		initView();
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing isplay lets the progress thread exit at its next check; the player is then
		// stopped only if it is playing, released and nulled.
		isplay =false;
		if(mPlayer!=null){
			if(mPlayer.isPlaying())
			mPlayer.stop();
			mPlayer.release();
			mPlayer=null;
		}
	}
	private void initView(){
		tv_nowtime=(TextView)findViewById(R.id.onlineplay_nowtime);
		tv_alltime =(TextView)findViewById(R.id.onlineplay_alltime);
		sb =(SeekBar)findViewById(R.id.onlineplay_seekbar);
		iv =(ImageView)findViewById(R.id.onlineplay_iv);
		wait =(LinearLayout)findViewById(R.id.onlineplay_wait);
		setButtonClickListener();
	}
	
	private void setButtonClickListener(){
		iv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag 1 means idle or paused, so a tap starts or resumes playback; wantstop is
				// cleared first so buffering updates may restart playback.
				switch(flag){
				case 1:
					wantstop = false;
					start();
					break;
				case 2:
					wantstop = true;
					pause();
					break;
				default:break;
				}
			}
		});
	}
	/**
	 * Type 1 resets to idle with progress and elapsed time zeroed, type 2 shows the pause icon
	 * while playing, and type 3 shows the play icon but keeps the progress; other values change
	 * nothing.
	 */
	private void setiv(int type){
		if(type ==1){
			flag=1;
			sb.setProgress(0);
			tv_nowtime.setText("00 : 00");
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.start));			
		}else if(type ==2){
			flag=2;
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
		}else if(type==3){//暂停
			flag=1;
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.start));
		}
	}
	/**
	 * 开始播放
	 */
	@SuppressWarnings("deprecation")
	private void start(){
		// A non-null player here is a paused one, so playback resumes from its current position.
		if(mPlayer!=null){
			  mPlayer.start();//如果暂停的话就重新开始播放
			  setiv(2);
		}else{
			mPlayer =new MediaPlayer();
			isplay =true;
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					//播放结束
					if(mPlayer.isPlaying()){
						mPlayer.stop();
					}
					mPlayer.release();
					mPlayer=null;
					isplay =false;
					setiv(1);
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer player, int arg1, int arg2) {
					//播放出错
					mPlayer.release();
					mPlayer=null;
					isplay =false;
					setiv(1);
					
					Toast.makeText(context, "播放出错了，请重试。", Toast.LENGTH_SHORT).show();
					return true;
				}
			});
			mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				// Compares buffered percent with played percent: at 40% played and 40% buffered,
				// playback pauses and the waiting layout shows. Otherwise playback restarts unless
				// the user paused it.
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
					//缓冲进度等于播放进度时暂停并显示缓冲界面
						if((mPlayer.getCurrentPosition()*100/mPlayer.getDuration()==percent)){
							pause();    
						    wait.setVisibility(View.VISIBLE);
						}else if(wantstop==false){
							start();
							wait.setVisibility(View.INVISIBLE);
						}else{//用户选择了暂停 就不显示缓冲界面 但是不会重新开始播放
							wait.setVisibility(View.INVISIBLE);
						}
				}
			});
			// Runs only after setDataSource succeeded and the player, prepared off the UI thread
			// while the audio buffers, is ready.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mPlayer.start();
					//设置总时间
					tv_alltime.setVisibility(View.VISIBLE);
					tv_alltime.setText(gettimestring((int)(mPlayer.getDuration()/1000)));
					//开启线程时时看录音文件的播放进度
					new Thread(){
						public void run(){
							// Posts one update per second until isplay is cleared; once mPlayer is
							// null, the handler skips the update.
							while(isplay){
								handler.sendEmptyMessage(1);
								try{
									sleep(1000);
								}catch(InterruptedException ex){
									ex.printStackTrace();
								}
							}
						}
					}.start();
					setiv(2);
				}
			});
			try {
				mPlayer.setDataSource(context, Uri.parse(soundurl));
				// prepareAsync returns at once and playback begins in onPrepared; a failing data
				// source lands in the catch, which releases the player and resets the button.
				mPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				mPlayer.release();
				mPlayer=null;
				setiv(1);
				Toast.makeText(context, "播放出错了，请重试。", Toast.LENGTH_SHORT).show();
				return;
			}
			
		} 
	}
	
	/**
	 * 暂停播放
	 */
	private void pause(){
		mPlayer.pause();
		/**所谓的暂停播放的恢复播放时，就是 重新开始播放start() ，只是暂停时间之前的播放没有掉，
		 * 比如 暂停时间是5分钟，再次播放时也会接着5分钟继续播放，而不是重新开始。*/
		setiv(3);
	}
	
	/**
	 * Formats whole seconds as "MM : SS", with "HH : " in front only from 3600 seconds on. 3725
	 * gives hour 1, minute 62%60=2 and second 5, so "01 : 02 : 05"; 75 gives "01 : 15".
	 */
	private String gettimestring(int time){
		int hour = 0;
		if((time/60)>=60){
			hour = (int)((time/60)/60);
		}
		int minute =( (int)(time/60))%60;
		int s = (int)time%60;	
		StringBuffer timetext = new StringBuffer();

			if(hour>0){
				if(hour>9){
					timetext.append(hour+" : ");
				}else{
					timetext.append("0"+hour+" : ");
				}
	         }
			if(minute>=0){
				if(minute>9){
					timetext.append(minute+" : ");
				}else{
					timetext.append("0"+minute+" : ");
				}
	        }
			
			if(s>=0){
				if(s>9){
					timetext.append(""+s);
				}else{
					timetext.append("0"+s);
				}
	        }
			
		return timetext.toString();
	}
}
