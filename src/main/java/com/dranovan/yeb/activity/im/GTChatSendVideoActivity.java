/*
 * Runs a bottom-docked window where the user holds a button to record a short video, slides up
 * past a threshold to cancel, and releases to keep it. A recording long enough, or one the
 * recorder ends itself, reaches finishActivity through the handler, which returns the file path as
 * the result. isrecord tracks whether a press is recording, isFinish blocks finishing after state
 * is saved until the next resume, and isReSend with the lock makes the result go out at most once.
 * On first window focus the preview is resized to a 4:3 ratio.
 */
package com.dranovan.yeb.activity.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.view.ChatMovieRecorderView;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressWarnings("deprecation")
public class GTChatSendVideoActivity extends Activity{
	private Context context;
	/**
	 * True from the press that starts recording until the release.
	 */
	private boolean isrecord=false;
	/**
	 * Cleared in onSaveInstanceState and set again in onResume; finishActivity does nothing while
	 * it is false.
	 */
	private boolean isFinish=true;
	public static String EXTRA_VIDEOPATH="videopath";
	private Lock lock = new ReentrantLock();
	/**
	 * Set on the first successful finish so later finish requests are ignored.
	 */
	private boolean isReSend=false;
	@ViewInject(R.id.movieRecorderView)
	private ChatMovieRecorderView  movieRecorderView;
	@ViewInject(R.id.btn_shoot)
	private Button btn_shoot;
	
	@
	ViewInject(R.id.tv_syqx)
	private TextView tv_syqx;
	@ViewInject(R.id.tv_skqx)
	private TextView tv_skqx;
	
	public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);

		public void OnShootFailure();
	}

	/**
	 * Any message, whatever its code, triggers finishActivity on the thread that created this
	 * activity, which moves the recorder's finish callback onto that thread.
	 */
	private Handler handler= new Handler() {
		public void handleMessage(Message msg) {
			finishActivity();
		}
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the no-title feature to apply.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat_sendvideo);
		x.view().inject(this);
		this.context=this;
		CompleteQuit.getInstance().addActivity(this);
		this.getWindowManager();
		// Full opacity with a 0.5 dim amount, pinned to the bottom at full width and wrap-content
		// height.
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
		p.alpha = 1.0f;      //设置本身透明度  
		p.dimAmount = 0.5f;      //设置黑暗度  
		
		getWindow().setAttributes(p);     //设置生效  
		getWindow().setGravity(Gravity.BOTTOM);     //设置在底部  
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.context=this;
		init();

	}

	private void init()
	{
		// Views are looked up again by id after injection, so these fields hold the same views
		// either way.
		btn_shoot=(Button)this.findViewById(R.id.btn_shoot);
		tv_syqx=(TextView)this.findViewById(R.id.tv_syqx);
		tv_skqx =(TextView)this.findViewById(R.id.tv_skqx);
		tv_syqx.setVisibility(View.GONE);
		tv_skqx.setVisibility(View.GONE);
		movieRecorderView = (ChatMovieRecorderView)this.findViewById(R.id.movieRecorderView);
		btn_shoot.setOnTouchListener(new View.OnTouchListener() {
			long beforeTime = 0;
		    long afterTime;
		    boolean iscancel = false;
		    float erent_y=0.0f;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While recording, each touch event checks the finger's y relative to the button.
				// Above -120, for example y = -150, switches to cancel mode and shows tv_skqx;
				// otherwise tv_syqx is shown.
				if(isrecord){
					if(event.getY()<-120){
						iscancel=true;
						tv_skqx.setVisibility(View.VISIBLE);
						tv_syqx.setVisibility(View.GONE);
					}else{
						iscancel=false;
						tv_skqx.setVisibility(View.GONE);
						tv_syqx.setVisibility(View.VISIBLE);
					}
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if(!isrecord){
						erent_y=event.getY();
						// A press starts recording only on the first press or more than 500 ms
						// after the last start, so quick repeat taps are ignored.
						if(beforeTime ==0 || (System.currentTimeMillis()-beforeTime)>500){
							isrecord=true;
							beforeTime=System.currentTimeMillis();
							movieRecorderView.record(new ChatMovieRecorderView.OnRecordFinishListener() {
								@Override
								public void onRecordFinish() {
									handler.sendEmptyMessage(1);
								}
							});
						}
					}
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					// Returning false on a release that started no recording leaves the event
					// unconsumed.
					if(!isrecord){
						return false;
					}
					isrecord=false;
					afterTime = System.currentTimeMillis();
				    tv_skqx.setVisibility(View.GONE);
					tv_syqx.setVisibility(View.GONE);
					// In cancel mode the file is deleted and recording cancelled, with no result
					// returned.
					if (iscancel) {
						if(movieRecorderView.getmVecordFile()!=null)
						{
							movieRecorderView.getmVecordFile().delete();
							movieRecorderView.cancelRecord();
						}
					} else {
						// A time count of 1 or less counts as too short: the file is discarded and
						// a toast is shown.
						if(movieRecorderView.getTimeCount()>1) {
							handler.sendEmptyMessage(1);
						}else{
							if(movieRecorderView.getmVecordFile()!=null)
							{
							    movieRecorderView.getmVecordFile().delete();
							    movieRecorderView.cancelRecord();
							}
							Toast.makeText(context, "视频录制时间太短", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Consuming the down event keeps later move and up events coming to this listener.
				return true;
			}
		});
	}
	
	private void finishActivity()
	{
		// Both the recorder's finish callback and a release can post a message, so only the first
		// to pass isReSend under the lock stops the recorder and sets result -1 (RESULT_OK) with
		// the path.
		if(isFinish){
			lock.lock();
			if(!isReSend){
				isReSend = true; 
				movieRecorderView.stop();
				Intent in = new Intent();
				in.putExtra(EXTRA_VIDEOPATH, movieRecorderView.getmVecordFile().toString());
				this.setResult(-1, in);
				finish();
				lock.unlock();
			}
		}
	}
	
	/**
	 * Back closes with a slide-down animation; returning false leaves the key event unconsumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.backActivity();
		}
		return false;
	}

	public void backActivity() {
		this.finish();
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		isFinish = true;

	}

	/**
	 * Stops recording and blocks finishing, since the activity can no longer safely set a result
	 * and finish until it resumes.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		isFinish = false;
		movieRecorderView.stop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}
   
	/**
	 * Preview height in pixels, computed once; 0 means it has not been sized yet.
	 */
	int mheight=0;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(mheight==0){
			View iv1 = this.findViewById(R.id.movieRecorderView);
			int mwidth = iv1.getWidth();
			if (mwidth > 0) {
				// Height is width × 3/4, so a 1080 px wide preview becomes 810 px. This runs only
				// once the view has a width, that is, after layout.
				float fheight = (float) (mwidth / (4.0 / 3.0));
				mheight = Math.round(fheight);
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) iv1.getLayoutParams();
				para.height = mheight;
				para.width = mwidth;
				iv1.setLayoutParams(para);
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
}
