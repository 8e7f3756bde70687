/*
 * Shows a preview of one local image file, whose path comes in an intent extra, and lets the user
 * accept it or go back. onCreate reads the path, loads the bitmap through Universal Image Loader
 * and creates caozuohandler. Tapping the picture posts message 1 to that handler, which shows or
 * hides the top bar. Accepting notifies GTChoisePhotoActivity's handler, posts the path to
 * ChoiceFileDialog's handler and closes the screen. Back closes it with a slide animation.
 */
package com.dranovan.yeb.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.photo.GTChoisePhotoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choisepic_show)
public class ChoicePicShowActivity extends BaseActivity {

	public static String EXTRA_FILEPATH="filepath";
	
	private String filepath;
	@ViewInject(R.id.iv_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.rlyt_top)
	private RelativeLayout rlyt_top;
	private DisplayImageOptions options;
	/**
	 * Assigned in onCreate; onPicClick posts to it, so it is set before any tap on the picture can
	 * reach it.
	 */
	public static Handler caozuohandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundelBrower=getIntent().getExtras();
		if(bundelBrower!=null){
			if(bundelBrower.containsKey(EXTRA_FILEPATH)){
				filepath=bundelBrower.getString(EXTRA_FILEPATH);
				// A key that is present with a null value is turned into an empty path, so the
				// load URI never has "null" appended.
				if(filepath==null){
					filepath="";
				}
			}
		}
		rlyt_top.setVisibility(View.VISIBLE);
		// 显示图片的配置
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
		.delayBeforeLoading(10).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new SimpleBitmapDisplayer())
		.considerExifParams(true).handler(new Handler()).build();
		// loadImage is given no target view, so the decoded bitmap reaches iv_pic only through
		// onLoadingComplete; on failure or cancellation the view keeps its previous content.
		ImageLoader.getInstance().loadImage("file://"+filepath, options, new ImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				if(loadedImage!=null){
					iv_pic.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		caozuohandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						// Each tap flips the bar: GONE becomes VISIBLE, and any other state,
						// including INVISIBLE, becomes GONE.
						if(rlyt_top.getVisibility()==View.GONE){
							rlyt_top.setVisibility(View.VISIBLE);
						}else{
							rlyt_top.setVisibility(View.GONE);
						}
						break;
					default:
						break;
				}
			}
		};
	}
	
	
	@Event(value = R.id.btn_enter, type = View.OnClickListener.class)
	private void onEnterClick(View v) {
		Message  message=new Message();
		message.what=1;
		// Receivers read the path from the message's data bundle under "filepath"; what=1 is the
		// code they dispatch on.
		message.getData().putString("filepath", filepath);
		try{
			if(GTChoisePhotoActivity.handler!=null){
				GTChoisePhotoActivity.handler.sendEmptyMessage(5);
			}
			// If this handler is null, the exception is caught below before finish runs, so the
			// screen stays open.
			ChoiceFileDialog.setfilepathhandler.sendMessage(message);
			finish();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Event(value = R.id.iv_back, type = ImageView.OnClickListener.class)
	private void onBackClick(View v) {
		backActivity();
	}
	@Event(value = R.id.iv_pic, type = ImageView.OnClickListener.class)
	private void onPicClick(View v) {
		caozuohandler.sendEmptyMessage(1);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{	//物理返回操作
			backActivity();
		}

		// Returns false, so key events are reported as not consumed even after back has already
		// finished the activity.
		return false;
	}
	public void backActivity(){
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}
}
