/*
 * Activity for composing and publishing a post made of text, photos or one video. onCreate reads
 * the launching extras into imgPaths, isExtraVideo, VideoPath and isFromSys, binds imgPaths to the
 * grid, and installs the shared static handler. Photos arrive through onActivityResult from the
 * camera or the picture picker, and each result rewrites imgPaths and the adapter. Publishing
 * validates the text, then uploads on a background thread through GTSpaceBll. The thread reports
 * back only by posting codes to handler, which toasts, notifies other space screens and finishes.
 */
package com.dranovan.yeb.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.fragment.GTSpaceMainFragment;
import com.dranovan.yeb.activity.photo.GTChoisePhotoActivity;
import com.dranovan.yeb.activity.pic.PictureChoicePagerActivity;
import com.dranovan.yeb.activity.space.GTSpacePersonActivity;
import com.dranovan.yeb.activity.space.GTSpacePersonSYSListActivity;
import com.dranovan.yeb.activity.space.GTSpacePlayVideoActivity;
import com.dranovan.yeb.adapter.GridViewPhotoAdapter;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.domain.space.SpaceDomain;
import com.dranovan.yeb.view.DialogChoisePhotoType;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:发表说说类
 * 
 */
@ContentView(R.layout.activity_publish_say)
public class GTPublishSayActivity extends BaseActivity{
	@ViewInject(R.id.edt_say_text)
	private EditText edt_say_text;
	@ViewInject(R.id.gv_selected_photos)
	private GridView gv_selected_photos;
	/**
	 * Paths shown in the grid; an entry equal to "add" is treated as the add tile, so it is
	 * dropped before upload, before preview and when new photos are appended.
	 */
	private List<String> imgPaths;
	private Context mContext;
	
//发表说说内容的类型
	public static String EXTRA_TYPE="extra_type";
	public static String EXTRA_TYPE_IMG="extra_type_img";
	public static String EXTRA_TYPE_VIDEO="extra_type_video";
	public static String EXTRA_FILEPATH="extra_filepath";
	public static String EXTRA_VIDEO_IMGPREPATH="extra_img_imgprepath";
	public static String EXTRA_ISFROM_SYS = "isfromsys";
	
	/**
	 * Set to true by the mere presence of EXTRA_ISFROM_SYS, whatever its value; it controls which
	 * list screens are told about a successful post.
	 */
	private boolean isFromSys=false;
	
	/**
	 * CHOSE_PHOTOS is the request code for the picker; RESULT_PHOTOS is matched against result
	 * codes in onActivityResult.
	 */
	public static int CHOSE_PHOTOS = 110;//选照片
	public static int RESULT_PHOTOS = 120;
	
	private GridViewPhotoAdapter adapter;
	/**
	 * 初始化照相机默认调用参数
	 */
 
	private File photo_file;//照相机拍摄的照片对象，停留时间较长，使用全局变量
	private static final int TAKE_A_PICTURE = 10;//照相机Activit返回标识符
	private static final int SELECTCHECK_PICTURE = 11;//点击图片重新选择
	/**
	 * Kept as a field because the camera result arrives in a later callback; photo_file is also
	 * saved in onSaveInstanceState for the same reason.
	 */
	private Uri photo_uri;//拍照生成照片URI
	DialogChoisePhotoType dialogChoisePhotoType;
	
	private String TAG = "GTPublishSayActivity";
	/**
	 * Decides whether grid taps play VideoPath or open photo handling, and is passed to the
	 * adapter whenever it is rebuilt.
	 */
	private boolean isExtraVideo;//是否是视频类
	private String VideoPath;
	/**
	 * 拍照图片保存目录
	 */
	File fileone = null;
	
	@Event(value = R.id.btn_cancle)
	private void cancle(View v) {
		// The keyboard is hidden before finishing so it is not left open over the previous screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(
			      INPUT_METHOD_SERVICE);
			if (imm != null) {
			  imm.hideSoftInputFromWindow(edt_say_text.getWindowToken(), 0);
			}
				
		finish();
	}
	
	@Event(value = R.id.btn_publish)
	private void publish(View v) {
		publishSpaceInfo();
		
	}
	
	/**
	 * 发表说说内容
	 */
	private void publishSpaceInfo(){
		InputMethodManager imm = (InputMethodManager) getSystemService(
			      INPUT_METHOD_SERVICE);
			if (imm != null) {
			  imm.hideSoftInputFromWindow(edt_say_text.getWindowToken(), 0);
			}
			
			// Text over MAX_LENGTH is cut instead of sent, e.g. 230 characters become the first
			// 200, and the user must tap publish again.
			if(edt_say_text.getText().toString().length()>MAX_LENGTH){
				ToastUtil.toastShort(mContext, "请输入200字以内的内容。");
				String strinfo= edt_say_text.getText().toString().substring(0, MAX_LENGTH);
				edt_say_text.setText(strinfo);				
				}else{
				 // Nothing is sent only when the trimmed text is empty, imgPaths has no entries at
				 // all and no video path was given.
				 if(TextUtils.isEmpty(edt_say_text.getText().toString().trim()) && imgPaths.size()==0 && TextUtils.isEmpty(VideoPath)){
						ToastUtil.toastShort(mContext, "请说点什么吧！");
					}else{		
						// The progress dialog is dismissed by handler in each failure and success
						// branch, so every outcome of the thread must end in a message.
						ProgressDialogUtil.show(mContext, "正在发送，请稍候！", false);
						Thread sendthread = new Thread(new Runnable() {
							public void run() {
								try {							
									// Builds the upload list from imgPaths without the "add"
									// placeholder entries.
									List<String> photos_temp = new ArrayList<String>();
									for (int i = 0; i < imgPaths.size(); i++) {
										if(!imgPaths.get(i).equals("add")){
											photos_temp.add(imgPaths.get(i));
										}										
									}
									// Type "0" is text only and "1" is chosen when imgPaths is
									// non-empty, tested on the unfiltered list. "2" overrides both
									// for a video screen with a path, e.g. a video post with a
									// preview image gives "2".
									String sendType="0";
									if(imgPaths.size()>0)
									sendType="1";									
									if(isExtraVideo && !TextUtils.isEmpty(VideoPath))//视频
									sendType="2";
									GTSpaceBll spaceBll = new GTSpaceBll(mContext);
									JsonObjectResult jsonResult=spaceBll.sendPublicSay(sendType,edt_say_text.getText().toString(), photos_temp,VideoPath);
									if(jsonResult!=null){
										// Codes "0" and "1001" both count as sent, and each maps
										// to a different success message below; "1003" and every
										// other code report failure.
										if(jsonResult.getCode().equals("0") || jsonResult.getCode().equals("1001")){//发送成功										   
										   SpaceDomain spaceDomain = JSON.parseObject(jsonResult.getResult(), SpaceDomain.class);										   
										   if(spaceDomain!=null){
										     // The parsed post is stored locally and the stored
										     // model travels as message.obj so listening screens
										     // can insert it without reloading.
										     GTSpaceDBModel spaceDBModel = spaceBll.saveNewSpace(spaceDomain);
										     Message message = handler.obtainMessage();  
										     if(jsonResult.getCode().equals("0"))
										     message.what = HANDELER_SEND_SUCESS;
										     else
										    message.what = HANDELER_SEND_SUCESS_SH;  
										      message.obj = spaceDBModel; 
										     handler.sendMessage(message); 										  
										   }else{
											   handler.sendEmptyMessage(HANDELER_SEND_FAIL);
									   }
									}else if(jsonResult.getCode().equals("1003")){
										handler.sendEmptyMessage(HANDELER_SEND_FAIL_JY);	
										}else{
										  handler.sendEmptyMessage(HANDELER_SEND_FAIL);									   
									    }								  
									}else{
									   handler.sendEmptyMessage(HANDELER_SEND_FAIL);			
									}
								} catch (Exception e) {
									handler.sendEmptyMessage(HANDELER_SEND_FAIL);
								}
							}}
							, "sendSpaceThread"
						);
						sendthread.start();
					 }
				
				}
	}
	
	/**
	 * Result codes for handler; they differ from 0 and 1, which the same handler uses to start the
	 * camera or the picker.
	 */
	private final int HANDELER_SEND_SUCESS = 100;
	private final int HANDELER_SEND_FAIL = 101;
	private final int HANDELER_SEND_SUCESS_SH = 102;
	private final int HANDELER_SEND_FAIL_JY = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		imgPaths = new ArrayList<String>();
		// Restores the pending camera file so a TAKE_A_PICTURE result that arrives after the
		// activity was recreated can still add the photo.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			photo_file = new File(savedInstanceState.getString("photo_file"));
		}
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			// The video preview image becomes the first grid entry.
			if(bundle.containsKey(EXTRA_VIDEO_IMGPREPATH) &&bundle.getString(EXTRA_VIDEO_IMGPREPATH)!=null){
				imgPaths.add(bundle.getString(EXTRA_VIDEO_IMGPREPATH).toString());				
			}
			// Only the two known type values change isExtraVideo; any other value leaves it false.
			if(bundle.containsKey(EXTRA_TYPE) && bundle.getString(EXTRA_TYPE)!=null){				
				if(EXTRA_TYPE_IMG.equals(bundle.getString(EXTRA_TYPE).toString())){				
					isExtraVideo=false;					
				}else if(EXTRA_TYPE_VIDEO.equals(bundle.getString(EXTRA_TYPE).toString())){				
					isExtraVideo=true;					
				}
			}
			
			if(bundle.containsKey(EXTRA_FILEPATH) && bundle.getString(EXTRA_FILEPATH)!=null){
				VideoPath=bundle.getString(EXTRA_FILEPATH).toString();				
			}
			
			if(bundle.containsKey(EXTRA_ISFROM_SYS) && bundle.getString(EXTRA_ISFROM_SYS)!=null){
				isFromSys=true;					
			}
		}
		
		// The adapter must be built after the extras are read, since it takes isExtraVideo and the
		// preloaded paths.
		initAdapter(); 
		setListeners();
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					choiseCamera();
				} else if (msg.what == 1) {
					Intent intent = new Intent(mContext, GTChoisePhotoActivity.class);
					Bundle bundle = new Bundle();
					if(imgPaths!=null && imgPaths.size() >0){
					  // A non-empty list reports its size minus one to the picker, e.g. four
					  // entries give 3; an empty list reports 0.
					  bundle.putInt("selected_count",imgPaths.size()-1);
					}else{
					  bundle.putInt("selected_count",0);
					}
						bundle.putString("openType", "app_choise_pics");
						intent.putExtras(bundle);
					startActivityForResult(intent, CHOSE_PHOTOS);
				}else if(msg.what==HANDELER_SEND_FAIL){
					ProgressDialogUtil.dismiss();
					ToastUtil.toastLong(mContext, "发送失败，请稍候重试！");
				}else if(msg.what==HANDELER_SEND_FAIL_JY){
					ProgressDialogUtil.dismiss();
					ToastUtil.toastLong(mContext, "发送失败，您已被禁言，请联系管理员！");
					}else if(msg.what==HANDELER_SEND_SUCESS || msg.what==HANDELER_SEND_SUCESS_SH){
						ProgressDialogUtil.dismiss();
						if(msg.what==HANDELER_SEND_SUCESS)
					    ToastUtil.toastLong(mContext, "发送成功");
						else
					   ToastUtil.toastLong(mContext, "发送成功，请等待审核通过！");
						
						// Both person screens are refreshed with the new post only for a post
						// started with EXTRA_ISFROM_SYS, and the second refresh happens only
						// inside that branch.
						if(isFromSys && GTSpacePersonSYSListActivity.Static_Handler!=null){//从发送企业说说						
							Message message = GTSpacePersonSYSListActivity.Static_Handler.obtainMessage();  
							message.what=GTSpacePersonSYSListActivity.HANDLER_REFRESH_DATA;						
							message.obj = msg.obj; 
							GTSpacePersonSYSListActivity.Static_Handler.sendMessage(message);
				
							if(GTSpacePersonActivity.static_hanlder!=null){
								Message message1 = GTSpacePersonActivity.static_hanlder.obtainMessage();  	
								message1.what=GTSpacePersonActivity.HANDLER_REFRESH_DATA;						
								message1.obj = msg.obj; 
								GTSpacePersonActivity.static_hanlder.sendMessage(message1);
							}			
						}
						
						// The main space fragment is asked to update without a payload, whichever
						// screen started this one.
						if(GTSpaceMainFragment.handler!=null){
							Message message = GTSpaceMainFragment.handler.obtainMessage();  
			        		message.what=GTSpaceMainFragment.HANDLER_UPDATE_DATA;
			        		GTSpaceMainFragment.handler.sendMessage(message);
						}
				        finish();				        
				        }
			}

		};
	}
	
	/**
	 * 设置显示Adapter
	 */
	private void initAdapter() {
		// A fresh adapter is created on every call, so callers after camera or picker results get
		// the current imgPaths and video flag rebound.
		adapter = new GridViewPhotoAdapter(mContext,imgPaths);
        adapter.setExtraVideo(isExtraVideo);
		gv_selected_photos.setAdapter(adapter);
	}
	
	/**
	 * 设置相关点击事件
	 */
	private void setListeners() {
		gv_selected_photos.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(!isExtraVideo){//如果不是视频类
					// Only a tap on the last item when it is "add" opens the source dialog; any
					// other tap previews the photos starting at the tapped position.
					if (position == parent.getCount()-1&&parent.getAdapter().getItem(position).equals("add")) {
						//如果是最后一个
						showChiosePhotoDialog();
                      }else {
                    	   Intent in = new Intent(mContext, PictureChoicePagerActivity.class);
                           in.putExtra("image_index", position);
                           in.putExtra("type", 2);
                           ArrayList<String> imgpaths = new ArrayList<String>();
                    		// The preview receives the list without "add", while position still
                    		// indexes the grid, which matches as long as "add" sits at the end.
                    		for (int i = 0; i < imgPaths.size(); i++) {
										String img=imgPaths.get(i);
									if(!img.equals("add"))
									imgpaths.add(img);
							}
                    		 in.putStringArrayListExtra("filelist", imgpaths);
                             startActivityForResult(in, SELECTCHECK_PICTURE);    						
						}
					 }else{
                          // In video mode every grid item plays the same VideoPath.
                          Intent intent = new Intent(mContext, GTSpacePlayVideoActivity.class);
						  Bundle bundle = new Bundle();
				            bundle.putString(GTSpacePlayVideoActivity.EXTRA_FILEPATH, VideoPath);
						    bundle.putString("extra_from_type", "1");
				            intent.putExtras(bundle);
					        startActivity(intent);
					}
			}
		});
		
		edt_say_text.addTextChangedListener(new TextWatcher() {
			//MAXLENGTH 最大长度
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Over-length text only warns here; truncation happens in publishSpaceInfo.
				// Otherwise, while Rest_Length is not negative, it becomes 200 minus the length,
				// e.g. 150 characters leave 50.
				if(edt_say_text.getText().toString().length()>MAX_LENGTH){
					ToastUtil.toastShort(mContext, "请输入200字以内的内容。");
				}else if(Rest_Length>=0){
					Rest_Length= MAX_LENGTH - edt_say_text.getText().length();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
	     	}
		});
	}
	private final int MAX_LENGTH = 200;//最大能输入个数的字
	private int Rest_Length=200;//剩余能输入个数的字
	
	private final int MAX_IMG_COUNUT = 9;//最大能输入图片数量

	/**
	 * 弹出对话框选择拍照还是选择本地照片
	 */
	private void showChiosePhotoDialog() {
		// The dialog is built once and shown at the bottom with a transparent background; later
		// calls toggle it between shown and dismissed.
		if (dialogChoisePhotoType == null) {
			dialogChoisePhotoType = new DialogChoisePhotoType(mContext);
			Window window = dialogChoisePhotoType.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setBackgroundDrawable(new ColorDrawable(0));
			dialogChoisePhotoType.setView(new EditText(mContext));
			dialogChoisePhotoType.show();
		} else {
			
			if (dialogChoisePhotoType.isShowing()) {
				dialogChoisePhotoType.dismiss();
			} else {
				dialogChoisePhotoType.show();
			}
		}
	}

	/**
	 * 启动手机相机
	 */
	private void choiseCamera() {
		// The photo directory is created on demand, and each shot gets a new file named by the
		// current time in milliseconds plus ".jpg".
		fileone=new File(Consts.IMGPATH);
		if(!fileone.exists()){
			fileone.mkdirs();
		}
		photo_file = new File(fileone,System.currentTimeMillis() + ".jpg");
		photo_uri = Uri.fromFile(photo_file);
		// The camera is launched only when external storage is mounted, because the photo is
		// written to a file there.
		boolean sdCardReadFlag = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(sdCardReadFlag){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri); 
		    startActivityForResult(intent, TAKE_A_PICTURE);
		}else{
			Toast.makeText(mContext, "友情提示:无SD卡,请插入SD卡后重试!", 1).show();
		}
	}
	
	/**
	 * 选择打开照相机或者相册后，被照片选择或者照相机调用后返回的Activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//拍照后回调
		super.onActivityResult(requestCode, resultCode, data);
		//适配器后加入照片文件
		if(requestCode==TAKE_A_PICTURE && resultCode == RESULT_OK){
			// Removes every "add" entry; i-- re-checks the index after the list shifts, so two
			// adjacent "add" entries are both removed.
			for (int i = 0; i < imgPaths.size(); i++) {
				if (imgPaths.get(i).equals("add"))
				{
					
					imgPaths.remove(i);
					i--;
				}
			}
			if(imgPaths==null)
				imgPaths=new ArrayList<String>();
			// The new photo is appended after the placeholder removal, and initAdapter then
			// rebinds the grid.
			imgPaths.add(photo_file.toString());
			initAdapter();
			
		}
		
		//重新选取图片
		if(requestCode==SELECTCHECK_PICTURE && resultCode==RESULT_OK && data!=null && data.getExtras()!=null){
			// The preview screen's "checklist" replaces imgPaths entirely, and the existing
			// adapter is updated in place instead of being rebuilt.
			imgPaths = data.getStringArrayListExtra("checklist");
			adapter.setImgPaths(imgPaths);
            adapter.notifyDataSetChanged();
		}
		
		//选择照片后回调函数
		if((requestCode==CHOSE_PHOTOS || resultCode==RESULT_PHOTOS) && data!=null && data.getExtras()!=null){
            List<String> photos_temp= (List<String>) data.getExtras().get("result");
			//适配器后加入照片文件位置
			for (int i = 0; i < imgPaths.size(); i++) {
				if (imgPaths.get(i).equals("add"))
				{		
					imgPaths.remove(i);
					i--;
				}
			}
				
			// Picked paths are appended after any "add" entries have been removed, so earlier
			// photos keep their order.
			for (int i = 0; i < photos_temp.size(); i++) {
				imgPaths.add(photos_temp.get(i));
			}
            initAdapter();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pending camera file path so onCreate can restore it.
		if (photo_file != null) {
			outState.putString("photo_file", photo_file.getPath());
		}
	}

	//检查并申请相机权限
	@Override
	protected void onResume() {
		// Camera permission is checked on every resume from API 23 on. It is requested at most
		// once per instance of this screen while it is not granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  
        {
                      int isGet1= ContextCompat.checkSelfPermission(this, permissions[0]);                      
                     if(isGet1!= PackageManager.PERMISSION_GRANTED && !permissionRequested){
                    	 permissionRequested = true;
                    	 ActivityCompat.requestPermissions(this, permissions,1); 
                 }  
        }
		super.onResume();
	}
	
	/**
	 * Per-instance flag, so a new instance of this screen may ask for the permission again.
	 */
	private boolean permissionRequested = false;
	
	@NonNull
	private String[] permissions = { 
	     Manifest.permission.CAMERA};
	
	/**
	 * The grant result is only passed to the superclass; nothing here reacts to a denial, and
	 * permissionRequested stays true.
	 */
	@Override  
    public void onRequestPermissionsResult(      
    		int requestCode,     
    		@NonNull String[] permissions, 
    		@NonNull int[] grantResults) {  
        super.onRequestPermissionsResult(      
        		requestCode,permissions,grantResults);
    }

	/**
	 * 消息处理者
	 */
	public static Handler handler;
}
