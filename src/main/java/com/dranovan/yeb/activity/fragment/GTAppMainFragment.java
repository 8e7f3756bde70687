/*
 * Fragment that shows the app page: an ad gallery, a grid of common apps, a grid of recommended
 * apps and a list of app categories, plus an edit mode for choosing common apps. On view creation
 * it stamps the refresh time, and that stamp triggers a sync through appHttpBll. The three data
 * lists are loaded on a worker thread and the results come back through the handler.
 * HANDLER_INIT_VIEW then builds the adapters and attaches the listeners. The lists, isModif and
 * lastmodel are shared by the click handlers, the handler and the worker threads. In edit mode,
 * clicks toggle an app's common flag instead of opening it, and finishing edit mode saves the
 * lists locally and uploads them.
 */
package com.dranovan.yeb.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseFragment;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.ListViewForScrollView;
import com.dranovan.baselib.view.NoScrollGridView;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.app.GTDemoDiscoverAppMainActivity;
import com.dranovan.yeb.adapter.GTAdImageAdapter;
import com.dranovan.yeb.adapter.GTAppCommonGridViewAdapter;
import com.dranovan.yeb.adapter.GTAppListAdapter;
import com.dranovan.yeb.adapter.GTAppRecommendGridViewAdapter;
import com.dranovan.yeb.bll.GTAdBll;
import com.dranovan.yeb.bll.GTAppBll;
import com.dranovan.yeb.bll.GTLogBll;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.dbmodel.GTAdDBModel;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.dbmodel.GTAppTypeDBModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.view.BetterGallery;
import com.dranovan.yeb.view.DragGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 应用页面
 */
@ContentView(R.layout.activity_applist)
public class GTAppMainFragment extends BaseFragment{

    @ViewInject(R.id.image_ad_gallery)
    private BetterGallery image_ad_gallery;//广告图轮播
    @ViewInject(R.id.lv_applist)
    private ListViewForScrollView lv_applist;//列表
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;//返回
    @ViewInject(R.id.tv_modif)
    private TextView tv_modif;//常用应用修改
    @ViewInject(R.id.llyt_app_ts)
    private LinearLayout llyt_app_ts;//提示信息
    @ViewInject(R.id.tv_app_ts)
    private TextView tv_app_ts;
    @ViewInject(R.id.gv_apprecommendlist)
    private NoScrollGridView gv_apprecommendlist;//推荐应用
    @ViewInject(R.id.iv_apprecommend_op)
    private ImageView iv_apprecommend_op;//推荐应用展开图标
    @ViewInject(R.id.llyt_apprecommend)
    private LinearLayout llyt_apprecommend;//推荐应用列表Title
    @ViewInject(R.id.llyt_apprecommend_list)
    private LinearLayout llyt_apprecommend_list;//推荐应用列表
    @ViewInject(R.id.llyt_gallery_point)
    private LinearLayout llyt_gallery_point;
    @ViewInject(R.id.sv_main)
    private ScrollView sv_main;//界面滚动
    @ViewInject(R.id.llyt_appcommonlist)
    private LinearLayout llyt_appcommonlist;//常用应用布局
    @ViewInject(R.id.gv_appcommonlist)
    private DragGridView gv_appcommonlist;//常用应用列表
    /**
     * Second common-app grid, shown only while editing; it shares appCommonGridViewAdapter with
     * gv_appcommonlist, so both show the same list.
     */
    @ViewInject(R.id.gv_appcommonlist_update)
    private DragGridView gv_appcommonlist_update;
    @ViewInject(R.id.llyt_appcommonlist_update)
    private LinearLayout llyt_appcommonlist_update;
    @ViewInject(R.id.iv_edge_emergence)
    private ImageView iv_edge_emergence;

    private Context mContext;
    private DcAndroidContext app;

    /**
     * Lets onResume skip its refresh on the first resume and act only on later ones.
     */
    private boolean isFirstResume = true;

    /**
     * Refresh interval in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    final long time_ver = 3600000L;//一小时更新一次（UI数据）

    /**
     * True while in edit mode; the item click listeners check it to choose between toggling an
     * app's common flag and opening the app.
     */
    private boolean isModif = false;
    /**
     * Set once in onViewCreated; onResume uses it to decide whether to arm the scroll-position
     * guard.
     */
    private boolean isSdkO23;

    /**
     * Armed in onResume and cleared by the first scroll change or after about one second,
     * whichever comes first.
     */
    private boolean isScroYResume;//滚动跳转问题
    //应用相关
    private GTAppBll appBll;
    /**
     * Separate instance used for the sync and upload calls; appBll serves local reads and writes.
     */
    private GTAppBll appHttpBll;//应用http请求
    private GTLogBll logBll;
    /**
     * Log record for the last refresh time, kept under the name logappfragmenttime; it is read and
     * reassigned both here and on the worker thread in getAppListByHttp.
     */
    private GTLogModel lastmodel;//上次更新时间
    private GTLoginBll loginBll;
    private static final int HANDLER_INIT_VIEW = 1;
    private static final int HANDLER_UPLOAD_SUCCESS = 2;//上传数据结果
    private static final int HANDLER_DISMISS_TOASTVIEW = 3;//提示消失
    private static final int HANDLER_LOAD_HTTP_DATA = 4;
    /**
     * Public, and the handler is passed to syncLocalAppTypeData; nothing in this class sends this
     * message itself.
     */
    public static final int HANDLER_GET_APP_DATA = 11;//获取应用数据

    /**
     * Created on the thread that builds the fragment, so the messages and runnables below run on
     * that thread's looper, where views can be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_GET_APP_DATA:
                    getAPPAllData();
                    break;
                case HANDLER_INIT_VIEW: {

                    initAdapter();
                    initView();

                    break;
                }
                case HANDLER_UPLOAD_SUCCESS:
                    if (msg.arg1 == 1) {
                        ToastUtil.toastShort(mContext, "保存成功");
                    } else {
                        ToastUtil.toastShort(mContext, "保存失败");
                    }

                    break;
                //同步应用数据
                case HANDLER_LOAD_HTTP_DATA:
                    syncAppData();
                    break;
                // Unnamed message code with no sender here; it squashes the scroll view to zero
                // vertical scale.
                case 13:
                    sv_main.setScaleY(0);
                    break;
            }
        }
    };

    /**
     * The category list holds each category's apps in getAppDBModels(); clickApp and
     * setAppCommonDBModel write into it by app id.
     */
    private List<GTAppTypeDBModel> appTypeDBModels;
    private List<GTAppDBModel> appCommonDBModels;
    private List<GTAppDBModel> appRecommendDBModels;
    /**
     * Given to appListAdapter in setListeners; it receives a category index and an app index
     * within that category.
     */
    private GTAppListAdapter.AppCommonClickListener appCommonClickListener;

    private GTAppCommonGridViewAdapter appCommonGridViewAdapter;
    private GTAppRecommendGridViewAdapter appRecommendGridViewAdapter;
    private GTAppListAdapter appListAdapter;
    /**
     * Stays null if the identityId parameter is absent, in which case a new log model is saved
     * with a null user id.
     */
    private String userid;

    /**
     * Sets up the helpers, puts the page in normal mode and stamps the refresh time, which starts
     * a sync. The scroll listener exists only on API 23 and above, because
     * View.OnScrollChangeListener was added there.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (Build.VERSION.SDK_INT >=23) {
            isSdkO23=true;
        }
        app = (DcAndroidContext) mContext.getApplicationContext();
        appBll = new GTAppBll(mContext);
        appHttpBll = new GTAppBll(mContext);
        logBll = new GTLogBll(mContext);
        loginBll = new GTLoginBll(mContext);
        //应用页面每小时自动刷新一次数据
        //取出刷新时间
        lastmodel = logBll.getModelByName("logappfragmenttime");

        DcAndroidContext app = (DcAndroidContext) mContext.getApplicationContext();
        if (app.getParam("identityId")!=null) {
            userid = app.getParam("identityId").toString();
        }
        // The tip text differs for user types "5" and "0"; if the parameter is missing, the
        // layout's own text stays.
        if (app.getParam("userType") != null) {
            String userType = app.getParam("userType").toString();
            if ("5".equals(userType) || "0".equals(userType)) {
                tv_app_ts.setText(mContext.getResources().getText(R.string.app_modif_ts));
            } else {
                tv_app_ts.setText(mContext.getResources().getText(R.string.app_modif_ts1));
            }
        }

        // reLoadInit must run before the first stamp so that isModif is false and the header shows
        // the non-edit state.
        reLoadInit();
        logCurrentUpdateDataTime();

        if (Build.VERSION.SDK_INT >= 23) {
            // If a data refresh moves the scroll view while the guard is armed, the first change
            // is undone by restoring oldScrollY; later changes pass through.
            sv_main.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (isScroYResume) {//防止因列表刷新引起的滑动位置改变
                        isScroYResume = false;
                        sv_main.setScrollY(oldScrollY);
                    }
                }
            });
        }
    }


    /**
     * 去请求服务器数据
     */
    private void getAppListByHttp() {
        // Runs off the main thread because the log read and save go to local storage; when the
        // stamp is stale it re-stamps and so queues HANDLER_LOAD_HTTP_DATA.
        Thread thread = new Thread() {
            public void run() {
                try {

                    long nowtime = System.currentTimeMillis();
                    boolean isNeedUpdate = false;

                    // The record is re-read on each call, so the check sees the latest time saved
                    // by any earlier stamp.
                    lastmodel = logBll.getModelByName("logappfragmenttime");
                    if (lastmodel != null) {
                        Date date = lastmodel.getUpdatetime();
                        if (date == null) {
                            isNeedUpdate = true;
                        } else {
                            long lasttime = date.getTime();

                            // Example: a stamp 30 minutes old gives 1,800,000 ms, which is not
                            // above 3,600,000, so nothing happens; after 61 minutes, 3,660,000 ms
                            // passes the check and triggers the update.
                            if (nowtime - lasttime > time_ver) {
                                isNeedUpdate = true;
                            }
                        }

                    } else {
                        isNeedUpdate = true;
                    }

                    if (isNeedUpdate) {
                        // When the token has expired, the thread waits 2 seconds before stamping,
                        // which delays the sync request.
                        if (loginBll.isTokenBeyondTime()) {
                            Thread.sleep(2000);
                        }

                        // Saving the new time and sending HANDLER_LOAD_HTTP_DATA happen together;
                        // the sync itself runs later on the handler's thread.
                        logCurrentUpdateDataTime();


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();

    }

    private void setListeners() {

        // Shared by every category row; in edit mode a tap toggles the app's common flag,
        // otherwise it opens the app.
        appCommonClickListener=new GTAppListAdapter.AppCommonClickListener() {
            @Override
            public void clickCommon(int position, int pos) {
                // position selects the category and pos the app inside it.
                GTAppDBModel appDBModel=(GTAppDBModel) appTypeDBModels.get(position).getAppDBModels().get(pos);
                if (isModif) {
                    setAppCommonDBModel(appDBModel);
                } else{
                    clickApp(appDBModel);
                }
            }
        };

        // A press must be held for 800 ms before a drag starts; dragging is enabled only through
        // setDragFlag while in edit mode.
        gv_appcommonlist.setDragResponseMS(800);//设置长按响应
        gv_appcommonlist_update.setDragResponseMS(800);
        // pos indexes appCommonDBModels directly, so the list must match what the shared adapter
        // displays.
        gv_appcommonlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                GTAppDBModel appDBModel=appCommonDBModels.get(pos);
                if (isModif) {
                    setAppCommonDBModel(appDBModel);
                } else{
                    clickApp(appDBModel);
                }

            }
        });
        gv_appcommonlist_update.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                GTAppDBModel appDBModel=appCommonDBModels.get(pos);
                if (isModif) {
                    setAppCommonDBModel(appDBModel);
                } else{
                    clickApp(appDBModel);
                }
            }
        });

        gv_apprecommendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                GTAppDBModel appDBModel=appRecommendDBModels.get(pos);

                if (isModif) {
                    setAppCommonDBModel(appDBModel);
                } else{
                    clickApp(appDBModel);
                }
            }
        });
        // Requires appListAdapter to exist, which is why initAdapter calls refreshAdapter before
        // setListeners.
        appListAdapter.setAppCommonClick(appCommonClickListener);

    }

    /**
     * 同步
     */
    private void syncAppData() {
        // Passes the handler so the sync code can post messages back to this fragment.
        appHttpBll.syncLocalAppTypeData(handler);

    }

    //本地保存最新指令获取时间
    private void logCurrentUpdateDataTime() {
        try {


            // With no earlier record, a new one is created under the fixed name and the current
            // user id.
            if (lastmodel == null) {
                lastmodel = new GTLogModel();
                lastmodel.setName("logappfragmenttime");
                lastmodel.setUserid(userid);
            }
            lastmodel.setUpdatetime(DcDateUtils.now());

            logBll.saveLog(lastmodel);
            // Every stamp, whether from onViewCreated or from a stale check, queues a sync.
            handler.sendEmptyMessage(HANDLER_LOAD_HTTP_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取应用界面数据
     */
    private void getAPPAllData() {
        // Loads all three lists on a worker thread, then hands control back to the handler to
        // build the views.
        Thread thread = new Thread() {
            public void run() {
                appCommonDBModels = appBll.getAppCommonList();
                appRecommendDBModels = appBll.getRecommendAppListData();
                appTypeDBModels = appBll.getAppTypeList();
                // The adapters are built only after all three lists are assigned, since
                // refreshAdapter passes all of them.
                handler.sendEmptyMessage(HANDLER_INIT_VIEW);
            }
        };
        thread.start();
    }

    private void initView(){
        // Only hides the recommended section when the list is empty; nothing here shows it again.
        if (appRecommendDBModels.size()==0) {
            llyt_apprecommend.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        // On the first call the adapters are null, so refreshAdapter creates them and attaches
        // them to the grids and list.
        refreshAdapter();
        //广告图
        List<GTAdDBModel> adDBModels=new GTAdBll(mContext).getAtDBModelsByAdType("2");
        // With no stored ads of type "2", one placeholder with empty file and link URLs is shown,
        // so the gallery always gets an adapter.
        if (adDBModels == null || adDBModels.size()<=0) {
            //获取默认
            adDBModels=new ArrayList<GTAdDBModel>();
            GTAdDBModel model=new GTAdDBModel();
            model.setAdType("2");
            model.setFileUrl("");
            model.setFileType("1");
            model.setLinkUrl("");
            adDBModels.add(model);
        }
        //数据正常
        if (adDBModels != null && adDBModels.size() > 0) {
            // The adapter also receives llyt_gallery_point, the container for the gallery's
            // indicator dots.
            GTAdImageAdapter adImageAdapter = new GTAdImageAdapter(adDBModels, llyt_gallery_point, mContext);
            image_ad_gallery.setAdapter(adImageAdapter);
        }
        // Listeners are attached after the adapters exist; each HANDLER_INIT_VIEW message attaches
        // them again.
        setListeners();
    }

    //跳转到应用界面
    private void clickApp(GTAppDBModel appDBModel) {
        // A null model is ignored; otherwise the model goes to appBll and is then opened.
        if (appDBModel!=null) {
            String appid=appDBModel.getAppId();

            int clickNum=appDBModel.getClicknum();//点击次数
            boolean isLoadUI=false;
            // The lists are refreshed only when the app carries a new-message or update flag, so
            // that the change shown for that app is redrawn.
            if (appDBModel.isHaveNewMsg() || appDBModel.isUpdateFlag()) {
                isLoadUI=true;
            }
            appBll.clickAppCommonDBModel(appDBModel);
            if (isLoadUI) {//加载界面

                // The same model object replaces every entry with a matching app id, in the
                // common, recommended and category lists.
                for (int i=0;i<appCommonDBModels.size();i++) {
                    if (appid.equals(appCommonDBModels.get(i).getAppId())) {
                        appCommonDBModels.set(i,appDBModel);
                    }
                }
                for (int i=0;i<appRecommendDBModels.size();i++) {
                    if (appid.equals(appRecommendDBModels.get(i).getAppId())) {
                        appRecommendDBModels.set(i,appDBModel);
                    }
                }
                for (int i=0;i<appTypeDBModels.size();i++) {
                    for (int j=0;j<appTypeDBModels.get(i).getAppDBModels().size();j++) {
                        if (appid.equals(((GTAppDBModel) appTypeDBModels.get(i).getAppDBModels().get(j)).getAppId())) {
                            appTypeDBModels.get(i).getAppDBModels().set(j,appDBModel);
                        }
                    }
                }
                refreshAdapter();

            }
            // Opening runs whether or not the lists were refreshed.
            appBll.openAppInfo(appDBModel);

        }
    }

    /**
     * 刷新常用应用和应用列表
     */
    private void refreshAdapter() {
        // Each adapter is created once and afterwards only fed the current list and mode, then
        // notified.
        if (appCommonGridViewAdapter != null) {
            appCommonGridViewAdapter.setAppDBModel(appCommonDBModels);
            appCommonGridViewAdapter.setIsModif(isModif);
            appCommonGridViewAdapter.notifyDataSetChanged();
        } else {
            appCommonGridViewAdapter = new GTAppCommonGridViewAdapter(mContext, appCommonDBModels, isModif);
            gv_appcommonlist.setAdapter(appCommonGridViewAdapter);
            // Both common grids share one adapter, so the normal and edit grids stay in step.
            gv_appcommonlist_update.setAdapter(appCommonGridViewAdapter);
        }


        if (appRecommendGridViewAdapter != null) {
            appRecommendGridViewAdapter.setAppDBModel(appRecommendDBModels);
            appRecommendGridViewAdapter.setIsModif(isModif);
            appRecommendGridViewAdapter.notifyDataSetChanged();
        } else {
            appRecommendGridViewAdapter = new GTAppRecommendGridViewAdapter(mContext, appRecommendDBModels, isModif);
            gv_apprecommendlist.setAdapter(appRecommendGridViewAdapter);
        }

        if (appListAdapter!=null) {
            appListAdapter.setAppTypeDBModels(appTypeDBModels);
            appListAdapter.setIsModif(isModif);
            appListAdapter.notifyDataSetChanged();
        } else {
            appListAdapter = new GTAppListAdapter(mContext,appTypeDBModels, isModif);
            // Flips the category's showflag to expand or collapse its row, then redraws the list.
            appListAdapter.setOpenOrClose(new GTAppListAdapter.openOrCloseListener() {
                @Override
                public void openOrCloseClick(int position) {
                    GTAppTypeDBModel appTypeDBModel=appTypeDBModels.get(position);
                    if (appTypeDBModel.isShowflag()) {
                        appTypeDBModel.setShowflag(false);
                    } else {
                        appTypeDBModel.setShowflag(true);
                    }
                    appTypeDBModels.set(position,appTypeDBModel);
                    appListAdapter.setAppTypeDBModels(appTypeDBModels);
                    appListAdapter.notifyDataSetChanged();
                }
            });
            lv_applist.setAdapter(appListAdapter);

        }
    }

    /**
     * 设置常用应用和取消
     * @param appDBModel
     */
    private void setAppCommonDBModel(GTAppDBModel appDBModel) {
        // A common app can be removed only while more than one remains, and an app can be added
        // only while fewer than 15 are set. For example, with 15 common apps an add is refused,
        // and with 1 a removal is refused; when refused, only a toast is shown.
        if (appDBModel != null) {
            String appid=appDBModel.getAppId();
            if (appDBModel.isCommonFlag()) {
                //取消
                if (appCommonDBModels!=null && appCommonDBModels.size()<=1) {//不能全部取消
                    ToastUtil.toastShort(mContext,"至少设置1个常用应用");
                } else {
                    // The flag is cleared on the model before every entry with its id is removed
                    // from the common list.
                    appDBModel.setCommonFlag(false);
                    for (int i=0;i<appCommonDBModels.size();i++) {
                        if (appid.equals(appCommonDBModels.get(i).getAppId())) {
                            appCommonDBModels.remove(i);
                        }
                    }
                }
            } else {
                if (appCommonDBModels!=null && appCommonDBModels.size()>=15) {//最多添加15个常用应用
                    ToastUtil.toastShort(mContext,"最多添加15个常用应用");
                } else {
                    appDBModel.setCommonFlag(true);
                    appCommonDBModels.add(appDBModel);
                }
            }
            // The changed model is copied into the recommended and category lists by app id, so
            // all three views show the new flag.
            for (int i=0;i<appRecommendDBModels.size();i++) {
                if (appid.equals(appRecommendDBModels.get(i).getAppId())) {
                    appRecommendDBModels.set(i,appDBModel);
                }
            }
            for (int i=0;i<appTypeDBModels.size();i++) {
                for (int j=0;j<appTypeDBModels.get(i).getAppDBModels().size();j++) {
                    if (appid.equals(((GTAppDBModel) appTypeDBModels.get(i).getAppDBModels().get(j)).getAppId())) {
                        appTypeDBModels.get(i).getAppDBModels().set(j,appDBModel);
                    }
                }
            }
            // Redraws with isModif still true, so the grids stay in edit form.
            refreshAdapter();
        }
    }
    /**
     * 响应修改事件
     *
     * @param view
     */
    @Event(R.id.tv_modif)
    private void onModifClick(View view) {

        // Does nothing until the adapters exist, since HANDLER_INIT_VIEW creates them.
        if (appCommonGridViewAdapter != null) {
            // Entering edit mode swaps the header to a finish button and a cancel button, shows
            // the tip and the editable grid, and enables dragging.
            if (!isModif) {
                iv_back.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.VISIBLE);
                tv_modif.setText(getString(R.string.complete));
                llyt_app_ts.setVisibility(View.VISIBLE);
                isModif = true;
                appCommonGridViewAdapter.setIsModif(isModif);
                appCommonGridViewAdapter.notifyDataSetChanged();
                gv_appcommonlist.setDragFlag(isModif);
                gv_appcommonlist_update.setDragFlag(isModif);
                appListAdapter.setIsModif(isModif);
                appListAdapter.notifyDataSetChanged();
                if (appRecommendDBModels.size()>0) {
                    appRecommendGridViewAdapter.setIsModif(isModif);
                    appRecommendGridViewAdapter.notifyDataSetChanged();
                }
                llyt_appcommonlist_update.setVisibility(View.VISIBLE);
                //加入边缘发射
                iv_edge_emergence.setVisibility(View.VISIBLE);
                llyt_appcommonlist.setVisibility(View.GONE);
            } else {
                // reLoadInit sets isModif to false first, so the setDragFlag and setIsModif calls
                // that follow switch everything back to normal mode.
                reLoadInit();
                gv_appcommonlist.setDragFlag(isModif);
                gv_appcommonlist_update.setDragFlag(isModif);
                appCommonGridViewAdapter.setIsModif(isModif);
                appCommonGridViewAdapter.notifyDataSetChanged();
                appListAdapter.setIsModif(isModif);
                appListAdapter.notifyDataSetChanged();
                if (appRecommendDBModels.size()>0) {
                    appRecommendGridViewAdapter.setIsModif(isModif);
                    appRecommendGridViewAdapter.notifyDataSetChanged();
                }
                //保存数据库
                appBll.saveAppList(appTypeDBModels,appCommonDBModels);
                //保存服务器
                uploadApps();

                // After the local save and the upload start, the normal grid is shown again in
                // place of the editable one.
                llyt_appcommonlist_update.setVisibility(View.GONE);
                //去除边缘发射
                iv_edge_emergence.setVisibility(View.GONE);
                llyt_appcommonlist.setVisibility(View.VISIBLE);

            }
            // Posted to the handler, so it runs after the visibility changes above.
            intervalBindAdapter();
        }
    }

    /**
     * 上传应用至服务器
     */
    private void uploadApps() {
        Thread thread = new Thread() {
            public void run() {
                // Runs on a worker thread; the result code travels in arg1, where 1 means success
                // and any other value means failure.
                int result = appHttpBll.uploadApps(appCommonDBModels);
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_UPLOAD_SUCCESS;
                msg.arg1 = result;
                handler.sendMessage(msg);
            }
        };
        thread.start();

    }

    private void reLoadInit(){

        // Restores the header and sets isModif to false; it is used at start-up, when finishing an
        // edit and on cancel.
        tv_modif.setText(getString(R.string.modeif));
        iv_back.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        llyt_app_ts.setVisibility(View.GONE);
        isModif = false;

    }

    /**
     * 响应取消事件
     *
     * @param view
     */
    @Event(R.id.tv_cancel)
    private void onCancelClick(View view) {
        reLoadInit();
        // Reloads the common and category lists from appBll, which undoes changes made in edit
        // mode; the recommended list is kept as it is.
        appCommonDBModels = appBll.getAppCommonList();
        appTypeDBModels = appBll.getAppTypeList();
        gv_appcommonlist.setDragFlag(isModif);
        gv_appcommonlist_update.setDragFlag(isModif);
        appCommonGridViewAdapter.setAppDBModel(appCommonDBModels);
        appCommonGridViewAdapter.setIsModif(isModif);
        appCommonGridViewAdapter.notifyDataSetChanged();
        appListAdapter.setAppTypeDBModels(appTypeDBModels);
        appListAdapter.setIsModif(isModif);
        appListAdapter.notifyDataSetChanged();
        // The recommended adapter is refreshed only when it has items.
        if (appRecommendDBModels.size()>0) {
            appRecommendGridViewAdapter.setIsModif(isModif);
            appRecommendGridViewAdapter.notifyDataSetChanged();
        }
        //还原
        llyt_appcommonlist_update.setVisibility(View.GONE);
        //去除边缘发射
        iv_edge_emergence.setVisibility(View.GONE);
        llyt_appcommonlist.setVisibility(View.VISIBLE);

        // Scrolls to the top and redraws the list once the current layout changes are done.
        intervalBindAdapter();
    }

    /**
     * 响应进入发现事件
     *
     * @param view
     */
    @Event(R.id.iv_app_tozhihui)
    private void onMoreClick(View view) {

        startActivity(new Intent(mContext, GTDemoDiscoverAppMainActivity.class));
    }

    /**
     * 响应推荐应用展开事件
     *
     * @param view
     */
    @Event(R.id.llyt_apprecommend)
    private void onAppRecommendClick(View view) {

        // Toggles the recommended list's visibility and switches the arrow icon to match.
        if (llyt_apprecommend_list.getVisibility() == View.VISIBLE) {
            llyt_apprecommend_list.setVisibility(View.GONE);
            iv_apprecommend_op.setImageResource(R.drawable.go_right);
        } else {
            llyt_apprecommend_list.setVisibility(View.VISIBLE);
            iv_apprecommend_op.setImageResource(R.drawable.go_down);
        }
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSdkO23) {//安卓6.0系统
            isScroYResume=true;//界面在跳转到另外的界面后，且页面数据有刷新的情况下，滚动条会回到顶部，所以需要进行处理
            // Clears the guard after 1000 ms, so only scroll changes in that first second are
            // reverted.
            Thread thread = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        if (isScroYResume) {
                            isScroYResume=false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }

        // Later resumes redraw the category list and run the time check, which syncs only if the
        // last stamp is over an hour old.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            //已有数据，这样是为了更新红点提示
            if (appListAdapter!=null) {
                appListAdapter.notifyDataSetChanged();
            }
            //每次页面获取焦点时执行
            getAppListByHttp();//从服务器取较新
        }

    }

    private void intervalBindAdapter() {
        // Posting to the handler defers the scroll to the top and the redraw until after the
        // message currently being handled.
        handler.post(new Runnable(){
            public void run() {
                sv_main.fullScroll(ScrollView.FOCUS_UP);//界面置顶
                appListAdapter.notifyDataSetChanged();
            }
        });
    }


}
