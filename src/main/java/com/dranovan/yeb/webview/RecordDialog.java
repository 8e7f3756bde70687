/*
 * Records a voice note from the microphone to an AMR file, plays it back, and returns its path to
 * the caller, all inside an activity shown as a full-width sheet at the bottom of the screen. A
 * single image button steps through a state kept in flag (record, stop, play, pause), and setiv()
 * changes the icon and the state together. Recording and playback each start a thread that posts a
 * message every second while recordisjishi or playisjishi holds. The handler either counts seconds
 * or reads the player position, and settime() renders the result into tv_top. clear() releases
 * both media objects and deletes the file unless it was submitted.
 */
package com.dranovan.yeb.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.yeb.R;
import com.dranovan.yeb.base.Consts;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordDialog extends Activity {
	private Context context;
	private TextView tv_top,tv_quxiao,tv_submit;//tv_top 显示时间或者显示 开始播放
	private ImageView iv;
	private LinearLayout	footlayout;
	
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	
	private int flag=1;//1 开始录音 2 停止录音 3 开始播放 4 暂停播放
	private String filePath;
	/**
	 * Stays true until submit, so cancel and destroy both remove the recorded file.
	 */
	private boolean isdelete=true;
	private int playtime =0;//播放的时间
	private Handler handler;
	/**
	 * Starts at -1 so that the first tick, posted right after recording starts, shows "00 : 00".
	 */
	private int time = -1;
	
	/**
	 * Loop conditions for the two timer threads; clearing one makes that thread exit after its
	 * current sleep.
	 */
	private boolean recordisjishi =true;
	private boolean playisjishi =true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fszy_record_foot);
		context=this;
		WindowManager m=getWindowManager();
		Window window=getWindow();
		// Content stays fully opaque, the window behind is dimmed to 0.7, and the width is set to
		// the display width.
		WindowManager.LayoutParams p=getWindow().getAttributes();
		p.alpha=1.0f;//透明度
		p.dimAmount=0.7f;//背景色深度，1.0黑色，0完全透明
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.menustyle);//进场 退场 动画
		Display d=m.getDefaultDisplay();
		p.width=d.getWidth();
		window.setAttributes(p);
	
		handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					// Recording time is counted rather than read: each tick adds one second, so
					// the display follows thread wakeups and not the recorder.
					if(mRecorder!=null){
						time++;
						settime((int)time);
					}
					break;
				case 2:
					 // Read from the player in whole seconds, and only while it is playing, so the
					 // shown time holds still during a pause.
					 if(mPlayer!=null && mPlayer.isPlaying() ){
						 settime((int)(mPlayer.getCurrentPosition()/1000));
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
	protected void onDestroy() {
		super.onDestroy();
		// Releases any recorder or player and deletes the file unless submit cleared isdelete.
		clear();
	}
	
	private void clear(){
		if(mRecorder!=null){//如果不为空，就先释放
			// Clearing the flag stops the timer thread. The recorder is stopped before release,
			// and a failing stop() is ignored.
			recordisjishi =false;
			try{
				mRecorder.stop();//停止录音
			}catch(RuntimeException e){
				Log.e("oa-record", "stop() failed--  " + e.toString());
			}
			mRecorder.release();
			mRecorder=null;
		}
		if(mPlayer!=null){//如果不为空，就先释放
			// Stops the playback timer before the player is released.
			playisjishi =false;
			if(mPlayer.isPlaying()){
				mPlayer.stop();//停止播放
			}
			mPlayer.release();
			mPlayer=null;
		}
		if(isdelete){
			//未提交时删除录音文件
			if(filePath!=null){
				 File file =new File(filePath);
				 if(file.exists()){
					 file.delete();
				 }
			}
			// An empty path makes submit's check treat this as no recording.
			filePath="";
		}
	}
	
	private void initView(){
		tv_top=(TextView)findViewById(R.id.fszy_record_tv);
		tv_quxiao =(TextView)findViewById(R.id.fszy_record_quxiao);
		tv_submit =(TextView)findViewById(R.id.fszy_record_submit);
		iv=(ImageView)findViewById(R.id.fszy_record_iv);
		footlayout =(LinearLayout)findViewById(R.id.fszy_record_footlayout);
		setButtonClickListener();
	}
	
	private void setButtonClickListener(){
		tv_quxiao.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discards the recording, returns the button to record, hides the footer, and
				// rewinds time so that the next recording starts at "00 : 00".
				clear();
				setiv(1);
				footlayout.setVisibility(View.INVISIBLE);
				time=-1;
			}
		});
		tv_submit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isdelete=false;//提交 所以设置为false
				// The path is returned with result code 1 only when a path was set; otherwise the
				// activity finishes without setting a result.
				if(filePath!=null && !filePath.equals("")){
					Intent in=new Intent();
					in.putExtra("path", filePath);
					setResult(1, in);
				}
				finish();
			}
		});
		
		iv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag changes only through setiv(), so each action sets the next state after it
				// succeeds.
				switch(flag){
				case 1://开始录音
					startrecord();
					break;
				case 2://停止录音
					stoprecord();
					break;
				case 3://开始播放
					startplay();
					break;
				case 4://暂停播放
					pauseplay();
					break;
				default :break;
				}
			}
		});
	}
	/**
	 * Same format as the recording clock: 59 shows "00 : 59", and 3600 gives hour 1 and minute
	 * 60%60=0, so "01 : 00 : 00".
	 */
	private void settime(int time){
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
		tv_top.setText(timetext.toString());
	}
	
	
	private void startrecord(){
		// The file is named by the current time down to the second plus ".amr", under
		// Consts.RECORDPATH.
		SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMddHHmmss");
		String recordname =sdf.format(new Date(System.currentTimeMillis()));
		recordname = recordname+".amr";
		filePath =Consts.RECORDPATH+recordname;  
		File file =new File(filePath);
		// Parent directories are made first so the file can be created and written; a failing
		// createNewFile is only logged.
		file.getParentFile().mkdirs();
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The setters follow the order MediaRecorder requires: audio source, then output format,
		// then output file and encoder, all before prepare(); calls out of order throw
		// IllegalStateException.
		mRecorder = new MediaRecorder();
		recordisjishi=true;
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//mic是麦克风输入
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//输出格式 amr
		mRecorder.setOutputFile(filePath);//输出文件路径
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setAudioEncodingBitRate(16);//设置被编码的位速率。
		mRecorder.setAudioSamplingRate(8000);//set the audio sampling rate (in samples/sec) in the recorded file.

		mRecorder.setAudioChannels(1);//set the number of audio channels for recording.1代表单声道 2代表立体声
		//开启准备录音
		try {
			// A prepare or start failure releases the recorder and leaves recording not started.
			mRecorder.prepare();
		} catch (Exception e) {
			Log.e("oa-record",
					"prepare() failed--  " + e.toString());
			mRecorder.release();
			mRecorder=null;
			return;
		}
		
		try{
			mRecorder.start();
		}catch(Exception e){
			 Log.e("oa-record",
						"start() failed--  " + e.toString());
			 mRecorder.release();
			 mRecorder=null;
			 return;
		}
		
		// The timer starts only after start() succeeds, so a failed start leaves no thread
		// running.
		new Thread(){
			public void run(){
				while(recordisjishi){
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
	/**
	 * 停止录音
	 */
	private void stoprecord(){
		// Stopping the timer freezes time at the recorded length, which the playback error handler
		// shows again later.
		mRecorder.stop();
		mRecorder.release();
		mRecorder=null;
		recordisjishi =false;;
		tv_top.setText(context.getResources().getString(R.string.startplay));
		setiv(3);
		// The cancel and submit footer appears only once a recording has been stopped.
		footlayout.setVisibility(View.VISIBLE);
	}
	
	@SuppressWarnings("deprecation")
	private void startplay(){
		// A null player means playing from the start; otherwise a paused player resumes where it
		// stopped.
		if(mPlayer==null){
			mPlayer =new MediaPlayer();
			playisjishi=true;
			try {
				mPlayer.setDataSource(filePath);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						//播放结束
						if(mPlayer.isPlaying()){
							mPlayer.stop();
						}
						mPlayer.release();
						mPlayer=null;
						playisjishi =false;
						tv_top.setText(context.getResources().getString(R.string.startplay));
						setiv(3);
					}
				});
				mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer player, int arg1, int arg2) {
						//播放出错
						mPlayer.release();
						mPlayer=null;
						// On error the display falls back to the recorded length held in time.
						settime(time);
						setiv(3);
						Toast.makeText(context, "播放出错了，请重试。", Toast.LENGTH_SHORT).show();
						playisjishi =false;
						return true;
					}
				});
				// The play timer starts before prepare(); if prepare fails, playisjishi is cleared
				// so the thread exits.
				new Thread(){
					public void run(){
						while(playisjishi){
							handler.sendEmptyMessage(2);
							try{
								sleep(1000);
							}catch(InterruptedException ex){
								ex.printStackTrace();
							}
						}
					}
				}.start();
				try{
					mPlayer.prepare();
				}catch(Exception e){
					Log.e("oa-player", e.toString());
					mPlayer.release();
					mPlayer=null;
					playisjishi =false;
					return;
				}
				mPlayer.start();
				setiv(4);
						
			} catch (IOException e) {
				Log.e("oa-record", "播放失败");
			}
		}else{
			mPlayer.start();
			setiv(4);
		}
	}
	
	/**
	 * Sets flag to type for 1 to 3 and to 4 for any other value, together with the matching icon.
	 */
	private void setiv(int type){
		if(type ==1){
			flag=1;
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.luyinstart));		
		}else if(type ==2){
			flag=2;
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.luyinstop));
		}
		else if(type==3){//播放
			flag=3;
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.start));
		}else{
			flag =4;
			iv.setImageDrawable(context.getResources().getDrawable(R.drawable.pause));
		}
	}
	private void pauseplay(){
		// Returning flag to 3 sends the next tap to startplay(), whose else branch resumes this
		// player.
		mPlayer.pause();
		/**所谓的暂停播放的恢复播放时，就是 重新开始播放start() ，只是暂停时间之前的播放没有掉，
		 * 比如 暂停时间是5分钟，再次播放时也会接着5分钟继续播放，而不是重新开始。*/
		setiv(3);
	}
}
