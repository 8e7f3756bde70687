/*
 * Builds the home screen: a banner gallery, a paged app gallery, a list of "dynamic" notices, a
 * floating section header and an animated pop-up posting menu. Worker threads read apps and
 * notices through the bll objects and then post message codes to `handler`, which updates adapters
 * and views on its own thread. `current_db_id`, `noticeDBModels` and `appDbModels` are shared by
 * those threads and the handler. Stored update times (`logapptime`, `logdynamictime`) gate network
 * syncs at most every 30 minutes. The static `static_handler` lets other classes reset paging and
 * resync.
 */
package com.dranovan.yeb.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseFragment;
import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.ListViewForScrollView;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.CaptureActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.GTPublishSayActivity;
import com.dranovan.yeb.activity.alert.GTMainAddActivity;
import com.dranovan.yeb.activity.app.GTAppListActivity;
import com.dranovan.yeb.activity.contact.GTCreateChatActivity;
import com.dranovan.yeb.activity.contact.GTMyFriendNewListActivity;
import com.dranovan.yeb.activity.notice.GTNoticeListActivity;
import com.dranovan.yeb.activity.search.SearchAllActivity;
import com.dranovan.yeb.activity.space.GTSpaceBlogPostActivity;
import com.dranovan.yeb.activity.space.GTSpaceCameraActivity;
import com.dranovan.yeb.adapter.GTAdImageAdapter;
import com.dranovan.yeb.adapter.GTAppGalleryAdapter;
import com.dranovan.yeb.adapter.GTMainNoticeAdapter;
import com.dranovan.yeb.bll.GTAdBll;
import com.dranovan.yeb.bll.GTAppBll;
import com.dranovan.yeb.bll.GTLogBll;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTNoticeBll;
import com.dranovan.yeb.dbmodel.GTAdDBModel;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.dbmodel.GTNoticeDBModel;
import com.dranovan.yeb.util.LoadImageUtil;
import com.dranovan.yeb.util.ScrollViewListener;
import com.dranovan.yeb.view.BetterGallery;
import com.dranovan.yeb.view.CustomScrollView;
import com.dranovan.yeb.view.ListeningScrollView;
import com.dranovan.yeb.view.NoScrollViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页
 */

@ContentView(R.layout.fragment_def_main)
public class GTDefMainFragment extends BaseFragment {

	private String TAG = "GTDefMainFragment";
	
	private Context mContext;
	
	/**
	 * Shown by setNewNotice only when there are new notices; hidden again at the end of
	 * onViewCreated and by initDynamicAdapter when the list is empty.
	 */
	@ViewInject(R.id.llyt_msg_ts)
	private LinearLayout llyt_msg_ts;//有新消息提示
	@ViewInject(R.id.tv_msg_ts)
	private TextView tv_msg_ts;
	@ViewInject(R.id.iv_userhead)
	private ImageView iv_userhead;
	/**
	 * Hidden when ssqFlag is empty or "0". Its window Y position drives the touch listener that
	 * shows the floating header and llyt_notice_jlwdsh1.
	 */
	@ViewInject(R.id.llyt_notice_jlwdsh)
	private LinearLayout llyt_notice_jlwdsh; //动态标题
	/**
	 * Shown once the section title scrolls above the status bar plus the 58dp header height.
	 * Hidden again whenever the scroll listener reports y <= 0.
	 */
	@ViewInject(R.id.llyt_notice_jlwdsh1)
	private LinearLayout llyt_notice_jlwdsh1;
	/**
	 * Fades in and out through setShowAnimation and setHideAnimation. The isShowTop flag tracks
	 * its state.
	 */
	@ViewInject(R.id.llyt_notice_top)
	private LinearLayout llyt_notice_top; //顶部悬浮标题

	
	@ViewInject(R.id.llyt_notice_noinfo)
	private LinearLayout llyt_notice_noinfo; //没有动态
	
	@ViewInject(R.id.lv_notices)
	private ListViewForScrollView lv_notices;  //消息数据
	
	@ViewInject(R.id.image_ad_gallery)
	private BetterGallery image_ad_gallery;  //banner图片滚动
	@ViewInject(R.id.llyt_gallery_point)
	private LinearLayout llyt_gallery_point;  //banner滚动点

	@ViewInject(R.id.app_gallery)
	private BetterGallery app_gallery;
	@ViewInject(R.id.llyt_gallery_app)
	private LinearLayout llyt_gallery_app;//应用滚动点

	@ViewInject(R.id.sv_main)
	private CustomScrollView sv_main;
	/**
	 * Must be set through setParentPager before onViewCreated runs, because onViewCreated hands it
	 * to both galleries through setmPager.
	 */
	private NoScrollViewPager mParentPager;
	
	public void setParentPager(NoScrollViewPager pager) {
		mParentPager = pager;
	}
	
	GTMainNoticeAdapter mainNoticeAdapter;
	private GTAppGalleryAdapter appGalleryAdapter;
	/**
	 * Outer index is the gallery page and inner index the slot, matching the (position, pos) pair
	 * passed to clickCommon.
	 */
	private List<List<GTAppDBModel>> appDbModels;

	private GTLoginBll loginBll;
	private GTAppBll appBll;
	/**
	 * Used only for syncLocalAppTypeData. appBll serves local reads, click recording and opening
	 * apps, and getAppListByHttp replaces it when the token has expired.
	 */
	private GTAppBll appHttpBll;
	private GTLogBll logBll;
	private GTAppGalleryAdapter.AppCommonClickListener appCommonClickListener;

	private DcAndroidContext app;

	private GTNoticeBll noticeBll;
	private GTAdBll adBll;

	/**
	 * Page size passed to getMoreNotice, so each initial load or load-more asks for up to 4
	 * notices.
	 */
	private int refresh_count = 4;//刷新加载更多的数量
	/**
	 * Id of the last notice currently shown, used as the paging cursor. Pull-down, getDefDynamic
	 * and static_handler reset it to 0. Loads set it from the last list element, e.g. loaded ids
	 * [50,48,45,40] give 40.
	 */
	private long current_db_id;//当前刷新的id 0表示从头开始



	/**
	 * Holds only the latest page fetched by refreshData; those items are then appended to
	 * noticeDBModels.
	 */
	private List<GTNoticeDBModel> newNotices;

	/**
	 * 应用最后更新时间
	 */
	private GTLogModel lastAppDataModel;
	/**
	 * 动态最后更新时间
	 */
	private GTLogModel lastDynamicModel;

	/**
	 * Reassigned on every onViewCreated, so it always targets the most recently created instance.
	 * It is bound to the looper of the thread that ran onViewCreated.
	 */
	public static Handler static_handler;

	/**
	 * Handled only by static_handler, not by the private handler.
	 */
	public static final int HANDLER_DEL_ALLDATA = 20;

	/**
	 * Codes 11 to 13 are public so other classes may post them. Codes 15 to 19 are private and are
	 * posted only from this class.
	 */
	public static final int HANDLER_GET_APP_DATA = 11;
	public static final int HANDLER_GET_DYNAMIC_DATA = 12;
	public static final int HANDLER_GET_HTTPDATA = 13;
	public static final int HANDLER_INIT_VIEW = 14;
	private final int SCROLLY = 9;
	private final int HANDLER_INIT_APP_ADAPTER = 15;
	private final int HANDLER_INIT_DYNAMIC_ADAPTER = 16;
	private final int HANDLER_GET_HTTP_DYNAMIC_DATA = 17;
	private final int HANDLER_OVER_REFRESH = 18;
	private final int HANDLER_OVER_REFRESH_NO_DATA = 19;

	/**
	 * The first onResume skips the timed checks, because onViewCreated has already saved both
	 * times and queued both syncs.
	 */
	private boolean isFirstResume = true;
	/**
	 * Every incoming message first ends a running pull-to-refresh. Because of this, even a NO_DATA
	 * reply or a sync callback stops the spinner.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(sv_main != null && sv_main.isRefreshing()){
				sv_main.onRefreshComplete();
			}
			
			switch (msg.what) {
				case HANDLER_GET_APP_DATA:
					getAPPAllData();
					break;
				case HANDLER_GET_DYNAMIC_DATA:
					getDynamicData();
					break;
				case HANDLER_INIT_APP_ADAPTER:
					// A null or empty app list leaves the galleries on their previous adapters.
					if (appDbModels != null && appDbModels.size() > 0) {
						initAppAdapter();
					}
					break;
				case HANDLER_INIT_DYNAMIC_ADAPTER:
					// The cursor is recorded after the adapter is built, so the next load-more
					// continues from the last notice shown.
					initDynamicAdapter();
					if (noticeDBModels != null && noticeDBModels.size() > 0) {
						current_db_id = noticeDBModels.get(noticeDBModels.size() - 1).getId();
					}
					break;
				case HANDLER_OVER_REFRESH:
					// refreshData has already appended the new page to noticeDBModels. This branch
					// moves the cursor, refreshes the existing adapter and jumps to the last row,
					// or creates an adapter when none exists yet.
					if (noticeDBModels != null && noticeDBModels.size() > 0) {
						current_db_id = noticeDBModels.get(noticeDBModels.size() - 1).getId();
						if (mainNoticeAdapter != null) {
							mainNoticeAdapter.setLists(noticeDBModels);
							mainNoticeAdapter.notifyDataSetChanged();
							lv_notices.setSelection(noticeDBModels.size() -1);
						} else {
							mainNoticeAdapter = new GTMainNoticeAdapter(mContext, noticeDBModels);
							lv_notices.setAdapter(mainNoticeAdapter);
						}
					}
					
					break;
				case HANDLER_OVER_REFRESH_NO_DATA:
					ToastUtil.toastShort(mContext, "没有更多动态了");
					break;
				case HANDLER_GET_HTTP_DYNAMIC_DATA:
					syncDynamicData();
					break;
				case HANDLER_GET_HTTPDATA:
					syncAppData();
					break;
				default:
					break;
			}
		}
	};

	private AlphaAnimation mHideAnimation;
	private AlphaAnimation mShowAnimation;

	/**
	 * Fades from 1 to 0 and sets GONE when the fade ends. Any earlier hide animation is cancelled
	 * first. A null view or a negative duration does nothing, while a duration of 0 still runs.
	 */
	public void setHideAnimation(final View view, int duration) {
		if (null == view || duration < 0) {
			return;
		}
		if (mHideAnimation != null) {
			mHideAnimation.cancel();
		}
		mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		mHideAnimation.setDuration(duration);
		mHideAnimation.setFillAfter(true);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {}

			public void onAnimationRepeat(Animation arg0) {}

			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
			}
		});
		view.startAnimation(mHideAnimation);

	}

	/**
	 * Sets VISIBLE when the fade starts, so the view is laid out while alpha rises from 0 to 1.
	 * Any earlier show animation is cancelled first.
	 */
	public void setShowAnimation(final View view, int duration) {
		if (null == view || duration < 0) {
			return;
		}
		if (mShowAnimation != null) {
			mShowAnimation.cancel();
		}
		mShowAnimation = new AlphaAnimation(0f, 1f);
		mShowAnimation.setDuration(duration);
		mShowAnimation.setFillAfter(true);
		mShowAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
				view.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation arg0) {}

			public void onAnimationEnd(Animation arg0) {}
		});
		view.startAnimation(mShowAnimation);
	}

	/**
	 * 30 min × 60 s × 1000 ms = 1,800,000 ms.
	 */
	private long time_ver = 30 * 60 * 1000; // 数据更新的间隔
	
	/**
	 * Cleared in onPause. The next onResume then reloads the app list and sets this back to true.
	 * Starting as true makes the first resume skip that reload.
	 */
	private boolean isloadmsg = true;
	private View.OnClickListener onClickListener;
	
	private ScrollViewListener scrollListener;
	
	private String userid;

	/**
	 * 状态栏的高度
	 */
	private int system_title_height;
	/**
	 * 头部的高度 
	 */
	private int notice_top_height ;
	/**
	 * 动态提示的Y位置
	 */
	private int dt_ts_Y;

	private boolean istextY;

	
	/**
	 * Order matters. The bll objects must exist before the stored log models are read. userid must
	 * be set before logCurrentUpdateDataTime, so newly built log models carry it. Each of those
	 * two calls posts a sync message, so creating the view always starts both network syncs.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mContext = getActivity();

		appHttpBll = new GTAppBll(mContext);
		loginBll = new GTLoginBll(mContext);
		logBll = new GTLogBll(mContext);
		appBll = new GTAppBll(mContext);
		adBll = new GTAdBll(mContext);
		noticeBll = new GTNoticeBll(mContext);
		app = (DcAndroidContext) mContext.getApplicationContext();

		newNotices = new ArrayList<GTNoticeDBModel>();

		// These are passed to logCurrentUpdateDataTime, so an existing log model is reused instead
		// of a new one being built.
		lastAppDataModel = logBll.getModelByName("logapptime");
		lastDynamicModel = logBll.getModelByName("logdynamictime");

		//判断是否是师生圈  没有师生圈隐藏标题
		if(app.getParam("ssqFlag") != null){
			String ssqFlag = app.getParam("ssqFlag").toString();
			if(TextUtils.isEmpty(ssqFlag) || "0".equals(ssqFlag)){
				llyt_notice_jlwdsh.setVisibility(View.GONE);
			}
		}
		
		/**  头像的设置 */
		if(app.getParam("headImg") != null){
			String headurl = app.getParam("headImg").toString();
			if(!TextUtils.isEmpty(headurl)){
				LoadImageUtil.loadImg(headurl, iv_userhead, LoadImageUtil.getImageOptions(R.drawable.moren_head), R.drawable.moren_head);
			}
		}
		
		/** userid */
		if(app.getParam("identityId") != null){
			userid = app.getParam("identityId").toString();
		}

		image_ad_gallery.setmPager(mParentPager);
		app_gallery.setmPager(mParentPager);
		
		// Starts the new-message text at a count of 0; setNewNotice later fills in the real count.
		tv_msg_ts.setText(String.format(getResources().getString(R.string.main_msg_ts),0));
		// 设置一下最新启动时间
		logCurrentUpdateDataTime(lastAppDataModel, "logapptime");
		logCurrentUpdateDataTime(lastDynamicModel, "logdynamictime");
		
		setListeners();
		
        // Looks up the platform's status_bar_height dimen. If the lookup returns no id,
        // system_title_height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
        	system_title_height = getResources().getDimensionPixelSize(resourceId);
        	 Log.e("yj", "系统状态栏高度:" + system_title_height);
        }
    
        // Converted to pixels by density. At density 3, 58dp becomes 174 px and the 200dp scroll
        // threshold becomes 600 px.
        notice_top_height = AndroidUtil.dip2px(mContext, 58);
        scro_height = AndroidUtil.dip2px(mContext, 200);
        
        Log.e("yj", "头部显示的高度："+notice_top_height);
        
        int[] view_lo = new int[2];
        llyt_notice_jlwdsh.getLocationInWindow(view_lo);
		
		int locationX = view_lo[0];
		dt_ts_Y = view_lo[1];
		
		llyt_msg_ts.setVisibility(View.GONE);
		
		// Only HANDLER_DEL_ALLDATA is acted on. It moves the cursor back to the newest notice and
		// starts a dynamic sync, which runs on this handler's thread.
		static_handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what == HANDLER_DEL_ALLDATA){
					current_db_id = 0;
					syncDynamicData();
				}
			};
		};
	}

	/**
	 * 从网络获取最新数据
	 */
	private void getAppListByHttp() {
		// Runs on a worker thread. Example: a last update 40 minutes ago gives 2,400,000 >
		// 1,800,000, so the time is re-saved and the sync is queued. At 25 minutes nothing
		// happens. A missing log model always counts as stale. Any exception, such as a null
		// update time, is printed and dropped.
		new Thread() {
			public void run() {
				try {
					long nowtime = System.currentTimeMillis();
					boolean isNeedUpdate = false;

					lastAppDataModel = logBll
							.getModelByName("logapptime");
					if (lastAppDataModel != null) {
						Date date = lastAppDataModel.getUpdatetime();
						long times = date.getTime();
						if ((nowtime - times) > time_ver) {
							isNeedUpdate = true;
						}
					} else {
						isNeedUpdate = true;
					}

					if (isNeedUpdate) {
						boolean isExpired = loginBll.isTokenBeyondTime();
						if (isExpired) {
							// When the token has expired, appBll is rebuilt and the thread waits 2
							// s before saving the time. Saving the time is what posts
							// HANDLER_GET_HTTPDATA.
							appBll = new GTAppBll(mContext);
							Thread.sleep(2000);
						}
						logCurrentUpdateDataTime(lastAppDataModel,
								"logapptime");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * 获取最新动态
	 */
	private void getDefDynamic() {
		// Same 30-minute check as getAppListByHttp. It also resets the cursor to 0 before the
		// save, and the save posts HANDLER_GET_HTTP_DYNAMIC_DATA.
		new Thread() {
			public void run() {
				try {
					long nowtime = System.currentTimeMillis();
					boolean isNeedUpdate = false;

					lastDynamicModel = logBll
							.getModelByName("logdynamictime");
					if (lastDynamicModel != null) {
						Date date = lastDynamicModel.getUpdatetime();
						long times = date.getTime();
						if ((nowtime - times) > time_ver) {
							isNeedUpdate = true;
						}
					} else {
						isNeedUpdate = true;
					}

					if (isNeedUpdate) {
						boolean isExpired = loginBll.isTokenBeyondTime();
						if (isExpired) {
							Thread.sleep(2000);
						}
						current_db_id = 0;// 从最新开始同步
						logCurrentUpdateDataTime(lastDynamicModel,
								"logdynamictime");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Reads the app pages off the main thread, then lets the handler build the adapters.
	 */
	private void getAPPAllData() {
		new Thread(){
			public void run() {
				appDbModels = appBll.getMainAppList();
				handler.sendEmptyMessage(HANDLER_INIT_APP_ADAPTER);
			};
		}.start();
	}
	
	
	/**
	 * Replaces noticeDBModels with up to refresh_count notices after the current cursor; it does
	 * not append. The adapter is then rebuilt through HANDLER_INIT_DYNAMIC_ADAPTER.
	 */
	private void getDynamicData() {
		new Thread() {
			public void run() {
				noticeDBModels = noticeBll.getMoreNotice(current_db_id, refresh_count);
				handler.sendEmptyMessage(HANDLER_INIT_DYNAMIC_ADAPTER);
			};
		}.start();
	}

	/**
	 * Called straight from the footer pull, so the bll read runs on the listener's thread.
	 * Example: with cursor 40 and a page size of 4, up to 4 older items are appended. An empty
	 * result posts NO_DATA, which shows the toast.
	 */
	private void refreshData() {
		newNotices = noticeBll.getMoreNotice(current_db_id, refresh_count);
		Message msg = handler.obtainMessage ();
		if (newNotices != null && newNotices.size() > 0) {
			msg.what = HANDLER_OVER_REFRESH;
			if (noticeDBModels == null) {
				noticeDBModels = new ArrayList<GTNoticeDBModel>();
			}
			noticeDBModels.addAll(newNotices);
		} else {
			msg.what = HANDLER_OVER_REFRESH_NO_DATA;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 初始应用
	 */
	private void initAppAdapter() {
		// Reads type "0" ads. When there are none, a single placeholder with empty URLs is added,
		// so the banner always has one item.
		List<GTAdDBModel> adDBModels = adBll.getAtDBModelsByAdType("0");
		if (adDBModels == null || adDBModels.size() <= 0) {
			adDBModels = new ArrayList<GTAdDBModel>();

			GTAdDBModel model = new GTAdDBModel();
			model.setAdType("0");
			model.setFileUrl("");
			model.setFileType("1");
			model.setLinkUrl("");

			adDBModels.add(model);
		}
		if (adDBModels != null && adDBModels.size() > 0) {
			GTAdImageAdapter adImageAdapter = new GTAdImageAdapter(adDBModels,
					llyt_gallery_point, mContext);
			image_ad_gallery.setAdapter(adImageAdapter);
		}

		// Reached only when appDbModels is non-empty, because the handler checks this first. The
		// click listener must already exist, which setListeners ensures in onViewCreated.
		appGalleryAdapter = new GTAppGalleryAdapter(appDbModels, llyt_gallery_app, mContext);
		appGalleryAdapter.setAppCommonClick(appCommonClickListener);
		app_gallery.setAdapter(appGalleryAdapter);
	}

	/**
	 * Written by the worker thread in getDynamicData and read and changed by handler and click
	 * code on the UI side.
	 */
	List<GTNoticeDBModel> noticeDBModels;

	/**
	 * 初始化动态
	 */
	private void initDynamicAdapter() {
		// Builds a fresh adapter on every call and attaches the ignore-click listener to it. An
		// empty or null list shows the no-info view and hides both the list and the new-message
		// banner.
		if (noticeDBModels != null && noticeDBModels.size() > 0) {
			lv_notices.setVisibility(View.VISIBLE);
			llyt_notice_noinfo.setVisibility(View.GONE);
			mainNoticeAdapter = new GTMainNoticeAdapter(mContext, noticeDBModels);
			
			mainNoticeAdapter.setOnClickListener(onClickListener);
			lv_notices.setAdapter(mainNoticeAdapter);
			
			setNewNotice();  
			
		} else {
			llyt_notice_noinfo.setVisibility(View.VISIBLE);
			llyt_msg_ts.setVisibility(View.GONE);
			lv_notices.setVisibility(View.GONE);
		}
	}

	/**
	 * Queries the bll separately for new notices; the local list here hides the field of the same
	 * name. The banner is hidden first, so a stale count never stays visible when none remain.
	 */
	private void setNewNotice() {
		List<GTNoticeDBModel> noticeDBModels = noticeBll.getNoticeNewListData();
		llyt_msg_ts.setVisibility(View.GONE);
		if (noticeDBModels != null && noticeDBModels.size() > 0) {
			llyt_msg_ts.setVisibility(View.VISIBLE);
			tv_msg_ts.setText(String.format(getResources().getString(R.string.main_msg_ts),noticeDBModels.size()));
		}
	}
	
	private void setListeners() {
		// BOTH enables the header pull, which resyncs from the newest notice, and the footer pull,
		// which loads the next page.
		sv_main.setMode(PullToRefreshBase.Mode.BOTH);
		sv_main.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中,请耐心等待...");
		sv_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (refreshView.isHeaderShown()) { //如果是下拉刷新
					current_db_id = 0;// 从最新开始同步
					syncDynamicData();
					syncAppData();
				} else if (refreshView.isFooterShown()) { //加载更多
					refreshData();
				}
			}
		});
		
		llyt_notice_top.setVisibility(View.GONE);
		llyt_notice_noinfo.setVisibility(View.GONE);
		// position selects the gallery page and pos the slot within it, both indexing appDbModels.
		appCommonClickListener = new GTAppGalleryAdapter.AppCommonClickListener() {

			public void clickCommon(int position, int pos) {
				GTAppDBModel appDBModel = appDbModels.get(position).get(pos);
				clickApp(appDBModel);
				
			}
		};
		// The tag holds the row index as text. The bound check skips stale taps. The notice is
		// marked ignored and saved, then removed from the shared list. Example: tag "2" with 4
		// items removes the third, leaving 3. The no-info view appears when the list becomes
		// empty.
		onClickListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.llyt_notice_ignore: // 忽略
					mainNoticeAdapter.closeNoticeIgnoreDialog();
					int position = Integer.parseInt(v.getTag().toString());
					if (position < noticeDBModels.size()) {
						GTNoticeDBModel gt = noticeDBModels.get(position);
						gt.setIgnore(true);
						noticeBll.updateIgnore(gt);
						
						noticeDBModels.remove(position);
						mainNoticeAdapter.notifyDataSetChanged();
						if (noticeDBModels.size() == 0) {
							llyt_notice_noinfo.setVisibility(View.VISIBLE);
						}
					}
					break;

				default:
					break;
				}
			}
		};
		
		// Shows or hides the header against the scro_height pixel threshold; the flag makes each
		// fade start only once per change. Example: with a threshold of 600, y=650 shows it and
		// y=300 hides it.
		scrollListener = new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(CustomScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				
				LOG.i("sv_main的Y===>", ""+y);
				
				if (y-scro_height < 0) {
					if (isShowTop) {
						setHideAnimation(llyt_notice_top, 1000);
						isShowTop = false;
					}
				} else {
					if (!isShowTop) {
						setShowAnimation(llyt_notice_top, 1000);
						isShowTop = true;
					}
				}
				
				
				if (y <= 0) {
					llyt_notice_jlwdsh1.setVisibility(View.GONE);
				}
			}
		};
		
		sv_main.setScrollViewListener(scrollListener);
		// On ACTION_MOVE this reads the title's window Y. It shows the header below 450 px and
		// sets llyt_notice_jlwdsh1 using status bar plus header height, e.g. 72 + 174 = 246, so
		// viewY 200 shows it. Returning false lets the scroll view still handle the touch. The
		// scroll listener shares isShowTop but uses a different threshold.
		sv_main.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_MOVE:
					int[] view_lo = new int[2];
					llyt_notice_jlwdsh.getLocationInWindow(view_lo);
					int viewY = view_lo[1];
					if (viewY -450 < 0) { //滑动到动态的位置标题就显示 
						if (!isShowTop) {
							setShowAnimation(llyt_notice_top, 1500);
							isShowTop = true;
						}
					}else{
						if (isShowTop) {
							setHideAnimation(llyt_notice_top, 1500);
							isShowTop = false;
						}
					}
					
					if (viewY - (system_title_height+notice_top_height) < 0) {
						if (!isShowTop1) {
							llyt_notice_jlwdsh1.setVisibility(View.VISIBLE);
							isShowTop1 = true;
						}
					}else {
						if (isShowTop1) {
							llyt_notice_jlwdsh1.setVisibility(View.GONE);
							isShowTop1 = false;
						}
					}
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Lazily computed threshold for setNoticeTopVisibility; 0 means it has not been measured yet.
	 */
	int noticey = 0;
	/**
	 * Gates setNoticeTopVisibility. onPause clears it and onResume sets it again.
	 */
	boolean isSetScrollY = true;
	private int scro_height;

	/**
	 * 更改头部的显示
	 * @param sy
	 */
	private void setNoticeTopVisibility(int sy) {
		// noticey is the title's window Y minus R.dimen.notice_top_height, measured on the first
		// call while noticey is 0. Scrolling past it sets VISIBLE without any animation, and the
		// same isShowTop flag is updated.
		if (isSetScrollY) {
			if (noticey == 0) {
				int[] view_lo = new int[2];
				llyt_notice_jlwdsh.getLocationInWindow(view_lo);
				noticey = view_lo[1] - (int)mContext.getResources().getDimension(R.dimen.notice_top_height);
				Log.e("y", ""+noticey);
			}
			
			if (sy > noticey) {
				if (!isShowTop) {
					llyt_notice_top.setVisibility(View.VISIBLE);
					isShowTop = true;
				}
			} else {
				if (isShowTop) {
					llyt_notice_top.setVisibility(View.GONE);
					isShowTop = false;
				}
			}
		}
	}
	
	private class MainScrollListener implements ListeningScrollView.ScrollListener {

		@Override
		public void onScrollChanged(int x, int y, int oldx, int oldy,
				int computeVerticalScrollRange) {
			setNoticeTopVisibility(y);
		}
	}

	/**
	 * Shared by the scroll listener, the touch listener and setNoticeTopVisibility, so whichever
	 * runs last decides the header state.
	 */
	boolean isShowTop = false;
	boolean isShowTop1 = false;

	private class MainScrollYListener implements ListeningScrollView.ScrollYListener {

		@Override
		public void onScrollChanged(int sy) {
			setNoticeTopVisibility(sy);
		}
	}

	/**
	 * 从网络获取最新应用数据
	 */
	private void syncAppData() {
		// Passes the handler to the bll, which can post message codes back to this fragment.
		appHttpBll.syncLocalAppTypeData(handler);
	}

	/**
	 * 从网络获取最动态
	 */
	private void syncDynamicData() {
		noticeBll.syncLocalDynamicData(handler);
	}

	/**
	 * 记录时间
	 */
	private void logCurrentUpdateDataTime(GTLogModel gtLogModel, String name) {
		// When the model is null, a new one is built with the given name and userid. It is stamped
		// with now and saved, then the matching sync code is posted; any other name is only saved.
		// This is called from worker threads too, so the sync still runs on the handler's thread.
		// Exceptions are printed.
		try {
			if (gtLogModel == null) {
				gtLogModel = new GTLogModel();
				gtLogModel.setName(name);
				gtLogModel.setUserid(userid);
			}
			gtLogModel.setUpdatetime(DcDateUtils.now());
			logBll.saveLog(gtLogModel);
			
			if ("logapptime".equals(name)) {
				handler.sendEmptyMessage(HANDLER_GET_HTTPDATA);
			} else if ("logdynamictime".equals(name)) {
				handler.sendEmptyMessage(HANDLER_GET_HTTP_DYNAMIC_DATA);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clickApp(GTAppDBModel appDBModel) {
		
		// APP_ID_ALL opens the full app list and the placeholder id does nothing. Any other app
		// has its click recorded and is then opened.
		if (GTAppDBModel.APP_ID_ALL.equals(appDBModel.getAppId())) { //点击全部
			mContext.startActivity(new Intent(mContext, GTAppListActivity.class));
		} else if (GTAppDBModel.APP_ID_PLACEHOLDER.equals(appDBModel.getAppId())){ //空的数据占位
			
		} else {
			int num = appDBModel.getClicknum();
			boolean isLoadUI = false;
			// The flags are read before clickAppCommonDBModel runs. The gallery is refreshed only
			// if the app had a new message or an update.
			if (appDBModel.isHaveNewMsg() || appDBModel.isUpdateFlag()) { // 刷新UI的条件
				isLoadUI = true;
			}

			appBll.clickAppCommonDBModel(appDBModel);

			if (isLoadUI) {
				// Replaces every entry with the same appId on every page, so duplicates across
				// pages all get the clicked model.
				for (int i = 0; i < appDbModels.size(); i++) {
					for (int j = 0; j < appDbModels.get(i).size(); j++) {
						if (appDBModel.getAppId().equals(appDbModels.get(i).get(j).getAppId())) {
							appDbModels.get(i).set(j, appDBModel);
						}
					}
				}

				appGalleryAdapter.setAppLists(appDbModels);
				appGalleryAdapter.notifyDataSetChanged();
			}

			appBll.openAppInfo(appDBModel);
		}
	}

	// 消息提醒
	@Event(R.id.llyt_msg_ts)
	private void onNoticeNewClick(View view) {
		startActivity(new Intent(mContext, GTNoticeListActivity.class));
	}

	// 打开添加页
	@Event(R.id.rlyt_menu_search)
	private void onBackClick(View view) {
		// Bound to rlyt_menu_search but opens GTMainAddActivity; the search screen is opened from
		// rlyt_menu_send.
		Intent intent = new Intent(getActivity(), GTMainAddActivity.class);
        startActivity(intent);
	}

	// 搜索
	@Event(R.id.rlyt_menu_send)
	private void onSearchClick(View view) {
		startActivity(new Intent(mContext, SearchAllActivity.class));
	}

	// 搜索 下拉
	@Event(R.id.llyt_notice_search)
	private void onNoticeTopSearchClick(View view) {
		startActivity(new Intent(mContext, SearchAllActivity.class));
	}

	// 扫一扫 下拉
	@Event(R.id.llyt_notice_sweep)
	private void onNoticeTopSweepClick(View view) {
		startActivity(new Intent(mContext, CaptureActivity.class));
	}

	// 好友 下拉
	@Event(R.id.llyt_notice_friend)
	private void onNoticeTopFriendClick(View view) {
		startActivity(new Intent(mContext, GTMyFriendNewListActivity.class));
	}

	// 群聊 下拉
	@Event(R.id.llyt_notice_group)
	private void onNoticeTopGroupClick(View view) {
		startActivity(new Intent(mContext, GTCreateChatActivity.class));
	}
	
	// 照相机 下拉
	@Event(R.id.llyt_menu_camera1)
	private void onPhotographClick1(View view) {
		// Both camera entries open the same pop-up menu.
		openBottomllyt();
	}

	// 照相机 
	@Event(R.id.llyt_notice_pasture1)
	private void onPhotographClick(View view) {
		openBottomllyt();
	}

	// 所有弹层设置
	@ViewInject(R.id.rlyt_menu_add)
	private RelativeLayout rlyt_menu_add;
	
	@ViewInject(R.id.llyt_menu_cancel)
	private LinearLayout llyt_menu_cancel; //隐藏所有的弹窗返回
	
	@ViewInject(R.id.llyt_menu_take)
	private LinearLayout llyt_menu_take; //照相
	
	@ViewInject(R.id.llyt_menu_blog)
	private LinearLayout llyt_menu_blog; //写日志
	
	@ViewInject(R.id.llyt_menu_photo)
	private LinearLayout llyt_menu_photo; //相片
	
	@ViewInject(R.id.llyt_menu_say)
	private LinearLayout llyt_menu_say; //说说
	
	private void openBottomllyt() {
		// With x1=75dp, say and take move 1.5×x1 to each side and 31dp up, while blog and photo
		// move 0.6×x1 to each side and 103dp up. At density 2: x1=150, xl=225, xm=90, yl=62,
		// ym=206. Every item scales from 0 and fades in.
		rlyt_menu_add.setVisibility(View.VISIBLE);
		int x1 = AndroidUtil.dip2px(mContext, 75);
		float xl = x1 * 1.5f;
		float yl = AndroidUtil.dip2px(mContext, 31);
		
		float xm = x1 * 0.6f;
		float ym = AndroidUtil.dip2px(mContext, 103);
		
		// 所有动画持续500ms并同时启动
		AnimatorSet set = new AnimatorSet();    
		set.playTogether(    
		         ObjectAnimator.ofFloat(llyt_menu_say, "translationX", 0,-1* xl),
		         ObjectAnimator.ofFloat(llyt_menu_say, "translationY", 0,-1* yl),    
		         ObjectAnimator.ofFloat(llyt_menu_say, "scaleX", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_say, "scaleY", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_say, "alpha", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_blog, "translationX", 0,-1* xm),
		         ObjectAnimator.ofFloat(llyt_menu_blog, "translationY", 0, -1*ym),    
		         ObjectAnimator.ofFloat(llyt_menu_blog, "scaleX", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_blog, "scaleY", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_blog, "alpha", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_photo, "translationX", 0,xm),
		         ObjectAnimator.ofFloat(llyt_menu_photo, "translationY", 0,-1* ym),    
		         ObjectAnimator.ofFloat(llyt_menu_photo, "scaleX", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_photo, "scaleY", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_photo, "alpha", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_take, "translationX", 0,xl),
		         ObjectAnimator.ofFloat(llyt_menu_take, "translationY", 0,-1* yl),    
		         ObjectAnimator.ofFloat(llyt_menu_take, "scaleX", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_take, "scaleY", 0,1),    
		         ObjectAnimator.ofFloat(llyt_menu_take, "alpha", 0,1),
		         ObjectAnimator.ofFloat(llyt_menu_cancel, "alpha", 0,0.1f,1)
		         
		     );    
		set.setDuration(500).start();    
	}
	
	@Event({R.id.llyt_menu_cancel,R.id.rlyt_menu_add})
	private void onMenuCancelClick(View view) {
		// Tapping cancel or the overlay only hides it. The next open restarts every item from
		// translation 0 and scale 0.
		rlyt_menu_add.setVisibility(View.GONE);
	}
	

	// 照相 功能
	@Event(R.id.llyt_menu_take)
	private void onMenuTakelClick(View view) {
		// Each menu action starts its screen and then closes the overlay.
		startActivity(new Intent(mContext, GTSpaceCameraActivity.class));
		rlyt_menu_add.setVisibility(View.GONE);
	}

	// 写日志 功能
	@Event(R.id.llyt_menu_blog)
	private void onMenuBlogClick(View view) {
		startActivity(new Intent(mContext, GTSpaceBlogPostActivity.class));
		rlyt_menu_add.setVisibility(View.GONE);
	}

	// 写相册 功能
	@Event(R.id.llyt_menu_photo)
	private void onMenuPhotoClick(View view) {
		// The photo entry only shows a toast before closing the overlay.
		ToastUtil.toastShort(mContext, "功能建设中，敬请期待");
		rlyt_menu_add.setVisibility(View.GONE);
	}

	// 说说 功能
	@Event(R.id.llyt_menu_say)
	private void onMenuSayClick(View view) {
		startActivity(new Intent(mContext, GTPublishSayActivity.class));
		rlyt_menu_add.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Both flags are cleared so the next resume reloads the app list and header updates pause
		// until then.
		isloadmsg = false;
		isSetScrollY = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume after the first runs both 30-minute checks on worker threads.
		if (isFirstResume) {
			isFirstResume = false;
		} else {
			
			getAppListByHttp();
			getDefDynamic();
		}
		
		if (!isloadmsg) {
			isloadmsg = true;
			
			// Reloaded on the main thread. A null result becomes an empty list, so later code can
			// index appDbModels without a null check.
			appDbModels = appBll.getMainAppList();
			if (appDbModels == null) {
				appDbModels = new ArrayList<List<GTAppDBModel>>();
			}

			if (appGalleryAdapter != null) {
				appGalleryAdapter.setAppLists(appDbModels);
				appGalleryAdapter.notifyDataSetChanged();
			}
			
			// When the header is showing, setNoticeTopVisibility is re-enabled only after 200 ms
			// from a worker thread. Otherwise it is re-enabled at once.
			if (llyt_notice_top.getVisibility() == View.VISIBLE) {
				new Thread(){
					public void run() {
						try {
							sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						} finally{
							isSetScrollY = true;
						}
					};
				}.start();
			} else {
				isSetScrollY = true;
			}
			
		}
	}
}
