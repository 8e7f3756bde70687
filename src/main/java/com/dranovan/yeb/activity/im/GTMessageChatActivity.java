/*
 * Shows a one-to-one chat between the signed-in user (userid) and one contact (senderid), and
 * sends text, voice, picture, video, location and shared content to that contact. On start it
 * loads a page of stored rows into mData, which MessageChatAdapter shows in a pull-to-refresh
 * list. A background thread polls for newer rows while isloadmsg is true, and pulling down
 * prepends older pages. Worker threads never touch the list views directly: they post HANDLE_*
 * codes to handler or SHARE_* codes to handlerShareOP, which run on the main thread. Each send
 * goes through sendMsg, which stores the row, appends it to mData and starts a ChatSendThread
 * whose callbacks find the row again by its creation time formatted to the millisecond.
 */
package com.dranovan.yeb.activity.im;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.listener.RecorderButtonOnTouchListener;
import com.dranovan.baselib.listener.RecorderListener;
import com.dranovan.baselib.log.LogFile;
import com.dranovan.baselib.smack.XmppMsgUtil;
import com.dranovan.baselib.smack.domain.ChatSendDomain;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.baselib.util.MD5Generator;
import com.dranovan.baselib.util.VoicePlayUtil;
import com.dranovan.baselib.view.SpaceItemDecoration;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.WebActivity;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.activity.im.adapter.FaceVPAdapter;
import com.dranovan.yeb.activity.im.adapter.MessageChatAdapter;
import com.dranovan.yeb.activity.im.dialog.ChatMsgDialog;
import com.dranovan.yeb.activity.im.map.GTBaiduMap_LocationActivity;
import com.dranovan.yeb.activity.im.map.GTBaiduMap_SendLocationActivity;
import com.dranovan.yeb.activity.im.util.ChatSendListener;
import com.dranovan.yeb.activity.im.util.ChatSendThread;
import com.dranovan.yeb.activity.im.util.ExpressionUtil;
import com.dranovan.yeb.activity.im.util.MessageTimeShowUtils;
import com.dranovan.yeb.activity.pic.PictureChoicePagerActivity;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTMessageChatModel;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.dranovan.yeb.share.ShareJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//消息沟通
@ContentView(R.layout.activity_messagechat)
public class GTMessageChatActivity extends BaseActivity {

	/**
	 * These codes are public because showMsgMenuDialog hands handler to ChatMsgDialog, which can
	 * post them back; they share one handleMessage with the private codes below, so all HANDLE_*
	 * values must stay distinct.
	 */
	public final static int HANDLE_DEL_MSG = 7;
	public final static int HANDLE_RESEND_MSG = 6;
	public final static int HANDLE_RELOADLAST_MSG = 8;

	/**
	 * Private handler codes posted by the poll thread, the history thread, the send listener and
	 * the voice callbacks.
	 */
	private final static int HANDLE_GETNEW = 1;
	private final static int HANDLE_GETMORE_NO = 2;
	private final static int HANDLE_GETMORE_OK = 3;
	private final static int HANDLE_UPDATE_ONE_MSG = 4;
	private final static int HANDLE_UPDATE = 5;

    @ViewInject(R.id.tv_title)
	private TextView tv_title;
    @ViewInject(R.id.rlyt_chatmain)
	private LinearLayout rlyt_chatmain;

    /**
     * Pull-down on this list loads older history through getMoreHistory; pull-up is not enabled.
     */
    @ViewInject(R.id.lv_message)
	private PullToRefreshRecyclerView lv_message;
    /**
     * Banner that setNewMsg shows only when at least five unread rows exist; tapping it runs
     * onMsgNewClick.
     */
    @ViewInject(R.id.rlyt_msg_new)
	private RelativeLayout rlyt_msg_new;
    @ViewInject(R.id.iv_msg_new_tips)
	private TextView iv_msg_new_tips;

    @ViewInject(R.id.edit_chat_sms)
	private EditText edit_chat_sms;
    @ViewInject(R.id.tv_send_sms)
	private TextView tv_send_sms;

	//添加语音聊天
    @ViewInject(R.id.iv_chat_sendtype)
	private ImageView iv_chat_sendtype;
    @ViewInject(R.id.btn_chat_voice)
	private Button btn_chat_voice;
    @ViewInject(R.id.btn_chat_keyboard)
	private Button btn_chat_keyboard;
    @ViewInject(R.id.btn_speak)
	private Button btn_speak; //录制语音
    @ViewInject(R.id.rlyt_record)
	private RelativeLayout rlyt_record;
    @ViewInject(R.id.iv_record)
	private ImageView iv_record;
    @ViewInject(R.id.tv_voice_tips)
	private TextView tv_voice_tips;

	//发送类型
    @ViewInject(R.id.chat_type_container)
	private LinearLayout chat_type_container;

	//添加表情选择
    @ViewInject(R.id.chat_face_container)
	private LinearLayout chat_face_container;
    @ViewInject(R.id.face_viewpager)
	private ViewPager face_viewpager;
    @ViewInject(R.id.llyt_face_dots_container)
	private LinearLayout llyt_face_dots_container;

	/**
	 * Inflates the page dots of the emoji pager in dotsItem.
	 */
	private LayoutInflater inflater;

	/**
	 * Intent extra keys under which the caller passes the contact's id and display name.
	 */
	public static String EXTRA_USERID = "senderid";
	public static String EXTRA_USERNAME = "sendername";
	/**
	 * userid is the signed-in identity read from the app context, while senderid is the contact on
	 * the other side of this chat.
	 */
	private String userid="";
	private String userHeadUrl= "";
	private String username ="";
	private String sendername = "";
	/**
	 * These hold a template with a "userid" placeholder until onCreate substitutes the MD5 of the
	 * signed-in id, so each account gets its own voice and picture folders.
	 */
	private String VOICE_PATH=Consts.FILE_DIR_VOICE;
	private String IMG_PATH=Consts.FILE_DIR_IMG_CHAT;
	private Context context;
    private MessageChatAdapter messageChatAdapter;
	private List<MessageChatDomain> mData;
	private Handler handler;

	private View.OnLongClickListener onLongClickListener;

	private VoicePlayUtil voicePlayUtil;

	private static final String IMAGE_FILE_NAME = "photoImage.jpeg";
	/**
	 * Request codes for startActivityForResult; onActivityResult compares against these four
	 * values to tell the picker, camera, video and location results apart.
	 */
	private static int SEND_IMGCODE = 1; //图像选择 请求
	private static int SEND_PHOTOCODE = 2; //拍照 请求

	private static int SEND_VIDEO_CODE = 100; //发送视频 请求
	private static int SEND_LOCATION_CODE = 101; //发送地理位置 请求

	/**
	 * What codes handlerShareOP understands; they live on their own handler, so values 1 to 5 do
	 * not clash with the HANDLE_* codes of handler.
	 */
	private static int SHARE_SENDTEXT = 1; //发送分享文字
	private static int SHARE_SENDIMG = 2; //发送分享图片
	private static int SHARE_SENDLINK = 3; //发送分享网页链接
	private static int SHARE_SEND_OK = 4; //发送成功
	private static int SHARE_SEND_FAILD = 5; //发送失败
	private static int SHARE_SEND_CLEAN = 9; //发送结束，清空数据

	private String senderid="";
	private String senderHeadUrl="";

    /**
     * Written by the share worker thread in sendShareInfo, read when SHARE_SENDLINK is handled,
     * and reset to empty by SHARE_SEND_FAILD and SHARE_SEND_CLEAN.
     */
    private String strMsglinkurl="";

	/**
	 * 加载表情
	 */
	private List<String> staticFacesList;
	/**
	 * One view per emoji page, filled by initViewPager; each page holds face_columns × face_rows
	 * faces, 6 × 4 = 24.
	 */
	private List<View> face_views_list = new ArrayList<View>();
	private int face_columns = 6; //列数
	private int face_rows = 4; //行数

	/**
	 * Add time of the oldest loaded row, used as the cursor when pulling older pages; it starts at
	 * "now", so the first query reads the latest rows.
	 */
	private Date lastCreatetime = new Date(System.currentTimeMillis()); //添加时间
	/**
	 * Newest time already shown, used as the poll cursor for getMsgNewChatData; it moves forward
	 * when polled rows arrive and when this user sends.
	 */
	private Date lastNowCreatetime = new Date(System.currentTimeMillis()); //添加时间
	/**
	 * Page size for both the first load and each pull-down.
	 */
	int rowNum = 10; //默认显示行数
	/**
	 * Keeps the poll loop running; onPause clears it and onResume sets it and restarts polling.
	 */
	private boolean isloadmsg = true;
	private GTMessageBll messageBll;
	/**
	 * Pause in milliseconds between two polls for new rows.
	 */
	private long sleepmill = 2000; //检测新消息的时间线程
	/**
	 * First unread row, captured in setNewMsg before all rows are marked read, so the banner can
	 * still jump to it.
	 */
	private GTMessageChatModel messageChatModelFirstUnread = null;

	/**
	 * Used only for the delayed re-show of the recording panel; onDestroy clears its pending
	 * callbacks.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());

		// The application object must be a DcAndroidContext; it carries the signed-in identity and
		// name plus the shared "chatuserid" param.
		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		userid = dcAndroidContext.getParam("identityId").toString();
		// replaceAll swaps every "userid" in the template for the hex MD5 of the identity, so a
		// template like dir/userid/voice becomes dir/<md5>/voice; "userid" has no regex
		// metacharacters, so it matches literally.
		VOICE_PATH = Consts.FILE_DIR_VOICE.replaceAll("userid", MD5Generator.generateMD5(userid));
		IMG_PATH = Consts.FILE_DIR_IMG_CHAT.replaceAll("userid", MD5Generator.generateMD5(userid));
		username = dcAndroidContext.getParam("name").toString();

		// Folders are created up front because the recorder writes into VOICE_PATH and shared
		// images are saved into IMG_PATH.
		String strCameraPath=IMG_PATH;
		File f1 = new File(strCameraPath);
		if (!f1.exists()) {
			f1.mkdirs();
		}

        String strVoicePath = VOICE_PATH;
        f1 = new File(strVoicePath);
		if (!f1.exists()) {
			f1.mkdirs();
		}

		// The contact id and name come from extras; if neither key is present, senderid stays
		// empty.
		Bundle bundelBrower = getIntent().getExtras();
		if(bundelBrower!=null) {
			if(bundelBrower.containsKey(EXTRA_USERID)) {
				try {
					senderid = bundelBrower.getString(EXTRA_USERID);
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if(bundelBrower.containsKey(EXTRA_USERNAME)) {
				sendername = bundelBrower.getString(EXTRA_USERNAME);
			}
		}

		// Publishes which contact is open in the app context; onResume sets it again, while
		// goBackMain and onDestroy reset it to an empty string.
		dcAndroidContext.setParam("chatuserid",senderid);

        //根据ID查找SenderName
        GTContactBll _contactBll = new GTContactBll(context);
        // A stored contact's name overrides the name passed in the extras.
        GTContactModel contactModel= _contactBll.getContactByIdenId(senderid);
        if (contactModel != null) {
            sendername = contactModel.getIdenName();
        }

		tv_title.setText(sendername);

		// The user's own avatar URL stays empty unless a remembered value exists; the adapter
		// receives it together with the contact's avatar.
		String headUrl = ContextProperties.readRemember(context, ContextProperties.REM_HEAD_IMG);
		if(!TextUtils.isEmpty(headUrl)) {
			userHeadUrl = headUrl;
		}

		// updateMsgStatusFaild runs before the first page is read, so whatever status it writes
		// for this contact already shows in the loaded rows.
		messageBll = new GTMessageBll(context);
		//更新状态

		messageBll.updateMsgStatusFaild(senderid);
		senderHeadUrl = messageBll.getSenderHeadImg(senderid);

		// First page: up to rowNum (10) rows older than lastCreatetime, which is still "now" here;
		// a null result is replaced by an empty list.
		mData = messageBll.getMsgChatData(lastCreatetime,senderid, false, rowNum);

		if(mData==null) {
			mData = new ArrayList<MessageChatDomain>();
		}
		// Marks which rows show a time header before the adapter sees the list.
		mData = reLoadData(mData);
		// Rows come back oldest first, so index 0 holds the oldest add time and becomes the cursor
		// for the next pull-down.
		if(mData.size()>0) {
			//根据第一次求出最小的时间
			lastCreatetime = mData.get(0).getAddTime();
		}

		// The listener maps play start, stop and error back to the row's play flag so the voice
		// bubble redraws.
		voicePlayUtil = new VoicePlayUtil(playVoiceListener);

		// Each long-pressed view carries its adapter position as a text tag; bubbles pass an
		// offset of 0 and media views pass 20, which showMsgMenuDialog subtracts from the view's
		// screen y.
		onLongClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				switch (v.getId()) {
					case R.id.llyt_chat_content: {
						try {
							// A bad or missing tag throws and is caught below, and a stale
							// position past the end of mData is skipped.
							int postion = Integer.parseInt(v.getTag().toString());
							if (mData.size() > postion) {
								MessageChatDomain messageChatDomain = mData.get(postion);
								showMsgMenuDialog(v, messageChatDomain,0);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;

					case R.id.iv_my_video:
					case R.id.iv_my_img:
					case R.id.iv_my_voiceimg:
					case R.id.iv_my_location:

					case R.id.iv_friend_img:
					case R.id.iv_friend_video:
					case R.id.iv_friend_location:
					case R.id.iv_friend_voiceimg:
					{
						try {
							int postion = Integer.parseInt(v.getTag().toString());
							if (mData.size() > postion) {
								MessageChatDomain messageChatDomain = mData.get(postion);
								showMsgMenuDialog(v, messageChatDomain,20);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;

				}
				// Returns false, so the long press is not consumed and other handlers still see
				// it.
				return false;
			}
		};

		// The adapter receives the same mData list object; later code that replaces mData with a
		// new list must also build a new adapter or call setData.
		messageChatAdapter = new MessageChatAdapter(context,mData,userid,userHeadUrl,senderHeadUrl);
		messageChatAdapter.setOnClickListener(mOnClickListener);
		messageChatAdapter.setContextOnlongClickListener(onLongClickListener);
		//设置注册监听
		messageChatAdapter.setOnBackGroundClick(new MessageChatAdapter.onBackGroundClick() {
			@Override
			public void onBackGroundClick() {
				hideSoftInputView(); //关闭软键
			}
		});
		lv_message.setLayoutManager(new LinearLayoutManager(this));
		lv_message.setItemAnimator(new DefaultItemAnimator());
        lv_message.setAdapter(messageChatAdapter);

		// Only pull-down is enabled, so onPullUpToRefresh is never reached.
		lv_message.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.item_space);
		lv_message.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
		// Pull-down starts getMoreHistory, which always ends the refresh by posting
		// HANDLE_GETMORE_OK or HANDLE_GETMORE_NO.
		lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase arg0) {
				//刷新顶部
				getMoreHistory();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase arg0) {
				//刷新底部
			}
		});

		//动态检测聊天文本框的输入状态
		edit_chat_sms.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				//有输入时

				if (!TextUtils.isEmpty(s)) {
					// Any text shows the send button and hides the attachment toggle; the voice
					// button stays visible.
					tv_send_sms.setVisibility(View.VISIBLE);
					btn_chat_keyboard.setVisibility(View.GONE);
					btn_chat_voice.setVisibility(View.VISIBLE);
					iv_chat_sendtype.setVisibility(View.GONE);
				} else { //无输入状态

					// This branch runs only when the voice button is hidden; after normal typing
					// it is already visible, so onSendSmsClick hides the send button itself after
					// clearing the field.
					if (btn_chat_voice.getVisibility() != View.VISIBLE) {
						btn_chat_voice.setVisibility((View.VISIBLE));
						tv_send_sms.setVisibility(View.GONE);
						iv_chat_sendtype.setVisibility(View.VISIBLE);
						btn_chat_keyboard.setVisibility(View.GONE);
					}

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
		// Builds the emoji pages and dots once; faces are inserted straight into edit_chat_sms.
		initViewPager();  //初始化表情
		getNewInfo();

		// Runs on every layout pass; when the root view is more than 100 px taller than the chat
		// layout, the keyboard is taken as open. For example, root 1920 and layout 1100 gives 820,
		// so the list scrolls to its end.
		rlyt_chatmain.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = rlyt_chatmain.getRootView().getHeight()
								- rlyt_chatmain.getHeight();
						if (heightDiff > 100 && mData.size() > 0) { //如果没有信息则不会有软键盘随位置变动
							//键盘弹起来，需要将内容往上拉
							moveShowListToBottom();
						}
					}
				});

		// With rows loaded, the first view opens scrolled to the newest message.
		if(mData.size()>0) {
			moveShowListToBottom();
		}

		//设置录音监听
		btn_speak.setOnTouchListener(new RecorderButtonOnTouchListener(new RecorderMyListener(), VOICE_PATH));

        // All list changes funnel through here on the main thread; each code is tested with its
        // own if, so a message runs exactly the branch whose code it carries.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
				int index=0;
                //新消息
                if (msg.what == HANDLE_GETNEW) {

					// If the last visible position is before the last row, the user has scrolled
					// up. With 20 rows and the last visible at 19, isShowNewMsg stays false and
					// the list jumps to the new rows; at 15 it stays put.
					int lastPosition = lv_message.getLastVisiblePosition();
					boolean isShowNewMsg=false;
					if (lastPosition < mData.size()-1) {
						isShowNewMsg = true;
					}

                    List<MessageChatDomain> messageChatModelList = (List<MessageChatDomain>) msg.obj;
					// Positions of appended rows start at the old size; each polled row goes to
					// the end of mData under the list's lock.
					index = mData.size();
					synchronized (mData) {
						for (MessageChatDomain messageChatDomain : messageChatModelList) {
							messageChatAdapter.notifyItemInserted(index);
							mData.add(messageChatDomain);
							index+=1;
						}
					}
					// The poll cursor moves to the newest appended add time, so the next poll asks
					// only for later rows.
					lastNowCreatetime = mData.get(mData.size()-1).getAddTime();
					//刷新数据，这样就跟着屏幕的变化，一直显示在列表尾部
                    messageChatAdapter.setData(mData);
					if (isShowNewMsg) {
						messageChatAdapter.notifyItemRangeChanged(index, messageChatAdapter.getItemCount());
					} else {
						messageChatAdapter.notifyItemRangeChanged(index, messageChatAdapter.getItemCount());
						lv_message.setSelection(index);
					}

                }

                //到顶部
				if (msg.what == HANDLE_GETMORE_NO) {
					// Stops the spinner without touching mData when no older rows exist or loading
					// failed.
					lv_message.onRefreshComplete();
					Toast.makeText(context, "已加载全部消息！", Toast.LENGTH_SHORT).show();
				}
                //更新顶部
                if (msg.what == HANDLE_GETMORE_OK) {
					lv_message.onRefreshComplete();
					// The older page arrives already joined with the current rows, so it replaces
					// mData entirely; the adapter is rebuilt because the old one still holds the
					// old list.
					int oldcount = mData.size();

					mData = (List<MessageChatDomain>) msg.obj;
					if(mData.size()>0) {
						lastCreatetime = mData.get(0).getAddTime();
					}

					int newcount = mData.size();
					messageChatAdapter = new MessageChatAdapter(context,mData,userid, userHeadUrl,senderHeadUrl);
					messageChatAdapter.setOnClickListener(mOnClickListener);
					messageChatAdapter.setContextOnlongClickListener(onLongClickListener);
					//设置注册监听
					messageChatAdapter.setOnBackGroundClick(new MessageChatAdapter.onBackGroundClick() {
						@Override
						public void onBackGroundClick() {
							hideSoftInputView(); //关闭软键
						}
					});

					//这里还需要进行界面相对位置重定位
					lv_message.setAdapter(messageChatAdapter);
					// index counts the prepended rows. With 10 rows before and 20 after, index is
					// 10 and the list selects 9, which keeps the old first row near the top; with
					// one new row it selects 1.
					index = newcount - oldcount;
					if (index > 0) {
						if (index > 1) {
							lv_message.setSelection(index-1);
						}
						else {
							lv_message.setSelection(index);
						}
					}
                }

                //修改某一条记录
				if (msg.what == HANDLE_UPDATE_ONE_MSG) {
					// arg1 is the row position found by the sender; a position that is no longer
					// inside mData is ignored.
					if(mData.size()>msg.arg1)
					{
						synchronized (mData) {
							MessageChatDomain messageChatDomain = (MessageChatDomain) msg.obj;
							mData.set(msg.arg1,messageChatDomain);
						}

						// notifyItemChanged is followed by notifyDataSetChanged, so every visible
						// row rebinds, not only the changed one.
						messageChatAdapter.setData(mData);
						messageChatAdapter.notifyItemChanged(msg.arg1);
						messageChatAdapter.notifyDataSetChanged();
					}

                }

                //修改所有
				if (msg.what == HANDLE_UPDATE) {

					// sendMsg posts this after appending its row, so the whole list rebinds with
					// the new message.
					messageChatAdapter.setData(mData);
					messageChatAdapter.notifyDataSetChanged();
				}

                // Posted by the menu dialog; resending also posts HANDLE_UPDATE_ONE_MSG so the row
                // shows its pending state.
                if (msg.what == HANDLE_RESEND_MSG) {
                    //执行数据的重新发送
                    MessageChatDomain messageChatDomain = (MessageChatDomain) msg.obj;
                    reSendMsg(messageChatDomain);
                }

				// Posted by the menu dialog; delMsgChat removes the row at once and deletes it
				// from storage on a worker thread.
				if (msg.what == HANDLE_DEL_MSG) {
					//删除消息
					MessageChatDomain messageChatDomain = (MessageChatDomain) msg.obj;
					delMsgChat(messageChatDomain);
				}

                if(msg.what==HANDLE_RELOADLAST_MSG)
                {
                    // Reattaching the adapter resets scrolling, so the first visible child's
                    // position and top offset are saved and restored; arg1 from delMsgChat is not
                    // read here.
                    LinearLayoutManager linearLayoutManager= (LinearLayoutManager) lv_message.getLayoutManager();
                    View topView = linearLayoutManager.getChildAt(0);
                    if (topView != null) {
                        int lastOffset = topView.getTop();
                        int lastPosition = linearLayoutManager.getPosition(topView);
                        lv_message.setAdapter(messageChatAdapter);
                        linearLayoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
                    }
                }

            }
        };

		// Focus is requested 200 ms later, after the first layout.
		edit_chat_sms.postDelayed(new Runnable() {
			@Override
			public void run() {
				edit_chat_sms.requestFocus();
			}
		}, 200);

		// Shows the unread banner if needed and marks this contact's rows read.
		setNewMsg();

		// A text/plain ACTION_SEND carries share JSON in EXTRA_TEXT; any failure to read it is
		// ignored and the chat opens normally.
		Intent intent_from = getIntent();
		String action = intent_from.getAction();
		String type = intent_from.getType();

		if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(type)) {
			try {

				String strShareJson = intent_from.getStringExtra(Intent.EXTRA_TEXT);
				sendShareInfo(strShareJson);

			} catch (Exception ex) {
				//解出数据异常
			}
		}

	}

	/**
	 * The banner is hidden first, so it shows only when this call finds more than four unread
	 * rows.
	 */
	private void setNewMsg() {
		rlyt_msg_new.setVisibility(View.GONE);
		long count = messageBll.getMsgChatUnread(senderid);
		if(count>0) {
			// count > 4 means at least five: 3 unread rows are marked read with no banner, while 7
			// show the banner and save the first unread row.
			if(count>4) { //至少五条未读消息
				rlyt_msg_new.setVisibility(View.VISIBLE);
				CharSequence text = getString(R.string.chat_msg_new_tips, count);
				iv_msg_new_tips.setText(text);
				messageChatModelFirstUnread = messageBll.getMsgChatUnreadFirstID(senderid);
			}
			// Runs whenever any unread row exists, after the first unread one has been captured.
			messageBll.updateMsgChatAllRead(senderid);
		}
	}

	/**
	 * The banner hides in every case at the end, whether or not a jump happened.
	 */
	@Event(value = R.id.rlyt_msg_new)
	private void onMsgNewClick(View view){
		if(messageChatModelFirstUnread!=null) {
			// Linear search by database id; if the first unread row is already loaded, the list
			// only scrolls to it.
			int index=-1;
			for(int i=0;i<mData.size();i++) {
				if (mData.get(i).getId()==messageChatModelFirstUnread.getId()) {
					index=i;
					break;
				}
			}
			if(index>-1) {
				lv_message.setSelection(index);
			}
			else {
				// Otherwise it reloads everything from that row's add time onward, so the first
				// unread row lands at position 0.
				mData = messageBll.getMsgChatDataByAddTime(messageChatModelFirstUnread.getAddTime(),senderid, false);
				if(mData==null) {
					mData = new ArrayList<MessageChatDomain>();
				}
				mData = reLoadData(mData);
				if(mData.size()>0) {
					//根据第一次求出最小的时间
					lastCreatetime = mData.get(0).getAddTime();
				}

				// New list, so a new adapter with the same listeners is attached.
				messageChatAdapter = new MessageChatAdapter(context,mData,userid,userHeadUrl,senderHeadUrl);
				messageChatAdapter.setOnClickListener(mOnClickListener);
				messageChatAdapter.setContextOnlongClickListener(onLongClickListener);
				//设置注册监听
				messageChatAdapter.setOnBackGroundClick(new MessageChatAdapter.onBackGroundClick() {
					@Override
					public void onBackGroundClick() {
						hideSoftInputView(); //关闭软键
					}
				});

				//这里还需要进行界面相对位置重定位
				lv_message.setAdapter(messageChatAdapter);
				lv_message.setSelection(0);
			}
		}
		rlyt_msg_new.setVisibility(View.GONE);
	}


	//重新加载数据，判断日期显示
	private List<MessageChatDomain> reLoadData(List<MessageChatDomain>  messageChatDomainList)
	{
		// Walks the list in order. The first row always gets a header; each later row gets one
		// when MessageTimeShowUtils.isTimeSpace says the gap since the previous row's creation
		// time is large enough. An empty list is returned unchanged, and the same list object is
		// returned.
		MessageChatDomain messageChatDomain = null;

		Date lasttime= null;
		for(int i=0;i<messageChatDomainList.size();i++) {
			messageChatDomain = messageChatDomainList.get(i);
			if(lasttime==null) {
				messageChatDomain.setShowTopTime(true);
			}
			else {
				// Compares creation times of neighbouring rows, so the result depends on the list
				// already being in time order.
				messageChatDomain.setShowTopTime(MessageTimeShowUtils.isTimeSpace(lasttime,messageChatDomain.getCreateTime()));
			}
			lasttime = messageChatDomain.getCreateTime();
			messageChatDomainList.set(i,messageChatDomain);
		}
		return messageChatDomainList;

	}

	@Override
	public void onPause() {
		super.onPause();
		// The poll loop notices this after its current sleep and exits.
		isloadmsg = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		DcAndroidContext dcAndroidContext = (DcAndroidContext) context.getApplicationContext();
		// Polling restarts only after a pause; the first resume after onCreate finds isloadmsg
		// still true from onCreate, which started polling itself.
		if(!isloadmsg) {
			isloadmsg = true;
			dcAndroidContext.setParam("chatuserid",senderid);
			try {
				// Removes every notification this app has posted, not only those for this contact.
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.cancelAll();
			}catch (Exception e) { e.printStackTrace(); }

			getNewInfo();
		}
	}

	/**
	 * Set by the poll thread when it starts and cleared when its loop ends, so getNewInfo does not
	 * start a second loop while one runs.
	 */
	boolean isGetRun=false;
	private void getNewInfo() {
		if(!isGetRun) {
			Thread thread = new Thread() {
				public void run() {
					isGetRun = true;
					while (isloadmsg) {
						try {

							// Asks storage for this contact's rows newer than lastNowCreatetime
							// and hands a non-empty result to the main thread as HANDLE_GETNEW.
							List<MessageChatDomain> messageChatModelList = messageBll.getMsgNewChatData(lastNowCreatetime, senderid);
							if (messageChatModelList.size() > 0 ) {
								Message message = handler.obtainMessage();
								message.what = HANDLE_GETNEW;
								message.obj = messageChatModelList;
								handler.sendMessage(message);
							}
							// An exception is printed and the loop goes on; only a cleared
							// isloadmsg ends it.
							sleep(sleepmill);
						} catch (Exception e) {
							System.out.println("更新聊天消息出错 ：" + e.getMessage());
						}
					}
					isGetRun = false;
				}
			};
			thread.start();
		}
	}

	private void getMoreHistory()
	{
		Thread thread = new Thread() {
			public void run() {
				// The message starts as HANDLE_GETMORE_NO, so an empty page or any exception ends
				// the refresh with the "all loaded" toast.
				Message message =handler.obtainMessage();
				message.what = HANDLE_GETMORE_NO;
				message.obj ="";
				try
				{
					// Reads the next rowNum rows older than lastCreatetime.
					List<MessageChatDomain> messageChatModelList = messageBll.getMsgChatData(lastCreatetime,senderid, false,rowNum);
					if(messageChatModelList!=null && messageChatModelList.size()>0) {

						// The current rows are appended after the older page, so the combined list
						// stays oldest first.
						for(MessageChatDomain messageChatDomain:mData) {
							messageChatModelList.add(messageChatDomain);
						}

						// Headers are recomputed over the joined list, so the boundary row between
						// the old first row and the new page gets the right flag.
						messageChatModelList = reLoadData(messageChatModelList);
						message.what = HANDLE_GETMORE_OK;
						message.obj = messageChatModelList;
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);
			}
		};
		thread.start();
	}

	@Event(value = R.id.btn_arrow_left)
	private void onTopUserClick(View view){
		Intent intent = new Intent(context, GTContactDetailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID,senderid);
		intent.putExtras(bundle);
		// REORDER_TO_FRONT brings an existing contact-detail screen forward instead of stacking
		// another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	//移动最下面显示
	Handler handlerSelection = new Handler();
	/**
	 * The 300 ms delay lets a keyboard or panel change settle first; the selection passed is
	 * mData.size(), one past the last index.
	 */
	private void moveShowListToBottom() {
		handlerSelection.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mData.size()>0) {
					lv_message.setSelection(mData.size());//黑屏不显示列表项
				}
			}
		}, 300);
	}

	/**
	 * Lets other classes stop the pull-to-refresh spinner.
	 */
	public void onRefrshComplete() {
		lv_message.onRefreshComplete();
	}

	//中间部件的监听
	ChatSendListener chatSendListener = new ChatSendListener() {

		//有关发送消息的chatid
		@Override
		public void onGetMsgSendChatid(ChatSendDomain chatSendDomain) {
			// Called by ChatSendThread once the server assigns a chat id. The row is found by its
			// creation time formatted to the millisecond, the same key sendMsg and reSendMsg put
			// in ChatSendDomain; searching from the end hits the newest match first.
			for (int i = mData.size(); i > 0; i--) {
				int index = i - 1;
				if (index >= 0) {
					MessageChatDomain messageChatDomain = mData.get(index);
					if (DcDateUtils.toString(messageChatDomain.getCreateTime(), "yyyyMMddHHmmssSSS").equals(chatSendDomain.getCreatetime())) {
						messageChatDomain.setChatid(chatSendDomain.getChatid());
						// For a row of type "8", the type the image sends here use, the content is
						// the text between the picture tags. For
						// "<picture_zhxy>abc</picture_zhxy>" that gives "abc". If the closing tag
						// is missing, substring throws and the whole content is kept.
						if ("8".equals(chatSendDomain.getMsgtype())
								&& !TextUtils.isEmpty(chatSendDomain.getContent())) {

							String imageUrl = chatSendDomain.getContent();
							try {
								int end = imageUrl.indexOf("</picture_zhxy>");
								int lengd = "<picture_zhxy>".length();
								imageUrl = imageUrl.substring(lengd, end);
							}
							catch (Exception e) {}
							messageChatDomain.setContent(imageUrl);
							messageBll.updateMsgContentByCreatetime(imageUrl, messageChatDomain.getCreateTime(), messageChatDomain.getId());
						}
						mData.set(index, messageChatDomain);
						// The chat id is saved both in memory and in storage; no redraw is posted
						// for this change.
						messageBll.updateMsgChatidByCreatetime(chatSendDomain.getChatid(), messageChatDomain.getCreateTime(),messageChatDomain.getId());
						break;
					}
				}
			}
		}

		@Override
		public void onMsgSend(ChatSendDomain chatSendDomain,String status) {
			// Reports the send status; the row is found by the same millisecond key, its status is
			// stored, and its position goes to the main thread as HANDLE_UPDATE_ONE_MSG.
			for (int i = mData.size(); i > 0; i--) {
				int index = i - 1;
				if (index >= 0) {
					MessageChatDomain messageChatDomain = mData.get(index);
					if (DcDateUtils.toString(messageChatDomain.getCreateTime(), "yyyyMMddHHmmssSSS").equals(chatSendDomain.getCreatetime())) {
						//更新状态
						messageChatDomain.setStatus(status);
						messageBll.updateMsgStatusByID(status,messageChatDomain.getId());
						Message message = handler.obtainMessage();
						message.what = HANDLE_UPDATE_ONE_MSG;
						message.obj = messageChatDomain;
						message.arg1=index;
						handler.sendMessage(message);
						break;
					}
				}
			}
		}
	};


	/**
	 * Same menu path as the tag-based long click, with a text position and an offset of 0.
	 */
	MessageChatAdapter.OnRecyclerViewLongClickListener mOnLongClickListener = new MessageChatAdapter.OnRecyclerViewLongClickListener() {
		@Override
		public void onLongClick(View v, String data) {
			try {
				int postion = Integer.parseInt(data);
				if (mData.size() > postion) {
					MessageChatDomain messageChatDomain = mData.get(postion);
					showMsgMenuDialog(v, messageChatDomain,0);
				}
			} catch(Exception ex) {ex.printStackTrace();
			}
		}
	};

	/**
	 * data is the row position as text. Each view id chooses an action, and parse failures and
	 * out-of-range positions do nothing.
	 */
	MessageChatAdapter.OnRecyclerViewClickListener mOnClickListener = new MessageChatAdapter.OnRecyclerViewClickListener() {
		@Override
		public void onItemClick(View view, String data) {

			try {

				int postion = Integer.parseInt(data);
				if (mData.size() > postion) {
					final MessageChatDomain messageChatDomain = mData.get(postion);
					switch (view.getId()) {
						case R.id.llyt_chat_content:
						case R.id.iv_my_voiceimg:
						case R.id.iv_friend_voiceimg: {
							// Type "3" rows, the type recorded voice is sent as, play by row id;
							// type "5" rows, the type video sends use, open the video screen with
							// the local file path.
							if (messageChatDomain.getMsgType().equals("3")) {
								voicePlayUtil.playVoice(messageChatDomain.getId(), messageChatDomain.getFilepath());
							}

							 if (messageChatDomain.getMsgType().equals("5")) { //视频播放
								Intent invideo = new Intent(context, GTShowVideoActivity.class);
								invideo.putExtra(GTShowVideoActivity.EXTRA_VIDEOPATH, messageChatDomain
										.getFilepath());
								context.startActivity(invideo);
							}
						}
						break;

						case R.id.iv_friend_img:
						case R.id.iv_my_img: {
								// The picture viewer gets a one-item path list starting at index
								// 0.
								Intent in = new Intent(context, PictureChoicePagerActivity.class);
								in.putExtra("image_index", 0);
								in.putExtra("type", 0);
								ArrayList<String> imgpaths = new ArrayList<String>();
								imgpaths.add(messageChatDomain.getFilepath());
								in.putStringArrayListExtra("filelist", imgpaths);
								context.startActivity(in);
						}
						break;

						case R.id.iv_friend_location:
						case R.id.iv_my_location:
						{
							// The map screen gets false for this user's own locations and true for
							// the contact's.
							boolean isfromfriend=true;
							if(messageChatDomain.getSender().equals(userid)) {
								isfromfriend=false;
							}
							String msg = messageChatDomain.getContent();
							// Coordinates come from the last "<>"-separated part, as "lat,lng":
							// "name<>addr<>39.9,116.4" gives 39.9 and 116.4. A malformed part
							// throws and the outer catch ignores the click.
							String[] txt = msg.split("<>");
							double la = Double.parseDouble(txt[txt.length - 1].split(",")[0]);// 纬度
							double lo = Double.parseDouble(txt[txt.length - 1].split(",")[1]);// 经度
							Intent intentloca = new Intent(context, GTBaiduMap_LocationActivity.class);
							intentloca.putExtra(GTBaiduMap_LocationActivity.EXTRA_LAT,la);
							intentloca.putExtra(GTBaiduMap_LocationActivity.EXTRA_LNG,lo);
							intentloca.putExtra(GTBaiduMap_LocationActivity.EXTRA_ISSHOWIT,isfromfriend);
							startActivity(intentloca);
						}
						break;

						case R.id.llyt_friend_weblink:
                       case R.id.llyt_my_weblink:
						{
                           if (!TextUtils.isEmpty(messageChatDomain.getContent())) {
                               try {
                                   String strMsg = messageChatDomain.getContent();
                                   // Opens only when the closing URL tag comes after the opening
                                   // one; with neither tag both indexOf calls give -1 and nothing
                                   // opens.
                                   if (strMsg.indexOf("</weblink_url_zhxy>") > strMsg.indexOf("<weblink_url_zhxy>")) {

                                       String strWebLink = strMsg.substring(strMsg.indexOf("<weblink_url_zhxy>") + "<weblink_url_zhxy>".length(),
                                               strMsg.indexOf("</weblink_url_zhxy>"));
                                       // The title is cut the same way; if the title tags are
                                       // missing, substring throws and the catch drops the click.
                                       String strTitle = strMsg.substring(strMsg.indexOf("<weblink_title_zhxy>") + "<weblink_title_zhxy>".length(),
                                               strMsg.indexOf("</weblink_title_zhxy>"));

                                       Intent intent_web = new Intent(context, WebActivity.class);
                                       intent_web.putExtra(WebActivity.EXTRA_WEBURL, strWebLink);
                                       intent_web.putExtra(WebActivity.EXTRA_TITLE, strTitle);
                                       startActivity(intent_web);
                                       overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                   }
                               }catch (Exception ex) { ex.printStackTrace(); }
                           }
						}
						break;

						case R.id.llyt_send_failed:
						case R.id.iv_my_failed:
							// Resending needs a network; without one only a toast appears.
							if (AndroidUtil.isHasNetWork(context)) {
								reSendMsg(messageChatDomain);
							} else {
								ToastUtil.toastShort(context, "请先链接网络!");
							}
						break;

					}
				}

			} catch(Exception ex) {ex.printStackTrace();
			}
		}
	};


	//消息菜单
	public void showMsgMenuDialog(View v,MessageChatDomain messageChatDomain,int top) {
		// Places the menu near the pressed row. Its width is 51 dp per menu item and its height 40
		// dp. Own messages get a positive x and the contact's get the negated value.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 屏幕宽度（像素）
		int height = metric.heightPixels;  // 屏幕高度（像素）

		int[] location = new int[2] ;
		v.getLocationOnScreen(location);

		// top shifts the anchor up; media views pass 20 px.
		int x = location[0] ;
		int y =location[1]-top ;

		ChatMsgDialog msgDialog;
		msgDialog = new ChatMsgDialog(context, messageChatDomain,false,handler);

		//获取对话框当前的参数值
		   int msgDialogWidth=AndroidUtil.dip2px(context,51) * msgDialog.getMenuCount();
		   // Example at density 3 on a 1080 px wide screen: two items give 306 px, and an own
		   // message gets x = (1080 − 306) / 2 − 90 = 297.
		   int msgDialogHeight=AndroidUtil.dip2px(context,40);

		// Own messages with a single item widen the menu to 51 + 25 dp; the contact's single-item
		// menus move 30 dp right instead.
		if(messageChatDomain.getSender().equals(userid)) {
			if(msgDialog.getMenuCount()==1) {
				msgDialogWidth = AndroidUtil.dip2px(context, 51) + AndroidUtil.dip2px(context, 25);
			}
			x=(width-msgDialogWidth)/2 - AndroidUtil.dip2px(context, 30);
		}
		else {
			x=((width-msgDialogWidth)/2 - AndroidUtil.dip2px(context, 30)) * (-1);

			if(msgDialog.getMenuCount()==1) {
				x+=AndroidUtil.dip2px(context, 30);
			}

		}
		// y is measured from the screen middle and raised 32 dp: a view at 1200 px on a 1920 px
		// screen at density 3 gives 1200 − 960 − 96 = 144.
		y=y-(height/2) - AndroidUtil.dip2px(context, 32);

		Window win = msgDialog.getWindow();

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = x; //设置x坐标
		params.y = y; //设置y坐标

		// Gravity is set on the window before new attributes holding x and y are applied.
		win.setGravity(Gravity.TOP | Gravity.LEFT);
		win.setAttributes(params);

		msgDialog.setCanceledOnTouchOutside(true);

		msgDialog.show();
		// The final size is applied after show().
		msgDialog.getWindow().setLayout(msgDialogWidth, msgDialogHeight);
	}

	/**
	 * Removes the row from the list first, then deletes it from storage on a worker thread; if
	 * storage deletion fails, the row is only gone from the screen.
	 */
	private void delMsgChat(final MessageChatDomain messageChatDomain) {
		if(messageChatDomain!=null) {
			//先找一下位置
			int postion=-1;
			// The scan has no break, so the lowest index with the matching id is the one removed.
			for (int i = mData.size(); i > 0; i--) {
				int index = i - 1;
				if (index >= 0) {
					if (mData.get(index).getId()==messageChatDomain.getId()) {
						postion = index;
					}
				}
			}
            final int delpostion = postion;
			if(postion>-1) {
				// Rows after the removed one shift down, so the whole remaining range is marked
				// changed as well.
				mData.remove(postion);
				messageChatAdapter.setData(mData);

				messageChatAdapter.notifyItemRemoved(postion);
				messageChatAdapter.notifyItemRangeChanged(0, mData.size());
				// After 200 ms the worker posts HANDLE_RELOADLAST_MSG, which reattaches the
				// adapter at the saved scroll offset, and then deletes the stored row.
				Thread thread = new Thread() {
					public void run() {
						try {
							sleep(200);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
                        Message message = handler.obtainMessage();

                        message.what = HANDLE_RELOADLAST_MSG;
                        message.arg1 = delpostion;
                        handler.sendMessage(message);

						try {
							messageBll.delChatData(messageChatDomain,senderid);
						} catch (Exception e) {
							System.out.println("删除信息出错：" + e.getMessage());
						}
					}
				};
				thread.start();
			}
		}

	}


    //失败消息重发
    private void reSendMsg(MessageChatDomain messageChatDomain) {
        // Finds the row by id from the end, sets it to pending "0", the status new sends get, and
        // rebuilds the outgoing payload from stored data.
        if(messageChatDomain!=null) {
			try {

				for (int i = mData.size(); i > 0; i--) {
					int index = i - 1;
					if (index >= 0) {
						if (mData.get(index).getId()==messageChatDomain.getId()) {
							messageChatDomain.setStatus("0");
							Message message = handler.obtainMessage();
							message.what = HANDLE_UPDATE_ONE_MSG;
							message.obj = messageChatDomain;
							message.arg1 = index;
							handler.sendMessage(message);

							byte[] filebyte = null;
							// File bytes are read only when a path is stored: pictures (type "8")
							// through getImgByte, other files through getFileByte.
							if (!TextUtils.isEmpty(messageChatDomain.getFilepath())) {
								if ("8".equals(messageChatDomain.getMsgType())) {
									filebyte = XmppMsgUtil.getImgByte(messageChatDomain.getFilepath());
								} else {
									filebyte = XmppMsgUtil.getFileByte(messageChatDomain.getFilepath());
								}
							}

							ChatSendDomain chatSendDomain = new ChatSendDomain();

							// The original chat id and creation time are reused, so the listener
							// callbacks match the same row instead of adding a new one.
							chatSendDomain.setChatid(messageChatDomain.getChatid());
							chatSendDomain.setContent(XmppMsgUtil.getSendContentFromDB(messageChatDomain.getMsgType(), messageChatDomain.getContent(), filebyte));
							chatSendDomain.setCreatetime(DcDateUtils.toString(messageChatDomain.getCreateTime(), "yyyyMMddHHmmssSSS"));
							chatSendDomain.setMsgtype(messageChatDomain.getMsgType());
							chatSendDomain.setTouser(senderid);
							chatSendDomain.setFilepath(messageChatDomain.getFilepath());
							chatSendDomain.setShareinfo("");

							// Calling the listener directly stores the pending status at once,
							// before the send thread reports.
							chatSendListener.onMsgSend(chatSendDomain, "0");
							ChatSendThread chatSendThread = new ChatSendThread(this, chatSendDomain, chatSendListener);
							chatSendThread.start();
							break;
						}
					}
				}

			}catch (Exception ex) {
				Toast.makeText(context, "重发失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
        }
    }


	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// Does nothing when the window's soft input mode is STATE_HIDDEN or when no view has focus
		// to give a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}



	//发送消息
	//先组成发送信息，然后再传送到窗口
	@Event(value = R.id.tv_send_sms)
	private void onSendSmsClick(View view){
		// Blank input is ignored; text goes out as type "1" with no file and no link.
		String content = edit_chat_sms.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            sendMsg(content, "", null, "1","");
			edit_chat_sms.setText("");
			tv_send_sms.setVisibility(View.GONE);
			iv_chat_sendtype.setVisibility(View.VISIBLE);
        }
	}

	//文本编辑框
	@Event(value = R.id.edit_chat_sms)
	private void onEditChatSmsClick(View view){
		// Tapping the field closes both panels, so the keyboard does not open under them.
		if (chat_face_container.getVisibility() == View.VISIBLE) { //会隐藏掉表情窗体
			chat_face_container.setVisibility(View.GONE);
		}
		if (chat_type_container.getVisibility() == View.VISIBLE) { //会隐藏掉分享发送窗体
			chat_type_container.setVisibility(View.GONE);
		}
	}

	//表情窗体
	@Event(value = R.id.btn_chat_emoji)
	private void onChatFaceClick(View view){
		// Opening or closing the emoji panel always switches the input row back to text mode and
		// refocuses the field after 200 ms.
		hideSoftInputView(); //关闭软键
		if (chat_type_container.getVisibility() == View.VISIBLE) { //会隐藏掉分享发送窗体
			chat_type_container.setVisibility(View.GONE);
		}
		// The check is against GONE, so a panel in any other hidden state is treated as shown and
		// gets hidden.
		if(chat_face_container.getVisibility() == View.GONE){
			// 显示出表情
			chat_face_container.setVisibility(View.VISIBLE);
			moveShowListToBottom();
		}else{
			// 隐藏掉表情
			chat_face_container.setVisibility(View.GONE);
		}
		btn_chat_voice.setVisibility((View.VISIBLE));
		edit_chat_sms.setVisibility(View.VISIBLE);
		btn_chat_keyboard.setVisibility(View.GONE);
		tv_send_sms.setVisibility(View.GONE);
		btn_speak.setVisibility(View.GONE);
		iv_chat_sendtype.setVisibility(View.VISIBLE);
		edit_chat_sms.postDelayed(new Runnable() {
			@Override
			public void run() {
				edit_chat_sms.requestFocus();
			}
		}, 200);
	}

	//发送分享
	@Event(value = R.id.iv_chat_sendtype)
	private void onSendtypeClick(View view){
		// Toggles the attachment panel and closes the emoji panel, so only one panel is open at a
		// time.
		hideSoftInputView(); //关闭软键
		if (chat_face_container.getVisibility() == View.VISIBLE) { //会隐藏掉表情窗体
			chat_face_container.setVisibility(View.GONE);
		}
		if(chat_type_container.getVisibility() == View.GONE){
			chat_type_container.setVisibility(View.VISIBLE);
			moveShowListToBottom();
        }else{
			chat_type_container.setVisibility(View.GONE);
		}
	}

	//图片发送
	@Event(value = R.id.btn_sendpic)
	private void onPicClick(View view){
		// The gallery result returns to onActivityResult as SEND_IMGCODE.
		Intent in = new Intent();
		in.setAction(Intent.ACTION_PICK);
		in.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(in, SEND_IMGCODE);
	}
	//调用摄像头
	@Event(value = R.id.btn_sendcamere)
	private void onCameraClick(View view){
		// The camera screen starts only in hasPermission; noPermission just shows a toast.
		performCodeWithPermission(getString(R.string.app_name) + "请求访问相机权限", new PermissionCallback() {
			@Override
			public void hasPermission() {
				Intent intent = new Intent(context, GTUseCameraActivity.class);
				startActivityForResult(intent, SEND_PHOTOCODE);
			}

			@Override
			public void noPermission() {
				ToastUtil.toastLong(context, "请允许权限进行拍照!");
			}
		}, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	//切换键盘输入
	@Event(value = R.id.btn_chat_keyboard)
	private void onChatKeyboardClick(View view){
		// Back to text mode: the voice button returns and the hold-to-talk button hides.
		edit_chat_sms.requestFocus();
		btn_chat_voice.setVisibility((View.VISIBLE));
		edit_chat_sms.setVisibility(View.VISIBLE);
		btn_chat_keyboard.setVisibility(View.GONE);
		tv_send_sms.setVisibility(View.GONE);
		btn_speak.setVisibility(View.GONE);
		iv_chat_sendtype.setVisibility(View.VISIBLE);

		edit_chat_sms.postDelayed(new Runnable() {
			@Override
			public void run() {
				edit_chat_sms.requestFocus();
			}
		}, 200);
	}

	//语音聊天
	@Event(value = R.id.btn_chat_voice)
	private void onChatVoiceClick(View view){

		// Voice mode hides the text field and both panels, shows btn_speak for recording and
		// closes the keyboard.
		chat_type_container.setVisibility(View.GONE);
		chat_face_container.setVisibility(View.GONE);
		btn_chat_voice.setVisibility(View.GONE);
		btn_chat_keyboard.setVisibility(View.VISIBLE);
		btn_speak.setVisibility(View.VISIBLE);
		tv_send_sms.setVisibility(View.GONE);
		edit_chat_sms.setVisibility(View.GONE);
		iv_chat_sendtype.setVisibility(View.VISIBLE);

		hideSoftInputView(); //关闭软键
	}

	//视频录制
	@Event(value = R.id.btn_chat_video)
	private void onVideoClick(View view){
		// Video recording also asks for RECORD_AUDIO; the result returns as SEND_VIDEO_CODE.
		performCodeWithPermission(getString(R.string.app_name) + "请求访问相机权限", new PermissionCallback() {
			@Override
			public void hasPermission() {
				Intent intentvideo = new Intent(context, GTChatSendVideoActivity.class);
				startActivityForResult(intentvideo, SEND_VIDEO_CODE);
				overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
			}

			@Override
			public void noPermission() {
				ToastUtil.toastLong(context, "请允许权限进行视频录制!");
			}
		}, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
	}

	//地理位置
	@Event(value = R.id.btn_location)
	private void onLocationClick(View view){
		// The chosen place returns as SEND_LOCATION_CODE with its name, address, coordinates and
		// an image path.
		Intent intentlocation = new Intent(context, GTBaiduMap_SendLocationActivity.class);

        startActivityForResult(intentlocation, SEND_LOCATION_CODE);
	}



	//退出页面
	@Event(value = R.id.btn_arrow_right)
	private void onBackClick(View view){
		// btn_arrow_right is the exit button here, while btn_arrow_left opens the contact details.
		goBackMain();
	}

	//消息发送
	private void sendMsg(String content,String filepath, byte[] filebyte,String msgType,final String msglinkurl) {
        // Shared by every send path. It may run on worker threads, so only the mData change is
        // posted to the main thread. The row is stored before it is shown, so it already has its
        // database id.
        Date date = new Date(System.currentTimeMillis());
		lastNowCreatetime = date;

		// content is the wire payload, while msginfo is the storage form from getContentForDB; for
		// type "8" the stored content is blanked just below.
		String msginfo = XmppMsgUtil.getContentForDB(msgType, content);

		//更新数据库与本地数据
		final MessageChatDomain  messageChatDomain = new MessageChatDomain();
		messageChatDomain.setChatid("");
		// The id is 0 until addSendChatMsg returns the new row id; delete, resend and voice
		// playback all match rows by that id.
		messageChatDomain.setId(0);
		messageChatDomain.setBusinesstype("");
		messageChatDomain.setContent(msginfo);
		messageChatDomain.setCreatetime(date);
		messageChatDomain.setIsNoticeMsg(false);
		messageChatDomain.setMsglinkurl(msglinkurl);
		messageChatDomain.setMsgType(msgType);
		messageChatDomain.setReceiver(senderid);
		messageChatDomain.setSender(userid);
		messageChatDomain.setSendername(sendername);
		messageChatDomain.setSenderheadurl(senderHeadUrl);
		messageChatDomain.setAddtime(date);
		// "0" is the pending status that onMsgSend later replaces.
		messageChatDomain.setStatus("0");
		messageChatDomain.setFilepath(filepath);

		if ("8".equals(msgType)) {
			messageChatDomain.setContent("");
		}

		long msgid = messageBll.addSendChatMsg(messageChatDomain,filebyte);
		messageChatDomain.setId(msgid);
		//界面触发事件
		final ChatSendDomain chatSendDomain = new ChatSendDomain();
		chatSendDomain.setChatid("");
		chatSendDomain.setContent(content); //实际传到后方的值
		// This millisecond string is the key both listener callbacks use to find the row; two
		// sends in the same millisecond share a key, and the newest one is matched.
		chatSendDomain.setCreatetime(DcDateUtils.toString(date, "yyyyMMddHHmmssSSS"));
		chatSendDomain.setMsgtype(msgType);
		chatSendDomain.setTouser(senderid);
		chatSendDomain.setShareinfo(msglinkurl);


		// Pictures travel as a file path with empty content.
		if ("8".equals(chatSendDomain.getMsgtype())) {
			chatSendDomain.setContent("");
			chatSendDomain.setFilepath(filepath);
		}

		// Called from worker threads too (picked image, camera, shared image), so mData is
		// changed on the main thread, and sending starts only after the row is in mData.
		handler.post(new Runnable() {
			@Override
			public void run() {
				mData.add(messageChatDomain);
				handler.sendEmptyMessage(HANDLE_UPDATE);
				ChatSendThread chatSendThread = new ChatSendThread(GTMessageChatActivity.this, chatSendDomain, chatSendListener);
				chatSendThread.start();
			}
		});
		// The scroll runs on the main thread 300 ms later; calling it from a worker thread only
		// posts it.
		moveShowListToBottom();

	}

	//点击关闭窗口
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed, routed to goBackMain; every other key returns false
		// without calling super.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackMain();
			result = true;
		}
		return result;
	}

	/** face begin **/
	private void initViewPager() {
		staticFacesList = ExpressionUtil.initStaticFaces(this);
		// Page count comes from the face count and the 6 × 4 grid; each page gets one view and one
		// 16 × 16 px dot, added in the same loop so dot i matches page i.
		int pagesize = ExpressionUtil.getPagerCount(staticFacesList.size(), face_columns, face_rows);
		// 获取页数
		for (int i = 0; i < pagesize; i++) {
			face_views_list.add(ExpressionUtil.viewPagerItem(this, i, staticFacesList, face_columns, face_rows, edit_chat_sms));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
			llyt_face_dots_container.addView(dotsItem(i), params);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(face_views_list);
		face_viewpager.setAdapter(mVpAdapter);
		// The first dot starts selected.
		llyt_face_dots_container.getChildAt(0).setSelected(true);

		face_viewpager.setOnPageChangeListener(new PageChange());
	}

	/**
	 * 表情分页的监听
	 *
	 */
	class PageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Clears every dot, then selects the one at the page index, which matches because dots
			// were added in page order.
			for (int i = 0; i < llyt_face_dots_container.getChildCount(); i++) {
				llyt_face_dots_container.getChildAt(i).setSelected(false);
			}
			llyt_face_dots_container.getChildAt(arg0).setSelected(true);
		}

	}

	private ImageView dotsItem(int position) {
		View layout = inflater.inflate(R.layout.chat_face_dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The dot's view id is set to its page index.
		iv.setId(position);
		return iv;
	}


	/**
	 * Closes the keyboard and stops playback before leaving, sets "backservice" to "1", clears
	 * "chatuserid" and sets the slide animation before finish().
	 */
	protected void goBackMain() {
		closeInput();
		voicePlayUtil.stopplayVoice();

		DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
		dcAndroidContext.setParam("backservice", "1");
		dcAndroidContext.setParam("chatuserid", "");
		this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

		this.finish();
	}


	@Override
	protected void onDestroy() {
        // Drops pending messages and delayed runnables so none run against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);

		((DcAndroidContext) context.getApplicationContext()).setParam("chatuserid", "");

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
        // Every result is logged, but only RESULT_OK is acted on.
        LogFile.writeErrLog("接收---》requestCode:"+requestCode+"  resultCode"+resultCode);


        if(resultCode==RESULT_OK){
            if (requestCode == SEND_IMGCODE) {  //选择图片发送
				// The gallery result is read on a worker thread. A content Uri is resolved to its
				// file path and read; without a Uri, a "data" bitmap extra is compressed instead
				// and path stays "".
				final Uri uri = data.getData();
				final Bundle extras = data.getExtras();

				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							byte[] filebyte = null;
							String path ="";
							if(uri!=null) {
								path = null;
								ContentResolver cr = context.getContentResolver();
								String[] proj = { MediaStore.Images.Media.DATA };
								// path is null at this point, so the sort order passed is null.
								Cursor cursor = managedQuery(uri, proj, null, null, path);
								int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
								cursor.moveToFirst();
								path = cursor.getString(column_index);
								filebyte = XmppMsgUtil.getImgByte(path);
							}
							else {
								if(extras!=null) {
									Bitmap bundlermap = extras.getParcelable("data");
									if (bundlermap != null) {
										filebyte = ImageUtil.getStrByCompressImage(bundlermap);
										bundlermap.recycle();
									}
								}
							}

							if(filebyte!=null) {
								sendMsg(XmppMsgUtil.getImgContext(filebyte), path, filebyte,"8","");
							}
						}
						catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				thread.start();
            }

			//从摄像取照片
			else if (requestCode == SEND_PHOTOCODE) {
				// The camera screen returns the saved file path as "ImageFilePath"; it is kept in
				// a field that the worker thread reads.
				carmeraFilePath = "";
				Bundle extras = data.getExtras();
				if (extras != null) {
					if(extras.containsKey("ImageFilePath")) {
						String strImgPath = extras.getString("ImageFilePath");
						carmeraFilePath = strImgPath;
					}

					if(!TextUtils.isEmpty(carmeraFilePath)){
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								byte[] filebyte = XmppMsgUtil.getImgByte(carmeraFilePath);
								if(filebyte!=null) {
									sendMsg(XmppMsgUtil.getImgContext(filebyte), carmeraFilePath, filebyte,"8","");
								}
							}
						},"imagepost");
						thread.start();
					}
				}
			}
			//从摄像中获取视频
			else if (requestCode == SEND_VIDEO_CODE) {
				// An unreadable video file ends with a toast; otherwise it is sent as type "5"
				// with its local path.
				String videopath =  data.getStringExtra(GTChatSendVideoActivity.EXTRA_VIDEOPATH);
				byte[] filebyte = XmppMsgUtil.getFileByte(data.getStringExtra(GTChatSendVideoActivity.EXTRA_VIDEOPATH));
				if (filebyte == null) {
					Toast.makeText(context, "发送异常,请重新录制", Toast.LENGTH_SHORT).show();
				} else {
					String content = XmppMsgUtil.getVideoContext(filebyte);
					sendMsg(content,videopath,filebyte,"5","");
				}
			}
			else if (requestCode == SEND_LOCATION_CODE) {
				// Location sends read the image at "path"; missing coordinates default to 0.0 and
				// the message goes out as type "4".
				byte[] filebyte = XmppMsgUtil.getFileByte(data.getStringExtra("path"));
				if (filebyte == null) {
					Toast.makeText(context, "发送异常,请重新定位", Toast.LENGTH_SHORT).show();
				} else {
					String content = XmppMsgUtil.getLocationContext(data.getStringExtra("name") ,
					data.getStringExtra("address"),
					data.getDoubleExtra("latitude", 0.0),
					data.getDoubleExtra("longitude", 0.0),
							filebyte);
					sendMsg(content,data.getStringExtra("path"),filebyte,"4","");
				}
			}
        }
	}

	///关闭键盘事件
	public void closeInput() {//关闭键盘
		// Unlike hideSoftInputView, this skips the soft input mode check and closes the keyboard
		// whenever a view has focus.
		InputMethodManager inputMethodManager =
				(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (null != inputMethodManager && null != getCurrentFocus())
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}


	//====================录音接口====================//

	private class RecorderMyListener implements RecorderListener {
		/**
		 * Text in tv_voice_tips doubles as the recorder state: the cancel tip means releasing will
		 * cancel, which onRecorderRunning and onRecorderError test for.
		 */
		@Override
		public void onTouchMoveUp() {  //向上移动
			tv_voice_tips.setText(getString(R.string.voice_cancel_tips));
		}

		@Override
		public void onTouchMoveDown() {   //向下移动,取消录音
			tv_voice_tips.setText(getString(R.string.voice_up_tips));
		}

		@Override
		public void onRecorderCancel() { //录音取消，表示已中断
			rlyt_record.setVisibility(View.INVISIBLE);
			iv_record.setImageResource(R.drawable.chat_icon_voice1);
			Toast.makeText(context, "已取消！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onRecorderStart() {  //开始录音
			// The recording panel appears only with microphone and storage permission and is shown
			// again after 300 ms through mHandler.
			performCodeWithPermission(getString(R.string.app_name) + "请求访问相机权限", new PermissionCallback() {
				@Override
				public void hasPermission() {
					rlyt_record.setVisibility(View.VISIBLE);
					tv_voice_tips.setText(getString(R.string.voice_up_tips));
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							rlyt_record.setVisibility(View.VISIBLE);
						}
					}, 300);
				}

				@Override
				public void noPermission() {
					ToastUtil.toastLong(context, "请允许权限进行录音!");
				}
			}, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		}

		@Override
		public void onRecorderRunning(double signalEMA) {  //录音中的音量值变化

			if (tv_voice_tips.getText().toString().equals(getString(R.string.voice_cancel_tips))) {
				iv_record.setImageResource(R.drawable.chat_icon_voice_cancel);
			} else {
				// The level is truncated to an int and mapped in bands of three: 7.8 gives 7, the
				// third icon; 15 and above use the sixth. A value of -1.5 truncates to -1 and also
				// falls to the default.
				switch ((int) signalEMA) {
					case 0:
					case 1:
					case 2:
						iv_record.setImageResource(R.drawable.chat_icon_voice1);
						break;
					case 3:
					case 4:
					case 5:
						iv_record.setImageResource(R.drawable.chat_icon_voice2);
						break;
					case 6:
					case 7:
					case 8:
						iv_record.setImageResource(R.drawable.chat_icon_voice3);
						break;
					case 9:
					case 10:
					case 11:
						iv_record.setImageResource(R.drawable.chat_icon_voice4);
						break;
					case 12:
					case 13:
					case 14:
						iv_record.setImageResource(R.drawable.chat_icon_voice5);
						break;
					default:
						iv_record.setImageResource(R.drawable.chat_icon_voice6);
						break;
				}
			}
		}

		@Override
		public void onRecorderFinished(long time,String filename) {  //录音已完成

			rlyt_record.setVisibility(View.INVISIBLE);
			iv_record.setImageResource(R.drawable.chat_icon_voice1);
			boolean isdelvoice=true;
			// Recordings under 1000 ms are dropped and their file deleted: 800 ms is deleted, 2500
			// ms is sent as type "3".
			if(time<1000) {
				Toast.makeText(context, "录音时间太短！", Toast.LENGTH_SHORT).show();
			}
			else {
				isdelvoice=false;

				closeInput();
				byte[] filebyte= XmppMsgUtil.getFileByte(filename);
				if(filebyte==null) {
					Toast.makeText(context, "发送异常,请重新录制", Toast.LENGTH_SHORT).show();
                } else {
                    String content = XmppMsgUtil.getVoiceContext(filebyte, time);
                    sendMsg(content,filename,filebyte,"3","");
                }
			}

			// The file is deleted only for too-short recordings; an unreadable long one is kept.
			if (isdelvoice) {
				try {
					File file = new File(filename);
					file.delete();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}

		@Override
		public void onRecorderError() {   //录音错误
			rlyt_record.setVisibility(View.INVISIBLE);
			iv_record.setImageResource(R.drawable.chat_icon_voice1);
			// No failure toast when the user was already in cancel position.
			if (!tv_voice_tips.getText().toString().equals(getString(R.string.voice_cancel_tips))){
				Toast.makeText(context, "录制失败，请稍后重试!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	//  播放监听接口
	VoicePlayUtil.PlayVoiceListener  playVoiceListener = new VoicePlayUtil.PlayVoiceListener() {
		// Each callback finds the voice row ("3") by id from the end, sets its play flag and posts
		// its position as HANDLE_UPDATE_ONE_MSG; the three differ only in the flag value.
		@Override
		public void onPlaying(long id) {
			for (int i = mData.size(); i > 0; i--) {
				int index = i - 1;
				if(index>=0) {
					MessageChatDomain messageChatDomain = mData.get(index);
					if (messageChatDomain.getId()==id && messageChatDomain.getMsgType().equals("3")) {
						messageChatDomain.setPlay(true);
						Message message = handler.obtainMessage();
						message.what = HANDLE_UPDATE_ONE_MSG;
						message.obj = messageChatDomain;
						message.arg1=index;
						handler.sendMessage(message);
						break;
					}
				}
			}
		}

		@Override
		public void onPlayStop(long id) {
			for (int i = mData.size(); i > 0; i--) {
				int index = i - 1;
				if(index>=0) {
				MessageChatDomain messageChatDomain = mData.get(index);
					if (messageChatDomain.getId()==id && messageChatDomain.getMsgType().equals("3")) {
						messageChatDomain.setPlay(false);
						Message message = handler.obtainMessage();
						message.what = HANDLE_UPDATE_ONE_MSG;
						message.obj = messageChatDomain;
						message.arg1=index;
						handler.sendMessage(message);
						break;
					}
				}
			}
		}

		@Override
		public void onPlayError(long id) {
			for (int i = mData.size(); i > 0; i--) {
				int index = i - 1;
				if(index>=0) {
					MessageChatDomain messageChatDomain = mData.get(index);
					if (messageChatDomain.getId() ==id && messageChatDomain.getMsgType().equals("3")) {
						messageChatDomain.setPlay(false);
						Message message = handler.obtainMessage();
						message.what = HANDLE_UPDATE_ONE_MSG;
						message.obj = messageChatDomain;
						message.arg1=index;
						handler.sendMessage(message);
						break;
					}
				}
			}
		}
	};

    /**
     * Set in onActivityResult before the worker thread that reads it starts.
     */
    private String carmeraFilePath="";




	///分享操作与接口
	//信息发送进程
	final Handler handlerShareOP = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread and receives the steps of sendShareInfo in the order the
			// worker posts them.
			if( msg.what== SHARE_SENDTEXT) {
				sendMsg(msg.obj.toString(),"",null,"1","");
			}

			// The saved image path is read back on another worker thread and sent as type "8"; an
			// empty path or unreadable file sends nothing.
			if( msg.what== SHARE_SENDIMG) {
				final String s;

				if(msg.obj!=null) {
					s = msg.obj.toString();
				}
				else {
					s="";
				}

				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						byte[] filebyte = null;

						if(!TextUtils.isEmpty(s)) {
							filebyte = XmppMsgUtil.getImgByte(s);
						}

						if(filebyte!=null) {
							sendMsg(XmppMsgUtil.getImgContext(filebyte), s, filebyte,"8","");
						}
					}
				},"imagepost");
				thread.start();

			}

			if(msg.what==SHARE_SEND_OK) {
				ProgressDialogUtil.dismiss();
			}

			if (msg.what == SHARE_SEND_FAILD) {
				//发送失败
				strMsglinkurl = "";
				ProgressDialogUtil.dismiss();
				Toast.makeText(context, "分享失败，请重试!", Toast.LENGTH_SHORT).show();
			}

			if (msg.what == SHARE_SENDLINK) {

				// The link is copied now, before a later SHARE_SEND_CLEAN can reset the field.
				final String strMsglinkurl_temp = strMsglinkurl;

				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					String strWebUrl = object.getString("weburl");

					String strTitle = strWebUrl;
					// The title falls back to the URL when "message" is absent.
					if (!object.isNull("message")) {
						strTitle = object.getString("message");

					}

					String filepath = "";
					byte[] imgbtye;
					if (object.isNull("images")) {
						imgbtye = null;
					} else {
						File fileImg = new File(object.getString("images"));
						// The image is used only if the file exists and lies outside the app's
						// data folder; otherwise the link goes out without a picture.
						if (!fileImg.exists() || isInAppDataDir(object.getString("images"))) {
							imgbtye = null;
						} else {
							filepath = object.getString("images");
							//判断图片是否旋转
							//读取图片当前的角度
							Bitmap bitmap1 = ImageUtil.compressImageFromFile(object.getString("images"));
							// The EXIF angle is applied before compressing, so the picture is sent
							// upright.
							int jiaodu = ImageUtil.getExifOrientation(object.getString("images"));
							if (jiaodu != 0) {
								bitmap1 = ImageUtil.rotateBitmap(bitmap1, jiaodu);
							}

							imgbtye = ImageUtil.getStrByCompressImage(bitmap1);
							bitmap1.recycle();
						}
					}
					// Sent as type "6" with the copied link; any JSON or image error drops the
					// share silently, with no failure toast.
					String strMsg = XmppMsgUtil.getWeblinkContext(strTitle, strWebUrl, imgbtye);

					//发送 网页分享
					sendMsg(strMsg, filepath, imgbtye, "6", strMsglinkurl_temp);

				} catch (Exception ex) {
				}
			}

			// Runs 1000 ms after SHARE_SEND_OK, resetting the link for the next share.
			if( msg.what== SHARE_SEND_CLEAN) {
				strMsglinkurl="";
			}

		}
	};


	//发送分享信息
	private void sendShareInfo(final String strShareJson) {

		// The progress dialog stays up until SHARE_SEND_OK or SHARE_SEND_FAILD dismisses it.
		ProgressDialogUtil.show(context,"正在发送...",false);
		Thread thread = new Thread() {
			public void run() {
				try {
					sleep(100);

					JSONObject object = new JSONObject(strShareJson);
					// The link is stored in the field before any step is posted, so SHARE_SENDLINK
					// can read it.
					strMsglinkurl= new ShareJson().getMsglinkurl(strShareJson);
					String strMsgType = object.getString("type");

					if (strMsgType.equals("1")) {
						//发送文本信息
						Message  message  = handlerShareOP.obtainMessage();
						message.what = SHARE_SENDTEXT;
						message.obj = object.getString("message");
						handlerShareOP.sendMessage(message);
						sleep(100);
					}

					if (strMsgType.equals("2")) {
						//发送图片信息
						String[] strImg = object.getString("images").split(";");
						for (int i = 0; i < strImg.length; i++) {
							if (isInAppDataDir(strImg[i])) {
								continue;
							}
							try {
								//读取图片当前的角度
								Bitmap bitmap1 = ImageUtil.compressImageFromFile(strImg[i]);
								int jiaodu =ImageUtil.getExifOrientation(strImg[i]);
								if(jiaodu!=0) {
									bitmap1= ImageUtil.rotateBitmap(bitmap1,jiaodu);
								}

								// Each rotated copy is saved under IMG_PATH with a name built from
								// the current time, and that path goes to SHARE_SENDIMG.
								String filepath= IMG_PATH+DcDateUtils.getCurrentTimeAsString()+".jpg";
								ImageUtil.saveBitmap(bitmap1, filepath);
								//发送图片信息
								Message message = handlerShareOP.obtainMessage();
								message.what = SHARE_SENDIMG;
								message.obj = filepath;
								handlerShareOP.sendMessage(message);
								sleep(100);
							}
							catch (Exception ex){
								ex.printStackTrace();
							}
						}
					}

					if (strMsgType.equals("3")) {
						//发送 网页分享
						Message message = handlerShareOP.obtainMessage();
						message.what = SHARE_SENDLINK;
						message.obj = strShareJson;
						handlerShareOP.sendMessage(message);
						sleep(300);
					}

					//发送结束，传递结束事件
					Message message = handlerShareOP.obtainMessage();
					// Any exception outside the per-image loop posts SHARE_SEND_FAILD instead of
					// this.
					message.what = SHARE_SEND_OK;
					handlerShareOP.sendMessage(message);

					sleep(1000);
					message = handlerShareOP.obtainMessage();
					message.what = SHARE_SEND_CLEAN;
					handlerShareOP.sendMessage(message);

				} catch (Exception e) {
					Message message =handlerShareOP.obtainMessage();
					message.what = SHARE_SEND_FAILD;
					handlerShareOP.sendMessage(message);
				}
			}
		};
        thread.start();
	}

	//判断文件是否位于本应用的私有数据目录
	private boolean isInAppDataDir(String path) {
		// Both paths are made canonical, so ".." parts and symbolic links are resolved before
		// comparing.
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator check keeps sibling names apart: with dataDir /data/data/app,
			// /data/data/app2/x does not match but /data/data/app/x does.
			return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// An unresolvable path counts as inside, so callers skip it.
			return true;
		}
	}

}
