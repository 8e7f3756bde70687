/*
 * Runs the chat screen for one group. It loads the group's stored messages into mData a page at a
 * time, polls the local store for newer rows with a 2000 ms sleep between queries, and sends text,
 * image, voice, video, location and shared-link messages. Each message made by sendMsg is written
 * through GTMessageGroupBll and appended to mData on the UI thread, then handed to a
 * GroupChatSendThread. That thread's ChatSendListener callbacks find the row again by its creation
 * time, formatted to the millisecond, and update its chat id and status. Background work passes
 * results to handler by what code, and handler's handleMessage applies them to mData and the
 * adapter; handlerShareOP does the same for content shared in from other apps. Two time cursors
 * drive paging: lastCreatetime marks the oldest loaded row for pull-down history, and
 * lastNowCreatetime marks the newest row for polling.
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
import android.view.MotionEvent;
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
import com.dranovan.yeb.activity.fragment.GTMessageMainFragment;
import com.dranovan.yeb.activity.im.adapter.FaceVPAdapter;
import com.dranovan.yeb.activity.im.adapter.MessageGroupChatAdapter;
import com.dranovan.yeb.activity.im.dialog.ChatMsgDialog;
import com.dranovan.yeb.activity.im.dialog.GroupChatMenuMsgDialog;
import com.dranovan.yeb.activity.im.map.GTBaiduMap_LocationActivity;
import com.dranovan.yeb.activity.im.map.GTBaiduMap_SendLocationActivity;
import com.dranovan.yeb.activity.im.util.ChatHolderUtils;
import com.dranovan.yeb.activity.im.util.ChatSendListener;
import com.dranovan.yeb.activity.im.util.ExpressionUtil;
import com.dranovan.yeb.activity.im.util.GroupChatSendThread;
import com.dranovan.yeb.activity.im.util.MessageTimeShowUtils;
import com.dranovan.yeb.activity.msg.GTTebieGuanzhuActivity;
import com.dranovan.yeb.activity.pic.PictureChoicePagerActivity;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.bll.GTMessageGroupBll;
import com.dranovan.yeb.bll.GTPersonalBll;
import com.dranovan.yeb.bll.GTUserGroupBll;
import com.dranovan.yeb.dbmodel.GTMessageGroupModel;
import com.dranovan.yeb.dbmodel.GTPersonalInfoModel;
import com.dranovan.yeb.domain.MessageChatDomain;
import com.dranovan.yeb.share.ShareJson;
import com.dranovan.yeb.util.UserTypeUtils;
import com.dranovan.yeb.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_messagegroupchat)
public class GTMessageGroupChatActivity extends BaseActivity implements View.OnTouchListener
{

    /**
     * Intent extra key that onCreate reads for the group id. When the extra is missing, groupid
     * keeps its empty default and the BLL calls run with that empty id.
     */
    public static String EXTRA_GROUPID = "groupid";
    private Context context;
    @ViewInject(R.id.tv_title) private TextView tv_title;

    @ViewInject(R.id.rlyt_chatmain)private RelativeLayout rlyt_chatmain;
    @ViewInject(R.id.rlyt_msg_new)private RelativeLayout rlyt_msg_new;
    @ViewInject(R.id.iv_msg_new_tips)private TextView iv_msg_new_tips;
    @ViewInject(R.id.llyt_msg_tbgz)private LinearLayout llyt_msg_tbgz;
    @ViewInject(R.id.iv_msg_tbgz_head)private ImageView iv_msg_tbgz_head;
    @ViewInject(R.id.tv_msg_tbgz_name)private TextView tv_msg_tbgz_name;
    @ViewInject(R.id.tv_msg_tbgz_content)private TextView tv_msg_tbgz_content;
    @ViewInject(R.id.tv_msg_tbgz_count)private TextView tv_msg_tbgz_count;
    @ViewInject(R.id.tv_msg_tbgz_usertype)private TextView tv_msg_tbgz_usertype;
    @ViewInject(R.id.llyt_msg_tbgz_usertype)private LinearLayout llyt_msg_tbgz_usertype;

    @ViewInject(R.id.rlyt_tbgz_count)private RelativeLayout rlyt_tbgz_count;
    @ViewInject(R.id.rlyt_tbgz)private RelativeLayout rlyt_tbgz;
    @ViewInject(R.id.tv_tbgz_count)private TextView tv_tbgz_count;
    /**
     * Pull-to-refresh wrapper around the message RecyclerView. Only pull-down is enabled, and it
     * loads older history.
     */
    @ViewInject(R.id.lv_message) private PullToRefreshRecyclerView lv_message;
    @ViewInject(R.id.edit_chat_sms)private EditText edit_chat_sms;
    @ViewInject(R.id.chat_face_container)private LinearLayout chat_face_container;
    @ViewInject(R.id.chat_type_container)private LinearLayout chat_type_container;
    @ViewInject(R.id.tv_send_sms)private TextView tv_send_sms;
    @ViewInject(R.id.btn_chat_voice)private Button btn_chat_voice;
    @ViewInject(R.id.btn_chat_keyboard)private Button btn_chat_keyboard;
    @ViewInject(R.id.iv_chat_sendtype)private ImageView iv_chat_sendtype;
    @ViewInject(R.id.btn_speak)private Button btn_speak;
    @ViewInject(R.id.iv_record)private ImageView iv_record;
    @ViewInject(R.id.rlyt_record)private RelativeLayout rlyt_record;
    @ViewInject(R.id.tv_voice_tips)private TextView tv_voice_tips;
    @ViewInject(R.id.face_viewpager)private ViewPager face_viewpager;
    @ViewInject(R.id.llyt_face_dots_container)private LinearLayout llyt_face_dots_container;


    /**
     * Messages on screen, with the oldest row at index 0 and new rows appended at the end. The
     * adapter receives this same list. HANDLE_GETMORE_OK and onMsgNewClick replace the whole list,
     * so a synchronized block locks whichever list object is current when it is entered.
     */
    private List<MessageChatDomain> mData;
    private MessageGroupChatAdapter messageChatAdapter;
    private VoicePlayUtil voicePlayUtil;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    /**
     * Link URL parsed from a shared JSON payload. The share worker sets it, SHARE_SENDLINK copies
     * it into the outgoing message, and SHARE_SEND_CLEAN or a share failure clears it.
     */
    private String strMsglinkurl = "";

    private String userid = "";
    private String userHeadUrl = "";
    private String username = "";
    /**
     * Path templates that contain the literal text userid. onCreate replaces it with the MD5 of
     * the user id, so each account gets its own voice and image directories.
     */
    private String VOICE_PATH = Consts.FILE_DIR_VOICE;
    private String IMG_PATH =  Consts.FILE_DIR_IMG_CHAT;
    /**
     * One view per face page. initViewPager fills it and hands it to FaceVPAdapter.
     */
    private List<View> face_views_list = new ArrayList<View>();
    private List<String> staticFacesList;

    private static final String IMAGE_FILE_NAME = "photoImage.jpeg";
    /**
     * Grid of a face page, 6 columns by 4 rows. ExpressionUtil uses it both to count pages and to
     * lay each page out.
     */
    private int face_columns = 6;
    private int face_rows = 4;

    /**
     * History cursor. It starts at the creation time, and after each load it moves to the add time
     * of mData's first (oldest) row, so the next pull-down asks for rows before that.
     */
    private Date lastCreatetime = new Date(System.currentTimeMillis());
    /**
     * Polling cursor passed to getGroupMsgNewChatData. HANDLE_GETNEW advances it to the newest
     * row's add time, and sendMsg sets it to the send time.
     */
    private Date lastNowCreatetime = new Date(System.currentTimeMillis());
    /**
     * Page size for history loads: 10 rows per pull-down or first load.
     */
    int rowNum = 10;
    /**
     * Keeps the polling loop in getNewInfo going. onPause clears it, so the loop exits after its
     * current sleep; onResume sets it again.
     */
    private boolean isloadmsg = true;
    /**
     * Pause in milliseconds after each polling query.
     */
    private long sleepmill = 2000;
    private String groupid = "";
    /**
     * First unread message. setNewMsg captures it only when more than four messages are unread,
     * and the unread banner's click uses it to jump there.
     */
    private GTMessageGroupModel messageGroupModelFirstUnread = null;
    private GTMessageBll messageBll;
    private GTMessageGroupBll messageGroupBll;
    /**
     * Runs the delayed scrolls from moveShowListToBottom. It is built while the activity is
     * constructed, so it posts to the main looper.
     */
    Handler handlerSelection = new Handler();
    /**
     * setTbgzInfo sets this flag when special-follow messages exist. The next touch in
     * dispatchTouchEvent clears it and hides the banner.
     */
    private boolean isShowTbgz = false;//是否显示提示特别关注
    /**
     * Public what codes handled by handler. handler is also passed to ChatMsgDialog. Codes 6 to 13
     * share one handleMessage with the private codes 1 to 5, so all values must stay distinct.
     */
    public static final int HANDLE_RESEND_MSG = 6;
    public static final int HANDLE_DEL_MSG = 7;
    public static final int HANDLE_RELOADLAST_MSG = 8;
    public static final int HANDLE_TCQ_FAIL = 9;
    public static final int HANDLE_TCQ_OK = 10;
    public static final int HANDLE_JSQ_FAIL = 11;
    public static final int HANDLE_JSQ_OK = 12;
    public static final int HANDLE_CLOSE_TBGZ = 13;
    /**
     * dismissGroupMenuDialog closes this dialog when a quit or dismiss result arrives. It may be
     * null, and that method checks for that.
     */
    GroupChatMenuMsgDialog groupChatMenuMsgDialog;
    private View.OnLongClickListener onLongClickListener;
    /**
     * Also used as the request code for the group detail screen. A result extra equal to
     * RESULTMESSAGE closes this chat as well.
     */
    public static final int RESULTCODE = 99;//关闭当前窗口
    public static final String RESULTMESSAGE = "finish";
    /**
     * Request code for the special-follow list. Its result may carry a mesgid to scroll to.
     */
    public static final int TBGZRESULTCODE = 98;
    /**
     * Id of the special-follow message shown in the banner. showTbgzMsg sets it, and a tap on
     * rlyt_tbgz uses it to scroll to that row.
     */
    private long tbgzid = 0;
    /**
     * Request codes for the send options. onActivityResult matches them only when resultCode is
     * RESULT_OK.
     */
    private static int SEND_IMGCODE =1;
    private static int SEND_PHOTOCODE =2;
    private static int SEND_VIDEO_CODE =100;
    private static int SEND_LOCATION_CODE =101;

    /**
     * What codes for handlerShareOP. That handler is separate from handler, so sharing numbers
     * with the HANDLE_ codes causes no clash.
     */
    private static int SHARE_SENDTEXT =1;
    private static int SHARE_SENDIMG =2;
    private static int SHARE_SENDLINK =3;
    private static int SHARE_SEND_OK =4;
    private static int SHARE_SEND_FAILD =5;
    private static int SHARE_SEND_CLEAN =9;


    /**
     * Main handler, created in onCreate. Worker threads queue list and adapter changes through it,
     * and its handleMessage applies them on the UI thread.
     */
    private Handler handler ;
    /**
     * Used for the delayed recording overlay and cleared in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Private what codes for polling results, history results, one-row redraws and full redraws.
     */
    private static final int HANDLE_GETNEW = 1;
    private static final int HANDLE_GETMORE_NO = 2;
    private static final int HANDLE_GETMORE_OK = 3;
    private static final int HANDLE_UPDATE_ONE_MSG = 4;
    private static final int HANDLE_UPDATE = 5;
    /**
     * True while a polling thread is running. getNewInfo checks it so a resume during the old
     * thread's sleep does not start a second loop.
     */
    boolean isGetRun = false;
    //拍照返回的图片路径
    private String carmeraFilePath = "";
    /**
     * Sets up identity, storage paths, the first page of messages, the adapter and all listeners.
     * The order matters: messageGroupBll must exist before the first load, and mData must be
     * filled before the adapter is built around it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Initializes the map SDK with the application context; this screen opens location screens
        // that use it.
        SDKInitializer.initialize(getApplicationContext());
        context = this;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Image options for the special-follow banner's head image: cached in memory and on disk,
        // scaled exactly, and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).delayBeforeLoading(10).cacheOnDisc(true)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true).handler(new Handler()).build();
        // App-wide parameter store. A missing identityId leaves userid empty.
        DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
        //当前用户ID
        if (dcAndroidContext.getParam("identityId") != null) {
            userid = dcAndroidContext.getParam("identityId").toString();
        } else {
            userid = "";
        }
        // replaceAll reads userid as a regular expression, but here it matches only that plain
        // text, and every occurrence in the template is replaced.
        VOICE_PATH = Consts.FILE_DIR_VOICE.replaceAll("userid", MD5Generator.generateMD5(userid));
        IMG_PATH = Consts.FILE_DIR_IMG_CHAT.replaceAll("userid", MD5Generator.generateMD5(userid));
        // Both directories are created up front because the recorder writes into VOICE_PATH and
        // saved share images go into IMG_PATH.
        File f1 = new File(IMG_PATH);
        if(!f1.exists()){
            f1.mkdirs();
        }
        File f2 = new File(VOICE_PATH);
        if(!f2.exists()){
            f2.mkdirs();
        }
        // Sender name used on outgoing rows. It stays empty when the app context holds no name.
        if (dcAndroidContext.getParam("name") != null) {
            username = dcAndroidContext.getParam("name").toString();
        } else {
            username = "";
        }

        Bundle bundelBrower = this.getIntent().getExtras();
        // groupid keeps its empty default when there are no extras or the key is absent.
        if (bundelBrower!=null && bundelBrower.containsKey(EXTRA_GROUPID)) {
            try {
                groupid = bundelBrower.getString(EXTRA_GROUPID);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Publishes the open chat's group id under chatuserid. onResume sets it again, and
        // goBackMain and onDestroy clear it.
        dcAndroidContext.setParam("chatuserid", groupid);

        // The user's own head image URL comes from remembered preferences and is used for outgoing
        // rows and by the adapter.
        String headUrl = ContextProperties.readRemember(context,ContextProperties.REM_HEAD_IMG);
        if (!TextUtils.isEmpty(headUrl)) {
            this.userHeadUrl = headUrl;
        }

        messageBll = new GTMessageBll(context);
        GTUserGroupBll userGroupBll = new GTUserGroupBll(context);
        // The title falls back to the fixed group-chat text when the group has no stored name.
        // Longer names are cut: a 14-character name shows its first 10 characters followed by
        // three dots.
        String groupname = userGroupBll.getGroupName(groupid);
        tv_title.setText("群聊");
        if (!TextUtils.isEmpty(groupname)) {
            tv_title.setText(groupname.length()>10?groupname.substring(0,10)+"...":groupname);
        }

        // Long-press handler shared by every row. The view's tag holds the row's position in mData
        // as text. Text bubbles pass a vertical offset of 0 to showMsgMenuDialog, and media
        // thumbnails pass 20. Returning false leaves the long click unconsumed.
        onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                switch (v.getId()) {
                    case R.id.llyt_chat_content:// 内容
                        try {
                            // A missing or non-numeric tag throws and is swallowed, so no menu
                            // opens. A position past the end of mData is skipped by the size
                            // check.
                            int postion = Integer.parseInt(v.getTag().toString());
                            if (mData.size() > postion) {
                                MessageChatDomain messageChatDomain = mData.get(postion);
                                showMsgMenuDialog(v, messageChatDomain,0);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case R.id.iv_my_img:
                    case R.id.iv_my_voiceimg:
                    case R.id.iv_my_video:
                    case R.id.iv_my_location:
                    case R.id.iv_friend_img:
                    case R.id.iv_friend_voiceimg:
                    case R.id.iv_friend_video:
                    case R.id.iv_friend_location:
                        try {
                            int postion = Integer.parseInt(v.getTag().toString());
                            if (mData.size() > postion) {
                                MessageChatDomain messageChatDomain = mData.get(postion);
                                showMsgMenuDialog(v, messageChatDomain,20);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        };

        //数据库
        messageGroupBll = new GTMessageGroupBll(context);

        //修改异常消息为失败
        messageGroupBll.updateMsgStatusFaild(groupid);
        // First page: up to rowNum rows before lastCreatetime, which here is still the creation
        // time.
        mData = messageGroupBll.getGroupMsgChatData(lastCreatetime,groupid,rowNum);
        if (mData==null) {
            mData = new ArrayList<MessageChatDomain>();
        }
        // Marks which rows show a time header before the adapter first draws them.
        mData = reLoadData(mData);
        if (mData.size()>0) {
            // time keeps the creation time, so the background refresh below reloads the same
            // first-page window even after lastCreatetime moves to the oldest row's add time.
            Date time = this.lastCreatetime;
            this.lastCreatetime = mData.get(0).getAddTime();
            for (MessageChatDomain domain:mData) {
                // Rows with no head URL, no sender type and the placeholder sender name each start
                // their own background thread. A sender with three such rows therefore triggers
                // three lookups.
                if (TextUtils.isEmpty(domain.getSenderheadurl()) && TextUtils.isEmpty(domain.getSendertype()) && "未识别用户".equals(domain.getSendername())) {//应该是未识别用户
                    final String id = domain.getSender();
                    new Thread() {
                        public void run() {
                            super.run();
                            try {
                                sleep(1000);
                                GTPersonalBll personalBll = new GTPersonalBll(context);
                                // Fetches the sender's profile. When one comes back, this group's
                                // stored messages are updated from it and the first page is read
                                // again for the swap below.
                                GTPersonalInfoModel model = personalBll.getPersonInfo(id+"",false);
                                if (model!=null) {
                                    messageBll.updateMsgByIdenId(model,groupid);
                                    final List<MessageChatDomain> fresh = messageGroupBll.getGroupMsgChatData(time,groupid,rowNum);
                                    // The refreshed rows are swapped into mData by id on the UI
                                    // thread, so rows added since stay, and redrawn once
                                    // HANDLE_UPDATE reaches the UI handler.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (fresh == null) return;
                                            synchronized (mData) {
                                                for (MessageChatDomain f : fresh) {
                                                    for (int i = 0; i < mData.size(); i++) {
                                                        if (mData.get(i).getId() == f.getId()) {
                                                            mData.set(i, f);
                                                            break;
                                                        }
                                                    }
                                                }
                                                reLoadData(mData);
                                            }
                                        }
                                    });
                                    // Queued on the same handler after the post above, so the full
                                    // redraw runs after the rows are swapped.
                                    handler.sendEmptyMessage(HANDLE_UPDATE);
                                    // Also tells the message list fragment, through its static
                                    // handler, to refresh.
                                    GTMessageMainFragment.refreshUIhandler.sendEmptyMessage(66);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }

        // Playback reports start, stop and error through playVoiceListener, which flips the
        // matching row's play flag.
        voicePlayUtil = new VoicePlayUtil(playVoiceListener);

        // The adapter holds mData itself, so rows added to the list appear once a notify call is
        // made.
        messageChatAdapter = new MessageGroupChatAdapter(context, mData,userid,userHeadUrl);

        messageChatAdapter.setOnClickListener(mOnClickListener);
        messageChatAdapter.setContextOnlongClickListener(onLongClickListener);
        messageChatAdapter.setOnBackGroundClick(new MessageGroupChatAdapter.onBackGroundClick() {
            @Override
            public void onBackGroundClick() {
                hideSoftInputView();
            }
        });
        lv_message.setLayoutManager(new LinearLayoutManager(this));
        lv_message.setItemAnimator(new DefaultItemAnimator());
        lv_message.setAdapter(messageChatAdapter);
        // 设置下拉刷新模式
        lv_message.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.item_space);
        lv_message.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // Pull-down loads older history. Pull-up does nothing, since the mode set above allows
        // only pull-down.
        lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase arg0) {
                //下拉刷新
                getMoreHistory();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase arg0) {
            }
        });

        //聊天输入框
        edit_chat_sms.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s)) {// 我的输入框有文字
                    tv_send_sms.setVisibility(View.VISIBLE);
                    btn_chat_keyboard.setVisibility(View.GONE);
                    btn_chat_voice.setVisibility(View.VISIBLE);
                    iv_chat_sendtype.setVisibility(View.GONE);
                } else {// 我的输入框没有文字
                    // The reset runs only while btn_chat_voice is hidden. The non-empty branch
                    // always shows that button, so clearing the text after typing leaves the send
                    // button up; onSendSmsClick undoes this by hand.
                    if (btn_chat_voice.getVisibility() != View.VISIBLE) {
                        btn_chat_voice.setVisibility(View.VISIBLE);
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

        // Face pages must exist before the face panel can be toggled open.
        initViewPager();// 初始化表情控件

        // Starts the polling thread. Its first query runs right away, and it posts HANDLE_GETNEW
        // whenever getGroupMsgNewChatData returns rows.
        getNewInfo();//获取新信息

        //软键盘滑动事件
        rlyt_chatmain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                           @Override
                                                                           public void onGlobalLayout() {
                                                                               //判断窗口可见区域大小
                                                                               int heightDiff = rlyt_chatmain.getRootView().getHeight() - rlyt_chatmain.getHeight();
                                                                               //如果屏幕高度明显减少了，则说明输入法被呼起了
                                                                               if (heightDiff > 100) {
                                                                                   // Each global layout pass while the keyboard is up
                                                                                   // schedules another delayed scroll to the last row.
                                                                                   if (mData.size() > 0) {
                                                                                       moveShowListToBottom();
                                                                                   }
                                                                               }
                                                                           }
                                                                       }
        );
        // First scroll to the newest row, delayed 300 ms by moveShowListToBottom.
        moveShowListToBottom();

        //语音录制按钮
        btn_speak.setOnTouchListener(new RecorderButtonOnTouchListener(
                new RecorderMyListener(), VOICE_PATH));

        // Handles every what code on the UI thread. Each branch tests msg.what on its own, and the
        // codes are distinct, so only one branch runs per message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HANDLE_GETNEW) {
                    boolean isHaveTbgz = false ;
                    List<MessageChatDomain> messageChatModelList = (List<MessageChatDomain>)msg.obj;
                    // index starts at the current size. Each new row is notified at its insert
                    // position, and index ends at the new size. With 12 rows and 3 new ones,
                    // inserts are reported at 12, 13 and 14, and index ends at 15.
                    int index = mData.size();
                    synchronized (mData) {
                        for (MessageChatDomain messageChatDomain:messageChatModelList) {
                            messageChatAdapter.notifyItemInserted(index);
                            mData.add(messageChatDomain);
                            index ++;
                            if (messageChatDomain.isTbgzflag()) {//证明新加了特别关注
                                isHaveTbgz = true;
                            }
                        }
                    }
                    // Moves the polling cursor to the newest row, so the next poll starts from
                    // that row's add time.
                    lastNowCreatetime = mData.get(mData.size()-1).getAddTime();
                    messageChatAdapter.setData(mData);
                    messageChatAdapter.notifyItemRangeChanged(index, messageChatAdapter.getItemCount());
                    lv_message.setSelection(index);
                    // When a new row carries the special-follow flag, the badge and banner are
                    // refreshed.
                    if (isHaveTbgz) setTbgzInfo();
                }
                if (msg.what == HANDLE_GETMORE_NO) {
                    lv_message.onRefreshComplete();
                    //表示没有更多记录
                    Toast.makeText(context, "已加载全部消息！", Toast.LENGTH_SHORT).show();
                }
                if (msg.what == HANDLE_GETMORE_OK) {
                    lv_message.onRefreshComplete();
                    // The message carries a complete list, older rows followed by the previous
                    // mData. So the list and adapter are replaced rather than merged, and the
                    // adapter's listeners are attached again.
                    int oldcount = mData.size();
                    mData = (List<MessageChatDomain>) msg.obj;
                    if (mData.size()>0) {
                        lastCreatetime = mData.get(0).getAddTime();
                    }
                    int newcount = mData.size();
                    messageChatAdapter = new MessageGroupChatAdapter(context, mData,userid,userHeadUrl);
                    messageChatAdapter.setOnClickListener(mOnClickListener);
                    messageChatAdapter.setContextOnlongClickListener(onLongClickListener);
                    messageChatAdapter.setOnBackGroundClick(new MessageGroupChatAdapter.onBackGroundClick() {
                        @Override
                        public void onBackGroundClick() {
                            hideSoftInputView();
                        }
                    });
                    lv_message.setAdapter(messageChatAdapter);
                    // index is the number of rows added above the old top. With 10 rows shown and
                    // 20 after the load, index is 10 and the list selects position 9, the newest
                    // of the older rows. When exactly one row is added, it selects position 1.
                    int index = newcount - oldcount;
                    if (index>0) {
                        if (index>1) {
                            lv_message.setSelection(index-1);
                        }else {
                            lv_message.setSelection(index);
                        }
                    }
                }
                if (msg.what == HANDLE_UPDATE_ONE_MSG) {//更新一条消息
                    // arg1 is the row's position when the message was queued. The size check skips
                    // the update if the list has shrunk since then.
                    if (mData.size()>msg.arg1) {
                        synchronized (mData) {
                            MessageChatDomain messageChatDomain = (MessageChatDomain) msg.obj;
                            mData.set(msg.arg1,messageChatDomain);
                        }
                        messageChatAdapter.setData(mData);
                        messageChatAdapter.notifyItemChanged(msg.arg1);
                        messageChatAdapter.notifyDataSetChanged();
                    }
                }
                // Full redraw. It also refreshes the special-follow banner's text from the store.
                if (msg.what == HANDLE_UPDATE) {
                    messageChatAdapter.setData(mData);
                    messageChatAdapter.notifyDataSetChanged();
                    showTbgzMsg();
                }
                if (msg.what == HANDLE_RESEND_MSG) {//重发消息
                    reSendMsg((MessageChatDomain)msg.obj);
                }
                if (msg.what == HANDLE_DEL_MSG) {//删除消息
                    delMsgChat((MessageChatDomain)msg.obj);
                }
                if (msg.what == HANDLE_RELOADLAST_MSG) {//删除消息后，保持当前滚动位置刷新列表
                    // Rebinds the adapter after a delete, then restores the first visible row and
                    // its pixel offset so the list does not jump. Nothing happens when no child is
                    // laid out.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lv_message.getLayoutManager();
                    //获取要置顶的项的View 注意，这里获取的是屏幕上显示的项数顺序，即第一项是0，第二项是1。。。
                    View topView =  linearLayoutManager.getChildAt(0);  //item为要置顶的项的Item
                    //获取与该view的顶部的偏移量
                    if (topView!=null) {
                        int lastOffset = topView.getTop();
                        //得到该View的数组位置
                        int lastPosition = linearLayoutManager.getPosition(topView);
                        lv_message.setAdapter(messageChatAdapter);
                        //让listview滑到指定位置
                        linearLayoutManager.scrollToPositionWithOffset(lastPosition,lastOffset);
                    }
                }
                if (msg.what == HANDLE_TCQ_FAIL) {//退出群失败
                    ProgressDialogUtil.dismiss();
                    dismissGroupMenuDialog();
                    Toast.makeText(context,"操作失败,请稍候重试!",Toast.LENGTH_SHORT).show();
                }
                if (msg.what == HANDLE_JSQ_FAIL) {//解散群失败
                    ProgressDialogUtil.dismiss();
                    dismissGroupMenuDialog();
                    Toast.makeText(context,"操作失败,请稍候重试!",Toast.LENGTH_SHORT).show();
                }
                if (msg.what == HANDLE_TCQ_OK) {//退出群成功
                    ProgressDialogUtil.dismiss();
                    dismissGroupMenuDialog();
                    Toast.makeText(context,"已退出群组",Toast.LENGTH_SHORT).show();
                    // Leaving or dismissing the group closes this chat as well.
                    finish();
                }
                if (msg.what == HANDLE_JSQ_OK) {//解散群组
                    ProgressDialogUtil.dismiss();
                    dismissGroupMenuDialog();
                    Toast.makeText(context,"已解散群组",Toast.LENGTH_SHORT).show();
                    finish();
                }
                if (msg.what == HANDLE_CLOSE_TBGZ) {//隐藏特别关注提示
                        llyt_msg_tbgz.setVisibility(View.GONE);
                }
            }
        };

        //显示特别关注信息
        setTbgzInfo();
        // Focus is requested after 200 ms rather than at once; the face and keyboard buttons use
        // the same delayed request.
        edit_chat_sms.postDelayed(new Runnable() {
            @Override
            public void run() {
                edit_chat_sms.requestFocus();
            }
        },200);
        // Shows the unread banner and marks the group read. It runs after the first page is
        // already in mData.
        setNewMsg();

        Intent intent_from = getIntent();
        // Content shared from another app arrives as a plain-text ACTION_SEND whose text is a JSON
        // payload. Parse errors are reported by sendShareInfo's own failure path, and anything
        // thrown here is ignored.
        if (Intent.ACTION_SEND.equals(intent_from.getAction()) && "text/plain".equals(intent_from.getType())) {
            try {
                String strShareJson = intent_from.getStringExtra(Intent.EXTRA_TEXT);
                sendShareInfo(strShareJson);
            }catch (Exception ex) {}
        }
    }

    /**
     * Jumps to the first unread message. If that row is loaded it is selected; otherwise the list
     * is reloaded from its add time onward with a fresh adapter, and the top row is selected. The
     * banner is hidden in every case, even when no first unread was captured.
     */
    @Event(value = R.id.rlyt_msg_new)
    private void onMsgNewClick(View view) {
        if (null != messageGroupModelFirstUnread) {
            int index = -1;
            for (int i = 0;i < mData.size() ;i ++) {
                if (mData.get(i).getId() == messageGroupModelFirstUnread.getId()) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                lv_message.setSelection(index);
            }else {
                // Replaces the whole list, so rows loaded earlier are dropped and lastCreatetime
                // moves to the new oldest row.
                mData = messageGroupBll.getGroupMsgChatDataByAddTime(messageGroupModelFirstUnread.getAddTime(),groupid);
                if (mData==null) {
                    mData = new ArrayList<MessageChatDomain>();
                }
                mData = reLoadData(mData);
                if (mData.size()>0) {
                    lastCreatetime = mData.get(0).getAddTime();
                }
                messageChatAdapter = new MessageGroupChatAdapter(context, mData,userid,userHeadUrl);
                messageChatAdapter.setOnClickListener(mOnClickListener);
                messageChatAdapter.setContextOnlongClickListener(onLongClickListener);
                lv_message.setAdapter(messageChatAdapter);
                messageChatAdapter.setOnBackGroundClick(new MessageGroupChatAdapter.onBackGroundClick() {
                    @Override
                    public void onBackGroundClick() {
                        hideSoftInputView();
                    }
                });
                lv_message.setSelection(0);
            }
        }
        rlyt_msg_new.setVisibility(View.GONE);
    }

    /**
     * Counts the group's unread rows. The banner appears only above four: with 3 unread it stays
     * hidden, and with 7 it shows the count and captures the first unread. Any positive count then
     * marks all of the group's messages read, so a second call finds none.
     */
    private void setNewMsg() {
        rlyt_msg_new.setVisibility(View.GONE);
        long count = messageGroupBll.getGroupMsgChatUnread(groupid);
        if (count>0) {
            if (count>4) {
                rlyt_msg_new.setVisibility(View.VISIBLE);
                String msgnewtips = getString(R.string.chat_msg_new_tips,count);
                iv_msg_new_tips.setText(msgnewtips);
                messageGroupModelFirstUnread = messageGroupBll.getGroupMsgChatUnreadFirstID(groupid);
            }
            messageGroupBll.updateGroupMsgChatAllRead(groupid);
        }
    }

    /**
     * Shows the special-follow badge and banner when the stored count is positive. The badge caps
     * at 99: 150 shows 99+ and 42 shows 42, while the banner shows the raw count. Setting
     * isShowTbgz lets the next touch hide the banner; a zero count hides both and clears the flag.
     */
    private void setTbgzInfo() {
        long count = messageGroupBll.getGroupMsgTbgzDataCount(groupid);
        if (count>0) {
            isShowTbgz = true;
            rlyt_tbgz_count.setVisibility(View.VISIBLE);
            if (count>99) {
                tv_tbgz_count.setText("99+");
            }else {
                tv_tbgz_count.setText(String.valueOf(count));
            }
            llyt_msg_tbgz.setVisibility(View.VISIBLE);
            tv_msg_tbgz_count.setText(String.valueOf(count));
            showTbgzMsg();
        }else {
            llyt_msg_tbgz.setVisibility(View.GONE);
            rlyt_tbgz_count.setVisibility(View.GONE);
            isShowTbgz = false;
        }
    }
    /**
     * Resets the banner to its defaults, then fills it from the first special-follow row if one
     * exists. It shows the short sender name, the head image when a URL is present, and the text
     * built by GTMessageBll.getContentShow. The user-type label appears only when UserTypeUtils
     * returns a non-empty name.
     */
    private void showTbgzMsg() {
        iv_msg_tbgz_head.setImageResource(R.drawable.chat_head);
        tv_msg_tbgz_name.setText("");
        tv_msg_tbgz_content.setText("");
        tv_msg_tbgz_usertype.setText("");
        llyt_msg_tbgz_usertype.setVisibility(View.GONE);
        GTMessageGroupModel messageGroupModel = messageGroupBll.getGroupMsgTbgzFirstData(groupid);
        if (messageGroupModel!=null) {
            // Remembered so a tap on rlyt_tbgz can scroll to this row.
            tbgzid = messageGroupModel.getId();
            tv_msg_tbgz_name.setText(Utils.getShortName(messageGroupModel.getSendername()));
            if (!TextUtils.isEmpty(messageGroupModel.getSenderheadurl())) {
                ChatHolderUtils.bindHead(iv_msg_tbgz_head,messageGroupModel.getSenderheadurl(),options);
            }
            String msginfo = messageBll.getContentShow(messageGroupModel.getMsgType(), messageGroupModel.getContent());
            ChatHolderUtils.bindText(context,tv_msg_tbgz_content,msginfo);

            String sendertype =  UserTypeUtils.getUserTypeName(messageGroupModel.getSendertype());
            if (!TextUtils.isEmpty(sendertype)){
                llyt_msg_tbgz_usertype.setVisibility(View.VISIBLE);
                tv_msg_tbgz_usertype.setText(sendertype);
            }
        }
    }

    @Event(value = R.id.rlyt_tbgz)
    private void onGroupTbgzTsClick(View view)  {
        goToMessage(tbgzid);
    }

    /**
     * Scrolls to a message by id. A loaded row is selected directly. Otherwise the rows from that
     * message on are loaded and queued as HANDLE_GETMORE_OK, which replaces mData and the adapter.
     * An id found in neither place leaves the list unchanged.
     */
    private void goToMessage(long megId) {
        int index = -1;
        for (int i = 0;i < mData.size() ;i ++) {
            if (megId == mData.get(i).getId()) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            lv_message.setSelection(index);
        }else {
            List<MessageChatDomain> models = messageGroupBll.getAfterMsgById(megId,groupid);
            if (models!=null && models.size()>0) {
                Message message = handler.obtainMessage();
                models = reLoadData(models);
                message.what = HANDLE_GETMORE_OK;
                message.obj = models;
                handler.sendMessage(message);
                // Runs before the queued HANDLE_GETMORE_OK is handled, so it acts on the adapter
                // that is still in place.
                lv_message.setSelection(0);
            }
        }
    }

    /**
     * Sets each row's time-header flag from MessageTimeShowUtils.isTimeSpace, comparing its
     * creation time with the row before it; the first row always shows its time. The list is
     * changed in place and also returned, so a caller may ignore the return value, as the
     * background refresh in onCreate does.
     */
    private List<MessageChatDomain> reLoadData(List<MessageChatDomain> messageChatDomainList) {
        Date lasttime = null;
        for (int i = 0; i < messageChatDomainList.size(); i++) {
            MessageChatDomain messageChatDomain = messageChatDomainList.get(i);
            if (lasttime == null) {
                messageChatDomain.setShowTopTime(true);
            } else {
                messageChatDomain.setShowTopTime(MessageTimeShowUtils.isTimeSpace(lasttime, messageChatDomain.getCreateTime()));
            }
            lasttime = messageChatDomain.getCreateTime();
            messageChatDomainList.set(i, messageChatDomain);
        }
        return messageChatDomainList;
    }

    /**
     * Stopping the poll here means rows that arrive while the screen is hidden are picked up by
     * the first poll after onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        isloadmsg = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        DcAndroidContext dcAndroidContext = (DcAndroidContext) context.getApplicationContext();
        // isloadmsg is still true on the first resume after onCreate, so this block runs only
        // after a pause. If the resume comes while the old loop is still sleeping, isGetRun is
        // still true and no new thread starts; the old loop keeps running because isloadmsg is
        // true again.
        if (!isloadmsg) {
            isloadmsg = true;
            dcAndroidContext.setParam("chatuserid", groupid);
            try {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels every notification the app has posted, not only this group's.
                nm.cancelAll();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            getNewInfo();//获取新信息
        }
    }

    /**
     * Starts a polling thread unless isGetRun shows one is running. Each pass queries, posts any
     * rows as HANDLE_GETNEW, then sleeps sleepmill ms. An error only prints a message, and the
     * loop goes on.
     */
    private void getNewInfo() {
        if (!isGetRun) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    isGetRun = true;
                    while(isloadmsg){
                        try {
                            List<MessageChatDomain> messageChatModelList = messageGroupBll.getGroupMsgNewChatData(lastNowCreatetime,groupid);
                            if (messageChatModelList.size() > 0) {
                                Message message = handler.obtainMessage();
                                message.what = HANDLE_GETNEW;
                                message.obj = messageChatModelList;
                                handler.sendMessage(message);
                            }
                            sleep(sleepmill);//休眠
                        }catch(Exception e){
                            System.out.println("更新聊天消息出错 ："+e.getMessage());
                        }
                    }
                    isGetRun = false;
                }
            };
            thread.start();
        }
    }

    /**
     * Loads the rowNum rows before lastCreatetime on a worker thread and queues them, followed by
     * the current mData, as HANDLE_GETMORE_OK. A null or empty result, or any exception, falls
     * through to the preset HANDLE_GETMORE_NO, which stops the refresh spinner and shows the
     * all-loaded toast.
     */
    private void getMoreHistory() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = HANDLE_GETMORE_NO;
                message.obj = "";
                try {
                    List<MessageChatDomain> messageChatModelList = messageGroupBll.getGroupMsgChatData(lastCreatetime,groupid,rowNum);
                    if (messageChatModelList!=null && messageChatModelList.size()>0) {
                        // Putting the current rows after the older page keeps the combined list
                        // oldest first. reLoadData then recomputes the time header where the two
                        // parts meet.
                        for (MessageChatDomain messageChatDomain:mData) {
                            messageChatModelList.add(messageChatDomain);
                        }
                        messageChatModelList = reLoadData(messageChatModelList);
                        message.what = HANDLE_GETMORE_OK;
                        message.obj =  messageChatModelList;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        };
        thread.start();
    }

    public void onRefrshComplete() {
        lv_message.onRefreshComplete();
    }

    /**
     * Both the badge and the follow button open this group's special-follow list; its result is
     * handled under TBGZRESULTCODE.
     */
    @Event(value = {R.id.rlyt_tbgz_count,R.id.btn_chat_wdgz})
    private void onGroupTbgzClick(View view)  {
        Intent intent = new Intent(context, GTTebieGuanzhuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupid",groupid);
        intent.putExtras(bundle);
        startActivityForResult(intent,TBGZRESULTCODE);
    }

    /**
     * Opens the group detail screen, with RESULTCODE also serving as the request code.
     */
    @Event(value = R.id.btn_chat_info)
    private void onGroupMenuClick(View view)  {
        Intent intent = new Intent(context, GTMutiChatRoomDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupid",groupid);
        intent.putExtras(bundle);
        startActivityForResult(intent,RESULTCODE);
    }

    /**
     * Sends the typed text as type 1 with no file or link. Only emptiness is checked, so text made
     * only of spaces is still sent.
     */
    @Event(value = R.id.tv_send_sms)
    private void onSendSmsClick(View view) {
        String content = edit_chat_sms.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            sendMsg(content,"",null,"1","");
            // Clearing the text fires the watcher, but its empty branch changes nothing while
            // btn_chat_voice is visible. The two calls after this one restore the buttons.
            edit_chat_sms.setText("");
            tv_send_sms.setVisibility(View.GONE);
            iv_chat_sendtype.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Tapping the input closes whichever bottom panel is open.
     */
    @Event(value = R.id.edit_chat_sms)
    private void onEditChatSmsClick(View view) {
        if (chat_face_container.getVisibility() == View.VISIBLE) {
            chat_face_container.setVisibility(View.GONE);
        }
        if (chat_type_container.getVisibility() == View.VISIBLE) {
            chat_type_container.setVisibility(View.GONE);
        }
    }
    /**
     * Toggles the face panel and forces text-input mode: the send-type panel closes, the
     * press-to-talk button hides and the input shows. Opening the panel also schedules a scroll to
     * the bottom.
     */
    @Event(value = R.id.btn_chat_face)
    private void onChatFaceClick(View view) {
        hideSoftInputView();
        if (chat_type_container.getVisibility() == View.VISIBLE) {
            chat_type_container.setVisibility(View.GONE);
        }
        if (chat_face_container.getVisibility() == View.GONE) {
            chat_face_container.setVisibility(View.VISIBLE);
            moveShowListToBottom();
        } else {
            chat_face_container.setVisibility(View.GONE);
        }
        btn_chat_voice.setVisibility(View.VISIBLE);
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
        },200);
    }
    /**
     * Toggles the send-type panel after hiding the keyboard and the face panel. Opening it scrolls
     * to the bottom.
     */
    @Event(value = R.id.iv_chat_sendtype)
    private void onSendtypeClick(View view) {
        hideSoftInputView();
        if (chat_face_container.getVisibility() == View.VISIBLE) {
            chat_face_container.setVisibility(View.GONE);
        }
        if (chat_type_container.getVisibility() == View.GONE) {
            chat_type_container.setVisibility(View.VISIBLE);
            moveShowListToBottom();
        } else {
            chat_type_container.setVisibility(View.GONE);
        }
    }
    /**
     * Picks an image from the gallery; the result arrives under SEND_IMGCODE.
     */
    @Event(value = R.id.btn_chat_pic)
    private void onPicClick(View view) {
        Intent in = new Intent();
        in.setAction(Intent.ACTION_PICK);
        in.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(in, SEND_IMGCODE);
    }
    /**
     * Opens the in-app camera only after BaseActivity's performCodeWithPermission grants camera
     * and storage access. The photo path comes back as the ImageFilePath extra.
     */
    @Event(value = R.id.btn_chat_camera)
    private void onCameraClick(View view) {
    performCodeWithPermission(getString(R.string.app_name)+"请求访问相机权限", new PermissionCallback() {

        @Override
        public void hasPermission() {
            Intent intent = new Intent(context, GTUseCameraActivity.class);
            startActivityForResult(intent, SEND_PHOTOCODE);
        }
        @Override
        public void noPermission() {
            ToastUtil.toastLong(context, "请允许权限进行拍照!");
        }
    }, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    /**
     * Switches from voice mode back to text input and restores the send-type button.
     */
    @Event(value = R.id.btn_chat_keyboard)
    private void onChatKeyboardClick(View view) {
        edit_chat_sms.requestFocus();
        btn_chat_voice.setVisibility(View.VISIBLE);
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
        },200);
    }
    /**
     * Switches to voice mode. It hides both panels, the input and the send button, and shows the
     * press-to-talk button; RecorderButtonOnTouchListener drives the recording itself.
     */
    @Event(value = R.id.btn_chat_voice)
    private void onChatVoiceClick(View view) {
        chat_type_container.setVisibility(View.GONE);
        chat_face_container.setVisibility(View.GONE);
        btn_chat_voice.setVisibility(View.GONE);
        btn_chat_keyboard.setVisibility(View.VISIBLE);
        btn_speak.setVisibility(View.VISIBLE);
        tv_send_sms.setVisibility(View.GONE);
        edit_chat_sms.setVisibility(View.GONE);
        iv_chat_sendtype.setVisibility(View.VISIBLE);
        hideSoftInputView();
    }
    /**
     * Video recording also requires RECORD_AUDIO. The recorded file's path returns in
     * GTChatSendVideoActivity.EXTRA_VIDEOPATH.
     */
    @Event(value = {R.id.btn_chat_video})
    private void onVideoClick(View view) {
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
        }, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The location picker returns a name, an address, a latitude, a longitude and a file path, all
     * read in onActivityResult.
     */
    @Event(value = R.id.btn_chat_location)
    private void onLocationClick(View view) {
        Intent intentlocation = new Intent(context, GTBaiduMap_SendLocationActivity.class);
        startActivityForResult(intentlocation, SEND_LOCATION_CODE);
    }

    /**
     * Hides the keyboard unless the window's soft input mode is SOFT_INPUT_STATE_HIDDEN. It needs
     * a focused view for the window token, so nothing happens when no view has focus.
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Event(value = R.id.btn_comm_back)
    private void onBackClick(View view) {
        goBackMain();
    }

    /**
     * Back runs goBackMain and reports the key as handled. Any other key returns false without
     * reaching super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backHandled = true;
            goBackMain();
        }
        return backHandled;
    }

    /**
     * Builds one face page per page counted by ExpressionUtil, each writing into edit_chat_sms,
     * plus one 16 by 16 pixel dot per page. Selecting dot 0 assumes at least one page exists.
     */
    private void initViewPager()
    {
        // 获取页数
        staticFacesList = ExpressionUtil.initStaticFaces(this);
        int pagesize = ExpressionUtil.getPagerCount(staticFacesList.size(),
                face_columns,face_rows);
        // 获取lsit
        for (int i = 0; i < pagesize; i++)
        {
            face_views_list.add(ExpressionUtil.viewPagerItem(this, i,
                    staticFacesList, face_columns, face_rows,
                    edit_chat_sms));
            // 小圆点
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
            llyt_face_dots_container.addView(dotsItem(i), params);
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(face_views_list);
        face_viewpager.setAdapter(mVpAdapter);
        llyt_face_dots_container.getChildAt(0).setSelected(true);

        face_viewpager.setOnPageChangeListener(new PageChange());
    }

    // 表情页切换时，底部小圆点
    class PageChange implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        /**
         * Deselects every dot, then selects the one at the new page index. This lines up because
         * the dots were added in page order.
         */
        @Override
        public void onPageSelected(int arg0)
        {
            for (int i = 0; i < llyt_face_dots_container.getChildCount(); i++)
            {
                llyt_face_dots_container.getChildAt(i).setSelected(false);
            }
            llyt_face_dots_container.getChildAt(arg0).setSelected(true);

        }

    }

    /**
     * Inflates a dot view and sets its id to the page index, so dot ids run from 0 to the page
     * count minus 1.
     */
    private ImageView dotsItem(int position)
    {
        View layout = inflater.inflate(R.layout.chat_face_dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    /**
     * Leaves the chat. It hides the keyboard, stops voice playback, sets backservice to 1 and
     * clears chatuserid in the app context, then finishes with a left-in, right-out transition.
     */
    protected void goBackMain() {
        closeInput();// 关闭输入法
        //关闭播放语音
        voicePlayUtil.stopplayVoice();
        DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
        dcAndroidContext.setParam("backservice",  "1");
        dcAndroidContext.setParam("chatuserid", "");
        // 设置切换动画，从左边进入，右边退出
        overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);
        finish();
    }


    /**
     * Drops the pending messages and runnables of handler and mHandler so they do not run after
     * the activity is gone, and clears chatuserid.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        DcAndroidContext dcAndroidContext = (DcAndroidContext)context.getApplicationContext();
        dcAndroidContext.setParam("chatuserid", "");
        super.onDestroy();
    }
    /**
     * Request codes 99 and 98 are checked before resultCode, so their branches run even on a
     * canceled result; the send codes need RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULTCODE) {
            if (data!=null) {
                String result = data.getStringExtra(RESULTMESSAGE);
                if (RESULTMESSAGE.equals(result)) {
                    finish();
                }
            }
        }else if (requestCode == TBGZRESULTCODE) {
            // mesgid arrives as text and is parsed to a long before scrolling. The badge is hidden
            // whether or not an id came back.
            if (data!=null && !TextUtils.isEmpty(data.getStringExtra("mesgid"))) {
                long msgId = Long.parseLong(data.getStringExtra("mesgid"));
                goToMessage(msgId);
            }
            rlyt_tbgz_count.setVisibility(View.GONE);
        }else if (resultCode == RESULT_OK) {
            if (requestCode == SEND_IMGCODE) {
                // A gallery result carries either a content URI, which is resolved to a file path
                // through the MediaStore DATA column, or a bitmap in the data extra, which is
                // compressed and then recycled. Reading and sending run on a worker thread.
                final Uri uri = data.getData();
                final Bundle extras = data.getExtras();
                //发送图片
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String path = "";
                            byte[] filebyte = null;
                            if (uri != null) {
                                ContentResolver cr = getContentResolver();
                                String[] proj = {MediaStore.Images.Media.DATA};
                                // managedQuery ties the cursor to the activity's lifecycle. The
                                // first row's DATA column gives the path that becomes the row's
                                // filepath.
                                Cursor cursor = managedQuery(uri, proj, null, null,
                                        null);
                                int column_index = cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                path = cursor.getString(column_index);
                                filebyte = XmppMsgUtil.getImgByte(path);
                            } else if (extras != null) {
                                Bitmap bundlermap = extras.getParcelable("data");
                                if (bundlermap != null) {
                                    filebyte = ImageUtil.getStrByCompressImage(bundlermap);
                                    bundlermap.recycle();
                                }
                            }
                            if (filebyte != null) {
                                // Type "8" is an image; sendMsg is called here off the UI thread
                                // and posts the change to mData to the UI thread before HANDLE_UPDATE.
                                sendMsg(XmppMsgUtil.getImgContext(filebyte), path, filebyte, "8","");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }else if (requestCode == SEND_PHOTOCODE) {
                // The path is kept in a field so the worker thread can read it. A result without
                // ImageFilePath sends nothing.
                carmeraFilePath = "";
                Bundle extras = data.getExtras();
                if (extras!=null) {
                    if (extras.containsKey("ImageFilePath")) {
                        carmeraFilePath = extras.getString("ImageFilePath");
                    }
                    if (!TextUtils.isEmpty(carmeraFilePath)) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                byte[] filebyte = XmppMsgUtil.getImgByte(carmeraFilePath);
                                if (filebyte != null) {
                                    sendMsg(XmppMsgUtil.getImgContext(filebyte), carmeraFilePath, filebyte, "8","");
                                }
                            }
                        }, "imagepost");
                        thread.start();
                    }
                }
            }else if (requestCode==SEND_VIDEO_CODE) {
                // The video file is read on the UI thread. A null read shows a re-record toast
                // instead of sending.
                String videopath = data.getStringExtra(GTChatSendVideoActivity.EXTRA_VIDEOPATH);
                byte[] filebyte = XmppMsgUtil.getFileByte(data.getStringExtra(GTChatSendVideoActivity.EXTRA_VIDEOPATH));
                if (filebyte == null) {
                    Toast.makeText(context, "发送异常,请重新录制",
                            Toast.LENGTH_SHORT).show();
                } else {
                    String content = XmppMsgUtil.getVideoContext(filebyte);
                    sendMsg(content,videopath,filebyte,"5","");
                }
            }else if (requestCode==SEND_LOCATION_CODE) {
                byte[] filebyte = XmppMsgUtil.getFileByte(data.getStringExtra("path"));
                if (filebyte == null) {
                    Toast.makeText(context, "发送异常,请重新定位",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Missing latitude or longitude extras default to 0.0.
                    String content = XmppMsgUtil.getLocationContext(data.getStringExtra("name"), data.getStringExtra("address"), data.getDoubleExtra("latitude", 0.0), data.getDoubleExtra("longitude", 0.0), filebyte);
                    sendMsg(content,data.getStringExtra("path"),filebyte,"4","");
                }
            }
        }
    }

    /**
     * Creates, stores and sends an outgoing row. addSendChatMsg writes the row, and its returned
     * id becomes the row's id. The send payload carries the creation time formatted as
     * yyyyMMddHHmmssSSS, the key chatSendListener uses to find the row again. It can be called
     * from the UI thread or from worker threads.
     */
    private void sendMsg(String content,String filepath, byte[] filebyte,String msgType,String msglinkurl) {
        Date date = new Date(System.currentTimeMillis());
        // Moves the polling cursor to this row's time.
        lastNowCreatetime = date;
        // XmppMsgUtil.getContentForDB derives the stored content from the type and the content
        // sent on the wire.
        String msginfo = XmppMsgUtil.getContentForDB(msgType, content);
        MessageChatDomain messageChatDomain = new MessageChatDomain();
        messageChatDomain.setChatid("");
        messageChatDomain.setId(0);
        messageChatDomain.setBusinesstype("");
        messageChatDomain.setContent(msginfo);
        messageChatDomain.setCreatetime(date);
        messageChatDomain.setIsNoticeMsg(false);
        messageChatDomain.setMsglinkurl(msglinkurl);
        messageChatDomain.setMsgType(msgType);
        // Sender and receiver are both the current user; the group goes on the send payload
        // instead.
        messageChatDomain.setReceiver(userid);
        messageChatDomain.setSender(userid);
        messageChatDomain.setSendername(this.username);
        messageChatDomain.setSenderheadurl(this.userHeadUrl);
        messageChatDomain.setAddtime(date);
        // Starts at status 0, which onMsgSend later overwrites with the send result.
        messageChatDomain.setStatus("0");
        messageChatDomain.setFilepath(filepath);
        if ("8".equals(msgType)) {//图片
            messageChatDomain.setContent("");//不缓存图片信息
        }
        long msgid =messageGroupBll.addSendChatMsg(messageChatDomain, groupid, filebyte);
        messageChatDomain.setId(msgid);
        final ChatSendDomain chatSendDomain = new ChatSendDomain();
        chatSendDomain.setChatid("");
        chatSendDomain.setContent(content);
        chatSendDomain.setCreatetime(DcDateUtils.toString(date,"yyyyMMddHHmmssSSS"));
        chatSendDomain.setMsgtype(msgType);
        chatSendDomain.setTouser(groupid);//接收者为群组ID
        chatSendDomain.setShareinfo(msglinkurl);
        if ("8".equals(chatSendDomain.getMsgtype())) {//图片
            chatSendDomain.setContent("");//不缓存图片信息
            chatSendDomain.setFilepath(filepath);
        }
        // sendMsg also runs on worker threads, so the row is added on the UI thread, and the send
        // thread starts only after that, since chatSendListener finds the row in mData.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mData) {
                    mData.add(messageChatDomain);
                }
                handler.sendEmptyMessage(HANDLE_UPDATE);
                GroupChatSendThread chatSendThread = new GroupChatSendThread(GTMessageGroupChatActivity.this,userid,groupid,chatSendDomain,chatSendListener);
                chatSendThread.start();
            }
        });
        // Called on whatever thread runs sendMsg, but the scroll itself is posted to
        // handlerSelection.
        moveShowListToBottom();
    }

    public void dismissGroupMenuDialog() {
        if (groupChatMenuMsgDialog!=null) {
            groupChatMenuMsgDialog.dismiss();
        }
    }
    /**
     * Places the long-press menu near the pressed row. Width is 51 dp per menu item; a single item
     * on your own message widens it to 76 dp. Your own messages get a positive x, and others get
     * the negated value. On a 1080 by 1920 screen where dip2px gives 3 px per dp, two items give
     * width 306 and x = (1080 - 306) / 2 - 90 = 297, or -297 for others; a row at y 1200 with top
     * 0 gives y = 1200 - 960 - 96 = 144.
     */
    public void showMsgMenuDialog(View v,MessageChatDomain messageChatDomain,int top) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        // top raises the anchor for media thumbnails: the long-click handler passes 20 for them
        // and 0 for text bubbles.
        int y = location[1] - top;

        // ChatMsgDialog receives the message and handler; its menu count sets the width below.
        ChatMsgDialog msgDialog = new ChatMsgDialog(context,messageChatDomain,true,handler);
        int msgDialogWidth = AndroidUtil.dip2px(context,51)*msgDialog.getMenuCount();
        int msgDialogHeight = AndroidUtil.dip2px(context, 40);

        if (messageChatDomain.getSender().equals(userid)) {//从我
            if (msgDialog.getMenuCount()==1) {
                msgDialogWidth = AndroidUtil.dip2px(context,51)+AndroidUtil.dip2px(context,25);
            }
            x = (width - msgDialogWidth) / 2 -AndroidUtil.dip2px(context,30);
        } else {
            x = -( (width - msgDialogWidth) / 2 -AndroidUtil.dip2px(context,30));
            if (msgDialog.getMenuCount()==1) {
                // Others' single-item menus shift 30 dp to the right. With the numbers above and a
                // width of 153, x becomes -(463 - 90) + 90 = -283.
                x = x + AndroidUtil.dip2px(context,30);
            }
        }
        y = y - height/2-AndroidUtil.dip2px(context, 32);


        Window win = msgDialog.getWindow();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.x = x;
        params.y = y;
        win.setGravity(Gravity.LEFT | Gravity.TOP);

        win.setAttributes(params);

        msgDialog.setCanceledOnTouchOutside(true);

        msgDialog.show();
        // The size is set after show(), so the computed menu size replaces the dialog window's own
        // size.
        msgDialog.getWindow().setLayout(msgDialogWidth, msgDialogHeight);
    }
    /**
     * Removes a row from the screen at once and from the store shortly after. The scan runs from
     * the end without breaking, so with duplicate ids the lowest matching index wins. The worker
     * waits 200 ms, queues HANDLE_RELOADLAST_MSG to rebind while keeping the scroll position, then
     * deletes through GTMessageGroupBll; a delete error is only printed.
     */
    private void delMsgChat(final MessageChatDomain messageChatDomain) {
        if (messageChatDomain!=null) {
            int postion = -1;
            for (int i = mData.size();i > 0;i--) {
                int index = i-1;
                if (index>=0) {
                    if (mData.get(index).getId() == messageChatDomain.getId()) {
                        postion = index;
                    }
                }
            }
            if (postion>-1) {
                mData.remove(postion);
                messageChatAdapter.setData(mData);
                messageChatAdapter.notifyItemRemoved(postion);
                // Rows below the removed one change position, so the whole remaining range is
                // rebound.
                messageChatAdapter.notifyItemRangeChanged(0,mData.size());

                final int delpostion = postion;
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        //先删除UI，让他不用等数据库删除操作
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
                        messageGroupBll.delGroupChatData(messageChatDomain,groupid);
                    }catch(Exception e){
                        System.out.println("删除信息出错："+e.getMessage());
                    }
                    }
                };
                thread.start();
            }
        }
    }
    /**
     * Resends a failed row. It takes the last row with the same id, shows it with status 0, and
     * reloads its file bytes: images through getImgByte, other types through getFileByte. It then
     * rebuilds the payload from the stored content, writes status 0 through onMsgSend, and starts
     * a new GroupChatSendThread. Any exception shows the retry toast.
     */
    private void reSendMsg(MessageChatDomain messageChatDomain) {
        if (messageChatDomain!=null) {
            try {
                for (int i = mData.size();i > 0;i--) {
                    int index = i-1;
                    if (index>=0) {
                        if (mData.get(index).getId() == messageChatDomain.getId()) {
                            messageChatDomain.setStatus("0");
                            Message message = handler.obtainMessage();
                            message.what = HANDLE_UPDATE_ONE_MSG;
                            message.obj = messageChatDomain;
                            message.arg1 = index;
                            handler.sendMessage(message);

                            byte[] filebyte = null;
                            if (!TextUtils.isEmpty(messageChatDomain.getFilepath())) {
                                if ("8".equals(messageChatDomain.getMsgType())) {//图片
                                    filebyte = XmppMsgUtil.getImgByte(messageChatDomain.getFilepath());
                                } else {
                                    filebyte = XmppMsgUtil.getFileByte(messageChatDomain.getFilepath());
                                }
                            }
                            ChatSendDomain chatSendDomain = new ChatSendDomain();
                            chatSendDomain.setChatid(messageChatDomain.getChatid());
                            chatSendDomain.setContent(XmppMsgUtil.getSendContentFromDB(messageChatDomain.getMsgType(), messageChatDomain.getContent(), filebyte));
                            // Reusing the row's creation time keeps the same key, so the listener
                            // callbacks for the resend match this row.
                            chatSendDomain.setCreatetime(DcDateUtils.toString(messageChatDomain.getCreateTime(), "yyyyMMddHHmmssSSS"));
                            chatSendDomain.setMsgtype(messageChatDomain.getMsgType());
                            chatSendDomain.setFilepath(messageChatDomain.getFilepath());
                            chatSendDomain.setTouser(groupid);
                            chatSendDomain.setShareinfo("");
                            chatSendListener.onMsgSend(chatSendDomain,"0");
                            GroupChatSendThread chatSendThread = new GroupChatSendThread(this,userid,groupid,chatSendDomain,chatSendListener);
                            chatSendThread.start();
                            break;
                        }
                    }
                }
            }catch(Exception e){
                Toast.makeText(context,"重发失败，请稍后重试！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callbacks from GroupChatSendThread. Both format each row's creation time as
     * yyyyMMddHHmmssSSS and compare it with the payload's createtime, scanning newest first and
     * stopping at the first match. Two messages created in the same millisecond share a key.
     */
    ChatSendListener chatSendListener = new ChatSendListener() {
        @Override
        public void onGetMsgSendChatid(ChatSendDomain chatSendDomain) {
            for (int i = mData.size();i > 0;i--) {
                int index = i-1;
                if (index>=0) {
                    MessageChatDomain messageChatDomain = mData.get(index);
                    String otherid = DcDateUtils.toString(messageChatDomain.getCreateTime(),"yyyyMMddHHmmssSSS");
                    if (otherid.equals(chatSendDomain.getCreatetime())) {
                        messageChatDomain.setChatid(chatSendDomain.getChatid());
                        if ("8".equals(chatSendDomain.getMsgtype()) && !TextUtils.isEmpty(chatSendDomain.getContent())) {
                            String imageUrl = chatSendDomain.getContent();
                            try {
                                // Strips the picture tags: for <picture_zhxy>X</picture_zhxy> the
                                // stored content becomes X. When no closing tag is found,
                                // substring throws and the content is kept whole.
                                imageUrl = imageUrl.substring("<picture_zhxy>".length(),imageUrl.indexOf("</picture_zhxy>"));
                            }catch (Exception ex) {
                            }
                            messageChatDomain.setContent(imageUrl);
                            messageGroupBll.updateGroupMsgContentByCreatetime(imageUrl,messageChatDomain.getCreateTime(),messageChatDomain.getId());
                        }
                        mData.set(index,messageChatDomain);
                        //修改到数据库
                        messageGroupBll.updateGroupMsgChatidByCreatetime(chatSendDomain.getChatid(),messageChatDomain.getCreateTime(),messageChatDomain.getId());
                        break;
                    }
                }
            }
        }

        @Override
        public void onMsgSend(ChatSendDomain chatSendDomain,String status) {
            for (int i = mData.size();i > 0;i--) {
                int index = i-1;
                if (index>=0) {
                    MessageChatDomain messageChatDomain = mData.get(index);
                    String otherid = DcDateUtils.toString(messageChatDomain.getCreateTime(),"yyyyMMddHHmmssSSS");
                    if (otherid.equals(chatSendDomain.getCreatetime())) {
                        messageChatDomain.setStatus(status);
                        messageGroupBll.updateGroupMsgStatusByID(status,messageChatDomain.getId());
                        Message message = handler.obtainMessage();
                        message.what = HANDLE_UPDATE_ONE_MSG;
                        message.obj = messageChatDomain;
                        message.arg1 = index;
                        handler.sendMessage(message);
                        break;
                    }
                }
            }
        }
    };
    /**
     * Click handler for parts of a row. data is the row's position in mData as text; a bad number
     * or an out-of-range position is ignored.
     */
    MessageGroupChatAdapter.OnRecyclerViewClickListener mOnClickListener = new MessageGroupChatAdapter.OnRecyclerViewClickListener() {
        @Override
        public void onItemClick(View v,String data) {
            try {
                int postion = Integer.parseInt(data);
                if (mData.size() > postion) {
                    MessageChatDomain messageChatDomain = mData.get(postion);
                    switch (v.getId()) {
                        case R.id.llyt_chat_content:// 内容
                        case R.id.iv_my_voiceimg:
                        case R.id.iv_friend_voiceimg:// 语音
                            // Taps on the content or the voice icon play type 3 rows and open type
                            // 5 rows in the video viewer; other types do nothing here.
                            if (messageChatDomain.getMsgType().equals("3")) {
                                voicePlayUtil.playVoice(messageChatDomain.getId(), messageChatDomain.getFilepath());
                            }
                            if (messageChatDomain.getMsgType().equals("5")) {
                                Intent invideo = new Intent(context,GTShowVideoActivity.class);
                                invideo.putExtra(GTShowVideoActivity.EXTRA_VIDEOPATH, messageChatDomain.getFilepath());
                                context.startActivity(invideo);
                            }
                            break;
                        case R.id.iv_my_img:
                        case R.id.iv_friend_img:
                            // Images open in the picture pager with a one-item list that holds the
                            // row's local filepath.
                            Intent in = new Intent(context, PictureChoicePagerActivity.class);
                            in.putExtra("image_index", 0);
                            in.putExtra("type", 0);
                            ArrayList<String> imgpaths = new ArrayList<String>();
                            imgpaths.add(messageChatDomain.getFilepath());
                            in.putStringArrayListExtra("filelist", imgpaths);
                            context.startActivity(in);
                            break;
                        case R.id.iv_my_location:
                        case R.id.iv_friend_location:
                            boolean isfromfriend = true;
                            if (messageChatDomain.getSender().equals(userid)) {
                                isfromfriend = false;
                            }
                            String msg = messageChatDomain.getContent();
                            // Location content is split on <>, and its last part holds
                            // latitude,longitude. For name<>addr<>30.5,114.3 the map opens at 30.5
                            // and 114.3. isfromfriend is false for your own messages.
                            String[] txt = msg.split("<>");
                            double la = Double.parseDouble(txt[txt.length - 1].split(",")[0]);
                            double lo = Double.parseDouble(txt[txt.length - 1].split(",")[1]);
                            Intent intentloca = new Intent(context, GTBaiduMap_LocationActivity.class);
                            intentloca.putExtra(GTBaiduMap_LocationActivity.EXTRA_LAT, la);
                            intentloca.putExtra(GTBaiduMap_LocationActivity.EXTRA_LNG, lo);
                            intentloca.putExtra(GTBaiduMap_LocationActivity.EXTRA_ISSHOWIT, isfromfriend);
                            startActivity(intentloca);
                            break;
                        case R.id.llyt_my_weblink:
                        case R.id.llyt_friend_weblink:
                            if (!TextUtils.isEmpty(messageChatDomain.getContent())) {
                                try {
                                    String strMsg = messageChatDomain.getContent();
                                    // The URL is cut from between its tags only when the closing
                                    // tag comes after the opening one. A missing title tag makes
                                    // substring throw, which is caught, so nothing opens.
                                    if (strMsg.indexOf("</weblink_url_zhxy>") > strMsg.indexOf("<weblink_url_zhxy>")) {
                                        String strWebLink = strMsg.substring(
                                                strMsg.indexOf("<weblink_url_zhxy>") + "<weblink_url_zhxy>".length(),
                                                strMsg.indexOf("</weblink_url_zhxy>"));
                                        String strTitle = strMsg.substring(
                                                strMsg.indexOf("<weblink_title_zhxy>") + "<weblink_title_zhxy>".length(),
                                                strMsg.indexOf("</weblink_title_zhxy>"));
                                        Intent intent_web = new Intent(context, WebActivity.class);
                                        intent_web.putExtra(WebActivity.EXTRA_WEBURL, strWebLink);
                                        intent_web.putExtra(WebActivity.EXTRA_TITLE, strTitle);
                                        startActivity(intent_web);
                                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                        case R.id.llyt_send_failed:
                        case R.id.iv_my_failed:
                            // Resending requires a network connection; otherwise a toast asks the
                            // user to connect.
                            if (AndroidUtil.isHasNetWork(context)) {
                                reSendMsg(messageChatDomain);
                            } else {
                                ToastUtil.toastShort(context, "请先链接网络!");
                            }
                            break;
                    }
                }
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Each callback finds the newest voice row with the played id, sets or clears its play flag,
     * and queues a one-row redraw. A matching id on a non-voice row is ignored.
     */
    VoicePlayUtil.PlayVoiceListener playVoiceListener = new VoicePlayUtil.PlayVoiceListener(){
        @Override
        public void onPlaying(long id) {
            for (int i = mData.size();i > 0;i--) {
                int index = i-1;
                if (index>=0) {
                    MessageChatDomain messageChatDomain = mData.get(index);
                    if (messageChatDomain.getId() == id&&messageChatDomain.getMsgType().equals("3")) {
                        messageChatDomain.setPlay(true);
                        Message message = handler.obtainMessage();
                        message.what=HANDLE_UPDATE_ONE_MSG;
                        message.obj = messageChatDomain;
                        message.arg1 = index;
                        handler.sendMessage(message);
                        break;
                    }
                }
            }
        }

        @Override
        public void onPlayStop(long id) {
            for (int i = mData.size();i > 0;i--) {
                int index = i-1;
                if (index>=0) {
                    MessageChatDomain messageChatDomain = mData.get(index);
                    if (messageChatDomain.getId() == id&&messageChatDomain.getMsgType().equals("3")) {
                        messageChatDomain.setPlay(false);
                        Message message = handler.obtainMessage();
                        message.what=HANDLE_UPDATE_ONE_MSG;
                        message.obj = messageChatDomain;
                        message.arg1 = index;
                        handler.sendMessage(message);
                        break;
                    }
                }
            }
        }

        @Override
        public void onPlayError(long id) {
            for (int i = mData.size();i > 0;i--) {
                int index = i-1;
                if (index>=0) {
                    MessageChatDomain messageChatDomain = mData.get(index);
                    if (messageChatDomain.getId() == id&&messageChatDomain.getMsgType().equals("3")) {
                        messageChatDomain.setPlay(false);
                        Message message = handler.obtainMessage();
                        message.what=HANDLE_UPDATE_ONE_MSG;
                        message.obj = messageChatDomain;
                        message.arg1 = index;
                        handler.sendMessage(message);
                        break;
                    }
                }
            }
        }
    };
    /**
     * Scrolls to the end 300 ms later through handlerSelection, passing mData.size(), which is one
     * past the last index; an empty list is skipped. The size is read when the runnable runs, so
     * rows added in the meantime are included.
     */
    private void moveShowListToBottom()
    {
        handlerSelection.postDelayed(new Runnable()
        {
            public void run()
            {
                if (mData.size() > 0) {
                    lv_message.setSelection(mData.size());
                }
            }
        }, 300);
    }

    /**
     * Like hideSoftInputView but without the soft input mode check. It is used when leaving the
     * chat and after a recording.
     */
    public void closeInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * The first touch while the special-follow flag is set clears the flag, and 200 ms later
     * HANDLE_CLOSE_TBGZ hides the banner. The badge count stays, and the touch itself is
     * dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isShowTbgz) {
            isShowTbgz = false;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(200);
                        Message message = handler.obtainMessage();
                        message.what = HANDLE_CLOSE_TBGZ;
                        handler.sendMessage(message);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            };
            thread.start();
        }
       return super.dispatchTouchEvent(ev);
    }

    //对触摸事件进行处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Returns false, so the touched view keeps its own handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * Receives recording events from the RecorderButtonOnTouchListener on btn_speak. It drives the
     * recording overlay and tip text and turns finished recordings into type 3 messages.
     */
    private class RecorderMyListener implements RecorderListener {
        @Override
        public void onTouchMoveUp() {
            // Moving up swaps the tip to the cancel text. onRecorderRunning and onRecorderError
            // compare against that text to detect the cancel gesture.
            tv_voice_tips.setText(getString(R.string.voice_cancel_tips));
        }
        @Override
        public void onTouchMoveDown() {
            tv_voice_tips.setText(getString(R.string.voice_up_tips));
        }
        @Override
        public void onRecorderCancel() {
            rlyt_record.setVisibility(View.INVISIBLE);
            iv_record.setImageResource(R.drawable.chat_icon_voice1);

            Toast.makeText(context, "已取消！", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onRecorderStart() {
            // The overlay shows only once RECORD_AUDIO and storage access are granted, and
            // mHandler shows it again after 300 ms.
            performCodeWithPermission(getString(R.string.app_name)+"请求访问相机权限", new PermissionCallback() {

                @Override
                public void hasPermission() {
                    rlyt_record.setVisibility(View.VISIBLE);
                    tv_voice_tips.setText(getString(R.string.voice_up_tips));

                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            rlyt_record.setVisibility(View.VISIBLE);
                            //录音事件
                        }
                    }, 300);
                }
                @Override
                public void noPermission() {
                    ToastUtil.toastLong(context, "请允许权限进行录音!");
                }
            }, Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        @Override
        public void onRecorderRunning(double signalEMA) {
            // While the tip shows the cancel text, the cancel icon is used. Otherwise the level is
            // truncated to an int and mapped in steps of three: 0-2 to voice1, 3-5 to voice2, 6-8
            // to voice3, 9-11 to voice4, 12-14 to voice5, and anything else, including 15 and up
            // or negative values, to voice6. A level of 7.9 becomes 7 and shows voice3.
            if (tv_voice_tips.getText().toString().equals(getString(R.string.voice_cancel_tips))) {
                iv_record
                        .setImageResource(R.drawable.chat_icon_voice_cancel);
            } else {
                switch ((int) signalEMA) {
                    case 0:
                    case 1:
                    case 2:
                        iv_record
                                .setImageResource(R.drawable.chat_icon_voice1);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        iv_record
                                .setImageResource(R.drawable.chat_icon_voice2);
                        break;
                    case 6:
                    case 7:
                    case 8:
                        iv_record
                                .setImageResource(R.drawable.chat_icon_voice3);
                        break;
                    case 9:
                    case 10:
                    case 11:
                        iv_record
                                .setImageResource(R.drawable.chat_icon_voice4);
                        break;
                    case 12:
                    case 13:
                    case 14:
                        iv_record
                                .setImageResource(R.drawable.chat_icon_voice5);
                        break;
                    default:
                        iv_record
                                .setImageResource(R.drawable.chat_icon_voice6);
                        break;
                }
            }
        }
        @Override
        public void onRecorderFinished(long time, String filename) {
            rlyt_record.setVisibility(View.INVISIBLE);
            iv_record.setImageResource(R.drawable.chat_icon_voice1);
            boolean isdelvoice = true;
            // Recordings under 1000 are rejected and their file deleted. A longer recording whose
            // file cannot be read keeps its file and shows a toast.
            if (time < 1000) {
                Toast.makeText(context, "录音时间太短！", Toast.LENGTH_SHORT).show();
            } else {
                isdelvoice = false;
                closeInput();
                byte[] filebyte = XmppMsgUtil.getFileByte(filename);
                if (filebyte == null) {
                    Toast.makeText(context, "发送异常,请重新录制",
                            Toast.LENGTH_SHORT).show();
                } else {
                    String content = XmppMsgUtil.getVoiceContext(filebyte, time);
                    // Voice content carries the file bytes and the recorded time.
                    sendMsg(content,filename,filebyte,"3","");
                }
            }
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
        public void onRecorderError() {
            rlyt_record.setVisibility(View.INVISIBLE);
            iv_record.setImageResource(R.drawable.chat_icon_voice1);
            // The failure toast is skipped while the tip shows the cancel text.
            if (!tv_voice_tips.getText().toString().equals(getString(R.string.voice_cancel_tips))) {
                Toast.makeText(context, "录制失败，请稍后重试!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Reports whether a path, after canonicalization, is the app's data directory or lies under
     * it. Dot-dot segments and symbolic links are resolved first, so a path that reaches the data
     * directory through them still counts. Comparing against dataDir plus the separator keeps a
     * sibling whose name merely starts with dataDir from matching. If canonicalization fails, the
     * path is treated as private.
     */
    private boolean isAppPrivateFile(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Sends a shared JSON payload by its type: 1 for text, 2 for semicolon-separated image paths,
     * 3 for a link. The worker only prepares data and queues SHARE_ codes on handlerShareOP, which
     * sends on the UI thread. It then queues SHARE_SEND_OK, waits a second and queues
     * SHARE_SEND_CLEAN. A JSON error or interrupted sleep queues SHARE_SEND_FAILD instead.
     */
    private void sendShareInfo(final String strShareJson) {
        ProgressDialogUtil.show(context,"正在发送...",false);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);

                    JSONObject object = new JSONObject(strShareJson);
                    // The link URL is kept in a field because the SHARE_SENDLINK handler, not this
                    // thread, builds the message.
                    strMsglinkurl = new ShareJson().getMsglinkurl(strShareJson);
                    String strMsgType = object.getString("type");
                    if (strMsgType.equals("1")) {//文字
                        Message message = handlerShareOP.obtainMessage();
                        message.what = SHARE_SENDTEXT;
                        message.obj = object.getString("message");
                        handlerShareOP.sendMessage(message);
                        sleep(100);
                    }
                    if (strMsgType.equals("2")) {//图片
                        String[] strImg = object.getString("images").split(";");
                        for (int i = 0; i < strImg.length; i++) {
                            try {
                                // Paths inside the app's own data directory are skipped, so only
                                // files outside it are read.
                                if (isAppPrivateFile(strImg[i])) {
                                    continue;
                                }
                                Bitmap bitmap1 = ImageUtil.compressImageFromFile(strImg[i]);
                                // Rotates by the EXIF angle before saving a copy into IMG_PATH.
                                // Each image's errors are caught on their own, so the remaining
                                // images are still sent.
                                int jiaodu = ImageUtil.getExifOrientation(strImg[i]);
                                if (jiaodu!=0 ) {
                                    bitmap1 = ImageUtil.rotateBitmap(bitmap1, jiaodu);
                                }
                                // The copy is named by the current time with a .png ending. Its
                                // path, not the bitmap, is queued.
                                String filepath = IMG_PATH + DcDateUtils.getCurrentTimeAsString()+ ".png";
                                ImageUtil.saveBitmap(bitmap1, filepath);
                                Message message = handlerShareOP.obtainMessage();
                                message.what = SHARE_SENDIMG;
                                message.obj = filepath;
                                handlerShareOP.sendMessage(message);
                                sleep(100);
                            }catch (Exception ex) {
                                //读取图片失败不会影响到正常使用
                                ex.printStackTrace();
                            }
                        }
                    }
                    if (strMsgType.equals("3")) {//链接
                        Message message = handlerShareOP.obtainMessage();
                        message.what = SHARE_SENDLINK;
                        message.obj = strShareJson;
                        handlerShareOP.sendMessage(message);
                        sleep(300);
                    }

                    // handlerShareOP handles messages in queue order, so SHARE_SEND_OK arrives
                    // after the content messages and SHARE_SEND_CLEAN only after SHARE_SENDLINK
                    // has copied strMsglinkurl.
                    Message message = handlerShareOP.obtainMessage();
                    message.what = SHARE_SEND_OK;
                    handlerShareOP.sendMessage(message);
                    sleep(1000);

                    message = handlerShareOP.obtainMessage();
                    message.what = SHARE_SEND_CLEAN;
                    handlerShareOP.sendMessage(message);

                } catch (Exception ex) {
                    Message message = handlerShareOP.obtainMessage();
                    message.what = SHARE_SEND_FAILD;
                    handlerShareOP.sendMessage(message);
                }
            }
        };
        thread.start();
    }
    /**
     * UI-thread handler for shared content. It is created as a field while the activity is
     * constructed, so it binds to the main looper.
     */
    final Handler handlerShareOP = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what==SHARE_SENDTEXT) {
                sendMsg(msg.obj.toString(), "", null, "1", "");
            }
            if (msg.what==SHARE_SENDIMG) {
                // Image bytes are read on a new thread; sendMsg then posts the new row back to
                // handler.
                final String s = msg.obj!=null?msg.obj.toString():"";
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] filebyte = XmppMsgUtil.getImgByte(s);
                        if (filebyte != null) {
                            sendMsg(XmppMsgUtil.getImgContext(filebyte), s, filebyte, "8", "");
                        }
                    }
                }, "imagepost");
                thread.start();
            }
            if (msg.what==SHARE_SEND_OK) {
                ProgressDialogUtil.dismiss();
            }
            if (msg.what==SHARE_SEND_FAILD) {
                strMsglinkurl = "";
                ProgressDialogUtil.dismiss();
                Toast.makeText(context,"分享失败，请重试!", Toast.LENGTH_SHORT).show();
            }
            //分享链接
            if (msg.what==SHARE_SENDLINK) {
                String strMsglinkurl_temp = strMsglinkurl;
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    String strWebUrl = object.getString("weburl");
                    // The title defaults to the URL when the payload has no message.
                    String strTitle = strWebUrl;
                    if (!object.isNull("message")) {
                        strTitle = object.getString("message");
                    }
                    String filepath = "";
                    byte[] imgbtye = null;
                    // An optional images path attaches a compressed, EXIF-rotated picture, but
                    // only when the file exists and lies outside the app's data directory. That
                    // path becomes the row's filepath.
                    if (!object.isNull("images")) {
                        File fileImg= new File(object.getString("images"));
                        if (fileImg.exists() && !isAppPrivateFile(object.getString("images"))) {
                            filepath = object.getString("images");
                            Bitmap bitmap1 = ImageUtil.compressImageFromFile(object.getString("images"));
                            int jiaodu = ImageUtil.getExifOrientation(object.getString("images"));
                            if (jiaodu!=0 ) {
                                bitmap1 = ImageUtil.rotateBitmap(bitmap1, jiaodu);
                            }
                            imgbtye = ImageUtil.getStrByCompressImage(bitmap1);
                            bitmap1.recycle();
                        }
                    }
                    String strMsg = XmppMsgUtil.getWeblinkContext(strTitle, strWebUrl, imgbtye);

                    // Sent as type 6 with the copied link URL. Any exception in this branch is
                    // dropped, and nothing is sent.
                    sendMsg(strMsg, filepath, imgbtye, "6",strMsglinkurl_temp);
                } catch (Exception ex) {

                }
            }
            if (msg.what==SHARE_SEND_CLEAN) {
                strMsglinkurl ="";
            }
        }
    } ;

}
