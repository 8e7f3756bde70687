/*
 * Shows one person's profile and lets the user call, text, chat with, add or accept them. onCreate
 * reads the title and identity id from the intent. getPersonInfo then draws any locally stored
 * profile at once and fetches a fresh copy on a worker thread, whose outcome reaches handler and
 * triggers setText again. setText rebuilds the phone list, isFriend, relationstatus and the action
 * button's mode (clickMessage), then calls showOrHideMobile to decide whether the call and SMS
 * rows stay visible. Accepting a friend request also runs on a worker thread. Its ACCEPTOK reply
 * saves the person locally as a friend and switches the button to chat.
 */
package com.dranovan.yeb.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.im.GTMessageChatActivity;
import com.dranovan.yeb.activity.space.GTSpacePersonActivity;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTFriendBll;
import com.dranovan.yeb.bll.GTLogBll;
import com.dranovan.yeb.bll.GTPersonalBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.dbmodel.GTPersonalInfoModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.view.DialogChoiseMobile;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 联系人详情界面
 */
@ContentView(R.layout.activity_contact_detail)
public class GTContactDetailActivity extends BaseActivity {
	
	@ViewInject(R.id.viewSMS)
	private LinearLayout viewSMS;
	@ViewInject(R.id.viewTel)
	private LinearLayout viewTel;
	@ViewInject(R.id.llyt_contact_detail)
	private LinearLayout llyt_contact_detail;
	
	@ViewInject(R.id.relativeLayoutContact)
	private RelativeLayout relativeLayoutContact;
	@ViewInject(R.id.rlyt_contact_detail_loading)
	private RelativeLayout rlyt_contact_detail_loading;
	
	@ViewInject(R.id.btnNavigateionRight)
	private ImageButton btnNavigateionRight;
	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;
	@ViewInject(R.id.imgHead)
	private ImageView imgHead;
	@ViewInject(R.id.txtNickName)
	private TextView txtNickName;
	@ViewInject(R.id.txtInfo)
	private TextView txtInfo;
	@ViewInject(R.id.txtOrgName)
	private TextView txtOrgName;
	@ViewInject(R.id.imageView2)
	private ImageView imageView2;
	@ViewInject(R.id.imgRelationship)
	private ImageView imgRelationship;
	@ViewInject(R.id.imgPlaceHolderGoToChat)
	private Button imgPlaceHolderGoToChat;
	
	/**
	 * Phone numbers rebuilt by setText on each call, ordered mobile3, mobile2, mobile1; the same
	 * list object is handed to DialogChoiseMobile when the dialog is first built.
	 */
	private List<String> mobiles;
	/**
	 * Identity of the person shown, taken from the ACTIVITY_IDENID extra; it stays null when the
	 * extra is absent and is passed as is to every lookup.
	 */
	private String idenId;
	public static String ACTIVITY_IDENID = "idenId";
	public static String ACTIVITY_FIRST = "firstSpellLetter";
	public static String ACTIVITY_TITLE = "title";
	/** 他人资料显示联系人界面和接收好友申请页面标识变量 */
	public static String STATE = "state";
	/** 他人资料显示联系人界面标识变量 处理好友申请 */
	public static String HANDLEFRIEND = "handlefriend";
	/** 他人资料显示联系人界面标识变量 还不是好友 */
	public static String ADDFRIEND = "addfriend";
	/**
	 * Message codes for handler; 2 and 3 stay clear of the 0 and 1 that the profile-loading thread
	 * sends.
	 */
	public static final int NETWORKFAULT = 3;
	public static final int ACCEPTOK = 2;
	/**
	 * Possible values of clickMessage, which selects what the action button does in
	 * onImgPlaceHolderClick.
	 */
	private static final String FRIENDADD = "friendadd";
	private static final String SENDCHAT = "sendchat";
	private static final String FRIENDOK = "friendok";
	private Context mContext;
	private GTFriendBll friendBll;
	/**
	 * Set true in setText when a local "friends" contact with a non-empty iden type exists;
	 * setText never sets it back to false.
	 */
	private boolean isFriend = false;
	/**
	 * Title kept when the intent has no ACTIVITY_TITLE extra.
	 */
	private String title = "详细资料";
	private GTPersonalBll personalBll;
	private GTPersonalInfoModel personalInfoModel;
	
	/**
	 * Written by the loading thread; handler reads it only to decide whether a failed load should
	 * close the screen.
	 */
	private GTPersonalInfoModel personalInfoModelByHttp;
	private GTContactBll contactBll ;
	private DcAndroidContext app;
	/** 打电话标识变量 **/
	public static int isTel = 0;
	/**发短信标识变量**/
	public static int isSms = 1;
	/**
	 * Intent extras saved by bindView; null when the intent carries none, and setText and the
	 * ACCEPTOK case check for that.
	 */
	private Bundle bundle;
	/**
	 * Stays empty until setText picks a mode, so a tap before the first successful setText does
	 * nothing.
	 */
	private String clickMessage = "";
	/**
	 * Compared with single characters of the profile's mobPlubicFlag; a "0" at the checked
	 * position hides the phone rows.
	 */
	private String noAllow = "0";
	private String allow = "1";
	private boolean isThread = true;
	/**
	 * Built lazily on the first call or SMS tap and reused afterwards.
	 */
	private DialogChoiseMobile dialogChoiseMobile;
	
	/**修改自己设置聊天是否可以删除时，手机联系方式显示与隐藏所传输标识**/
	private String relationstatus;
	/**
	 * The helper objects and the mobiles list are created before bindView and getPersonInfo,
	 * because setText, which getPersonInfo calls at once, uses contactBll, personalBll and
	 * mobiles.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets gotoPersonSpace find other live activities in this list; onDestroy
		// removes it again.
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;
		personalBll = new GTPersonalBll(mContext);
		personalInfoModel = null;
		mobiles = new ArrayList<String>();
		contactBll = new GTContactBll(mContext);
		friendBll = new GTFriendBll(mContext);
		app = (DcAndroidContext)mContext.getApplicationContext();
		bindView();
		getPersonInfo();
	}

	/**
	 * 绑定view
	 */
	private void bindView() {
		// Extras are read before any profile lookup, so idenId is known when getPersonInfo starts.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(ACTIVITY_TITLE)) {
				title = bundle.getString(ACTIVITY_TITLE);
			}

			if (bundle.containsKey(ACTIVITY_IDENID)) {
				idenId = bundle.getString(ACTIVITY_IDENID);
			}
		}
		txtNavigateionbarTitle.setText(title);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Event(R.id.imgNavigateionLeftBack)
	private void onNavigateionLeft(View v) {
		finish();
	}
	
	/**
	 * If a GTSpacePersonActivity is already alive, finishing simply returns to it instead of
	 * stacking a second copy; otherwise a new one is opened with the id, nickname and head image,
	 * which requires personalInfoModel to be loaded.
	 */
	@Event(R.id.relativeLayoutSpaceBtn)
	private void gotoPersonSpace(View view) {
		boolean isHaveActivity = false;
		List<Activity> activities = CompleteQuit.getInstance().getActivityList();
		
		// Matched against the fully qualified class name of each registered activity.
		String personName = "com.dranovan.yeb.activity.space.GTSpacePersonActivity";
		for(Activity activity : activities)
		{
			String activityName = activity.getClass().getName();
			if(personName.equals(activityName))
			{
				isHaveActivity = true;
				break;
			}
		}
		if(isHaveActivity)
		{
			finish();
		}
		else
		{
			Intent intent = new Intent(mContext, GTSpacePersonActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString(GTSpacePersonActivity.EXTRAS_IDENID, idenId);
			bundle.putString(GTSpacePersonActivity.EXTRAS_IDENNAME, personalInfoModel.getNickName());
			bundle.putString(GTSpacePersonActivity.EXTRAS_HEADIMG, personalInfoModel.getHeadImg());
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Opens chat settings for a result; relationstatus is passed only once a profile is loaded and
	 * the status is non-empty.
	 */
	@Event(R.id.btnNavigateionRight)
	private void onNavigateionRight(View v) {
		Intent intent = new Intent(mContext, GTContactDetailChatSettingActivity.class);
		Bundle extras = new Bundle();
		extras.putString("identityId", idenId);
		extras.putString(ACTIVITY_FIRST, bundle.getString(ACTIVITY_FIRST));
		if (personalInfoModel != null && !TextUtils.isEmpty(relationstatus)) {
			extras.putString(GTContactDetailChatSettingActivity.RELATIONSTATUS, relationstatus);
		}
		
		intent.putExtras(extras);
		startActivityForResult(intent, GTContactDetailChatSettingActivity.RESULT_CHAT_SETTING_CODE);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // An empty or missing status in the result keeps the current value; a non-empty one is
            // also written into the in-memory profile, so later setting screens receive it.
            if (requestCode == GTContactDetailChatSettingActivity.RESULT_CHAT_SETTING_CODE) {
                if (data != null) {
                	if (!TextUtils.isEmpty(data.getStringExtra(GTContactDetailChatSettingActivity.RELATIONSTATUS))) {
                		relationstatus = data.getStringExtra(GTContactDetailChatSettingActivity.RELATIONSTATUS);
                		if (personalInfoModel != null) {
                			personalInfoModel.setRelationStatus(relationstatus);
                		}
                	}
                }
            } 
        }
	
	@Event(R.id.spaceTel)
	private void onSpaceClick(View view) {
	}
	
	@Event(R.id.viewTel)
	private void onTelClick(View view){
		showChoiseMobile(isTel);
	}
	@Event(R.id.viewSMS)
	private void onSmsClick(View view){
		showChoiseMobile(isSms);
	}
	
	/**
	 * The first call builds and shows the dialog. Later calls update the call/SMS mode, and a tap
	 * while it is showing just closes it. When it is hidden and exactly one number exists, a
	 * message is queued so that number is used without a choice, e.g. one number plus a tap on
	 * viewTel opens the dialer, and the handler then dismisses the dialog.
	 */
	private void showChoiseMobile( int isTelOrSms){	
		if(dialogChoiseMobile == null){
			dialogChoiseMobile = new DialogChoiseMobile(mContext, mobiles, isTelOrSms, handlerTelOrSms);
			Window window = dialogChoiseMobile.getWindow();
	        window.setGravity(Gravity.BOTTOM);
	        window.setBackgroundDrawable(new ColorDrawable(0));
			dialogChoiseMobile.setView(new EditText(mContext));
			dialogChoiseMobile.show();
		}else{
			dialogChoiseMobile.setTelOrSms(isTelOrSms);
			if(dialogChoiseMobile.isShowing()){
				dialogChoiseMobile.dismiss();
			}else{
				if(mobiles.size() == 1){		
					Message message = handlerTelOrSms.obtainMessage();
					message.what = isTelOrSms;
					message.obj = mobiles.get(0);
					handlerTelOrSms.sendMessage(message);
				}
				dialogChoiseMobile.show();
			}
		}		
	}
	/**
	 * Created on the main thread, so messages run there. The what value picks dialing or texting,
	 * and any message then dismisses the dialog, which must already exist.
	 */
	public Handler handlerTelOrSms = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == isTel){
				CallTo(msg.obj.toString());
			}else if(msg.what == isSms){
				SMSTo(msg.obj.toString());
			}
			dialogChoiseMobile.dismiss();
		};
	};
	// 电话
	void CallTo(String TellNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
				+ TellNumber));
		startActivity(intent);
	}
	// 短信
	void SMSTo(String MobilePhoneNumber) {
		// The smsto: URI with an empty sms_body opens a messaging app addressed to this number.
		Uri uri = Uri.parse("smsto:" + MobilePhoneNumber);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra("sms_body", "");
		startActivity(intent);
	}
	
	/**
	 * setText first draws any locally stored profile or shows the loading view. The worker then
	 * fetches remotely and reports what=1 for a non-null result or what=0 otherwise, so views are
	 * touched only back on the main thread.
	 */
	private void getPersonInfo(){
		setText();
		Thread thread = new Thread() {
			public void run() {
				Message message = handler.obtainMessage();
				message.what = 0;
				personalInfoModelByHttp = personalBll.getPersonInfo(idenId,true);
				if(personalInfoModelByHttp != null){
					message.what = 1;
				}
				handler.sendMessage(message);
			};
		};
		thread.start();
	}

	/**
	 * 根据是不是好友和设置中的隐私选项决定是否显示手机联系方式
	 */
	private void showOrHideMobile() {
		// Only called from setText after personalInfoModel was found non-null. This method only
		// ever hides rows, so once hidden they stay hidden for the life of the screen.
		String mobPlubicFlag = personalInfoModel.getMobPlubicFlag();
		String myIdenId = "";
		// Without a stored identityId, myIdenId stays "" and the own-profile branch is taken only
		// if idenId is also "".
		if (app.getParam("identityId") != null) {
			myIdenId = app.getParam("identityId").toString();
		}
		// On one's own profile, the contact rows, chat button and settings button are hidden, and
		// the zone image differs.
		if (myIdenId.equals(idenId)) {
			relativeLayoutContact.setVisibility(View.GONE);
			viewTel.setVisibility(View.GONE);
			viewSMS.setVisibility(View.GONE);
			imgPlaceHolderGoToChat.setVisibility(View.GONE);
			imageView2.setImageResource(R.drawable.contact_details_myzone);
			btnNavigateionRight.setVisibility(View.GONE);
		}else{
			imageView2.setImageResource(R.drawable.contact_details_tazone);
			btnNavigateionRight.setVisibility(View.VISIBLE);
			if( isFriend ){
				imgRelationship.setVisibility(View.VISIBLE);
			}
			// With no phone numbers the call and SMS rows are pointless, so they are hidden
			// whatever the flags say.
			if (mobiles.size() == 0){
				relativeLayoutContact.setVisibility(View.GONE);
				viewTel.setVisibility(View.GONE);
				viewSMS.setVisibility(View.GONE);
			}else{
				String type = ContextProperties.readRemember(mContext, ContextProperties.REM_USERTYPE);
				// For friends, the first flag character applies, but only when the remembered user
				// type is "5" or "1". For example, flag "011" with type "5" hides the rows for a
				// friend, while a non-friend with the same flag reads the second character, "1",
				// and keeps them visible.
				if (isFriend){
					if (!TextUtils.isEmpty(mobPlubicFlag)) {
						if (noAllow.equals(mobPlubicFlag.substring(0, 1)) && 
								(("5".equals(type) && !TextUtils.isEmpty(mobPlubicFlag) || "1".equals(type) && !TextUtils.isEmpty(mobPlubicFlag)))) {
							relativeLayoutContact.setVisibility(View.GONE);
							viewTel.setVisibility(View.GONE);
							viewSMS.setVisibility(View.GONE);
						}
					}
				} else if ("5".equals(type) && !TextUtils.isEmpty(mobPlubicFlag)) {
					if (noAllow.equals(mobPlubicFlag.substring(1, 2))) {
						relativeLayoutContact.setVisibility(View.GONE);
						viewTel.setVisibility(View.GONE);
						viewSMS.setVisibility(View.GONE);
					}

				} else if ("1".equals(type) && !TextUtils.isEmpty(mobPlubicFlag)
						&& noAllow.equals(mobPlubicFlag.substring(2, 3))) {
					relativeLayoutContact.setVisibility(View.GONE);
					viewTel.setVisibility(View.GONE);
					viewSMS.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Runs on the main thread and receives both the profile-loading result and the friend-accept
	 * result.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			GTLogBll logBll;
			GTLogModel logModel;		
			GTContactBll contactBll;
			String userid;
			GTContactModel contactModel;
			switch (msg.what) {
			// When neither the remote nor a local profile exists there is nothing to show, so the
			// screen closes; otherwise the content is revealed.
			case -1://网络超时
				ToastUtil.toastShort(mContext, "网络超时");
				if(personalInfoModelByHttp ==null && personalInfoModel==null){
					finish();
				}else{
					llyt_contact_detail.setVisibility(View.VISIBLE);
					rlyt_contact_detail_loading.setVisibility(View.GONE);
				}
				
				break;
			// A failed fetch still shows locally stored data if any was found.
			case 0://网络获取数据是失败
				ToastUtil.toastShort(mContext, "获取网络数据失败，请稍后重试...");
				if(personalInfoModelByHttp ==null && personalInfoModel==null){
					finish();
				}else{
					llyt_contact_detail.setVisibility(View.VISIBLE);
					rlyt_contact_detail_loading.setVisibility(View.GONE);
				}
				break;
			// setText reloads the profile from the local store rather than reading
			// personalInfoModelByHttp.
			case 1://网络加载完毕
				llyt_contact_detail.setVisibility(View.VISIBLE);
				rlyt_contact_detail_loading.setVisibility(View.GONE);
				setText();
				break;
			case NETWORKFAULT:
				ToastUtil.toastShort(mContext, "更新好友失败");
				break;
			// Builds a friend contact from the loaded profile and saves it locally, stamped with
			// the update time of the "logcontacttime" log entry, then switches the button to chat.
			// The local contactBll shadows the field of the same name.
			case ACCEPTOK:
				logBll = new GTLogBll(mContext);
				logModel = logBll.getModelByName("logcontacttime");
				contactBll = new GTContactBll(mContext);
				userid = "";
				if(app.getParam("identityId") != null){
					userid = app.getParam("identityId").toString();
				}
				contactModel = new GTContactModel();
				contactModel.setUserid(userid);
				contactModel.setIdenId(personalInfoModel.getPersonalId());
				contactModel.setIdenName(personalInfoModel.getNickName());
				contactModel.setHeadImg(personalInfoModel.getHeadImg());
				if(bundle != null  && bundle.containsKey(GTContactDetailActivity.ACTIVITY_FIRST)){
					contactModel.setFirstSpellLetter(bundle.getString(GTContactDetailActivity.ACTIVITY_FIRST));
				}
				contactModel.setUpdatetime(logModel.getUpdatetime());
				contactModel.setType(GTContactModel.CONTACt_TYPE_FRIEND);
				contactModel.setOrgTypeName("friends");
				contactBll.saveData(contactModel);
				imgPlaceHolderGoToChat.setText("发起即时聊天");
				clickMessage = SENDCHAT;
				relationstatus = "1";
				break;

			default:
				break;
			}
		};
	};
	
	public void setText() {
		// When no local profile exists, only the loading view is shown, and the screen waits for
		// handler to call again.
		personalInfoModel = personalBll.getPersonInfoLocal(idenId);
		if(personalInfoModel != null){
			// Friendship is judged from the local contact table, not from the remote profile.
			if(contactBll.getByIdenId(idenId,"friends") != null && !TextUtils.isEmpty(contactBll.getByIdenId(idenId,"friends").getIdenType())){
				isFriend = true;
			}
			relationstatus = personalInfoModel.getRelationStatus();
		// Nicknames longer than 6 characters are cut to 6 plus "...", so a 9-character name shows
		// its first 6 characters and "...".
		txtNickName.setText(personalInfoModel.getNickName().length() > 6 ? (personalInfoModel.getNickName().substring(0,6)+ "...") : personalInfoModel.getNickName());
		// Built from the iden type name and the bracketed org name; either part is skipped when
		// empty, e.g. "A" and "B" give "A[B]".
		String textInfo = "";
		if (!TextUtils.isEmpty(personalInfoModel.getIdenTypeName())) {
			textInfo = textInfo + personalInfoModel.getIdenTypeName();
		}
		if (!TextUtils.isEmpty(personalInfoModel.getOrgName())) {
			textInfo = textInfo + "[" + personalInfoModel.getOrgName()+ "]";
		}
		if (!TextUtils.isEmpty(personalInfoModel.getHeadImg())) {
			LoadImageUtil.loadImg(personalInfoModel.getHeadImg(),imgHead,LoadImageUtil.getImageOptions(R.drawable.my_friehd_head),R.drawable.my_friehd_head);
		}else{
			imgHead.setImageResource(R.drawable.my_friehd_head);
		}
		
		txtInfo.setText(textInfo);
		if(!TextUtils.isEmpty(personalInfoModel.getTopOrgName())){
			txtOrgName.setText(personalInfoModel.getTopOrgName());
		}else{
			txtOrgName.setText("");
		}
		
		// Cleared first so that repeated setText calls, after both the local and the network load,
		// do not duplicate numbers.
		mobiles.clear();
		if(!TextUtils.isEmpty(personalInfoModel.getMobileCount())){
			// Cases fall through on purpose: "3" adds mobile3, mobile2 and mobile1; "2" adds
			// mobile2 and mobile1; "1" adds mobile1; any other non-empty count adds none.
			switch (personalInfoModel.getMobileCount()) {
			case "3":
				if(!TextUtils.isEmpty(personalInfoModel.getMobile3())){
					mobiles.add(personalInfoModel.getMobile3());
				}	
			case "2":
				if(!TextUtils.isEmpty(personalInfoModel.getMobile2())){
					mobiles.add(personalInfoModel.getMobile2());
				}
			case "1":
				if(!TextUtils.isEmpty(personalInfoModel.getMobile1())){
					mobiles.add(personalInfoModel.getMobile1());
				}
				break;
			default:
				break;
			}
		}else{
			if(!TextUtils.isEmpty(personalInfoModel.getMobile3())){
				mobiles.add(personalInfoModel.getMobile3());
			}	
			if(!TextUtils.isEmpty(personalInfoModel.getMobile2())){
				mobiles.add(personalInfoModel.getMobile2());
			}
			if(!TextUtils.isEmpty(personalInfoModel.getMobile1())){
				mobiles.add(personalInfoModel.getMobile1());
			}
		}
		// The STATE extra selects the button mode; if it holds another value, the previous text
		// and clickMessage stay unchanged.
		if(bundle != null  && bundle.containsKey(STATE)){
			if(HANDLEFRIEND.equals(bundle.getString(STATE))){
				imgPlaceHolderGoToChat.setText("通过好友申请");
				clickMessage = FRIENDOK;
			}
			if(ADDFRIEND.equals(bundle.getString(STATE))){
				imgPlaceHolderGoToChat.setText("加为好友");
				clickMessage = FRIENDADD;
			}
			
		}else{
			imgPlaceHolderGoToChat.setText("发起即时聊天");
			clickMessage = SENDCHAT;
		}
		if("2".equals(personalInfoModel)){
			btnNavigateionRight.setVisibility(View.GONE);
		}else{
			btnNavigateionRight.setVisibility(View.VISIBLE);
		}
		// Runs last, because it depends on the freshly rebuilt mobiles and on isFriend.
		showOrHideMobile();
		}else{
			llyt_contact_detail.setVisibility(View.GONE);
			rlyt_contact_detail_loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches on the mode chosen by setText or by the ACCEPTOK reply.
	 */
	@Event(value = R.id.imgPlaceHolderGoToChat,type = Button.OnClickListener.class)
	private void onImgPlaceHolderClick(View v){
		if(!TextUtils.isEmpty(clickMessage)){
			switch (clickMessage) {
			case FRIENDADD:
				Intent addRequestIntent = new Intent(mContext, GTMyFriendAddRequestActivity.class);
				Bundle extras = new Bundle();
				extras.putString("identityId", idenId);
				addRequestIntent.putExtras(extras);
				startActivity(addRequestIntent);
				break;
			case SENDCHAT:
				Intent chatIntent = new Intent(this,GTMessageChatActivity.class);
				Bundle chatBundle = new Bundle();
				chatBundle.putString(GTMessageChatActivity.EXTRA_USERID,idenId);
				chatBundle.putString(GTMessageChatActivity.EXTRA_USERNAME,personalInfoModel.getNickName());
				chatIntent.putExtras(chatBundle);
				// REORDER_TO_FRONT brings an existing chat activity forward instead of creating
				// another.
				chatIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(chatIntent);
				break;
			case FRIENDOK:
				// The network call runs off the main thread. Success posts ACCEPTOK, and either a
				// false result or an exception posts NETWORKFAULT, so the user always gets
				// feedback.
				Thread thread = new Thread() {
					public void run() {
						try {
							if (friendBll.dealRequest(idenId, "0")) {
								handler.sendEmptyMessage(ACCEPTOK);
							} else {
								handler.sendEmptyMessage(NETWORKFAULT);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(NETWORKFAULT);
							e.printStackTrace();
						}
					};
				};
				if(isThread){
					thread.start();
					isFriend = false;
				}
				
				break;
		
			default:
				break;
			}
		}
	}
	/**
	 * 界面销毁时调用
	 */
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy so gotoPersonSpace in other screens no longer finds this
		// instance.
		CompleteQuit.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
}
