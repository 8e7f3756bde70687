/*
 * Lets the user write a caption of up to 200 characters, gather photos from the camera, a gallery
 * picker or a preview screen, optionally pick a target album, and upload them. Intent extras
 * orgCode, id and name seed the upload target. The pics list is shared by the grid adapter and
 * every result branch; it holds file paths and may hold an "add" marker, which is stripped before
 * preview or upload. Sending runs the upload on a worker thread that reports back through the
 * static handler, which also starts the camera and picker flows. onActivityResult merges each
 * returned selection into pics and rebuilds the grid.
 */
package com.dranovan.yeb.activity.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.pic.PictureChoicePagerActivity;
import com.dranovan.yeb.adapter.GridViewPhotoAdapter;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.bll.GTPhotoBll;
import com.dranovan.yeb.view.DialogChoisePhotoType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sendphotos)
public class SendPhotosActivity extends BaseActivity {
	@ViewInject(R.id.edit_num)
	private EditText edit_num;
	@ViewInject(R.id.imageBack)
	private RelativeLayout imageBack;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	/**
	 * Caption limit, enforced both by the live toast in load() and by the check in onSendClick.
	 */
	private final int MAX_LENGTH = 200;
	/**
	 * Remaining-character count shown in tv_num; for example, 30 typed characters give 200 - 30 =
	 * 170.
	 */
	private int Rest_Length = MAX_LENGTH;

	@ViewInject(R.id.gv_photos)
	private GridView gv_photos;
	@ViewInject(R.id.rlyt_send)
	private RelativeLayout rlyt_send;

	@ViewInject(R.id.tv_selphotosname)
	private TextView tv_selphotosname;
	@ViewInject(R.id.llyt_gotoselphoto)
	private LinearLayout llyt_gotoselphoto;

	/**
	 * Upload target values; they stay empty unless the launching intent supplies them or the album
	 * picker returns them.
	 */
	private String strOrgCode = "";
	private String strID = "";
	private String strName = "";
	private Context context;
	/**
	 * Public and static, so it is reachable from other classes; within this class only
	 * uploadPhotosList sends to it, and only with what 0 or 1.
	 */
	public static Handler handler;

	/**
	 * An orgCode equal to this value hides the album chooser and lifts the album-name requirement
	 * on send; it is also passed through to doSavePhotos.
	 */
	private static String strCode = "0";

	private GridViewPhotoAdapter adapter;
	private ArrayList<String> pics;
	/**
	 * Request codes that onActivityResult uses to tell the camera, preview and album-picker
	 * results apart.
	 */
	private static int TAKE_A_PICTURE = 10;
	private static int SELECTCHECK_PICTURE = 11;
	private static int SELPHOTO_BACK = 1;

	File fileone = null;

	private File photo_file;
	private Uri photo_uri;

	/**
	 * Request and result codes used by the multi-photo picker flow started from handler case 3.
	 */
	public static int CHOSE_PHOTOS = 140;
	public static int RESULT_PHOTOS = 130;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CompleteQuit.getInstance().addActivity(SendPhotosActivity.this);
		// Creates the app file and image directories before any capture tries to write into them.
		initFile();
		// Restores the pending capture file, so a camera result that arrives after the activity
		// was recreated still knows which path was written.
		if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
			photo_file = new File(savedInstanceState.getString("photo_file"));
			photo_uri = Uri.fromFile(photo_file);
		}

		Bundle bundelBrower = this.getIntent().getExtras();
		if (bundelBrower != null) {
			if (bundelBrower.containsKey("orgCode")) {
				strOrgCode = bundelBrower.getString("orgCode");
			}

			if (bundelBrower.containsKey("id")) {
				strID = bundelBrower.getString("id");
			}

			if (bundelBrower.containsKey("name")) {
				strName = bundelBrower.getString("name");
			}
		}

		context = this;
		pics = new ArrayList<String>();

		// load() needs context and pics set first, because the watcher and the grid adapter both
		// use them.
		load();
		if (strOrgCode.equals(strCode)) {
			LinearLayout llyt_gotoselphoto_line = (LinearLayout) findViewById(R.id.llyt_gotoselphoto_line);
			llyt_gotoselphoto_line.setVisibility(View.GONE);
			llyt_gotoselphoto.setVisibility(View.GONE);
		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) { 
				switch (msg.what) {
				case 0:
					ProgressDialogUtil.dismiss();
					// Case 0 is the worker's default, sent when doSavePhotos threw before what
					// could be set to 1.
					ToastUtil.toastShort(context, "上传失败，请重试!");
					break;
				case 1:
					ProgressDialogUtil.dismiss();
					boolean isok=false;
					try{
					        // Success requires a JSON reply whose resultCode is "200" and whose
					        // msg is non-null; any parse error leaves isok false and falls through
					        // to the failure toast.
					        JSONObject object=new JSONObject(msg.obj.toString());
					    	if (!object.isNull("resultCode")) {
								String code=	object.getString("resultCode");
								if(code.equals("200")){
									if (!object.isNull("msg")) {
						 		   DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
						 		   // Stores the returned msg appended to a fixed server prefix
						 		   // under "backloadurl" in the application context, where other
						 		   // screens can read it after this one finishes.
						 		   dcAndroidContext.setParam("backloadurl","http://203.0.113.10/zhxy-mobile-server/"+object.getString("msg"));
						 		   isok=true;
									}
								} 
							} 
					    
					}catch(Exception e){
						
					}
					if (isok) {
						ToastUtil.toastShort(context, "上传成功!");
						goBackMain();
					} else { 
						 
						ToastUtil.toastShort(context, "上传失败，请重试!");
					}
					
					break;
				case 2:
					choiseCamera();
					break;
				case 3:
					Intent intent = new Intent(context, GTChoisePhotoActivity.class);
					Bundle bundle = new Bundle();
					// Passes how many entries pics already holds minus one; for example, two paths
					// plus the "add" marker give selected_count 2.
					bundle.putInt("selected_count", pics.size() - 1);
					bundle.putString("openType", "web_upload_pics");
					intent.putExtras(bundle);
					startActivityForResult(intent, CHOSE_PHOTOS);
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Failures are swallowed; choiseCamera creates the image directory again before each capture.
	 */
	private void initFile() {
		try {
			File filedir = new File(Consts.FILE_DIR);
			File pathdir = new File(Consts.IMGPATH);
			if (!filedir.exists()) {
				filedir.mkdirs();
			}
			if (!pathdir.exists()) {
				pathdir.mkdirs();
			}
		} catch (Exception e) {
		}
	}

	private void uploadPhotosList(final String descriptions, final List<String> files) {
		// The dialog is not cancelable and stays up until the handler dismisses it in case 0 or 1.
		ProgressDialogUtil.show(SendPhotosActivity.this, "上传中,请稍候...", false);
		Thread trade = new Thread() {
			@Override
			public void run() {
				// what starts at 0, so any exception from the upload is reported to the handler as
				// a failure.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				try {
					// An id of "-1" is sent as an empty string; strID itself is rewritten, so
					// later uploads also use "".
					if (strID.equals("-1")) {
						strID = "";
					}
					GTPhotoBll photosbll = new GTPhotoBll(context);
					msg.obj = photosbll.doSavePhotos(strOrgCode, strID, strName, descriptions, files,strCode);
					msg.what = 1;
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		};
		trade.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photo_file != null) {
			// Only the path is saved; onCreate rebuilds both the File and the Uri from it.
			outState.putString("photo_file", photo_file.getPath());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(SendPhotosActivity.this);
	}

	private void load() {
		// 字数文本框
		tv_num.setText(String.valueOf(Rest_Length));
		edit_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Over the limit, only a toast is shown and Rest_Length keeps its last in-range
				// value; the text itself is not trimmed.
				if (edit_num.getText().toString().length() > MAX_LENGTH) {
					ToastUtil.toastShort(context, "请输入" + MAX_LENGTH + "字以内的内容。");
				} else
				// 字数在200以内，才对Rest_Length进行修改
				if (Rest_Length >= 0) {
					Rest_Length = MAX_LENGTH - edit_num.getText().length();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 实时显示剩余的字数
				tv_num.setText(String.valueOf(Rest_Length));
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 实时显示剩余的字数
				tv_num.setText(String.valueOf(Rest_Length));
			}
		});
		// When no album name came in, the label keeps its layout text.
		if (!strName.equals("")) {
			tv_selphotosname.setText("上传到" + strName);
		}
		bindadapter();
	}

	private void bindadapter() {
		adapter = new GridViewPhotoAdapter(context, pics);
		gv_photos.setAdapter(adapter);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last grid cell opens the source chooser; any other cell opens the preview at
				// that position.
				if (position == parent.getCount() - 1) {
					showChiosePhotoDialog();
				} else {
					Intent in = new Intent(context, PictureChoicePagerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("image_index", "" + position);
					bundle.putString("type", "2");

					// The preview receives only real paths, without the "add" marker, so indexes
					// past a marker would shift.
					ArrayList<String> imgpaths = new ArrayList<String>();
					for (int i = 0; i < pics.size(); i++) {
						String img = pics.get(i);
						if (!img.equals("add")) {
							imgpaths.add(img);
						}
					}
					in.putStringArrayListExtra("filelist", imgpaths);
					startActivityForResult(in, SELECTCHECK_PICTURE);
				}
			}
		});
	}

	protected void goBackMain() {
		// Applies the slide-out animation for the finish that follows.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean ret = true;
		// Back is consumed and finishes with the animation; other keys return false, so they are
		// not reported as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackMain();
		} else {
			ret = false;
		}
		return ret;
	}

	@Event(R.id.imageBack)
	private void onBackClick(View v) {
		goBackMain();
	}

	@Event(R.id.llyt_gotoselphoto)
	private void onGoToSelPhoto(View v) {
		Intent intent = new Intent(context, GTSelPhotosActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("orgCode", strOrgCode);
		intent.putExtras(bundle);
		startActivityForResult(intent, SELPHOTO_BACK);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Event(R.id.rlyt_send)
	private void onSendClick(View v) {

		// Hides the keyboard before any validation toast or the progress dialog appears.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		if (edit_num.getText().toString().length() > MAX_LENGTH) {
			ToastUtil.toastShort(context, "请输入" + MAX_LENGTH + "字以内的内容！");
		}  else if (!strOrgCode.equals(strCode) && strName.equals("")) {
			ToastUtil.toastShort(context, "请选择相册主题！");
		}  
		else if (pics == null) {
			ToastUtil.toastShort(context, "请选择图片!");
		} else {
			// Copies only real paths, without the "add" marker, so a list holding just that marker
			// triggers the empty-selection toast.
			List<String> photos_temp = new ArrayList<String>();
			for (int i = 0; i < pics.size(); i++) {
				if (!pics.get(i).equals("add")) {
					photos_temp.add(pics.get(i));
				}
			}
			if (photos_temp.size() < 1) {
				ToastUtil.toastShort(context, "请选择图片!");
			} else {
				uploadPhotosList(edit_num.getText().toString(), photos_temp);
			}
		}
	}

	private String[] permissions = new String[] { "android.permission.CAMERA" };
	private boolean permissionRequested = false;

	@Override
	protected  void onResume() {
		super.onResume();
		// Runtime permission checks apply only from API 23 on; older versions get the camera
		// permission at install time.
		if (Build.VERSION.SDK_INT >= 23) {
			int isGet1 = ContextCompat.checkSelfPermission(this, permissions[0]);
			// A result of 0 is PERMISSION_GRANTED. Any other value triggers the camera permission
			// request, at most once per activity instance.
			if(isGet1!=0 && !permissionRequested){
				permissionRequested = true;
				ActivityCompat.requestPermissions(this, permissions, 1);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_A_PICTURE && resultCode == Activity.RESULT_OK) {

			// Removes every "add" marker; stepping i back after a removal keeps the element that
			// shifted into slot i from being skipped.
			for (int i = 0; i < pics.size(); i++) {
				String temp = pics.get(i);
				if (temp.equals("add")) {
					pics.remove(i);
					i--;
				}
			}
			
			if(pics==null){
				pics=new ArrayList<String>();
			}
			// Appends the path the camera was told to write to in choiseCamera, not anything read
			// from data.
			pics.add(photo_file.toString());
			
			initAdapter();
		}

		if (requestCode == SELECTCHECK_PICTURE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				if (data.getExtras() != null) {
					// The preview returns the kept paths, which replace pics outright and are
					// handed to the existing adapter.
					pics = data.getStringArrayListExtra("checklist");
					adapter.setImgPaths(pics);
					adapter.notifyDataSetChanged();
				}
			}
		}

		// This branch runs when either the request code or the result code matches, then strips
		// the markers and appends every path from the "result" extra.
		if (((requestCode == CHOSE_PHOTOS) || (resultCode == RESULT_PHOTOS))) {
			if (data != null) {
				if (data.getExtras() != null) {
					List<String> photos_temp = (List<String>) data.getExtras().get("result");
					for (int i = 0; i < pics.size(); i++) {
						String temp = pics.get(i);
						if (temp.equals("add")) {
							pics.remove(i);
							i--;
						}
					}
					for (int i = 0; i < photos_temp.size(); i++) {
						pics.add(photos_temp.get(i));
					}
					initAdapter();
				}
			}
		}

		if (requestCode == SELPHOTO_BACK && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// The album picker returns the chosen album's id and name, which become the upload
				// target and the label text.
				strID = data.getStringExtra("id");
				strName = data.getStringExtra("name");
				tv_selphotosname.setText("上传到" + strName);
			}
		}
	}

	private void choiseCamera() {
		fileone = new File(Consts.IMGPATH);
		if (!fileone.exists()) {
			fileone.mkdirs();
		}
		// Each capture gets a new file named by the current time in milliseconds; its path is kept
		// in photo_file for onActivityResult and onSaveInstanceState.
		photo_file = new File(fileone, System.currentTimeMillis() + ".jpg");
		photo_uri = Uri.fromFile(photo_file);
		// The capture is started only when external storage is mounted; otherwise a long toast is
		// shown and photo_file still points at the unwritten file.
		boolean sdCardReadFlag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardReadFlag) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);
			startActivityForResult(intent, TAKE_A_PICTURE);
		} else {
			Toast.makeText(context, "友情提示:无SD卡,请插入SD卡后重试!", Toast.LENGTH_LONG).show();
		}
	}

	DialogChoisePhotoType dialogChoisePhotoType;

	private void showChiosePhotoDialog() {
		// The dialog is built once at the bottom of the window on a fully transparent background;
		// later calls toggle it between shown and dismissed.
		if (dialogChoisePhotoType == null) {
			dialogChoisePhotoType = new DialogChoisePhotoType(context, DialogChoisePhotoType.CLASSPHOTOS);
			Window dialogWindow = dialogChoisePhotoType.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
			EditText editText = new EditText(context);
			dialogChoisePhotoType.setView(editText);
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
	 * Replaces the adapter with one built on the current pics; the item click listener set in
	 * bindadapter stays on the GridView.
	 */
	private void initAdapter() {
		adapter = new GridViewPhotoAdapter(context, pics);
		gv_photos.setAdapter(adapter);
	}
}
