/*
 * The activity is the app's main tabbed screen. It builds a pager of fragments whose set and order
 * depend on two flags read from application params (parent/student versus staff, and whether a
 * space module exists), and it wires bottom radio buttons to pager positions. It also runs a
 * floating space-publish menu and starts background refreshes. Worker threads record a timestamp
 * through GTLogBll, then post to `handler`, which starts the follow-up download or the notice
 * screen on the main thread. The static `updateCaozuohandler` lets code outside the activity ask
 * it to toast, open the re-login screen, finish, or hide or show the bottom bar.
 */
package com.dranovan.yeb;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.version.UpdateVersionApkPatchUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.activity.GTPublishSayActivity;
import com.dranovan.yeb.activity.fragment.GTAppMainFragment;
import com.dranovan.yeb.activity.fragment.GTContactMainFragment;
import com.dranovan.yeb.activity.fragment.GTDefMainFragment;
import com.dranovan.yeb.activity.fragment.GTMessageMainFragment;
import com.dranovan.yeb.activity.fragment.GTMyMainFragment;
import com.dranovan.yeb.activity.fragment.GTSpaceMainFragment;
import com.dranovan.yeb.activity.notice.GTMainNoticeActivity;
import com.dranovan.yeb.activity.space.GTSpaceBlogPostActivity;
import com.dranovan.yeb.activity.space.GTSpaceCameraActivity;
import com.dranovan.yeb.adapter.GTMainFragmentViewPagerAdapter;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTAdBll;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTLogBll;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTSpecialFocusBll;
import com.dranovan.yeb.bll.OPIconBLL;
import com.dranovan.yeb.dbmodel.GTGongGaoDBModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.domain.NoticeDomain;
import com.dranovan.yeb.view.NoScrollViewPager;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
	/**
	 * Being static, this handler can be reached from outside this activity. It is null until
	 * onCreate assigns it, and each new instance of the activity replaces it.
	 */
	public static Handler updateCaozuohandler;
    /**
     * Message codes handled by updateCaozuohandler: 9 shows an error toast, 99 opens the re-login
     * screen and -99 finishes this activity.
     */
    public static int EXCEPTION = 9;
    public static int RELOGIN = 99;
    public static final int CLOSE_ACTIVITY = -99;

    private DcAndroidContext app;
    private OPIconBLL opIconBLL;
    private GTLogBll logBll;
    private GTLoginBll loginBll;
    private GTContactBll contactBll;
    private GTAdBll adBll;
    /**
     * Icon size in pixels for the bottom tab drawables. loadFragment always overwrites the 56
     * default, because its four height ranges cover every display height.
     */
    int icon_height = 56;//图标尺寸
    /**
     * Codes 10, 13 and 14 go to `handler` and are distinct from its codes 0 and 1.
     */
    private final int HANDLER_HTTP_GET_CARDURL=10;//下载名片
    public static final int HANDLER_GET_HTTP_ADTS = 13;//下载广告
    public static final int HANDLER_SHOW_NOTICE_ACTIVITY = 14;//显示系统公告

    /**
     * These are pager positions, not fixed pages; what sits at each position depends on the flags.
     * For staff, position 0 holds the message fragment and position 1 the app fragment. At most
     * five fragments are added, so positions run from 0 to 4.
     */
    public static final int TAB_DEF = 0;//首页
    public static final int TAB_MSG = 1;//消息
    public static final int TAB_SPACE = 2;//空间
    public static final int TAB_ADDRESS = 3;//通讯录
    public static final int TAB_MY = 4;//我
    public static final int TAB_APP = 5;//频道

    /**
     * Pause of 15,000 ms between two posts of the getInfo loop.
     */
    private long sleepmill = 15 * 1000L;// 睡眠时间
    /**
     * While this is false the getInfo loop keeps sleeping but posts nothing. onPause clears it and
     * onResume sets it again.
     */
    private boolean loadType = true;// 线程运行状态
    private boolean isHaveMsg = false;

    @ViewInject(R.id.rlyt_root)
    private RelativeLayout rlyt_root;
    /**
     * 主页面底部切换
     */
    @ViewInject(R.id.rbtn_main_tab_def)
    private RadioButton rbtn_main_tab_def;
    @ViewInject(R.id.rbtn_main_tab_msg)
    private RadioButton rbtn_main_tab_msg;
    @ViewInject(R.id.rbtn_main_tab_app)
    private RadioButton rbtn_main_tab_app;
    @ViewInject(R.id.rbtn_main_tab_my)
    private RadioButton rbtn_main_tab_my;
    @ViewInject(R.id.rbtn_main_tab_address)
    private RadioButton rbtn_main_tab_address;
    @ViewInject(R.id.rbtn_main_tab_space)
    private RadioButton rbtn_main_tab_space;


    /**
     * Both flags are reset to false in onCreate and may be set to true only by getFlag.
     * loadFragment, the tab click listeners and the page listeners all read them to map buttons to
     * positions.
     */
    private boolean isParentOrStuFlag;//true:家长/学生 false：教职工
    private boolean isHaveSpaceFlag;//true:有空间模块，flase：没有

    @ViewInject(R.id.vPager)
    private NoScrollViewPager vPager;
    /**
     * Stays null when identityId is missing even after the login reload. It is copied into newly
     * created log records.
     */
    private String userid;

    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in CompleteQuit's list; onDestroy removes it again.
        CompleteQuit.getInstance().addActivity(this);
        mContext = this;
        app = (DcAndroidContext) mContext.getApplicationContext();
        contactBll = new GTContactBll(mContext);
        adBll = new GTAdBll(mContext);
        // Without an identity in the app params, the saved login is reloaded once and the param is
        // read again. A failure is only printed, and userid is left null.
        if (app.getParam("identityId") != null) {
            userid = app.getParam("identityId").toString();
        } else {
            try {
                ContextProperties.reLoadLogin(mContext);
                if (app.getParam("identityId")!=null){
                    userid = app.getParam("identityId").toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        opIconBLL = new OPIconBLL(mContext);
        logBll = new GTLogBll(mContext);
        loginBll = new GTLoginBll(mContext);
        // getFlag has to run before loadFragment, which chooses the visible tabs and the fragment
        // list from these flags. The notice and ad checks return at once because they work on
        // their own threads. getMyCardUrl does its log lookup on the calling main thread.
        isParentOrStuFlag = false;
        isHaveSpaceFlag = false;
        getMainNotice();
        getAdtsByHttp();
        getFlag();
        loadFragment();
        getMyCardUrl();


        // Created inside onCreate, so it is bound to the main thread's looper and may touch views.
        // The codes are distinct, so at most one branch matches a message. Any exception is
        // printed and dropped.
        updateCaozuohandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == EXCEPTION) {
                        Toast.makeText(MainActivity.this, "Sorry,处理异常,请稍后重试!", Toast.LENGTH_LONG).show();

                    }
                    if (msg.what == RELOGIN) {
                        Intent intent = new Intent(MainActivity.this, AlertLoginOutActivity.class);
                        startActivity(intent);

                    }
                    if (msg.what == CLOSE_ACTIVITY) {
                        finish();
                    }
                    // Codes 11 and 12 hide or show the bottom tab bar together with the space send
                    // button. Showing also resets the send button to its closed state.
                    if (msg.what == HIDE_BOTTOM_BTNS) {
                        hideSpaceSend();
                        llyt_main_bottom.setVisibility(View.GONE);

                    }
                    if (msg.what == SHOW_BOTTOM_BTNS) {
                        showSpaceSend();
                        llyt_main_bottom.setVisibility(View.VISIBLE);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Written by the getMainNotice worker thread and read later by `handler` when it builds the
     * notice screen intent.
     */
    private NoticeDomain noticeDomain;
    /**
     * 获取主要公告并存储到数据库，有新公告时弹出显示
     */
    private void getMainNotice (){
        Thread thread = new Thread(){
            @Override
            public void run() {
                noticeDomain = adBll.getMainNotice();
                if (noticeDomain==null||TextUtils.isEmpty(noticeDomain.getId()))return;
                //获取主要公告
                GTGongGaoDBModel model = adBll.getGGById(noticeDomain.getId());
                //判断本地数据库中是否存在
                if (model==null|| !model.getGgid().equals(noticeDomain.getId())){//当前存储的公告Id与获取的公告ID不同在弹出显示未读公告
                    //存不存在均做存储,不存在新建，存在覆盖
                    GTGongGaoDBModel newmodel = adBll.ggConvertoMOdel(noticeDomain);
                    adBll.saveGGModel(newmodel);
                    // The notice screen has to be started from the main thread, so the worker
                    // thread posts to `handler` instead of starting it directly.
                    handler.sendEmptyMessage(HANDLER_SHOW_NOTICE_ACTIVITY);
                }
            }
        };
        thread.start();


    }

    /**
     * Loaded and updated on the getAdtsByHttp worker thread, so the same log record is rewritten
     * rather than a new one created each time.
     */
    private GTLogModel lastGetAdtsTimeModel;
    /**
     * Throttles ad syncing to at most once per minute using the "getmainadtstime" log record. With
     * the last run 45,000 ms ago, 45,000 is not above 60,000, so nothing happens. At 90,000 ms the
     * time is logged and a sync is requested. A missing record or a record without a time also
     * counts as due.
     */
    private void getAdtsByHttp(){
       Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    long nowtime = System.currentTimeMillis();
                    boolean isNeedUpdate = false;
                    lastGetAdtsTimeModel = logBll.getModelByName("getmainadtstime");
                    if (lastGetAdtsTimeModel!=null){
                        Date date = lastGetAdtsTimeModel.getUpdatetime();
                        if (date==null){
                            isNeedUpdate = true;
                        }else {
                            long lasttime = date.getTime();
                            if (nowtime-lasttime>(1*60*1000)){
                                isNeedUpdate=true;
                            }
                        }
                    }else {
                        isNeedUpdate=true;
                    }
                    if (isNeedUpdate==true){
                        // The new time is stored before the sync starts, so a sync that fails is
                        // not retried until the minute has passed.
                        logCurrentGetAdtsTime();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }



    /**
     * Runs on the getAdtsByHttp thread. It creates the record with its name and userid only when
     * none was loaded, then stamps the current time. The post hands off to the main-thread
     * handler, which starts getAdts.
     */
    private void logCurrentGetAdtsTime(){//更新广告获取时间记录信息
        try{
            if (lastGetAdtsTimeModel==null){
                lastGetAdtsTimeModel = new GTLogModel();
                lastGetAdtsTimeModel.setName("getmainadtstime");
                lastGetAdtsTimeModel.setUserid(userid);
            }
            lastGetAdtsTimeModel.setUpdatetime(DcDateUtils.now());
            logBll.saveLog(lastGetAdtsTimeModel);

            handler.sendEmptyMessage(HANDLER_GET_HTTP_ADTS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The ad list sync runs on its own thread because `handler` calls this method on the main
     * thread.
     */
    private void getAdts(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    adBll.syncMainAdList();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }


    /**
     * Called on every onResume. It reloads all contacts only when the "logcontacttime" record is
     * missing or more than 30 minutes old (1,800,000 ms). For example, a record 20 minutes old
     * skips the reload.
     */
    private void getContact() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    GTLogModel model = logBll.getModelByName("logcontacttime");
                    boolean isUpdate = false;
                    if (model != null) {

                        long lastTime = model.getUpdatetime().getTime();
                        long nowTime = System.currentTimeMillis();
                        if (nowTime - lastTime > (30 * 60 * 1000)) {
                            isUpdate = true;
                        }
                    } else {
                        isUpdate = true;
                    }
                    if (isUpdate) {
                        // When the login token is judged expired, the thread waits 2 seconds
                        // before loading contacts.
                        if (loginBll.isTokenBeyondTime()) {
                            Thread.sleep(2000);
                        }
                        // The same timestamp is kept in updateDate and passed to the contact load.
                        updateDate = DcDateUtils.now();
                        int result = contactBll.loadAllContacts(updateDate);
                        // The contact fragment is told to refresh only when its static handler
                        // exists and the load reports LOADSUCCESS. The special focus list is saved
                        // whatever the load result was.
                        if (GTContactMainFragment.handler != null &&
                                GTContactBll.LOADSUCCESS == result) {
                            GTContactMainFragment.handler.sendEmptyMessage(GTContactMainFragment.HANDLER_GET_CONTACT);
                        }
                        GTSpecialFocusBll specialFocusBll = new GTSpecialFocusBll(mContext);
                        specialFocusBll.saveSpecialFocusList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    /**
     * Loaded by getMyCardUrl and reused by logCurrentUpdateDataTime, so a single "getcardurl"
     * record is kept up to date.
     */
    private GTLogModel lastCardModel;

    /**
     * userType "5" or "0" marks a parent/student, and any other value, or none, means staff.
     * ssqFlag "1" turns on the space tab. For example, userType "3" with ssqFlag "1" gives a staff
     * layout with a space page. The method only ever sets the flags to true.
     */
    private void getFlag() {

        String use_type = "";
        String ssqFlag = "";
        if (app.getParam("userType") != null) {
            use_type = app.getParam("userType").toString();
        }
        if (app.getParam("ssqFlag") != null) {
            ssqFlag = app.getParam("ssqFlag").toString();
        }

        if (!TextUtils.isEmpty(use_type) && (("5".equals(use_type)) || ("0".equals(use_type)))) {
            isParentOrStuFlag = true;
        }
        if (!TextUtils.isEmpty(ssqFlag) && ("1".equals(ssqFlag))) {
            isHaveSpaceFlag = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CompleteQuit.getInstance().removeActivity(this);

    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops the getInfo loop from posting while the screen is not in front.
        loadType = false;
        setisHaveMsg();

    }


    @Override
    public void onResume() {
        // A "backservice" value of "1" jumps to the message fragment. That fragment is at position
        // 1 for parents/students and at position 0 for staff. The param is reset to "0" so the
        // jump happens only on the first resume after it was set.
        if (app.getParam("backservice")!=null){
            if ("1".equals(app.getParam("backservice").toString())){
                if (isParentOrStuFlag){
                    vPager.setCurrentItem(TAB_MSG);
                }else {
                    vPager.setCurrentItem(TAB_DEF);
                }
            }
            app.setParam("backservice","0");
        }
        // Each resume re-checks the icon log, runs the once-a-day version check, re-enables the
        // message loop, runs the throttled contact load and handles token failure, before calling
        // through to super.
        isUpdateIcon();
        getUpdateActiviy();
        loadType = true;
        getContact();
        loginBll.doLoginFailureToken();
        super.onResume();
    }

    private void setisHaveMsg() {

        setisHaveMsgIcon();

    }

    /**
     * Created during construction, on the main thread, so the posts from the getInfo worker thread
     * are handled there. Code 2 clears isHaveMsg and code 1 sets it; the icon is refreshed either
     * way.
     */
    final Handler handlerGetInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                final int result = msg.what;
                if (result == HANDLER_MSG_NO) {
                    isHaveMsg = false;
                }
                if (result == HANDLER_MSG_HAVE) {
                    isHaveMsg = true;
                }
                setisHaveMsgIcon();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs an endless loop on its own thread that posts HANDLER_MSG_NO every sleepmill ms while
     * loadType is true. An exception, including an interrupted sleep, is printed and the loop goes
     * on.
     */
    private void getInfo() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        if (loadType) {
                            Message message = handlerGetInfo.obtainMessage();
                            message.what = HANDLER_MSG_NO;
                            handlerGetInfo.sendMessage(message);
                        }
                        sleep(sleepmill);
                    } catch (Exception e) {
                        System.out.println("获取未读消息条数出错 ");
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }


    private boolean isShowBottom = true;

    private void setisHaveMsgIcon() {

        if (rbtn_main_tab_msg == null) {
            return;
        }
    }

    /**
     * Message codes for handlerGetInfo. Codes 11 and 12 below are for updateCaozuohandler and do
     * not clash with its other codes.
     */
    public final int HANDLER_MSG_NO = 2;
    public final int HANDLER_MSG_HAVE = 1;
    public static final int HIDE_BOTTOM_BTNS = 11;
    public static final int SHOW_BOTTOM_BTNS = 12;
    @ViewInject(R.id.llyt_main_bottom)
    private LinearLayout llyt_main_bottom;

    @ViewInject(R.id.llyt_space_top_send)
    private LinearLayout llyt_space_top_send;
    @ViewInject(R.id.llyt_space_bottom_send)
    private LinearLayout llyt_space_bottom_send;
    @ViewInject(R.id.tv_space_send)
    private TextView tv_space_send;
    @ViewInject(R.id.rlyt_menu_add)
    private RelativeLayout rlyt_menu_add;
    @ViewInject(R.id.llyt_menu_take)
    private LinearLayout llyt_menu_take;
    @ViewInject(R.id.llyt_menu_blog)
    private LinearLayout llyt_menu_blog;
    @ViewInject(R.id.llyt_menu_photo)//照片
    private LinearLayout llyt_menu_photo;
    @ViewInject(R.id.llyt_menu_say)
    private LinearLayout llyt_menu_say;

    /**
     * True in the closed "send" state set by showSpaceSend. It is false when the menu is open, as
     * set by showCancelSpaceSend, and when the button is hidden.
     */
    boolean isSpaceSend = false;

    @Event({R.id.llyt_space_bottom_send, R.id.llyt_space_top_send})
    private void onSpaceSendClick(View view) {
        if (isSpaceSend) {
            rlyt_menu_add.setVisibility(View.VISIBLE);

            showCancelSpaceSend();
        } else {
            showSpaceSend();
        }
    }

    /*
     * 相机
     */
    @Event(R.id.llyt_menu_take)
    private void onMenuTakelClick(View view) {
        // Each menu action opens its screen first and then closes the menu, so the send button is
        // back in its closed state when the user returns.
        startActivity(new Intent(mContext, GTSpaceCameraActivity.class));
        showSpaceSend();
    }



    /*
     * 日志
     */
    @Event(R.id.llyt_menu_blog)
    private void onMenuBlogClick(View view) {
        startActivity(new Intent(mContext, GTSpaceBlogPostActivity.class));
        showSpaceSend();
    }

    @Event(R.id.llyt_menu_photo)
    private void onMenuPhotoClick(View view) {
        // The photo entry opens no screen; it only shows a short toast and closes the menu.
        ToastUtil.toastShort(mContext, "功能建设中，敬请期待");
        showSpaceSend();
    }

    @Event(R.id.llyt_menu_say)
    private void onMenuSayClick(View view) {
        startActivity(new Intent(mContext, GTPublishSayActivity.class));
        showSpaceSend();
    }
    @Event(R.id.llyt_menu_info)
    private void onMenuInfoClick(View view) {
        showSpaceSend();
    }
    /**
     * Each step has its own try block, so a failure to cancel notifications still lets
     * CompleteQuit exit and the activity finish.
     */
    private void logout() {
        try {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();

        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            CompleteQuit.getInstance().exit();
        }catch (Exception e){
            e.printStackTrace();
        }
        finish();

    }

    /**
     * Back moves the whole task behind the home screen instead of finishing this activity. Back
     * is reported as handled, and every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
            mHomeIntent.addCategory(Intent.CATEGORY_HOME);
            mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(mHomeIntent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Closed state: the menu is gone, both halves of the send button are visible with their normal
     * backgrounds, and the label reads "send".
     */
    private void showSpaceSend() {
        isSpaceSend = true;
        rlyt_menu_add.setVisibility(View.GONE);
        llyt_space_bottom_send.setVisibility(View.VISIBLE);
        llyt_space_top_send.setVisibility(View.VISIBLE);

        llyt_space_bottom_send.setBackgroundResource(R.drawable.space_send_bg1);
        llyt_space_top_send.setBackgroundResource(R.drawable.space_send_bg2);
        tv_space_send.setText(MainActivity.this.getString(R.string.space_send));


    }

    /**
     * Hides the whole send control. The label is reset here so a later showSpaceSend or toggle
     * starts from the send text.
     */
    private void hideSpaceSend() {
        isSpaceSend = false;
        rlyt_menu_add.setVisibility(View.GONE);
        llyt_space_bottom_send.setVisibility(View.GONE);
        llyt_space_top_send.setVisibility(View.GONE);
        tv_space_send.setText(MainActivity.this.getString(R.string.space_send));
    }

    /**
     * Open state: the menu and the cancel backgrounds and label are shown. The four items then
     * grow from scale 0 and alpha 0 while moving out to a fan above the button.
     */
    private void showCancelSpaceSend() {
        isSpaceSend = false;
        rlyt_menu_add.setVisibility(View.VISIBLE);
        llyt_space_bottom_send.setBackgroundResource(R.drawable.space_send_cancel_bg1);
        llyt_space_top_send.setBackgroundResource(R.drawable.space_send_cancel_bg2);
        tv_space_send.setText(MainActivity.this.getString(R.string.cancel));

        // The item offsets derive from a 75 dp base. If dip2px turns 75 into 150 px and 17 into 34
        // px, then say moves to (-225, -34), blog to (-90, -170 with 85 dp as 170 px), photo to
        // (90, -170) and take to (225, -34). Negative values move left or up. All twenty animators
        // run together for 500 ms.
        int x = 75;
        x = AndroidUtil.dip2px(mContext, x);
        float firstX = 1.5f * x;
        float firstY = AndroidUtil.dip2px(mContext, 17);
        float secondX = 0.6f * x;
        float secondY = AndroidUtil.dip2px(mContext, 85);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(llyt_menu_say, "translationX", 0.0F, -1 * firstX),
                ObjectAnimator.ofFloat(llyt_menu_say, "translationY", 0.0F, -1 * firstY),
                ObjectAnimator.ofFloat(llyt_menu_say, "scaleX", 0.0F, 1.0F),
                ObjectAnimator.ofFloat(llyt_menu_say, "scaleY", 0.0F, 1.0F),
                ObjectAnimator.ofFloat(llyt_menu_say, "alpha", 0.0f, 1f),
                ObjectAnimator.ofFloat(llyt_menu_blog, "translationX", 0.0F, -1 * secondX),
                ObjectAnimator.ofFloat(llyt_menu_blog, "translationY", 0.0F, -1 * secondY),
                ObjectAnimator.ofFloat(llyt_menu_blog, "scaleX", 0.0F, 1.0F),
                ObjectAnimator.ofFloat(llyt_menu_blog, "scaleY", 0.0F, 1.0F),
                ObjectAnimator.ofFloat(llyt_menu_blog, "alpha", 0.0f, 1f),
                ObjectAnimator.ofFloat(llyt_menu_photo, "translationX", 0.0F, secondX),
                ObjectAnimator.ofFloat(llyt_menu_photo, "translationY", 0.0F, -1 * secondY),
                ObjectAnimator.ofFloat(llyt_menu_photo, "scaleX", 0.0F, 1.0F),
                ObjectAnimator.ofFloat(llyt_menu_photo, "scaleY", 0.0F, 1.0F),
                ObjectAnimator.ofFloat(llyt_menu_photo, "alpha", 0.0f, 1f),
                ObjectAnimator.ofFloat(llyt_menu_take, "translationX", 0.0F, firstX),
                ObjectAnimator.ofFloat(llyt_menu_take, "translationY", 0.0F, -1 * firstY),
                ObjectAnimator.ofFloat(llyt_menu_take, "scaleX", 0.0F, 1.0F),
                ObjectAnimator.ofFloat(llyt_menu_take, "scaleY", 0.0F, 1.0F),
                ObjectAnimator.ofFloat(llyt_menu_take, "alpha", 0.0f, 1f)
        );

        set.setDuration(500).start();
    }


    /**
     * 加载Fragment
     */
    private void loadFragment() {

        // Picks the icon size from the display height in pixels. For example, 1920 gives 80, 1280
        // gives 50 because it is not above 1280, and 800 gives 36. Later checks override earlier
        // ones, so the highest matching range wins.
        WindowManager wm = getWindowManager();

        if (wm.getDefaultDisplay().getHeight()<=860)icon_height = 36;
        if (wm.getDefaultDisplay().getHeight()>860)icon_height = 50;
        if (wm.getDefaultDisplay().getHeight()>1280)icon_height = 66;
        if (wm.getDefaultDisplay().getHeight()>1900)icon_height = 80;

        Drawable drawable_def;
        drawable_def= getResources().getDrawable(R.drawable.btn_main_tab_def_selector);
        // setCompoundDrawables draws with the drawable's own bounds, so each icon gets explicit
        // square bounds before it is attached.
        drawable_def.setBounds(0, 0, icon_height, icon_height);
        rbtn_main_tab_def.setCompoundDrawables(null, drawable_def, null, null);

        rbtn_main_tab_def.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vPager.setCurrentItem(0);
            }
        });


        Drawable drawable_msg;
        drawable_msg= getResources().getDrawable(R.drawable.btn_main_tab_msg_selector);
        drawable_msg.setBounds(0, 0, icon_height, icon_height);
        rbtn_main_tab_msg.setCompoundDrawables(null, drawable_msg, null, null);
        // The target position depends on the flag because staff have no default page: their
        // message fragment sits at position 0.
        rbtn_main_tab_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isParentOrStuFlag){
                    vPager.setCurrentItem(1);
                }else {
                    vPager.setCurrentItem(0);
                }

            }
        });


        Drawable drawable_app;
        drawable_app= getResources().getDrawable(R.drawable.btn_main_tab_app_selector);
        drawable_app.setBounds(0, 0, icon_height, icon_height);
        rbtn_main_tab_app.setCompoundDrawables(null, drawable_app, null, null);
        rbtn_main_tab_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vPager.setCurrentItem(1);
            }
        });


        Drawable drawable_space;
        drawable_space= getResources().getDrawable(R.drawable.btn_main_tab_space_selector);
        drawable_space.setBounds(0, 0, icon_height, icon_height);
        rbtn_main_tab_space.setCompoundDrawables(null, drawable_space, null, null);
        rbtn_main_tab_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vPager.setCurrentItem(2);
            }
        });


        Drawable drawable_contact;
        drawable_contact= getResources().getDrawable(R.drawable.btn_main_tab_address_selector);
        drawable_contact.setBounds(0, 0, icon_height, icon_height);
        rbtn_main_tab_address.setCompoundDrawables(null, drawable_contact, null, null);
        // Contacts come after the optional space page, so they sit at position 3 with a space page
        // and at 2 without one. The same shift applies to the "my" page.
        rbtn_main_tab_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isHaveSpaceFlag){
                    vPager.setCurrentItem(3);
                }else{
                    vPager.setCurrentItem(2);
                }

            }
        });

        Drawable drawable_my;
        drawable_my= getResources().getDrawable(R.drawable.btn_main_tab_my_selector);
        drawable_my.setBounds(0, 0, icon_height, icon_height);
        rbtn_main_tab_my.setCompoundDrawables(null, drawable_my, null, null);
        rbtn_main_tab_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isHaveSpaceFlag){
                    vPager.setCurrentItem(4);
                }else{
                    vPager.setCurrentItem(3);
                }
            }
        });

        // The default fragment is always created and given the pager, but only parents/students
        // get it in the list.
        List<Fragment> fragments = new ArrayList<>();
        GTDefMainFragment defMainFragment = new GTDefMainFragment();
        defMainFragment.setParentPager(vPager);

        // Parents/students see the default tab and no app tab; staff see the app tab and no
        // default tab. The space tab is shown only with the space flag.
        if(isParentOrStuFlag){
            rbtn_main_tab_def.setVisibility(View.VISIBLE);
            rbtn_main_tab_app.setVisibility(View.GONE);
        }else {
            rbtn_main_tab_def.setVisibility(View.GONE);
            rbtn_main_tab_app.setVisibility(View.VISIBLE);
        }
        if(isHaveSpaceFlag){
            rbtn_main_tab_space.setVisibility(View.VISIBLE);
        }else {
            rbtn_main_tab_space.setVisibility(View.GONE);
        }
        // Parent/student order is default, message, [space], contacts, my. Staff order is message,
        // app, [space], contacts, my. The button checked at first matches what is at position 0.
        if(isParentOrStuFlag){
            rbtn_main_tab_def.setChecked(true);
            fragments.add(defMainFragment);
            fragments.add(new GTMessageMainFragment());
            if(isHaveSpaceFlag){
                fragments.add(new GTSpaceMainFragment());
            }
            fragments.add(new GTContactMainFragment());
            fragments.add(new GTMyMainFragment());
        }else{
            rbtn_main_tab_msg.setChecked(true);

            fragments.add(new GTMessageMainFragment());
            fragments.add(new GTAppMainFragment());
            if(isHaveSpaceFlag){
                fragments.add(new GTSpaceMainFragment());
            }
            fragments.add(new GTContactMainFragment());
            fragments.add(new GTMyMainFragment());
        }
        GTMainFragmentViewPagerAdapter adapter = new GTMainFragmentViewPagerAdapter(getSupportFragmentManager(),vPager,fragments);
        // Maps a selected position back to its button, matching the click listeners above.
        // Position 2 is the space page only with the space flag, and it is the only page that
        // shows the send button. Otherwise position 2 is contacts and position 3 is my.
        adapter.setOnExtraPageChangeListener(new GTMainFragmentViewPagerAdapter.OnExtraPageChangeListener() {
            @Override
            public void onExtraPageSelected(int i) {
                switch (i) {
                    case TAB_DEF:
                        hideSpaceSend();
                        if (isParentOrStuFlag) {
                            rbtn_main_tab_def.setChecked(true);
                        } else {
                            rbtn_main_tab_msg.setChecked(true);
                        }
                        break;
                    case TAB_MSG:
                        LOG.i("TAB_MSG", "TAB_MSG");
                        hideSpaceSend();
                        if (isParentOrStuFlag) {
                            rbtn_main_tab_msg.setChecked(true);
                        } else {
                            rbtn_main_tab_app.setChecked(true);
                        }
                        break;
                    case TAB_SPACE:
                        if (isHaveSpaceFlag) {
                            showSpaceSend();
                            rbtn_main_tab_space.setChecked(true);
                        } else {
                            rbtn_main_tab_address.setChecked(true);
                        }
                        break;
                    case TAB_ADDRESS:
                        hideSpaceSend();
                        if (isHaveSpaceFlag) {
                            rbtn_main_tab_address.setChecked(true);
                        } else {
                            rbtn_main_tab_my.setChecked(true);
                        }
                        break;
                    case TAB_MY:
                        hideSpaceSend();
                        rbtn_main_tab_my.setChecked(true);
                        break;
                }
            }
        });
    }

    /**
     * Gives the pager directly the same position-to-button mapping as the adapter's extra listener
     * in loadFragment.
     */
    private void setListeners(){
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case TAB_DEF:
                        hideSpaceSend();
                        if(isParentOrStuFlag){
                            rbtn_main_tab_def.setChecked(true);
                        }else{
                            rbtn_main_tab_msg.setChecked(true);
                        }
                        break;
                    case TAB_MSG:
                        LOG.i("TAB_MSG","TAB_MSG");
                        hideSpaceSend();
                        if(isParentOrStuFlag){
                            rbtn_main_tab_msg.setChecked(true);
                        }else {
                            rbtn_main_tab_app.setChecked(true);
                        }
                        break;
                    case TAB_SPACE:
                        if (isHaveSpaceFlag){
                            showSpaceSend();
                            rbtn_main_tab_space.setChecked(true);
                        }else{
                            rbtn_main_tab_address.setChecked(true);
                        }
                        break;
                    case TAB_ADDRESS:
                        hideSpaceSend();
                        if (isHaveSpaceFlag){
                            rbtn_main_tab_address.setChecked(true);
                        }else {
                            rbtn_main_tab_my.setChecked(true);
                        }
                        break;
                    case TAB_MY:
                        hideSpaceSend();
                        rbtn_main_tab_my.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Filled by isUpdateIcon on each resume with the current app version name.
     */
    private String versionName;//当前应用版本名

    /**
     * 获取名片地址
     */
    private void getMyCardUrl(){
        long nowtime = System.currentTimeMillis();
        boolean isNeedUpdate = false;
        lastCardModel = logBll.getModelByName("getcardurl");
        if (lastCardModel!=null){
            Date date = lastCardModel.getUpdatetime();
            if (date==null){
                isNeedUpdate = true;
            }else {
                long lasttime = date.getTime();
                if (nowtime-lasttime>(60*60*1000)){
                    isNeedUpdate=true;
                }
            }
        }else {
            isNeedUpdate=true;
        }
        if (isNeedUpdate==true){
            logCurrentUpdateDataTime();
        }
    }

    /**
     * The network call runs on its own thread because `handler` calls this method on the main
     * thread.
     */
    private void getCardUrl(){
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    loginBll.getMycardUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    /**
     * Saves the new time before the fetch is even started, and then posts HANDLER_HTTP_GET_CARDURL
     * so that `handler` calls getCardUrl. A failure in saving is printed and no fetch is
     * requested.
     */
    private void logCurrentUpdateDataTime(){//更新名片地址记录信息
        try{
            if (lastCardModel==null){
                lastCardModel = new GTLogModel();
                lastCardModel.setName("getcardurl");
                lastCardModel.setUserid(userid);
            }
            lastCardModel.setUpdatetime(DcDateUtils.now());
            logBll.saveLog(lastCardModel);

            handler.sendEmptyMessage(HANDLER_HTTP_GET_CARDURL);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Runs on the main thread. what 0 rebuilds the default icons and what 1 builds an icon log
     * model. Both read identityId; what 0 does nothing while it is missing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                if (app.getParam("identityId") != null) {
                    opIconBLL.addDefData(app.getParam("identityId").toString());
                }
            }else if(msg.what == 1){
                int count = opIconBLL.getCount(app.getParam("identityId").toString());

                // The model carries the icon log name, the current version name and the icon
                // count, which are the fields isUpdateIcon checks.
                GTLogModel model=new GTLogModel();
                model.setName(GTLogModel.ICON_LOG);//不为空
                model.setLogVersion(AndroidUtil.getVerName(mContext));
                model.setLogcount(String.valueOf(count));
            }else if(msg.what==HANDLER_HTTP_GET_CARDURL){
                getCardUrl();
            }else if(msg.what==HANDLER_GET_HTTP_ADTS){
                getAdts();
            }else if (msg.what==HANDLER_SHOW_NOTICE_ACTIVITY){
                // Title and content come from noticeDomain, which getMainNotice filled before
                // posting this code.
                Intent intent = new Intent(mContext,GTMainNoticeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(GTMainNoticeActivity.NOTICE_TITLE,noticeDomain.getTitle());
                bundle.putString(GTMainNoticeActivity.NOTICE_CONTENT,noticeDomain.getContent());
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    };

    /**
     判断是否写入日志信息
     */
    private void isUpdateIcon(){
        versionName = AndroidUtil.getVerName(mContext);
        GTLogModel model = logBll.getModelByName(GTLogModel.ICON_LOG);
        boolean isUpdate = false;
        if (model==null){
            isUpdate = true;
        }else {
            String lastVersionName = model.getLogVersion();
            if (TextUtils.isEmpty(lastVersionName)){
                isUpdate = true;
            }else {
                String lastcount = model.getLogcount();
                String count = String.valueOf(opIconBLL.getCount(app.getParam("identityId").toString()));
                if (!count.equals(lastcount)){
                    isUpdate=true;
                }
            }
        }
        if (isUpdate==true){
            opIconBLL.deleteAll();
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Set by the getContact thread to the moment the contact load starts.
     */
    private Date updateDate;


    /**
     * Cached date of the last version check in "yyyy-MM-dd" form. It is read from the remembered
     * settings only while it is empty.
     */
    private String getupdate = "";//上次更新的时间日期
    /**
     * One hour and one minute, in milliseconds.
     */
    final long time_ver = 60*1000*60;//延时时间
    final long ad_time_ver = 60*1000;//广告延时时间

    /**
     * 检查更新活动
     *
     */
    private void getUpdateActiviy(){
        if (getupdate.equals("")) {
            getupdate = ContextProperties.readRemember(this,ContextProperties.REM_UPDATEVERSION_TIME);
            if (getupdate==null) {
                getupdate = "";
            }
        }

        boolean isupdateApp = false;
        String nowdate = DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd");
        if(!getupdate.equals(nowdate)) {
            isupdateApp = true;
            getupdate = nowdate;//更新
        }


        if (isupdateApp==true){//获取活动
            ContextProperties.writeRemember(this, ContextProperties.REM_UPDATEVERSION_TIME,nowdate);
            UpdateVersionApkPatchUtil versionApkPatchUtil = new UpdateVersionApkPatchUtil(this,"bbzx", "http://server.example/mobile-server/client/public/checkVersion");
            versionApkPatchUtil.getUpdateActiviy(false);
        }
    }

}
