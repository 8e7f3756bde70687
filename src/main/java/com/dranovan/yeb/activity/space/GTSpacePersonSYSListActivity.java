/*
 * Shows a pull-to-refresh list of GTSpaceDBModel entries for the identity passed in the "idenid"
 * extra. Loading runs on worker threads through spaceBll, or through the local store when there is
 * no network. Each worker fills the shared data, history_data and couros_lastSpaceId, then sends a
 * code to handler, which runs on the main thread and updates the adapter or shows the empty views.
 * Pulling down reloads the first page, and pulling up appends the entries that come after
 * couros_lastSpaceId. mp_date and history_data start empty before every full reload, so
 * setShowDate can rebuild the header flags from scratch.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.GTPublishSayActivity;
import com.dranovan.yeb.adapter.GTSpacePersonSYSAdapter;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.view.ToastViewDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_space_person_syslist)
public class GTSpacePersonSYSListActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	@ViewInject(R.id.lv_sys)
	private PullToRefreshListView lv_sys;
	@ViewInject(R.id.llyt_target_none)
	private LinearLayout llyt_target_none;
	@ViewInject(R.id.llyt_current_none)
	private LinearLayout llyt_current_none;
	@ViewInject(R.id.rlyt_none)
	private RelativeLayout rlyt_none;
	@ViewInject(R.id.iv_sys_add)
	private ImageView iv_sys_add;
	@ViewInject(R.id.iv_sys_back)
	private ImageView iv_sys_back;
	@ViewInject(R.id.btn_goto_publish)
	private Button btn_goto_publish;
	/**
	 * The list given to the adapter. Pull-up loads replace it with a merged copy instead of adding
	 * to it in place.
	 */
	private List<GTSpaceDBModel> data;    //我的校讯
	public static String ACTIVITY_IDENID = "idenid";
	private String target_idenid;
	private boolean isCurrentId;
	private GTSpaceBll spaceBll;
	/**
	 * Holds getSpaceInfoid of the last item in data and is used as the cursor for pull-up loads.
	 * The value 0 is its starting state.
	 */
	private long couros_lastSpaceId=0;
	private final int HANDLER_INIT_ADAPTER=0;
	//查询不到数据
	private final int HANDLER_DATA_NONE=1;
	//查询不到更多数据
	private final int HANDLER_FooterShown_NONE=2;
	//上拉加载刷新适配器
	private final int HANDLER_UP_INIT_ADAPTER=3;
	/**
	 * Public so that code outside this class can send it through Static_Handler to force a full
	 * reload.
	 */
	public static final int HANDLER_REFRESH_DATA = 4;
	private GTSpacePersonSYSAdapter adapter;
	/**
	 * Keys are year strings and year+month+day strings that already have a header shown, so each
	 * one is flagged only once.
	 */
	private HashMap<String, String> mp_date=new HashMap<String, String>();
	// 历史数据
	public List<GTSpaceDBModel> history_data;
	private ToastViewDialog toastViewDialog;
	public static Handler Static_Handler;
	// 最后一条数据在list的位置索引
	private int lastDataLastPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		spaceBll=new GTSpaceBll(mContext);
		history_data = new ArrayList<GTSpaceDBModel>();
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The extra is read only when its key is present. Otherwise target_idenid stays null and
		// iv_sys_add keeps its layout visibility.
		if(bundle!=null&&bundle.containsKey(ACTIVITY_IDENID)){
			target_idenid=bundle.getString(ACTIVITY_IDENID).toString();
		}

		if(!TextUtils.isEmpty(target_idenid)){
			DcAndroidContext app=(DcAndroidContext)getApplicationContext();
			if(app.getParam("identityId") != null){
				String userid = app.getParam("identityId").toString();
				// isCurrentId becomes true only when the target equals the app's identityId param.
				// It controls the add icon and which empty-state view appears.
				if(target_idenid.equals(userid)){
					isCurrentId=true;
					iv_sys_add.setVisibility(View.VISIBLE);
				}else {
					iv_sys_add.setVisibility(View.GONE);
				}
			}
		}
		initView();
		setListeners();

		toastViewDialog = new ToastViewDialog(mContext,"");
		// The dialog is dismissed by handler or Static_Handler when either of them handles any
		// message.
		toastViewDialog.show();
		if(AndroidUtil.isHasNetWork(mContext)) {
			initSysData();
		} else {
			getLocalSpaceData();
		}

		// Every message dismisses the dialog, but only HANDLER_REFRESH_DATA clears the history and
		// header state and reloads from the network.
		Static_Handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(toastViewDialog != null){
					toastViewDialog.dismiss();
				}
				if(msg.what == HANDLER_REFRESH_DATA){
					history_data = new ArrayList<GTSpaceDBModel>();
					mp_date = new HashMap<String, String>();
					initSysData();
				}
			}

		};

	}


	private void setListeners(){
		iv_sys_back.setOnClickListener(this);
		iv_sys_add.setOnClickListener(this);
		btn_goto_publish.setOnClickListener(this);
	}

	private void initView(){
		// BOTH turns on pull-down and pull-up, and onRefresh tells them apart by which of header
		// or footer is shown.
		lv_sys.setMode(PullToRefreshBase.Mode.BOTH);
		lv_sys.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载中,请耐心等待...");
		lv_sys.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(refreshView.isHeaderShown()){
					history_data = new ArrayList<GTSpaceDBModel>();
					mp_date = new HashMap<String, String>();

					// Clears a cursor left over from an earlier list once data is empty.
					// initSysData only sets the cursor when it finds items.
					if((data == null || data.size() <= 0) && couros_lastSpaceId>0){
						couros_lastSpaceId = 0;
					}
					if(AndroidUtil.isHasNetWork(mContext)) {
						initSysData();
					} else {
						getLocalSpaceData();
					}
				}else if(refreshView.isFooterShown()){
					if(data != null && data.size() > 0) {
						// This is the last index before loading. The local path adds one to it,
						// and getHistoryPersonSys replaces it with the old size.
						lastDataLastPosition = data.size() - 1;
					}

					if(AndroidUtil.isHasNetWork(mContext)) {
						getHistoryPersonSys();
					} else {
						getLocalMoreSpaceData();
					}
				}
			}
		});
	}

	/**
	 * Fetches the first page with cursor 0, saves it, flags headers, and appends history_data
	 * after it. It then records the cursor and tells handler whether anything was loaded.
	 */
	private void initSysData(){
		final Thread thread = new Thread(){
			public void run() {
				try{
					data=spaceBll.getNewPersonSys(target_idenid,0);
					if(data!=null && data.size()>0) {
						lastDataLastPosition = data.size() - 1;
						spaceBll.saveNewPersonSysData(data,target_idenid,0);
					} else {
						data = new ArrayList<>();
					}
					// Flags are set before history_data is appended, so history items keep the
					// flags they got when they were loaded.
					setShowDate(data);

					if(history_data != null && history_data.size() > 0){
						data.addAll(history_data);
					}
					if(data!=null && data.size()>0) {
						couros_lastSpaceId=data.get(data.size()-1).getSpaceInfoid();
						handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
					}else{
						handler.sendEmptyMessage(HANDLER_DATA_NONE);
					}
				}catch (Exception e) {
					e.printStackTrace();
					// If the fetch throws, the outcome depends on whatever data already holds at
					// that point.
					handler.sendEmptyMessage(data != null && data.size() > 0 ? HANDLER_INIT_ADAPTER : HANDLER_DATA_NONE);
				}
			};
		};
		thread.start();
	}
	/**
	 * 上拉加载更多校务
	 */
	private void getHistoryPersonSys(){
		final Thread thread = new Thread(){
			public void run() {
				try{
					//当前的老数据
					List<GTSpaceDBModel> newdata=spaceBll.getOldPersonSys(target_idenid,couros_lastSpaceId);
					if(newdata!=null && newdata.size()>0) {
						// For example, with 20 items already shown, the list later scrolls to
						// index 20, which is the first new item.
						lastDataLastPosition = data.size();
						setShowDate(newdata);
						List<GTSpaceDBModel> merged = new ArrayList<GTSpaceDBModel>(data);
						merged.addAll(newdata);
						data = merged;
						history_data.addAll(newdata);

						// Saves the whole merged list together with the cursor from before this
						// page, and only then moves the cursor forward.
						spaceBll.saveNewPersonSysData(data,target_idenid,couros_lastSpaceId);
						if(data!=null && data.size()>0) {
							couros_lastSpaceId=data.get(data.size()-1).getSpaceInfoid();
							handler.sendEmptyMessage(HANDLER_UP_INIT_ADAPTER);
						}
					}else{
						handler.sendEmptyMessage(HANDLER_FooterShown_NONE);
					}
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_FooterShown_NONE);
				}
			};
		};
		thread.start();
	}
	/**
	 * 初始化适配器
	 */
	private void initAdapter(){
		// rlyt_none is always hidden here, but lv_sys is made visible only when data has items. An
		// existing adapter gets the new list and is then set on the view again.
		if(data!=null && data.size()>0){
			lv_sys.setVisibility(View.VISIBLE);
		}
		rlyt_none.setVisibility(View.GONE);
		if(adapter == null) {
			adapter = new GTSpacePersonSYSAdapter(mContext, data);
		} else {
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
		lv_sys.setAdapter(adapter);
	}
	/**
	 * 滚动到上次最后一条数据的位置
	 */
	private void lvSetSelection(){
		// The 1 ms post lets the selection run after the adapter change from the same message has
		// been handled.
		lv_sys.postDelayed(new Runnable() {
			public void run() {
				lv_sys.requestFocusFromTouch();
				((ListView) lv_sys.getRefreshableView()).setSelection(lastDataLastPosition);
			}
		}, 1);
	}

	/**
	 * 设置显示标志日期
	 * @param models
	 */
	private void setShowDate(List<GTSpaceDBModel> models) {
		// getShowTime1 returns year, month and day at indices 0 to 2. A year header goes only on
		// the first item of a year other than the current one, and a date flag goes on the first
		// item of each day. For example, with two items from the same past day, the first gets
		// both flags and the second gets neither.
		for(GTSpaceDBModel model:models) {
			String[] arrTime = spaceBll.getShowTime1(model.getCreatetime());
			String year = arrTime[0];
			String month = arrTime[1];
			String day = arrTime[2];
			String step_time = year+month+day;
			// The current year is worked out again for each model.
			if(year.equals(spaceBll.getShowTime1(DcDateUtils.now())[0])){
				model.setShowTopYear(false);
			}else if(!mp_date.containsKey(year)){
				mp_date.put(year, year);
				model.setShowTopYear(true);
			}else {
				model.setShowTopYear(false);
			}
			if(!mp_date.containsKey(step_time)){
				mp_date.put(step_time, step_time);
				model.setShowDate(true);
			}else{
				model.setShowDate(false);
			}
		}
	}
	/**
	 * 到本地库中加载校讯
	 */
	private void getLocalMoreSpaceData() {
		// Runs the offline pull-up by reading from the local store, starting after
		// couros_lastSpaceId.
		Thread thread = new Thread() {
			public void run() {
				try {
					List<GTSpaceDBModel> oldData = spaceBll.getHistoryPersonSys(target_idenid, couros_lastSpaceId);
					if (oldData != null && oldData.size() > 0) {
						setShowDate(oldData);
						history_data.addAll(oldData);
						// onRefresh set this value to the last old index, so adding one points at
						// the first appended item. For example, 20 items give 19, which becomes
						// 20.
						lastDataLastPosition++;
						List<GTSpaceDBModel> merged = new ArrayList<GTSpaceDBModel>(data);
						merged.addAll(oldData);
						data = merged;
						if (data != null && data.size() > 0) {
							couros_lastSpaceId = data.get(data.size() - 1).getSpaceInfoid();
							handler.sendEmptyMessage(HANDLER_UP_INIT_ADAPTER);
						}
					} else {
						handler.sendEmptyMessage(HANDLER_FooterShown_NONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_FooterShown_NONE);
				}

			}
		};
		thread.start();
	}
	/**
	 * 离线的情况下取本地缓存
	 */
	private void getLocalSpaceData(){
		// Runs the offline first load. It marks headers, appends history_data and records the
		// cursor the same way initSysData does.
		Thread thread = new Thread(){
			public void run() {
				try{
					data = spaceBll.getPersonLocalSysData(target_idenid);
					if(data == null) {
						data = new ArrayList<>();
					}
					setShowDate(data);

					if(history_data != null && history_data.size() > 0){
						data.addAll(history_data);
					}
					if(data != null && data.size()>0) {
						couros_lastSpaceId=data.get(data.size()-1).getSpaceInfoid();
					}
					// Always sends HANDLER_INIT_ADAPTER, even when the list is empty, so this path
					// never shows the empty-state views.
					handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
				}catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
				}
			};
		};
		thread.start();
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Each code first ends any pull that is running and dismisses the loading dialog.
			if (lv_sys != null && lv_sys.isRefreshing()) {
				lv_sys.onRefreshComplete();
			}
			if (toastViewDialog != null) {
				toastViewDialog.dismiss();
			}
			switch (msg.what) {
			case HANDLER_INIT_ADAPTER:
				initAdapter();
				break;
			case HANDLER_DATA_NONE:
				lv_sys.setVisibility(View.GONE);
				rlyt_none.setVisibility(View.VISIBLE);
				
				// The empty view depends on whether the list belongs to the current user.
				if(isCurrentId ){
					llyt_current_none.setVisibility(View.VISIBLE);
					llyt_target_none.setVisibility(View.GONE);
				}else{
					llyt_target_none.setVisibility(View.VISIBLE);
					llyt_current_none.setVisibility(View.GONE);
				}
				break;
			case HANDLER_FooterShown_NONE:
				ToastUtil.toastShort(mContext, "没有更多数据了");
				break;
			case HANDLER_UP_INIT_ADAPTER:
				initAdapter();
				// After the adapter is refreshed, the list scrolls to lastDataLastPosition so the
				// first newly loaded entry comes into view.
				lvSetSelection();
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sys_back:
			this.finish();
			break;
		// The add icon and the publish button lead to the same action.
		case R.id.iv_sys_add:
			gotoPublish();
			break;
		case R.id.btn_goto_publish:
			gotoPublish();
			break;

		default:
			break;
		}
	}
	/**
	 * 跳转到发布页面
	 */
	private void gotoPublish(){
		Intent intent=new Intent(this, GTPublishSayActivity.class);
		Bundle bundle=new Bundle();
		// Tells GTPublishSayActivity, through its EXTRA_ISFROM_SYS key, that it was opened from
		// this list, using the value "sys".
		bundle.putString(GTPublishSayActivity.EXTRA_ISFROM_SYS,"sys");
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
