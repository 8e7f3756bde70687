/*
 * Shows the chat settings for one contact and lets the user add, withdraw a request to, or remove
 * that contact, and toggle special focus on them. The relationship state and the contact id arrive
 * as intent extras, and together they decide which single action the text view offers. Network
 * calls run on short-lived threads. The outcomes are posted to handler on the main thread, which
 * shows a toast. After a relationship change, returnResultCode sends the new state back to the
 * caller and closes the screen.
 */
package com.dranovan.yeb.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTFriendBll;
import com.dranovan.yeb.bll.GTSpecialFocusBll;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contact_detail_chatsetting)
public class GTContactDetailChatSettingActivity extends BaseActivity {
	
	/**
	 * Message codes that the worker threads post to handler. handleMessage turns each one into a
	 * toast, and the two relationship successes also produce a result.
	 */
	public static final int RESULTFALSE = -1;
	public static final int RELIEVESUCCESS = 1;
	public static final int BACKSUCCESS = 2;
	public static final int SPECIALFOCUSSUCCESS = 3;
	public static final int SPECIALFOCUSFAIL = 4;
	public static final int CANCELSPECIALFOCUSSUCCESS = 5;
	public static final int CANCELSPECIALFOCUSFAIL = 6;
	
	/**
	 * Key for both the incoming extra and the extra in the returned intent.
	 * GTMyFriendAddRequestActivity also writes its result under this key.
	 */
	public static String RELATIONSTATUS = "relationStatus";
	
	/**
	 * Result code that returnResultCode passes to setResult. It is a custom value, not RESULT_OK.
	 */
	public static int RESULT_CHAT_SETTING_CODE = 110;
	
	Context mContext;	
	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;
	
	@ViewInject(R.id.tv_contact_detail_chatsetting)	
	private TextView tv_contact_detail_chatsetting;
	
	@ViewInject(R.id.tbutton_contact_special_focus)
	private ToggleButton tbutton_contact_special_focus;
	
	private String title = "聊天设置";
	/**
	 * State as a string. "-1" offers add, "0" offers to withdraw the pending request, "1" offers
	 * unfriend, and "2" or an empty value hides the action view.
	 */
	private String relationStatus = "";
	
	private String idenId;
	
	/**
	 * First-spell letter forwarded to the add-request screen, which stores it on the contact it
	 * saves.
	 */
	private String first = "";
	
	private GTFriendBll friendBll;
	private GTSpecialFocusBll specialFocusBll;
	
	/**
	 * Guard shared by the withdraw and unfriend clicks so only one request is started at a time.
	 * It is reset only in handleMessage, for RESULTFALSE, RELIEVESUCCESS and BACKSUCCESS.
	 */
	private boolean isThread = true;
	
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may touch views and fields set by the worker threads.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {	
			
			switch (msg.what) {
			case RESULTFALSE://网络故障
				ToastUtil.toastShort(mContext,"网络故障");
				isThread = true;
				break;
			case RELIEVESUCCESS:
				// Deletes the local contact stored under the "friends" org type, the type the
				// add-request screen uses when it saves a new friend.
				GTContactBll contactBll = new GTContactBll(mContext);
				
				contactBll.deleteByIdenId("friends", idenId);
				
				isThread = true;
				ToastUtil.toastShort(mContext, "解除好友关系成功");
				// After unfriending or withdrawing, the state returns to no relation, and
				// returnResultCode reports that to the caller before finishing.
				relationStatus = "-1";
				returnResultCode();
				break;
			case BACKSUCCESS:
				isThread = true;
				ToastUtil.toastShort(mContext, "撤回成功");
				relationStatus = "-1";
				returnResultCode();
				break;
			case SPECIALFOCUSSUCCESS:
				ToastUtil.toastShort(mContext, "特别关注成功");
				break;
			case SPECIALFOCUSFAIL:
				ToastUtil.toastShort(mContext, "特别关注失败,请稍后重试!");
				break;
			case CANCELSPECIALFOCUSSUCCESS:
				ToastUtil.toastShort(mContext, "取消特别关注成功");
				break;
			case CANCELSPECIALFOCUSFAIL:
				ToastUtil.toastShort(mContext, "取消特别关注失败,请稍后重试!");
				break;
			default:
				break;
			}
		}
	};	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Paired with removeActivity in onDestroy, so the CompleteQuit list follows this
		// activity's lifetime.
		CompleteQuit.getInstance().addActivity(this);
		
		mContext = this;	
		friendBll = new GTFriendBll(mContext);
		specialFocusBll = new GTSpecialFocusBll(mContext);
		
		bindView();
	}

	//绑定视图
	private void bindView()
	{		
		// Every extra is optional, and a missing key keeps the field default. For example, with no
		// relationStatus the field stays empty and the action view is hidden.
		Bundle bd = this.getIntent().getExtras();
		
		if(bd != null)
		{
			if(bd.containsKey(EXTRA_TITLE))
			{
				title = bd.getString(EXTRA_TITLE);
			}
			
			if(bd.containsKey(RELATIONSTATUS))
			{
				relationStatus = bd.getString(RELATIONSTATUS);
			}
			
			if(bd.containsKey("identityId"))
			{
				idenId = bd.getString("identityId");
			}
			
			if(bd.containsKey(GTContactDetailActivity.ACTIVITY_FIRST))
			{
				first = bd.getString(GTContactDetailActivity.ACTIVITY_FIRST);
			}
		}
		
		txtNavigateionbarTitle.setText(title);
		
		if(TextUtils.isEmpty(relationStatus))
		{
			tv_contact_detail_chatsetting.setVisibility(View.GONE);			
		}else
		{
			tv_contact_detail_chatsetting.setVisibility(View.VISIBLE);
      	
         // Switch on the string value. Any other non-empty value leaves the view visible, with no
         // text or click listener set here.
         switch(relationStatus)
         {
         	case "-1":
         		
         		tv_contact_detail_chatsetting.setText("加为好友");
         		tv_contact_detail_chatsetting.setBackgroundResource(R.drawable.bg_convers_blue);
         		
         		tv_contact_detail_chatsetting.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {	
							
							// Opens the request screen for a result. Its answer comes back in
							// onActivityResult under RESULT_FRIEND_ADD_CODE.
							Intent intent = new Intent(mContext,GTMyFriendAddRequestActivity.class);
				    		Bundle bundle = new Bundle();
				    		bundle.putString("identityId", idenId);
				    		
				    		if(!TextUtils.isEmpty(first))
				    		{
				    			bundle.putString(GTContactDetailActivity.ACTIVITY_FIRST, first);
				    		}
				    			    		
				    		intent.putExtras(bundle);
				    		GTContactDetailChatSettingActivity.this.startActivityForResult(intent, GTMyFriendAddRequestActivity.RESULT_FRIEND_ADD_CODE);
						}
					});
         		break;
         		
         	case "0":
         		tv_contact_detail_chatsetting.setText("撤回好友申请");
         		tv_contact_detail_chatsetting.setBackgroundResource(R.drawable.bg_convers_blue);
         		
         		tv_contact_detail_chatsetting.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A new thread object is built on each tap, but it is started only
							// while isThread is true.
							Thread thread = new Thread() {
								
								@Override
								public void run() {	
									
									try {
										
										if(friendBll.doFriendMessageBack(idenId))
										{
											handler.sendEmptyMessage(BACKSUCCESS);
										}else
										{
											handler.sendEmptyMessage(RESULTFALSE);
										}
										
									} catch (Exception e) {
										e.printStackTrace();
										handler.sendEmptyMessage(RESULTFALSE);
									}
								}
							};
							
							if(isThread)
							{
								thread.start();
								isThread = false;
							}
						}
					});
         		break;
         		
         	case "1":
         		tv_contact_detail_chatsetting.setText("解除好友关系");
         		tv_contact_detail_chatsetting.setBackgroundResource(R.drawable.bg_convers_red);
         		
         		tv_contact_detail_chatsetting.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Thread thread = new Thread(){
	     					public void run() {
	     						
	     						 try{ 							
	     							 // deleteFriend runs off the main thread. A false return and
	     							 // an exception both post RESULTFALSE, which lets the button
	     							 // start a new request.
	     							 if(friendBll.deleteFriend(idenId))
	     						      {
	     								 handler.sendEmptyMessage(RELIEVESUCCESS);
	     						      }else{
	     						    	  handler.sendEmptyMessage(RESULTFALSE);
	     						      }
	     						 }catch(Exception e)
	     						 { 
	     							e.printStackTrace(); 
	     							handler.sendEmptyMessage(RESULTFALSE);
	     						  }
	     				    }};	     					
	     				     
	     				if(isThread){
	     					thread.start();
	     					isThread = false;
	     				}
					}
				});
         		break;
         		
         	case "2":
         		
         		tv_contact_detail_chatsetting.setVisibility(View.GONE);
         		break;
         }			
		}
		
		// Stored focus is looked up only when an id was passed. Otherwise the toggle starts
		// unchecked.
		boolean isHaveSpecialFocus = false;
		
		if(!TextUtils.isEmpty(idenId))
			isHaveSpecialFocus = specialFocusBll.isHaveSpecialFocus(idenId);
		
		tbutton_contact_special_focus.setChecked(isHaveSpecialFocus);
		
		// The listener is attached after setChecked, so restoring the stored state fires no add or
		// delete request.
		setListener();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == GTMyFriendAddRequestActivity.RESULT_FRIEND_ADD_CODE)
		{
			// Back in the request screen gives no intent, so the old status is kept. Because
			// resultCode is not checked, this screen still finishes with a result.
			if(data != null && !TextUtils.isEmpty(data.getStringExtra(RELATIONSTATUS)))
			{
				relationStatus = data.getStringExtra(RELATIONSTATUS);
			}
			
			returnResultCode();
		}
	}
	
	/**
	 * Returns relationStatus under RELATIONSTATUS with code 110 and closes the screen. The
	 * unfriend, withdraw and add paths all end here.
	 */
	private void returnResultCode()
	{
		Intent intent = new Intent();

		intent.putExtra(RELATIONSTATUS, relationStatus);
		
		setResult(RESULT_CHAT_SETTING_CODE, intent);
		
		finish();
	}
	
	private void setListener()
	{
		tbutton_contact_special_focus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{				
				// Each toggle change starts its own thread with no in-flight guard. Checked adds
				// special focus and unchecked removes it, and the outcome only produces a toast.
				if(isChecked)
				{
					Thread thread = new Thread() {
						
						@Override
						public void run() {
							
							if(specialFocusBll.addSpecialFocus(idenId))
							{
								handler.sendEmptyMessage(SPECIALFOCUSSUCCESS);
							}
							else
							{
								handler.sendEmptyMessage(SPECIALFOCUSFAIL);
							}	
						}
					};

					thread.start();	
				}
				else
				{
					Thread thread = new Thread() {
						
						@Override
						public void run() {
							
							if(specialFocusBll.delSpecialFocus(idenId))
							{
								handler.sendEmptyMessage(CANCELSPECIALFOCUSSUCCESS);
							}
							else
							{
								handler.sendEmptyMessage(CANCELSPECIALFOCUSFAIL);
							}
						}
					};
					
					thread.start();	
				}
			}
		});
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
}
