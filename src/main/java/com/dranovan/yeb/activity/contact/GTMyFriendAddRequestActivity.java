/*
 * Loads another user's profile and lets the current user send them a friend request with a
 * message. A worker thread fetches the profile, and handler shows it or hides the form. Sending
 * runs on another thread and maps the server's reply to a pending request, an immediate friendship
 * or an error text. Each outcome shows an overlay for two seconds. DISAPPEAR then returns
 * relationStatus to the caller with code 220 and finishes. An immediate friendship also saves the
 * contact locally.
 */
package com.dranovan.yeb.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTFriendBll;
import com.dranovan.yeb.bll.GTLogBll;
import com.dranovan.yeb.bll.GTPersonalBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.dbmodel.GTPersonalInfoModel;
import com.dranovan.yeb.util.LoadImageUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请添加好友  
 */
@ContentView(R.layout.activity_myfriend_add_request)
public class GTMyFriendAddRequestActivity extends BaseActivity {

	/**
	 * Reply codes from sendFriendMessage. SENDEDSUCCESS is handled as a pending request (status
	 * "0") and FRIENDSUCCESS as an immediate friendship (status "1"). Any other string is shown as
	 * the error text.
	 */
	public static final String SENDEDSUCCESS = "1100";
	
	public static final String FRIENDSUCCESS = "1102";
	
	/**
	 * Handler message codes. DISAPPEAR is posted two seconds after each overlay message to close
	 * the screen.
	 */
	public static final int DATANONE = 0;
	public static final int SHOWDATA = 1;
	public static final int SENDSUCCESS = 2;
	public static final int SENDFALSE = 3;
	public static final int DISAPPEAR = 4;
	public static final int ADDFRIENDSUCCESS = 5;
	
	/**
	 * The chat-setting screen uses this as its request code, and this screen returns it as its
	 * result code. Both are 220.
	 */
	public static final int RESULT_FRIEND_ADD_CODE = 220;
	
	private Context mContext;
	
	@ViewInject(R.id.rlyt_contact_detail_loading)
	private RelativeLayout rlyt_contact_detail_loading;
	
	@ViewInject(R.id.llyt_contact_addfriend)
	private LinearLayout llyt_contact_addfriend;
	
	@ViewInject(R.id.imgHead)
	private ImageView imgHead;
	
	@ViewInject(R.id.txtNickName)
	private TextView txtNickName;
	
	@ViewInject(R.id.txtInfo)
	private TextView txtInfo;
	
	@ViewInject(R.id.edit_contact_newfriendmessage)
	private EditText edit_contact_newfriendmessage;
	
	@ViewInject(R.id.llyt_newfriend_touming)
	private LinearLayout llyt_newfriend_touming;
	
	@ViewInject(R.id.tv_newfriend_touming)
	private TextView tv_newfriend_touming;
	
	private Bundle bundle;
	private String idenId;
	private String userid;
	
	/**
	 * Holds the server's failure string for SENDFALSE. After an exception it keeps its old value,
	 * so with nothing stored the default network-error text is shown.
	 */
	private String sendMessageFalse = "";
	
	private GTPersonalBll personalBll;	
	/**
	 * Written by the loading thread and read by handleMessage and the send thread. It stays null
	 * until a load returns a profile.
	 */
	private GTPersonalInfoModel person;
	
	private GTContactBll contactBll;
	
	/**
	 * Set to false on the first send and never set back in this class, so later taps start no
	 * thread.
	 */
	private boolean isThread = true;
	
	private DcAndroidContext app;
	
	/**
	 * Status returned to the caller: "0" after a pending request, "1" after becoming friends. It
	 * stays empty on failure, and then no extra is added.
	 */
	private String relationStatus = "";
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DATANONE:
				rlyt_contact_detail_loading.setVisibility(View.GONE);
				llyt_contact_addfriend.setVisibility(View.GONE);
				ToastUtil.toastShort(mContext, "网络错误");
				break;
			case SHOWDATA:
				rlyt_contact_detail_loading.setVisibility(View.GONE);
				llyt_contact_addfriend.setVisibility(View.VISIBLE);
				
				txtNickName.setText(person.getNickName());
				
				if(!TextUtils.isEmpty(person.getHeadImg()))
				{
					LoadImageUtil.loadImg(person.getHeadImg(), imgHead, LoadImageUtil.getImageOptions(R.drawable.my_friehd_head), R.drawable.my_friehd_head);
				}else
				{
					imgHead.setImageResource(R.drawable.my_friehd_head);
				}
				
				String content = "";
				
				// Example: type name "A" and org name "B" give "A[B]". With no org name the text
				// is just "A", and with neither it is empty.
				content += TextUtils.isEmpty(person.getIdenTypeName()) ? "" : person.getIdenTypeName();
				
				content += TextUtils.isEmpty(person.getOrgName()) ? "" : ("[" + person.getOrgName() + "]");
				
				txtInfo.setText(content);
				break;
				
			case SENDSUCCESS:
				
				relationStatus = "0";
				
				llyt_newfriend_touming.setVisibility(View.VISIBLE);
				tv_newfriend_touming.setText("已发送");
				
				// Waits 2000 ms off the main thread so the overlay stays visible, then posts
				// DISAPPEAR.
				Thread thread = new Thread(){
					public void run() {
						try{ Thread.sleep(2000); }
					    catch(Exception e)
					       { e.printStackTrace(); }
						
					    handler.sendEmptyMessage(DISAPPEAR);
					    }};
	     				     
				thread.start();
				break;
				
			case SENDFALSE:
				llyt_newfriend_touming.setVisibility(View.VISIBLE);
				
				if(TextUtils.isEmpty(sendMessageFalse))
				{
					tv_newfriend_touming.setText("网络错误");
				}else
				{
					tv_newfriend_touming.setText(sendMessageFalse);
				}
				
				Thread thread2 = new Thread(){
					public void run() {
						try{ Thread.sleep(2000); }
					    catch(Exception e)
					       { e.printStackTrace(); }
						
					    handler.sendEmptyMessage(DISAPPEAR);
					    }};
	     				     
				thread2.start();
				break;
				
			case DISAPPEAR:
				llyt_newfriend_touming.setVisibility(View.GONE);
				
				// An intent is always passed, even without the extra, so the caller gets non-null
				// data with code 220.
				Intent intent = new Intent();
				
				if(!TextUtils.isEmpty(relationStatus))
				{
					intent.putExtra(GTContactDetailChatSettingActivity.RELATIONSTATUS, relationStatus);
				}
				
				GTMyFriendAddRequestActivity.this.setResult(RESULT_FRIEND_ADD_CODE, intent);
				
				GTMyFriendAddRequestActivity.this.finish();
				break;
				
			case ADDFRIENDSUCCESS:
				relationStatus = "1";
				//保存好友
				GTContactModel model = new GTContactModel();
				model.setUserid(userid);
				model.setIdenId(person.getPersonalId());
				model.setIdenName(person.getNickName());
				model.setHeadImg(person.getHeadImg());
				
				// The first-spell letter comes from the caller's extras. Without it the field is
				// left unset.
				if(bundle != null && bundle.containsKey(GTContactDetailActivity.ACTIVITY_FIRST))
				{
					model.setFirstSpellLetter(bundle.getString(GTContactDetailActivity.ACTIVITY_FIRST));
				}
				
				GTLogBll logBll = new GTLogBll(mContext);
				
				// The contact's update time is copied from the log entry named "logcontacttime".
				GTLogModel logModel = logBll.getModelByName("logcontacttime");
				
				model.setUpdatetime(logModel.getUpdatetime());
				model.setType(GTContactModel.CONTACt_TYPE_FRIEND);
				model.setOrgTypeName("friends");
				
				contactBll.saveData(model);
				
				llyt_newfriend_touming.setVisibility(View.VISIBLE);
				tv_newfriend_touming.setText("添加好友成功");
				
				Thread disappearThread = new Thread(){
					public void run() {
						try{ Thread.sleep(2000); }
					    catch(Exception e)
					       { e.printStackTrace(); }
						
					    handler.sendEmptyMessage(DISAPPEAR);
					    }};
	     				     
			    disappearThread.start();
				break;
			}
		}		
	};
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CompleteQuit.getInstance().addActivity(this);
		
		mContext = this;
		
		personalBll = new GTPersonalBll(mContext);
		contactBll = new GTContactBll(mContext);
		
		bundle = this.getIntent().getExtras();
		
		app = (DcAndroidContext) mContext.getApplicationContext();
		bindView();
	}
	
	private void bindView()
	{
		// userid comes from the application's parameter store and is used only when saving a
		// contact.
		if(app.getParam("identityId") != null)
		{
			userid = app.getParam("identityId").toString();
		}
		
		if(bundle != null && bundle.containsKey("identityId"))
		{
			this.idenId = bundle.getString("identityId");
		}
		
		// The profile lookup runs on a worker thread. A null result and an exception both post
		// DATANONE, which hides the loading view and the form.
		Thread thread = new Thread() {
			
			@Override
			public void run() {				
				try 
				{
				   person = personalBll.getPersonInfo(idenId, false);

				   if(person != null)
				   {
					   handler.sendEmptyMessage(SHOWDATA);
				   }else{
					   handler.sendEmptyMessage(DATANONE);
				   }												
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DATANONE);
				}
			}
		};
		
		thread.start();	
	}	
	
	@Override
	protected void onDestroy() {
		
		CompleteQuit.getInstance().removeActivity(this);
		
		super.onDestroy();
	}
	
	//返回事件
	@Event(R.id.lnlyt_navigateionbar_return_btn)
	private void onBackClick(View view){
		finish();
	}	
	
	@Event(value = {R.id.btn_contact_send,R.id.rlyt_contact_send})
	private void onSendMessage(View view)
	{
		// Hides the soft keyboard before the send starts.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		
		Thread thread = new Thread() {
			
			@Override
			public void run() {
				
				GTFriendBll friendBll;
				try {
					friendBll = new GTFriendBll(mContext);
					
					// If the profile has not loaded yet, person is null. The resulting exception
					// is caught and reported as SENDFALSE.
					String result = friendBll.sendFriendMessage(person.getPersonalId(), edit_contact_newfriendmessage.getText().toString());
					
					if(SENDEDSUCCESS.equals(result))
					{
						handler.sendEmptyMessage(SENDSUCCESS);
					}else if(FRIENDSUCCESS.equals(result))
					{
						handler.sendEmptyMessage(ADDFRIENDSUCCESS);
					}else
					{
						sendMessageFalse = result;
						handler.sendEmptyMessage(SENDFALSE);						
					}					
				} catch (Exception e) {
					
					e.printStackTrace();
					
					handler.sendEmptyMessage(SENDFALSE);	
				}				
			}			
		};					
		
		if(isThread)
 		{
			thread.start();
			isThread = false;
		}
		
	}
}
