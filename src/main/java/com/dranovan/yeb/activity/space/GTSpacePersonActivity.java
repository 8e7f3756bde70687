/*
 * Shows one person's space feed in a pull-to-refresh list. Items come from the server when the
 * device has a network and from a local store otherwise. Loader methods run on worker threads,
 * fill the shared data list, and mark which rows start a new day or year via setShowDate. They
 * then post a message to the main-thread handler, which closes the refresh spinner and builds or
 * updates the adapter. Pull-down restarts from the newest page; pull-up appends a page after the
 * last loaded item, using separate cursors for server and local paging.
 */
package com.dranovan.yeb.activity.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTSpacePersonAdapter;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.webview.SelSpaceBgPictureDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_space_person)
public class GTSpacePersonActivity extends BaseActivity {

	@ViewInject(R.id.iv_back)
	private ImageView iv_back;// 返回
	
	@ViewInject(R.id.lv_person_space)
	private PullToRefreshListView lv_person_space;// 个人空间列表
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题

	private Context mContext;
	private List<GTSpaceDBModel> data;
	private GTSpacePersonAdapter adapter;
	private GTSpaceBll spaceBll;
	private DcAndroidContext app;
	
	/**
	 * Page size passed to the local store queries; the server calls here pass no size.
	 */
	private int limit = 20;
	/**
	 * Sent to the server calls: "0" when loading the newest page, "1" when a pull-up asks for
	 * older items.
	 */
	private String direction = "0";
	/**
	 * Row index the list scrolls to after a pull-up, set so it lands on the first newly appended
	 * row.
	 */
	private int lastDataLastPosition;
	private String idenId;
	public static String EXTRAS_IDENID="idenid";
	public static String EXTRAS_IDENNAME="idenname";
	public static String EXTRAS_HEADIMG="headimg";
	private String space_head_name;
	private String space_head_img;
	private String space_top_bg;
	/**
	 * Id of the last row read from the local store, the cursor for the next local page.
	 */
	private long local_lastSpaceId;
	/**
	 * Id of the last row fetched from the server, the cursor for the next server page.
	 */
	private long couros_lastSpaceId = 0L;
	private final int HANDLER_INIT_ADAPTER = 0;
	private final int HANDLER_CLOSE_REFRESH = 1;
	private final int HANDLER_UP_INIT_ADAPTER = 2;
	public static final int HANDLER_REFRESH_DATA=3;
	public static final int REQUEST_PICTURE = 116;
	
	/**
	 * Static so code holding no reference to this instance can post HANDLER_REFRESH_DATA; each
	 * onCreate replaces it, so it points at the latest instance.
	 */
	public static Handler static_hanlder;
	public List<GTSpaceDBModel> history_data;// 保存历史的数据
	/**
	 * Keys already seen by setShowDate, both years and year+month+day strings; replacing the map
	 * lets the next load recompute which rows show headers.
	 */
	private HashMap<String, String> mp_date = new HashMap<String, String>();// 保存时间日期

	/**
	 * Created on the main thread, so worker threads use it to reach the views; every message first
	 * ends any running refresh animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (lv_person_space.isRefreshing()) {
				lv_person_space.onRefreshComplete();
			}
			switch (msg.what) {
			case HANDLER_INIT_ADAPTER:
				initAdapter();
				break;
			case HANDLER_CLOSE_REFRESH:
				ToastUtil.toastShort(mContext, "没有更多数据了");
				break;
			case HANDLER_UP_INIT_ADAPTER:
				initAdapter();
				lvSetSelection();
				break;
			}
		}
	};

	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		app = (DcAndroidContext) getApplicationContext();
		spaceBll = new GTSpaceBll(mContext);
		history_data = new ArrayList<GTSpaceDBModel>();
		
		// Each extra is read only when present and non-null, so a missing one leaves its field
		// null.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey(EXTRAS_IDENID) && bundle.getString(EXTRAS_IDENID) != null) {
				idenId = bundle.getString(EXTRAS_IDENID).toString();
			}
			if (bundle.containsKey(EXTRAS_IDENNAME) && bundle.getString(EXTRAS_IDENNAME) != null) {
				space_head_name = bundle.getString(EXTRAS_IDENNAME).toString();
			}
			if (bundle.containsKey(EXTRAS_HEADIMG) && bundle.getString(EXTRAS_HEADIMG) != null) {
				space_head_img = bundle.getString(EXTRAS_HEADIMG).toString();
			}
		}
		// Without a person id nothing loads and the list stays empty, though the listeners are
		// still attached below.
		if (!TextUtils.isEmpty(idenId)) {
			getSpaceHeadBg();
			if(AndroidUtil.isHasNetWork(mContext)){
				loadData();
			}else{
				getLocalSpaceData();
			}
		} else {
			ToastUtil.toastShort(mContext, "没有此人员数据");
		}
		if (!TextUtils.isEmpty(space_head_name)) {
			tv_title.setText(space_head_name);
		}
		
		setListeners();
		
		static_hanlder=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==HANDLER_REFRESH_DATA){
					reLoadData();
				}
			}
		};
		
	}

	
	private void setListeners() {

		// 显示上拉加载下拉刷新
		lv_person_space.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		// 顶部刷新标签
		lv_person_space.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中,请耐心等待...");
		lv_person_space.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down drops the kept pages and header keys so the list is rebuilt from the
				// newest page.
				if (refreshView.isHeaderShown()) {// 下拉刷新
					direction = "0";
					history_data = new ArrayList<GTSpaceDBModel>();
					mp_date = new HashMap<String, String>();
					if(AndroidUtil.isHasNetWork(mContext)){
						loadData();
					}else{
						getLocalSpaceData();
					}
				} else if (refreshView.isFooterShown()) {// 上拉加载
					direction = "1";
					// Remembers the current last index; the local path adds one to it later.
					if(data!=null&&data.size()>0){
						lastDataLastPosition = data.size()-1;
					}
					if(AndroidUtil.isHasNetWork(mContext)){
						syncGetHistorySpaceData();
					}else{
						getLocalMoreSpaceData();
					}
				}
			}
		});
			
	}
	
	private void getLocalMoreSpaceData(){
		Thread thread = new Thread(){
			public void run() {
				try{
					List<GTSpaceDBModel> oldData=spaceBll.getPersonLocalHistorySpaceData(idenId,local_lastSpaceId,limit);
					if(oldData!=null&&oldData.size()>0){
						
						setShowDate(oldData);
						
						history_data.addAll(oldData);
						// E.g. with 20 rows shown, the pull set this to 19 and it becomes 20, the
						// index of the first appended row.
						lastDataLastPosition = lastDataLastPosition + 1;
						// If nothing was loaded before this, data is null here and this throws.
						// The catch then closes the refresh spinner. A new list is built so the
						// adapter's list is only swapped on the main thread.
						List<GTSpaceDBModel> merged = new ArrayList<GTSpaceDBModel>(data);
						merged.addAll(oldData);
						data = merged;
						if(data!=null&&data.size()>0){
							// Moves the local cursor to the new last row so the next pull-up
							// continues after it.
							local_lastSpaceId = data.get(data.size()-1).getSpaceInfoid();
							handler.sendEmptyMessage(HANDLER_UP_INIT_ADAPTER);
						}
					}else{
						handler.sendEmptyMessage(HANDLER_CLOSE_REFRESH);
					}
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_CLOSE_REFRESH);
				}
			};
		};
		thread.start();
	}
	
	private void getLocalSpaceData(){
		Thread thread = new Thread(){
			public void run() {
				try{
					// A null result becomes an empty list so the later steps and the adapter
					// always get a list.
					data = spaceBll.getPersonLocalSpaceData(idenId, limit);
					if(data==null){
						data = new ArrayList<GTSpaceDBModel>();
					}
					setShowDate(data);
					// Pages kept from earlier pull-ups are placed after the first page.
					if(history_data!=null&&history_data.size()>0){
						data.addAll(history_data);
					}
					if(data!=null&&data.size()>0){
						local_lastSpaceId = data.get(data.size()-1).getSpaceInfoid();
					}
					handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_CLOSE_REFRESH);
				}
			}
		};
		thread.start();
	}
	
	private void loadData() {
		Thread thread = new Thread() {
			public void run() {
				try {
					mp_date = new HashMap<String, String>();
					// Cursor 0 asks for the newest page; the result is also written to the local
					// store under cursor 0.
					data = spaceBll.getPersonSpaceData(idenId,0L,direction);
					if(data!=null&&data.size()>0){
						lastDataLastPosition = data.size()-1;
						//加入到本地库
						spaceBll.saveNewPersonData(data,idenId,0L);
					}
					if(data==null){
						data = new ArrayList<GTSpaceDBModel>();
					}
					setShowDate(data);
					if(history_data!=null&&history_data.size()>0){
						data.addAll(history_data);
					}
					if(data!=null&&data.size()>0){
						// Only the server cursor moves here; local_lastSpaceId keeps its old
						// value.
						couros_lastSpaceId = data.get(data.size()-1).getSpaceInfoid();
					}
					handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_CLOSE_REFRESH);
				}
			};
		};
		thread.start();
	}
	
	//加载更多
	private void syncGetHistorySpaceData(){
		Thread thread = new Thread(){
			public void run() {
				try{
					List<GTSpaceDBModel> newdata = spaceBll.getHistoryPersonSpaceData(idenId,couros_lastSpaceId,direction);
					if(newdata!=null&&newdata.size()>0){
						// E.g. with 20 rows shown this is 20, the index the first new row will
						// take.
						lastDataLastPosition = data.size();
						setShowDate(newdata);
						List<GTSpaceDBModel> merged = new ArrayList<GTSpaceDBModel>(data);
						merged.addAll(newdata);
						data = merged;
						history_data.addAll(newdata);
						//保存到本地库
						spaceBll.saveNewPersonData(newdata,idenId,couros_lastSpaceId);
						if(data!=null&&data.size()>0){
							couros_lastSpaceId = data.get(data.size()-1).getSpaceInfoid();
						}
						handler.sendEmptyMessage(HANDLER_UP_INIT_ADAPTER);
					}else{
						handler.sendEmptyMessage(HANDLER_CLOSE_REFRESH);
					}
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_CLOSE_REFRESH);
				}
			};
		};
		thread.start();
	}
	
	private void setShowDate(List<GTSpaceDBModel> models){
		// A row from the current year never shows a year header; otherwise only the first row seen
		// for each year shows it. Likewise only the first row for each year+month+day shows the
		// date, so of two rows from the same day only the first gets setShowDate(true). Since
		// mp_date persists across pages, a day continuing from the previous page gets no second
		// header.
		for (GTSpaceDBModel model : models) {
			String[] arrTime = GTSpaceBll.getShowTime1(model.getCreatetime());
			String year = arrTime[0];
			String month = arrTime[1];
			String day = arrTime[2];
			String step_time=year+month+day;
			if(year.equals(GTSpaceBll.getShowTime1(DcDateUtils.now())[0])){
				//说明是今年的,不显示年
				model.setShowTopYear(false);
			}else{
				// 初始化日期并显示
				if (!mp_date.containsKey(year)) {
					mp_date.put(year, year);
					model.setShowTopYear(true);
				} else {
					model.setShowTopYear(false);
				}
			}
			if (!mp_date.containsKey(step_time)) {
				//说明mp_date没有此日期,需要添加到mp_date中
				mp_date.put(step_time, step_time);
				model.setShowDate(true);
			} else {
				model.setShowDate(false);
			}
		}
	}
	
	// 变更适配器
	private void initAdapter() {
		// The first call builds the adapter with the header data; later calls only hand over the
		// new list and redraw.
		if (adapter == null) {
			adapter = new GTSpacePersonAdapter(mContext, data);
			// The header background is fetched on its own thread and may still be null here, so an
			// empty string is passed instead.
			adapter.setHeadBgUrl(TextUtils.isEmpty(space_top_bg)?"":space_top_bg);
			adapter.setIdenName(space_head_name);
			adapter.setUserHeadImg(space_head_img);
			adapter.setTarget_user_id(idenId);
			lv_person_space.setAdapter(adapter);
		} else {
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
		
		// Set again on each call; tapping the header opens the picture picker, whose answer
		// arrives in onActivityResult.
		adapter.setOpenChangeHeadBg(new GTSpacePersonAdapter.onOpenChangeHeadBg() {
			
			@Override
			public void openHeadBg() {
				Intent in = new Intent(mContext, SelSpaceBgPictureDialog.class);
				startActivityForResult(in, REQUEST_PICTURE);
			}
		});
	}
	
	/**
	 * 获取顶部背景
	 */
	private void getSpaceHeadBg(){
		Thread thread = new Thread(){
			public void run() {
				try{
					space_top_bg=spaceBll.getSpaceHeadBg(idenId);
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		};
		thread.start();
	}
	
	// 加载更多的lv自动滚动到最后一条信息
	private void lvSetSelection() {
		//刷新完成后,延迟1毫秒再滚动到指定位置
		lv_person_space.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Posted with a delay so the selection runs after the handler message that updated
				// the adapter has returned.
				lv_person_space.requestFocusFromTouch();
				((ListView)lv_person_space.getRefreshableView()).setSelection(lastDataLastPosition);
			}
		}, 1);
	}
	
	@Event(R.id.iv_back)
	private void goToBack(View v){
		finish();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PICTURE:
			// Success is signalled by result code 100 with the new image address in the "imgurl"
			// extra.
			if (resultCode == 100 && data != null) {
				String headBgUrl = data.getStringExtra("imgurl");
				adapter.setHeadBgUrl(headBgUrl);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private void reLoadData() {
		direction = "0";
		history_data = new ArrayList<GTSpaceDBModel>();
		mp_date = new HashMap<String, String>();
		// Without a network this reload does nothing; unlike pull-down it does not fall back to
		// local data.
		if (AndroidUtil.isHasNetWork(mContext)) {
			loadData();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Removes this screen from the CompleteQuit registry before the default back handling
			// runs.
			CompleteQuit.getInstance().removeActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
