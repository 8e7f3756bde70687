/*
 * Opens the system camera to take a photo into a JPEG named by the current time under
 * Consts.IMGPATH. Afterwards it either just finishes (type "1") or opens ChoicePicShowActivity
 * with the file path. The type comes from the launching intent, and both path and type are saved
 * across recreation. On restore, an existing photo file skips straight to that next step, and the
 * camera is launched only when there is no saved state.
 */
package com.dranovan.yeb.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dranovan.yeb.base.Consts;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UseCameraActivity extends Activity{
	/**
	 * Request code that pairs the camera intent with its result in onActivityResult.
	 */
	public static final int GET_IMAGE_REQ=5000;
	public static final String IMAGEFILEPATH = "ImageFilePath"; //拍摄后的文件路径的键
	public static final String FORMTYPE = "FormType"; //请求来源类型的键
	
	/**
	 * Holds the latest instance, set in onCreate, and is used as the context and the finish target
	 * in onActivityResult.
	 */
	static Activity mContext = null;
	
	private String strImageFilePath = "";
	private String strType = "";//type为1时，拍照后直接结束
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundelBrower = getIntent().getExtras();
		if(bundelBrower!=null&&bundelBrower.containsKey("type")){
			strType = bundelBrower.getString("type");
		}
		
		// The saved path and type replace the intent's values; an existing file means the photo
		// was already taken, so its handling runs here, and any exception is printed and ignored.
		if(savedInstanceState != null){
			try{
				strImageFilePath = savedInstanceState.getString(IMAGEFILEPATH);
				strType = savedInstanceState.getString(FORMTYPE);
				if(strImageFilePath!=null && !strImageFilePath.equals("")){
					File mFile = new File(strImageFilePath);
					if(mFile.exists()){
						if(strType.equals("1")){
							callPictureChoiceCheck(strImageFilePath);
						}else {
							Intent in =new Intent(mContext, ChoicePicShowActivity.class);
							in.putExtra(ChoicePicShowActivity.EXTRA_FILEPATH, strImageFilePath);
							startActivity(in);
							finish();
						}
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		// Creates Consts.FILE_DIR and Consts.IMGPATH when missing; any exception is swallowed.
		initFile();
		
		mContext = this;
		// The camera opens only on first creation, so a recreated activity does not start a second
		// capture.
		if(savedInstanceState == null){
			initialUI();
		}
	}
	
	private void initFile(){
		try{
			File directory = new File(Consts.FILE_DIR);
			File imagepath = new File(Consts.IMGPATH);
			if (!directory.exists()){
				directory.mkdirs();
			}
			if(!imagepath.exists()){
				imagepath.mkdirs(); 
			}
		}catch(Exception ex){}
	}
	
	//type为1时直接结束
		private void callPictureChoiceCheck(String filepath){
			// The path is not used; type "1" just closes the activity.
			finish();
		}
	
	public void initialUI()
	{
		SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMddHHmmss");
		String filename =sdf.format(new Date(System.currentTimeMillis()));
		filename = filename+".jpg";
		strImageFilePath=Consts.IMGPATH+filename;  
		File out=new File(strImageFilePath);
		
				showCamera(out);
	}
	
	private void showCamera(File out) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write the image to this file, so the result intent's data
		// is not needed.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		startActivityForResult(intent, GET_IMAGE_REQ);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled capture or any other request code finishes the activity.
		if (GET_IMAGE_REQ == requestCode && resultCode == Activity.RESULT_OK) {
			if(strType.equals("1")){
				callPictureChoiceCheck(strImageFilePath);
			}else {
				Intent in =new Intent(mContext, ChoicePicShowActivity.class);
				in.putExtra(ChoicePicShowActivity.EXTRA_FILEPATH, strImageFilePath);
				startActivity(in);
				mContext.finish();
			}
		}else mContext.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//保存文件路径
		outState.putString(IMAGEFILEPATH, ""+strImageFilePath);
		//保存请求来源形式信息
		outState.putString(FORMTYPE, strType);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
