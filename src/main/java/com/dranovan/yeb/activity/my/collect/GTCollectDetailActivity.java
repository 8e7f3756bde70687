/*
 * Shows one collect entry, looked up locally by the id passed in the launching intent, and plays
 * it back when it is a voice record. onCreate finds the views, reads EXTRA_COLLECTID, loads the
 * model through GTCollectBll and calls bindView, which picks the visible views from the model's
 * type. For records, a click on the play/stop button posts a message to the main-thread handler,
 * which builds a fresh MediaPlayer and resumes from the saved pause position. A background thread
 * then ticks once a second while the shared isRunning flag is set; pausing, completion and
 * onDestroy all clear that flag.
 */
package com.dranovan.yeb.activity.my.collect;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.util.ChatHolderUtils;
import com.dranovan.yeb.bll.GTCollectBll;
import com.dranovan.yeb.dbmodel.GTCollectDBModel;
import com.dranovan.yeb.util.LoadImageUtil;

import java.io.IOException;

import org.xutils.view.annotation.ContentView;

/**
 * @description : 收藏详情页面
 */
@ContentView(R.layout.activity_my_collect_detail)
public class GTCollectDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Key under which GTCollectAdapter and GTCollectListActivity put the collect id for this
	 * screen.
	 */
	public static  String EXTRA_COLLECTID = "extra_colelctid";
	
	private Context mContext;
	private GTCollectBll collectBll;
	private GTCollectDBModel collectModel;
 
	private ImageView iv_collectDetail_headImg;
	private TextView tv_collectDetail_name;
	private TextView tv__collectDetail_text;
	private ImageView iv_collectDetail_img;
	private ImageView iv_collectDetail_video_img;
	private ImageView iv_collectDetail_play_video;
	private TextView tv_collectDetail_timelong;
	private TextView tv_collectDetail_groupName;
	
	private ImageView iv_collectDetail_playOrStop;
	private SeekBar sk_collectDetail_seekbar;
 	
	private MediaPlayer player;
	private String recordPath;
	/**
	 * True while the progress thread should keep looping; onClick also reads it as "playing", so
	 * it decides between pause and play.
	 */
	private boolean isRunning;
	/**
	 * Set by pauseRecord and reset to 0 when playback completes, so the next play starts from the
	 * beginning.
	 */
	private int pausePosition;//记录暂停播放的位置
	private UpdateProgressThread updateProgressThread;
	
	private final int HANDLER_UPDATe_SEEKBAR_PROGRESS = 2;
	/**
	 * Bound to the looper of the thread that constructs the activity, so playRecord and the icon
	 * change run there whichever thread sent the message.
	 */
	private Handler handler = new Handler() {  
	    public void handleMessage(Message msg) {   
	          switch (msg.what) {   
	               case HANDLER_DOWN_RECORD_SUCCESS:  
	            	   playRecord();
	            	   iv_collectDetail_playOrStop.setImageResource(R.drawable.collect_video_stop);
	                   break;   
	                case HANDLER_DOWN_RECORD_FAILED:   
	                	 ToastUtil.toastShort(mContext, "下载失败");
	                   break;   
	          }   
	    }   
	}; 
	
	public static final int HANDLER_DOWN_RECORD_SUCCESS = 0;
	public static final int HANDLER_DOWN_RECORD_FAILED = 1;
	
	@Override  
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);
		mContext = this;
		collectBll = new GTCollectBll(mContext);
		
		initView();
		
		// Views are bound only when the extra is present, non-empty and a matching local row
		// exists; otherwise the screen keeps the layout's defaults.
		Bundle bundle = getIntent().getExtras();  
	    if(bundle != null && bundle.containsKey(EXTRA_COLLECTID)){  
	    	String collectId = bundle.getString(EXTRA_COLLECTID).toString();
	    	if(!TextUtils.isEmpty(collectId)){  
	    		collectModel = collectBll.getByCollectId(collectId);
	    		if(collectModel != null){
	    			bindView();
	    		}
	        }  
	    }
	} 
	
	@Override
	protected void onDestroy() {
		// The flag is cleared first so the progress thread leaves its loop, then the player's
		// resources are released; nulling it keeps a later playRecord from releasing it twice.
		stopThread();
		if(player != null){
			player.release();
			player = null;
		}
		super.onDestroy();
	}
	
	//初始化控件
	private void initView(){ 
		iv_collectDetail_headImg = (ImageView)findViewById(R.id.iv_collectDetail_headImg);
		tv_collectDetail_name = (TextView)findViewById(R.id.tv_collectDetail_name);
		tv__collectDetail_text = (TextView)findViewById(R.id.tv__collectDetail_text);
		iv_collectDetail_img = (ImageView)findViewById(R.id.iv_collectDetail_img);
		iv_collectDetail_video_img = (ImageView)findViewById(R.id.iv_collectDetail_video_img);
		iv_collectDetail_play_video = (ImageView)findViewById(R.id.iv_collectDetail_play_video);
		tv_collectDetail_groupName = (TextView)findViewById(R.id.tv_collectDetail_groupName);
		
		iv_collectDetail_playOrStop = (ImageView)findViewById(R.id.iv_collectDetail_playOrStop);
 		tv_collectDetail_timelong = (TextView)findViewById(R.id.tv_collectDetail_timelong);
 		sk_collectDetail_seekbar =  (SeekBar)findViewById(R.id.sk_collectDetail_seekbar);
 		
		iv_collectDetail_playOrStop.setOnClickListener(this);
		
 	}
	
	//绑定信息
	private void bindView(){
		// An image shows iv_collectDetail_img; a video shows its preview and play icon; a record
		// hides the text and shows the play button, duration and seek bar; any other type shows
		// only head, name, group and text.
		String type = collectModel.getType();
		boolean isImage = GTCollectDBModel.COLLECT_TYPE_IMAGE.equals(type);
		boolean isRecord = GTCollectDBModel.COLLECT_TYPE_RECORD.equals(type);
		boolean isVideo = GTCollectDBModel.COLLECT_TYPE_VIDEO.equals(type);
		LoadImageUtil.loadImg(collectModel.getHeadImgUrl(), iv_collectDetail_headImg, LoadImageUtil.getImageOptions(R.drawable.moren_head));
		tv_collectDetail_name.setText(collectModel.getUserName());
		tv_collectDetail_groupName.setText(collectModel.getGroupName());
		// 语音的内容是录音时长（毫秒），不作为文字显示
		tv__collectDetail_text.setText(collectModel.getContent());
		tv__collectDetail_text.setVisibility(isRecord ? View.GONE : View.VISIBLE);
		iv_collectDetail_img.setVisibility(isImage ? View.VISIBLE : View.GONE);
		iv_collectDetail_video_img.setVisibility(isVideo ? View.VISIBLE : View.GONE);
		iv_collectDetail_play_video.setVisibility(isVideo ? View.VISIBLE : View.GONE);
		if (isImage || isVideo) {
			// Image and video share getImgUrl, which is loaded into whichever of the two views is
			// visible.
			LoadImageUtil.loadImg(collectModel.getImgUrl(), isImage ? iv_collectDetail_img : iv_collectDetail_video_img, LoadImageUtil.getImageOptions(R.drawable.ph_image));
		}
		iv_collectDetail_playOrStop.setVisibility(isRecord ? View.VISIBLE : View.GONE);
		tv_collectDetail_timelong.setVisibility(isRecord ? View.VISIBLE : View.GONE);
		sk_collectDetail_seekbar.setVisibility(isRecord ? View.VISIBLE : View.GONE);
		if (isRecord) {
			// The duration comes from the content string through ChatHolderUtils, followed by two
			// single quotes.
			tv_collectDetail_timelong.setText(ChatHolderUtils.getVoiceTime(collectModel.getContent()) + "''");
			// 已下载时播放本地文件，否则播放语音文件地址
			recordPath = TextUtils.isEmpty(collectModel.getRecordPath()) ? collectModel.getRecordUrl() : collectModel.getRecordPath();
		}
	}
	
	//播放录音
	private void playRecord(){
		// A new player is created on each play; the previous one is released first.
		if(player != null){
			player.release();
		}
		player = new MediaPlayer();
		// On a natural end, resetting pausePosition makes the next play start at 0, and stopThread
		// clears isRunning so the next click plays rather than pauses.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				pausePosition = 0;
				stopThread();
				iv_collectDetail_playOrStop.setImageResource(R.drawable.collect_video_play_up);
			}
		});
		try {
		    // prepare blocks until the source at recordPath, a local path or a URL, is ready;
		    // seekTo then resumes from the stored position. An IOException is only logged, and
		    // startThread is then not reached.
		    player.reset();
		    player.setDataSource(recordPath);
		    player.prepare();
		    player.seekTo(pausePosition);
		    player.start();
		    startThread();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	//暂停录音播放
	private void pauseRecord(){
		// The position is saved only while actually playing, so pausing after completion keeps it
		// at 0.
		if(player.isPlaying()){
			player.pause();
			pausePosition = player.getCurrentPosition();
		}
		stopThread();
	}
	
	//开启线程
	private void startThread() {
		// The flag keeps a second thread from starting while one is marked running.
		if(!isRunning){
			isRunning = true;
			updateProgressThread  = new UpdateProgressThread();
			updateProgressThread.start();
		}
	} 
	//关闭线程
	private void stopThread() {
		// The thread is not interrupted: it leaves its loop after its current sleep, up to a
		// second later.
		isRunning = false;
		updateProgressThread = null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_collectDetail_playOrStop:
			// A click while playing pauses; a click while stopped starts playback.
			if(isRunning){//正在播放
				iv_collectDetail_playOrStop.setImageResource(R.drawable.collect_video_play_up);
				pauseRecord();
			}else{
				// Playback starts by posting HANDLER_DOWN_RECORD_SUCCESS, so handleMessage both
				// plays and switches the icon to stop.
				handler.sendEmptyMessage(HANDLER_DOWN_RECORD_SUCCESS);
			}
			break;

		default:
			break;
		}
	}
	
	private class UpdateProgressThread extends Thread{
		
		@Override
		public void run() {
			// Re-checks isRunning after each one-second sleep and posts
			// HANDLER_UPDATe_SEEKBAR_PROGRESS; an exception during the sleep is logged and the
			// loop goes on while the flag is set.
			while(isRunning){
				try {  
					Thread.sleep(1000);
					handler.sendEmptyMessage(HANDLER_UPDATe_SEEKBAR_PROGRESS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
