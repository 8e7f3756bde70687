/*
 * Runs an app-discovery screen with an ad gallery, a common-apps grid, a recommended-apps grid and
 * a per-category app list. onCreate puts the screen in view mode and starts getAPPAllData, which
 * reads the three lists on a worker thread and then posts HANDLER_INIT_VIEW, so adapters and
 * listeners are built on the main thread by the handler. The three lists are shared by every
 * adapter and click listener. The isModif edit mode makes clicks toggle an app's common membership
 * instead of opening it. Completing an edit saves both lists locally and uploads the common list
 * in the background, while cancelling reloads the lists from storage.
 */
package com.dranovan.yeb.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.ListViewForScrollView;
import com.dranovan.baselib.view.NoScrollGridView;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTAdImageAdapter;
import com.dranovan.yeb.adapter.GTAppCommonGridViewAdapter;
import com.dranovan.yeb.adapter.GTAppListAdapter;
import com.dranovan.yeb.adapter.GTAppRecommendGridViewAdapter;
import com.dranovan.yeb.bll.GTAdBll;
import com.dranovan.yeb.bll.GTAppBll;
import com.dranovan.yeb.bll.GTLogBll;
import com.dranovan.yeb.dbmodel.GTAdDBModel;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.dbmodel.GTAppTypeDBModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.view.BetterGallery;
import com.dranovan.yeb.view.DragGridView;
import com.dranovan.yeb.view.ToastViewDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：应用发现列表
 */
@ContentView(R.layout.activity_applist)
public class GTAppListActivity extends BaseActivity {
	/**
	 * Message codes for handler: GET_APP_DATA starts another background load, INIT_VIEW builds
	 * adapters and views, UPLOAD_SUCCESS reports the upload result carried in arg1.
	 */
	private static final int HANDLER_GET_APP_DATA = 0;
	private static final int HANDLER_INIT_VIEW = 1;
	private static final int HANDLER_UPLOAD_SUCCESS = 2;
	private Context mContext;
	private GTAppBll appBll;
	private GTLogBll logBll;
	private String userid;
	/**
	 * Filled on a worker thread by getAPPAllData and read by the adapters and listeners
	 * afterwards; onCancelClick replaces all three lists with fresh copies.
	 */
	private List<GTAppDBModel> appCommonDBModels;
	private List<GTAppDBModel> appRecommendDBModels;
	private List<GTAppTypeDBModel> appTypeDBModels;
	private GTAppCommonGridViewAdapter appCommonGridViewAdapter;
	private GTAppRecommendGridViewAdapter appRecommendGridViewAdapter;
	private GTAppListAdapter appListAdapter;
	private GTAppListAdapter.AppCommonClickListener appCommonClickListener;
	@ViewInject(R.id.image_ad_gallery)
	private BetterGallery image_ad_gallery;
	@ViewInject(R.id.llyt_gallery_point)
	private LinearLayout llyt_gallery_point; 
	@ViewInject(R.id.gv_appcommonlist)
	private DragGridView gv_appcommonlist;
	@ViewInject(R.id.gv_appcommonlist_update)
	private DragGridView gv_appcommonlist_update;
	@ViewInject(R.id.gv_apprecommendlist)
	private NoScrollGridView gv_apprecommendlist;
	@ViewInject(R.id.llyt_appcommonlist)
	private LinearLayout llyt_appcommonlist;
	@ViewInject(R.id.llyt_appcommonlist_update)
	private LinearLayout llyt_appcommonlist_update;
	@ViewInject(R.id.llyt_apprecommend_list)
	private LinearLayout llyt_apprecommend_list;
	@ViewInject(R.id.lv_applist)
	private ListViewForScrollView lv_applist;
	@ViewInject(R.id.llyt_apprecommend)
	private LinearLayout llyt_apprecommend;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;
	@ViewInject(R.id.llyt_app_ts)
	private LinearLayout llyt_app_ts;
	@ViewInject(R.id.iv_apprecommend_op)
	private ImageView iv_apprecommend_op;
	@ViewInject(R.id.iv_edge_emergence)
	private ImageView iv_edge_emergence;
	@ViewInject(R.id.tv_modif)
	private TextView tv_modif;
	@ViewInject(R.id.sv_main)
	private ScrollView sv_main;
	/**
	 * Stays -1 until getAppListByHttp finds a "logapptime" row; a positive id makes
	 * logCurrentUpdateDataTime update that row instead of inserting a new one.
	 */
	private long logId = -1;// 最近一次离线进入时间的id
	/**
	 * Edit-mode flag; it is handed to every adapter and drag grid, and reLoadInit is the only
	 * place that sets it back to false.
	 */
	private boolean isModif = false; 
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the main
	 * thread, so worker threads only send messages and all view work happens in handleMessage.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case HANDLER_GET_APP_DATA:
				getAPPAllData();
				break;
			case HANDLER_INIT_VIEW:
				initAdapter();
				initView();
				break;
			case HANDLER_UPLOAD_SUCCESS:
				// arg1 carries the return value of appBll.uploadApps; only 1 counts as success,
				// and any other value shows the failure toast.
				if(msg.arg1 == 1)
				{
					ToastUtil.toastShort(mContext, "保存成功");
				}
				else{
					ToastUtil.toastShort(mContext, "保存失败");
				}
				break;
			}
		}
	};
	private ToastViewDialog toastView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		appBll = new GTAppBll(mContext);
		logBll = new GTLogBll(mContext);
		DcAndroidContext app = (DcAndroidContext) mContext.getApplicationContext();
		// userid stays null when the application has no identityId parameter; it is only used when
		// writing the sync log row.
		if(app.getParam("identityId") != null)
		{
			userid = app.getParam("identityId").toString();
		}
		showTostView();
		// Resets the toolbar to view mode and isModif to false before initAdapter builds adapters
		// with that flag.
		reLoadInit();
		// The load is asynchronous, so no adapter exists when onCreate returns; anything that
		// touches adapters must wait for HANDLER_INIT_VIEW.
		getAPPAllData();
	}
	
	private void showTostView(){//显示加载框
		toastView = new ToastViewDialog(mContext,"加载中");
		toastView.show();
		Thread thread = new Thread(){
			@Override
			public void run(){
				try {
					Thread.sleep(1500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
		toastView.dismiss();
	}

	/** 设置事件监听 */
	private void setListeners(){
		// Must run after appListAdapter exists; initAdapter calls setListeners as its last step
		// for this reason.
		appCommonClickListener = new GTAppListAdapter.AppCommonClickListener(){
			@Override
			public void clickCommon(int postion,int pos) {
				// postion indexes the category in appTypeDBModels and pos indexes the app inside
				// that category's list.
				GTAppDBModel appDBModel = (GTAppDBModel) appTypeDBModels.get(postion).getAppDBModels().get(pos);
				if(isModif){//设置应用
					setAppCommonDBModel(appDBModel);
				}else{//进入应用
					clickApp(appDBModel);
				}
			}
		};
		// A long press of 800 ms is needed before a drag starts.
		gv_appcommonlist.setDragResponseMS(800);//设置拖动longclick时间
		gv_appcommonlist_update.setDragResponseMS(800);//设置拖动longclick时间
		gv_appcommonlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				GTAppDBModel appDBModel = appCommonDBModels.get(pos);
				if(isModif){//设置应用
					setAppCommonDBModel(appDBModel);
				}else{//进入应用
					clickApp(appDBModel);
				}
			}
		});
		// Both common grids share appCommonGridViewAdapter and appCommonDBModels, so pos indexes
		// the same list in either grid.
		gv_appcommonlist_update.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				GTAppDBModel appDBModel = appCommonDBModels.get(pos);
				if(isModif){//设置应用
					setAppCommonDBModel(appDBModel);
				}else{//进入应用
					clickApp(appDBModel);
				}
			}
		});
		gv_apprecommendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				GTAppDBModel appDBModel = appRecommendDBModels.get(pos);
				if(isModif){//设置应用
					setAppCommonDBModel(appDBModel);
				}else{//进入应用
					clickApp(appDBModel);
				}
			}
		});
		appListAdapter.setAppCommonClick(appCommonClickListener);
	}
	
	/**
	 * Decides whether to sync on a worker thread. With no "logapptime" row it always syncs.
	 * Otherwise it syncs only when more than 10000 ms have passed since the row's update time, for
	 * example 12000 ms, and with 8000 ms it just reloads local data.
	 */
	private void getAppListByHttp(){//后台是否需要更新
		Thread thread = new Thread(){
			@Override
			public void run(){
				long nowtime = System.currentTimeMillis();
				GTLogModel lastmodel = logBll.getModelByName("logapptime");// 找出最近一条记录
				if(lastmodel != null){// 如果查询到说明之前登录成功过
					logId = lastmodel.getId();
					Date date = lastmodel.getUpdatetime();
					long lasttime = date.getTime();
					if(nowtime - lasttime > 10000){// 判断时间差是否大于10S
						syncAppData();
					}else{
						getAPPAllData();
					}
				}else{
					syncAppData();
				}
			}
		};
		thread.start();
	}
	
	/** 同步应用分类 */
	private void syncAppData(){
		// Sync first, then record the sync time, and only then queue a reload, so the reload reads
		// data written by the sync.
		appBll.syncLocalAppTypeData(handler);
		logCurrentUpdateDataTime();
		handler.sendEmptyMessage(HANDLER_GET_APP_DATA);
	}
	
	/** 将当前更新数据的时间记录 */
	private void logCurrentUpdateDataTime()
	{
		try
		{
			GTLogModel model = new GTLogModel();
			model.setName("logapptime");
			model.setUserid(userid);
			// A positive logId reuses the existing row's id, so only one "logapptime" row is kept.
			if(logId > 0)// 大于0表示之前保存过。只更新不插入
			{
				model.setId(logId);
			}
			logBll.saveLog(model);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/** 获取应用列表信息*/
	private void getAPPAllData(){
		Thread thread = new Thread(){
			@Override
			public void run(){
				appCommonDBModels = appBll.getAppCommonList();
				appRecommendDBModels = appBll.getRecommendAppListData();
				appTypeDBModels = appBll.getAppTypeList();
				// All three lists are assigned before the message is sent, so initAdapter never
				// sees a partly loaded set.
				handler.sendEmptyMessage(HANDLER_INIT_VIEW);
			}
		};
		thread.start();
	}
	
	/** 初始化界面 */
	private void initView(){
		// An empty recommended list hides the whole recommended section.
		if(appRecommendDBModels.size() == 0){
			llyt_apprecommend.setVisibility(View.GONE);
		}
	}
	
	/** 初始化adpater */
	private void initAdapter(){
		//gallery轮播数据
		List<GTAdDBModel> adDBModels = new GTAdBll(mContext).getAtDBModelsByAdType("3");//应用广告轮播图
		// When there are no ads of type "3", a single placeholder image ad with empty URLs is
		// used, so the gallery always has at least one item.
		if(adDBModels == null || adDBModels.size() <= 0)
		{
			adDBModels = new ArrayList<GTAdDBModel>();
			GTAdDBModel model = new GTAdDBModel();
			model.setAdType("3");//表示应用发现类
			model.setFileUrl("");
			model.setFileType("1");//表示图片
			model.setLinkUrl("");
			adDBModels.add(model);
		}
		if (adDBModels != null && adDBModels.size() > 0) {
			GTAdImageAdapter adImageAdapter = new GTAdImageAdapter(adDBModels, llyt_gallery_point, this);
			image_ad_gallery.setAdapter(adImageAdapter);
		}
		//常用应用
		appCommonGridViewAdapter = new GTAppCommonGridViewAdapter(mContext, appCommonDBModels, isModif);
		gv_appcommonlist.setAdapter(appCommonGridViewAdapter);
		//编辑常用应用
		gv_appcommonlist_update.setAdapter(appCommonGridViewAdapter);
		//推荐应用
		appRecommendGridViewAdapter = new GTAppRecommendGridViewAdapter(mContext, appRecommendDBModels, isModif);
		gv_apprecommendlist.setAdapter(appRecommendGridViewAdapter);
		//应用列表
		appListAdapter = new GTAppListAdapter(mContext,appTypeDBModels,isModif);
		appListAdapter.setOpenOrClose(new GTAppListAdapter.openOrCloseListener() {
			@Override
			public void openOrCloseClick(int position) {
				// Flips the category's expanded flag and pushes the list back to the adapter to
				// redraw that category open or closed.
				GTAppTypeDBModel appTypeDBModel = appTypeDBModels.get(position);
				if(appTypeDBModel.isShowflag())//true
				{
					appTypeDBModel.setShowflag(false);
				}else{
					appTypeDBModel.setShowflag(true);
				}
				appTypeDBModels.set(position, appTypeDBModel);
				appListAdapter.setAppTypeDBModels(appTypeDBModels);
				appListAdapter.notifyDataSetChanged();
			}
		});
		lv_applist.setAdapter(appListAdapter);
		setListeners();
	}
	
	/** 进入应用 */
	private void clickApp(GTAppDBModel appDBModel){
		String appid = appDBModel.getAppId();
		int clicknum = appDBModel.getClicknum();
		// The views are rebuilt only when the app had a pending update or new message, because
		// opening it can change that state.
		boolean isLoadUI = false;//是否需要刷新UI，出现过更新或者有新消息
		if(appDBModel.isHaveNewMsg() || appDBModel.isUpdateFlag()){
			isLoadUI = true;
		}
		//修改本地应用信息
		appBll.clickAppCommonDBModel(appDBModel);
		if(isLoadUI){//重新加载UI
			//常用应用
			for(int i=0;i<appCommonDBModels.size();i++){
				if(appid.equals(appCommonDBModels.get(i).getAppId())){
					appCommonDBModels.set(i, appDBModel);
				}
			}
			//热门应用
			for(int i=0;i<appRecommendDBModels.size();i++){
				if(appid.equals(appRecommendDBModels.get(i).getAppId())){
					appRecommendDBModels.set(i, appDBModel);
				}
			}
			//全部应用
			for(int i=0;i<appTypeDBModels.size();i++){
				for(int j=0;j<appTypeDBModels.get(i).getAppDBModels().size();j++)
				{
					if(appid.equals(appTypeDBModels.get(i).getAppDBModels().get(j).getAppId())){
						appTypeDBModels.get(i).getAppDBModels().set(j, appDBModel);
					}
				}
			}
			appCommonGridViewAdapter.setAppDBModel(appCommonDBModels);
			appCommonGridViewAdapter.setIsModif(isModif);
			appCommonGridViewAdapter.notifyDataSetChanged();
			appRecommendGridViewAdapter.setAppDBModel(appRecommendDBModels);
			appRecommendGridViewAdapter.setIsModif(isModif);
			appRecommendGridViewAdapter.notifyDataSetChanged();
			appListAdapter.setAppTypeDBModels(appTypeDBModels);
			appListAdapter.setIsModif(isModif);
			appListAdapter.notifyDataSetChanged();
		}
		//打开应用
		appBll.openAppInfo(appDBModel);
	}
	
	/** 设置常用应用*/
	private void setAppCommonDBModel(GTAppDBModel appDBModel){
		String appid = appDBModel.getAppId();
		// Common apps are kept between 1 and 15. Removal is refused when one or fewer remain, and
		// adding is refused at 15 or more, so a 16th app only shows a toast and changes nothing.
		if(appDBModel.isCommonFlag()){//常用移除
			if(appCommonDBModels != null && appCommonDBModels.size() <= 1){
				ToastUtil.toastShort(mContext, "至少设置1个常用应用");
			}else{
				//修改本地应用信息
				appDBModel.setCommonFlag(false);
				//常用应用
				for(int i=0;i<appCommonDBModels.size();i++){
					if(appid.equals(appCommonDBModels.get(i).getAppId())){
						appCommonDBModels.remove(i);
					}
				}
			}
		}else{//常用增加
			if(appCommonDBModels != null && appCommonDBModels.size() >= 15){
				ToastUtil.toastShort(mContext, "最多添加15个常用应用");
			}else{
				//修改本地应用信息
				appDBModel.setCommonFlag(true);
				//常用应用
				appCommonDBModels.add(appDBModel);
			}
		}
		//热门应用
		for(int i=0;i<appRecommendDBModels.size();i++){
			if(appid.equals(appRecommendDBModels.get(i).getAppId())){
				appRecommendDBModels.set(i, appDBModel);
			}
		}
		//全部应用
		for(int i=0;i<appTypeDBModels.size();i++){
			for(int j=0;j<appTypeDBModels.get(i).getAppDBModels().size();j++)
			{
				if(appid.equals(appTypeDBModels.get(i).getAppDBModels().get(j).getAppId())){
					appTypeDBModels.get(i).getAppDBModels().set(j, appDBModel);
				}
			}
		}
		appCommonGridViewAdapter.setAppDBModel(appCommonDBModels);
		appCommonGridViewAdapter.setIsModif(isModif);
		appCommonGridViewAdapter.notifyDataSetChanged();
		appRecommendGridViewAdapter.setAppDBModel(appRecommendDBModels);
		appRecommendGridViewAdapter.setIsModif(isModif);
		appRecommendGridViewAdapter.notifyDataSetChanged();
		appListAdapter.setAppTypeDBModels(appTypeDBModels);
		appListAdapter.setIsModif(isModif);
		appListAdapter.notifyDataSetChanged();
	}
	
	@Event(value={R.id.tv_modif})
	private void onModifClick(View v){
		// Entering edit mode shows cancel and the hint, turns "modify" into "complete", enables
		// dragging and swaps the normal common grid for the edit grid.
		if(!isModif){//修改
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
			if(appRecommendDBModels.size() > 0){
				appRecommendGridViewAdapter.setIsModif(isModif);
				appRecommendGridViewAdapter.notifyDataSetChanged();
			}
			llyt_appcommonlist_update.setVisibility(View.VISIBLE);
			iv_edge_emergence.setVisibility(View.VISIBLE);
			llyt_appcommonlist.setVisibility(View.GONE);
		}else{//完成
			// reLoadInit clears isModif first, so the drag flags and adapters below all receive
			// false.
			reLoadInit();
			gv_appcommonlist.setDragFlag(isModif);
			gv_appcommonlist_update.setDragFlag(isModif);
			appCommonGridViewAdapter.setIsModif(isModif);
			appCommonGridViewAdapter.notifyDataSetChanged();
			appListAdapter.setIsModif(isModif);
			appListAdapter.notifyDataSetChanged();
			if(appRecommendDBModels.size() > 0){
				appRecommendGridViewAdapter.setIsModif(isModif);
				appRecommendGridViewAdapter.notifyDataSetChanged();
			}
			//数据保存操作
			appBll.saveAppList(appTypeDBModels, appCommonDBModels);
			uploadApps();
			llyt_appcommonlist_update.setVisibility(View.GONE);
			iv_edge_emergence.setVisibility(View.GONE);
			llyt_appcommonlist.setVisibility(View.VISIBLE);
		}
		// Runs after either branch to scroll back to the top and redraw the category list once the
		// visibility changes are queued.
		intervalBindAdapter();
	}
	
	/** 上传服务端应用信息  */
	private void uploadApps(){
		// The upload runs off the main thread and its int result is carried to the handler in
		// arg1.
		Thread thread = new Thread(){
			@Override
			public void run(){
				int result = appBll.uploadApps(appCommonDBModels);
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_UPLOAD_SUCCESS;
				msg.arg1 = result;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * Only resets the toolbar views and isModif; callers must pass the new flag to the adapters
	 * and drag grids themselves.
	 */
	private void reLoadInit(){
		tv_modif.setText(getString(R.string.modeif));
		iv_back.setVisibility(View.VISIBLE);
		tv_cancel.setVisibility(View.GONE);
		llyt_app_ts.setVisibility(View.GONE);
		isModif = false;
	}
	
	@Event(value={R.id.tv_cancel})
	private void onCancelClick(View v){
		reLoadInit();
		// Unsaved edits are dropped by reloading from local storage, the recommended list
		// included.
		appCommonDBModels = appBll.getAppCommonList();
		appRecommendDBModels = appBll.getRecommendAppListData();
		appTypeDBModels = appBll.getAppTypeList();
		// Leaving edit mode turns off dragging on both common grids, because isModif is now false.
		gv_appcommonlist.setDragFlag(isModif);
		gv_appcommonlist_update.setDragFlag(isModif);
		appCommonGridViewAdapter.setAppDBModel(appCommonDBModels);
		appCommonGridViewAdapter.setIsModif(isModif);
		appCommonGridViewAdapter.notifyDataSetChanged();
		appListAdapter.setAppTypeDBModels(appTypeDBModels);
		appListAdapter.setIsModif(isModif);
		appListAdapter.notifyDataSetChanged();
		// The recommended adapter always gets the reloaded list, but it is only redrawn when that
		// list has items.
		appRecommendGridViewAdapter.setAppDBModel(appRecommendDBModels);
		if(appRecommendDBModels.size() > 0){
			appRecommendGridViewAdapter.setIsModif(isModif);
			appRecommendGridViewAdapter.notifyDataSetChanged();
		}
		llyt_appcommonlist_update.setVisibility(View.GONE);
		iv_edge_emergence.setVisibility(View.GONE);
		llyt_appcommonlist.setVisibility(View.VISIBLE);
		intervalBindAdapter();
	}
	
	@Event(value={R.id.iv_back})
	private void onBackClick(View v){
		backActivity();
	}
	
	@Event(value={R.id.tv_more})
	private void onMoreClick(View v){
		Intent intent = new Intent(mContext, GTDemoDiscoverAppMainActivity.class);
		startActivity(intent);
	}
	
	/** 展开或收起推荐应用 */
	@Event(value={R.id.llyt_apprecommend})
	private void onAppRecommendClick(View v){
		// Toggles the recommended list, with go_down shown while it is collapsed and go_right
		// while it is expanded.
		if(llyt_apprecommend_list.getVisibility() == View.VISIBLE){
			llyt_apprecommend_list.setVisibility(View.GONE);
			iv_apprecommend_op.setImageResource(R.drawable.go_down);
		}else{
			llyt_apprecommend_list.setVisibility(View.VISIBLE);
			iv_apprecommend_op.setImageResource(R.drawable.go_right);
		}
	}
	
	private void backActivity() {
		finish();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key reported here is marked as handled by returning true, and only the back key
		// acts, by finishing the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			backActivity();
		}
		return true;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/** 间隔bind adapater */
	private void intervalBindAdapter(){
		// Posted to the main-thread queue so it runs after the current click handler's view
		// changes, scrolling to the top and redrawing the category list.
		handler.post(new Runnable(){
			public void run(){
				sv_main.fullScroll(ScrollView.FOCUS_UP);//调整scrollview到顶部
				appListAdapter.notifyDataSetChanged();
			}
		});
	}
}
