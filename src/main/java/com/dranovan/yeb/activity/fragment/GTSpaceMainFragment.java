/*
 * Shows a scrolling feed of GTSpaceDBModel posts with their comments, loading from the server when
 * a network is available and from the local database otherwise. It also lets the user comment on
 * or reply to a post and switch the feed's sender and class filter. Worker threads fill the shared
 * data, history_data and cursor fields and then send codes to the static handler, whose cases run
 * on the main thread and update the adapter. Pulling the header reloads from the newest item with
 * direction "0" and cursor 0. Pulling the footer fetches older items with direction "1" and
 * appends them to both data and history_data. A server load is always triggered by
 * logCurrentUpdateSpaceDataTime, which stores the fetch time and then sends
 * HANDLER_LOAD_SPACE_HTTP_DATA.
 */
package com.dranovan.yeb.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseFragment;
import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.MainActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTSpaceMainAdapter;
import com.dranovan.yeb.adapter.GTSpaceMainAdapter.onOpenChangeHeadBg;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTDownFileBll;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.bll.GTLogBll;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.dbdal.GTSpaceDBDal;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.dbmodel.space.GTCommentDBModel;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.domain.JsonObjectResult;
import com.dranovan.yeb.view.AddZoneDialog;
import com.dranovan.yeb.view.AddZoneDialog.onClassClick;
import com.dranovan.yeb.view.ToastViewDialog;
import com.dranovan.yeb.webview.SelSpaceBgPictureDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils ContentView annotation inflates the layout and fills every ViewInject field, so those
 * views are ready when onViewCreated runs.
 */
@ContentView(R.layout.fragment_space_main)
public class GTSpaceMainFragment extends BaseFragment {
	/**
	 * Holds the hosting activity, assigned at the start of onViewCreated and used by every helper
	 * and worker thread.
	 */
	private Context mContext;
	private String TAG = "GTSpaceMainFragment";

	/**
	 * 成员变量
	 */
	private GTSpaceBll spaceBll;
	/**
	 * These business and data-access helpers are built once in onViewCreated;
	 * getSpaceDataListByHttp may replace spaceBll after a token check.
	 */
	private GTSpaceDBDal spaceDal;
	private GTDownFileBll downBll;
	private GTLoginBll loginBll;
	private GTGroupBll groupBll;
	// 界面元素
	private AddZoneDialog dialogout;
	/**
	 * Container for the comment input bar. HANDLER_SHOW_CONMENT makes it visible; a touch on the
	 * list or a send from enterHf hides it again.
	 */
	@ViewInject(R.id.llyt_conment)
	private LinearLayout llyt_conment;
	@ViewInject(R.id.btn_enter)
	private Button btnEnter;// 评论UI
	@ViewInject(R.id.edt_conment)
	private EditText edtConment;
	/**
	 * Pull-to-refresh list set to Mode.BOTH in setListeners, so a header pull and a footer pull
	 * take different paths in onRefresh.
	 */
	@ViewInject(R.id.lv_zones)
	private PullToRefreshListView lv_zones;
	/**
	 * Stays null until the first initAdapter call, which is why several handler cases check for
	 * null and build the adapter when it is missing.
	 */
	private GTSpaceMainAdapter adapter;
	@ViewInject(R.id.tv_fragment_space_title)
	private TextView tv_fragment_space_title;
	@ViewInject(R.id.iv_add)
	private ImageView iv_add;
	@ViewInject(R.id.rlyt_space_top)
	private RelativeLayout rlyt_space_top;
	/**
	 * Holds one of two fixed label strings, chosen by arg2 of HANDLER_SHOW_CONMENT. enterHf
	 * compares against it to choose newComment or replyComment, and the failure toasts use it as
	 * their prefix.
	 */
	String hf_type;

	// 数据
	public List<GTSpaceDBModel> data;// 主界面的列表数据
	private GTLogBll logBll;
	/**
	 * Log record named "logspacetime" that stores the last server fetch time. It may be null until
	 * logCurrentUpdateSpaceDataTime first creates it.
	 */
	private GTLogModel lastmodel;
	/**
	 * Progress dialog created by showLogoutDialog. Each load or comment outcome closes it through
	 * a handler case.
	 */
	private ToastViewDialog toastViewDialog;// 提示
	private DcAndroidContext app;

	/**
	 * Static and public, so other classes holding this reference can post to it; it is only
	 * assigned inside onViewCreated.
	 */
	public static Handler handler;
	/**
	 * Passed unchanged to AddZoneDialog in showDelDialog.
	 */
	private String bjqFlag;// 班级圈标识
	/**
	 * Message codes for handler; the background loaders, the comment threads and the adapter send
	 * them to move UI work onto the main thread.
	 */
	public static final int HANDLER_CHANGE_COMMENT_DATA = 1;// 新建成功
	public static final int HANDLER_REFRESH_CLASS_ZONE = 2;// 班级圈
	public static final int HANDLER_CLOSE_LOADING = 3;// 关闭加载框
	public static final int HANDLER_DEL_COMMENT_SUCCESS = 4;// 删除评论
	public static final int HANDLER_SHOW_CONMENT = 5;// 显示评论框
	public static final int HANDLER_NOTIFY_DATASET_CHANGED = 6;// 更新适配器
	public static final int HANDLER_HIDE_TOP_TISHI = 7;
	public static final int HANDLER_GET_LOCAL_DATA = 8;
	public static final int HANDLER_INIT_ADAPTER = 9;
	public static final int HANDLER_LOAD_SPACE_HTTP_DATA = 10;
	public static final int HANDLER_COMMENT_FAILED = 11;// 评论失败
	public static final int HANDLER_FOOT_FRESH_DATA_END = 12;// 上拉加载完成
	public static final int HANDLER_CLOSE_REFRESH = 13;// 关闭刷新状态
	public static final int HANDLER_UPDATE_DATA = 14;// 获取最新数据

	/**
	 * arg1 of this message carries the numeric server code, which is turned into the toast suffix.
	 */
	public static final int HANDLER_COMMENT_FAILED_JSON = 15;// 评论失败（返回错误码）

	/**
	 * Index into data of the post being commented on. HANDLER_SHOW_CONMENT sets it from arg1, and
	 * enterHf, saveNewComment and HANDLER_CLOSE_LOADING read it.
	 */
	private int current_position;
	/**
	 * A value of "1" selects the teacher title; any other value selects the second title string.
	 */
	private String userType;
	private String userid;
	private String userName;

	/**
	 * 时间戳（timeLine）获取后台数据
	 */
	private long couros_lastSpaceId = 0;
	/**
	 * Id of the last item in data after a database load, used as the cursor for
	 * getMainLocalHistorySpaceData. The server cursor couros_lastSpaceId above plays the same role
	 * for HTTP loads and is reset to 0 for a newest reload.
	 */
	private long local_lastSpaceId = 0;
	/**
	 * Request code for the background-picture picker, matched in onActivityResult.
	 */
	public static final int REQUEST_PICTURE = 116;
	/**
	 * Page size passed to both local database queries.
	 */
	private int limit = 20;
	/**
	 * 数据方向：
	 * 0 向新拉取
	 * 1 向旧拉取
	 */
	public String direction = "0";
	/**
	 * Row to scroll to after an older page loads. The footer pull sets it to data.size() - 1, and
	 * each non-empty page adds one. For example, 20 rows give 19, then 20, which is the first
	 * appended row.
	 */
	private int lastDataLastPosition;

	/**
	 * The order of steps matters here. Session parameters are read first, then listeners are
	 * attached and handler is created, and only then are loads started, because every loader
	 * reports back through handler.
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With ADJUST_RESIZE the window shrinks when the keyboard opens, which keeps the comment
		// bar above the keyboard.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		downType = "1";
		mContext = getActivity();
		logBll = new GTLogBll(mContext);
		spaceBll = new GTSpaceBll(mContext);
		loginBll = new GTLoginBll(mContext);
		spaceDal = new GTSpaceDBDal();
		downBll = new GTDownFileBll(mContext);
		groupBll = new GTGroupBll(mContext);
		// Starts empty. It collects older pages so that each newest reload can append them after
		// the fresh rows.
		history_data = new ArrayList<GTSpaceDBModel>();
		app = (DcAndroidContext) mContext.getApplicationContext();

		// May return null the first time; logCurrentUpdateSpaceDataTime creates the record in that
		// case.
		lastmodel = logBll.getModelByName("logspacetime");
		// Each application parameter is checked for null before toString, so a missing key leaves
		// the field null.
		if (app.getParam("bjqFlag") != null) {
			bjqFlag = app.getParam("bjqFlag")
					.toString();
		}

		if (app.getParam("identityId") != null) {
			userid = app.getParam("identityId")
					.toString();
		}
		if (app.getParam("name") != null) {
			userName = app.getParam(
					"name").toString();
		}

		// If userType is absent, the title stays at the layout's default text.
		if (app.getParam("userType") != null) {
			userType = app.getParam(
					"userType").toString();

			if ("1".equals(userType)) {// 老师
				tv_fragment_space_title
						.setText(getResources().getString(R.string.fragment_title_teac));
				// 家长或学生
			} else {
				tv_fragment_space_title
						.setText(getResources().getString(R.string.fragment_msg_zone));
			}
		}
		// Both filters start empty. They are sent to getHttpSpaceData and replaced when the user
		// picks an entry in AddZoneDialog.
		senderType = "";
		classCode = "";
		// Listeners only reach handler when an event fires, and by then handler has been assigned
		// below.
		setListeners();

		// The no-argument Handler constructor binds to the current looper. Since this runs on the
		// main thread, every case below runs on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// commentDBModel is filled by newComment or replyComment just before they send
				// this code.
				case HANDLER_CHANGE_COMMENT_DATA:// 更新评论数据后刷新
					saveNewComment(commentDBModel);
					break;
				// Sent by saveNewComment. The list is reselected at current_position so the view
				// stays on the post that was commented on.
				case HANDLER_CLOSE_LOADING:
					if (toastViewDialog != null) {
						toastViewDialog.dismiss();
					}
					adapter.notifyDataSetChanged();
					((ListView) lv_zones.getRefreshableView()).setSelection(current_position);
					break;

				case HANDLER_DEL_COMMENT_SUCCESS:

					// An arg1 of -1 signals a failed delete. Otherwise arg1 is the post's index in
					// data and arg2 is the comment's index within that post.
					if (msg.arg1 == -1) {
						ToastUtil.toastShort(mContext, "\u5220\u9664\u5931\u8d25");
					} else {
						int mainPosition = msg.arg1;
						int cmtPosition = msg.arg2;

						// A bad index throws inside this block; the exception is caught and
						// logged, and the list is left unchanged.
						try {
							GTSpaceDBModel spaceDBModel = data.get(mainPosition);
							List<GTCommentDBModel> cmtModels = spaceDBModel
									.getCommentDBModels();
							cmtModels.remove(cmtPosition);
							spaceDBModel.setCommentDBModels(cmtModels);
							data.set(mainPosition, spaceDBModel);
							adapter.setData(data);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					break;
				case HANDLER_SHOW_CONMENT:
					// 弹出输入法（评论、回复）
					current_position = msg.arg1;
					llyt_conment.setVisibility(View.VISIBLE);
					edtConment.setText("");
					if (msg.arg2 == 0) {// 评论
						hf_type = "\u8bc4\u8bba";
						edtConment.setHint("\u8bc4\u8bba ");
					} else if (msg.arg2 == 1) {// 回复

						hf_type = "\u56de\u590d";
						Bundle bundle = msg.getData();
						replyCommentId = bundle.get("parentCommentId")
								.toString();
						replyFromIdenId = bundle.get("fromIdenId").toString();
						replyFromIdenName = bundle.get("fromIdenName")
								.toString();
						replyFromIdenHeadUrl = bundle.get("fromHeadImg").toString();
						edtConment.setHint("\u56de\u590d " + replyFromIdenName);
					}

					// Opens the keyboard on the input and asks MainActivity to hide its bottom
					// buttons; the list's touch listener reverses both.
					showSoftInputView();
					edtConment.setFocusableInTouchMode(true);
					edtConment.requestFocus();
					if (MainActivity.updateCaozuohandler != null) {
						MainActivity.updateCaozuohandler
								.sendEmptyMessage(MainActivity.HIDE_BOTTOM_BTNS);
					}
					break;
				// Sent when a load produced no rows. It stops the refresh spinner and the dialog,
				// then rebinds or creates the adapter.
				case HANDLER_NOTIFY_DATASET_CHANGED:
					if (lv_zones.isRefreshing()) {
						lv_zones.onRefreshComplete();
					}
					if (toastViewDialog != null && toastViewDialog.isShowing()) {
						toastViewDialog.dismiss();
					}
					if (adapter != null) {
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					} else {
						initAdapter();
					}
					break;
				case HANDLER_INIT_ADAPTER:
					if (lv_zones.isRefreshing()) {
						lv_zones.onRefreshComplete();
					}
					if (toastViewDialog != null && toastViewDialog.isShowing()) {
						toastViewDialog.dismiss();
					}
					if (dialogout != null) {
						dialogout.dismiss();
					}
					// Only the first load builds a new adapter, which also picks up headBgUrl if
					// it has arrived by then; later loads reuse the adapter with the new data.
					if (isFirstGetMainData) {
						initAdapter();
						isFirstGetMainData = false;
					} else {
						if (adapter != null) {
							adapter.setData(data);
							adapter.notifyDataSetChanged();
						} else {
							initAdapter();
						}
					}
					break;
				// Sent only by logCurrentUpdateSpaceDataTime, so each server load comes after the
				// fetch time has been stored.
				case HANDLER_LOAD_SPACE_HTTP_DATA:
					syncGetSpaceData();
					break;
				case HANDLER_COMMENT_FAILED:
					ToastUtil.toastShort(mContext, hf_type + "\u5931\u8d25");
					if (toastViewDialog != null) {
						toastViewDialog.dismiss();
					}
					break;

				// Maps the server code to a toast suffix. For example, arg1 1003 becomes "1003"
				// and selects the second fixed suffix; 400, 404, 500 and any unlisted code get an
				// empty suffix.
				case HANDLER_COMMENT_FAILED_JSON:
					if (toastViewDialog != null) {
						toastViewDialog.dismiss();
					}
					String code = String.valueOf(msg.arg1);
					String code_str = "";
					if ("400".equals(code) || "404".equals(code)
							|| "500".equals(code)) {
						code_str = "";
					} else if ("1001".equals(code)) {
						code_str = "\u5f85\u5ba1\u6838";
					} else if ("1003".equals(code)) {
						code_str = "\u64cd\u4f5c\u88ab\u7981\u6b62";
					}
					ToastUtil.toastShort(mContext, hf_type + "\u5931\u8d25!" + code_str);
					break;
				// Sent after an older server page has been appended; lvSetSelection then scrolls
				// to lastDataLastPosition.
				case HANDLER_FOOT_FRESH_DATA_END:
					if (lv_zones.isRefreshing()) {
						lv_zones.onRefreshComplete();
						
					}
					if (adapter != null) {
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					} else {
						adapter = new GTSpaceMainAdapter(mContext, data, handler);
						lv_zones.setAdapter(adapter);
					}
					lvSetSelection();
					break;
				// Sent when a footer load returns nothing: shows a toast and stops the spinner.
				case HANDLER_CLOSE_REFRESH:
					ToastUtil.toastShort(mContext, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
					if (lv_zones.isRefreshing()) {
						lv_zones.onRefreshComplete();
					}
					break;
				// Goes through the same time-logging step, which chains into a server load.
				case HANDLER_UPDATE_DATA:
					logCurrentUpdateSpaceDataTime();
					
					break;
				default:
					break;
				}
			}
		};

		// 获取空间背景图片
		if (AndroidUtil.isHasNetWork(mContext)) {
			// Runs in the background; only adapters built after headBgUrl is set will show the
			// picture.
			getSpaceHeadBg();
		}

		// With a network, storing the fetch time triggers the HTTP load; without one, the feed
		// comes from the database.
		if (AndroidUtil.isHasNetWork(mContext)) {
			logCurrentUpdateSpaceDataTime();
		} else {
			getLocalSpaceData();
		}
	}
	
	/**
	 * Posting with a 1 ms delay runs the selection on a later pass of the message loop, after the
	 * adapter change queued before it.
	 */
	private void lvSetSelection() {
		lv_zones.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_zones.requestFocusFromTouch();
				((ListView) lv_zones.getRefreshableView())
						.setSelection(lastDataLastPosition);
			}
		}, 1);
	}

	/**
	 * 获取空间背景图片
	 */
	private void getSpaceHeadBg() {
		// Stores the returned URL in headBgUrl. It also copies the URL to the "spaceheadimg"
		// application parameter, but only when the URL is non-empty.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					headBgUrl = spaceBll.getSpaceHeadBg(userid);
					if (!TextUtils.isEmpty(headBgUrl)) {
						app.setParam("spaceheadimg",
								headBgUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		thread.start();
	}

	/**
	 * 时间戳（timeLine）获取本地数据
	 */
	private void getLocalSpaceData() {
		// Replaces data with the newest limit rows from the database and appends history_data. It
		// moves the local cursor to the last row, then sends INIT_ADAPTER, or NOTIFY when no rows
		// came back.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					data = spaceBll.getMainLocalSpaceData(limit);
					if (data == null) {
						data = new ArrayList<GTSpaceDBModel>();
					}
					if (history_data != null && history_data.size() > 0) {
						data.addAll(history_data);
					}
					
					if (data != null && data.size() > 0) {
						local_lastSpaceId = data.get(data.size() - 1).getSpaceInfoid();
						handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
					} else {
						handler.sendEmptyMessage(HANDLER_NOTIFY_DATASET_CHANGED);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		thread.start();
	}

	/**
	 * 时间戳（timeLine）获取本地未读的历史数据
	 */
	private void getLocalMoreSpaceData() {
		// Reads rows older than local_lastSpaceId. They are added to history_data on the worker
		// thread, and added to data and the cursor is advanced on the main thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					final List<GTSpaceDBModel> oldData = spaceBll
							.getMainLocalHistorySpaceData(local_lastSpaceId, limit);
					if (oldData != null && oldData.size() > 0 ) {
						history_data.addAll(oldData);
						// Moves the scroll target one row past the last old row, onto the first
						// appended row.
						lastDataLastPosition++;
					}
					// The runnable and the message it sends both run on the main thread, so data
					// is extended before the adapter is refreshed.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (oldData != null && oldData.size() > 0 && data != null) {
								// 在列表末尾追加历史数据
								data.addAll(oldData);
							}
							if (data != null && data.size() > 0) {
								local_lastSpaceId = data.get(data.size() - 1).getSpaceInfoid();
					
								handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
							} else {
								handler.sendEmptyMessage(HANDLER_CLOSE_REFRESH);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		thread.start();
	}
	
	/**
	 * 发起后台查询，第一次加载或者刷新加载最新数据,并保存数据
	 */
	private void syncGetSpaceData() {
		// Fetches from the server using the current filters, cursor and direction, and replaces
		// data with the result.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					data = spaceBll.getHttpSpaceData(senderType,classCode, couros_lastSpaceId, direction);

					if (data == null) {
						data = new ArrayList<GTSpaceDBModel>();
					}
					// Saved before history_data is appended, so only the freshly fetched rows go
					// to the database, with 0 as the last argument.
					if (data != null && data.size() > 0) {// 有新数据入库
						// 保存到本地
						spaceBll.saveNewData(data,senderType,classCode,0);
					}
					
					if (history_data != null && history_data.size() > 0) {
						data.addAll(history_data);
					}

					if (data != null && data.size() > 0) {
						// The cursor ends on the last item of the combined list, which may come
						// from history_data.
						couros_lastSpaceId = data.get(data.size() - 1).getSpaceInfoid();
						handler.sendEmptyMessage(HANDLER_INIT_ADAPTER);
					} else {
						handler.sendEmptyMessage(HANDLER_NOTIFY_DATASET_CHANGED);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		thread.start();
	}
	
	/**
	 * 发起后台查询，加载历史的最新数据,并保存数据
	 */
	private void syncGetHistorySpaceData() {
		// Fetches the page after couros_lastSpaceId with the current direction, which the footer
		// pull sets to "1". Nothing is replaced; the page is appended.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					final List<GTSpaceDBModel> newdata = spaceBll.getHttpSpaceData(senderType,classCode, couros_lastSpaceId, direction);

					if (newdata != null && newdata.size() > 0 && data != null) {// 有新数据入库
						lastDataLastPosition++;
						// This post is queued before FOOT_FRESH_DATA_END on the same handler, so
						// data already holds the new rows when that case rebinds the adapter.
						handler.post(new Runnable() {
							@Override
							public void run() {
								data.addAll(newdata);
							}
						});
						history_data.addAll(newdata);
						// 保存到本地
						spaceBll.saveNewData(newdata,senderType,classCode,couros_lastSpaceId);
						
						couros_lastSpaceId = newdata.get(newdata.size() - 1).getSpaceInfoid();
						handler.sendEmptyMessage(HANDLER_FOOT_FRESH_DATA_END);
					} else {
						handler.sendEmptyMessage(HANDLER_CLOSE_REFRESH);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		thread.start();
	}

	/**
	 * 记录当前获取数据的时间
	 */
	private void logCurrentUpdateSpaceDataTime() {
		// Creates the log record if none exists, stamps it with the current time, saves it, then
		// requests the server load. The worker thread in getSpaceDataListByHttp calls it too,
		// which works because sendEmptyMessage can be called from any thread.
		try {

			if (lastmodel == null) {
				lastmodel = new GTLogModel();
				lastmodel.setName("logspacetime");
				lastmodel.setUserid(userid);
			}
			lastmodel.setUpdatetime(DcDateUtils.now());
			logBll.saveLog(lastmodel);
			handler.sendEmptyMessage(HANDLER_LOAD_SPACE_HTTP_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 5 × 60 × 1000 = 300000 ms, the minimum age of the last fetch before a resume reloads the
	 * feed.
	 */
	final long time_ver = 5 * 60 * 1000;
	/**
	 * True until the first INIT_ADAPTER message has built the adapter.
	 */
	private boolean isFirstGetMainData = true;

	/**
	 * 从服务器获取空间数据
	 */
	private void getSpaceDataListByHttp() {
		// Reloads only when the stored fetch time is missing or stale. For example, a fetch 4
		// minutes ago gives 240000 ≤ 300000 and is skipped; one 6 minutes ago gives 360000 >
		// 300000 and reloads.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					long nowtime = System.currentTimeMillis();
					long lasttime;

					boolean isNeedUpdate = false;

					lastmodel = logBll.getModelByName("logspacetime");
					if (lastmodel != null) {
						Date date = lastmodel.getUpdatetime();
						if (date == null) {
							isNeedUpdate = true;
						} else {
							lasttime = date.getTime();
							if ((nowtime - lasttime) > time_ver) {
								isNeedUpdate = true;
							}
						}
					} else {
						isNeedUpdate = true;
					}

					// 若大于间隔5分钟或者第一次获取时，则重新获取空间数据
					if (isNeedUpdate) {
						// If the login token has expired, it waits 2 seconds and builds a new
						// GTSpaceBll before the reload.
						if (loginBll.isTokenBeyondTime()) {// 用户登陆token已失效
							Thread.sleep(2 * 1000);
							spaceBll = new GTSpaceBll(mContext);
						}

						logCurrentUpdateSpaceDataTime();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/**
	 * 显示提示
	 * 
	 * @param str
	 */
	private void showLogoutDialog(String str, boolean isLoadData) {
		// Shows the centered progress dialog with str. When isLoadData is true, it also resets the
		// direction, the server cursor and history_data, then runs a fresh newest load.
		toastViewDialog = new ToastViewDialog(mContext, str);
		Window window = toastViewDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		toastViewDialog.show();
		if (isLoadData) {
			//数据方向初始化
			direction = "0";
			//最新数据id清空
			couros_lastSpaceId = 0;
			
			history_data = new ArrayList<GTSpaceDBModel>();
			
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						syncGetSpaceData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}
	}

	/*** 初始化适配器 */
	private void initAdapter() {
		// Each call builds a new adapter over data. headBgUrl is passed as "" until it has loaded,
		// and the header's picture request opens the picker for REQUEST_PICTURE.
		adapter = new GTSpaceMainAdapter(mContext, data, handler);

		adapter.setHeadBgUrl(TextUtils.isEmpty(headBgUrl) ? "" : headBgUrl);

		lv_zones.setAdapter(adapter);
		adapter.setOpenChangeHeadBg(new onOpenChangeHeadBg() {

			@Override
			public void openHeadBg() {
				Intent in = new Intent(mContext, SelSpaceBgPictureDialog.class);
				startActivityForResult(in, REQUEST_PICTURE);

			}
		});
	}

	/*** 事件监听 */
	private void setListeners() {
		// 修改输入框的默认提示文字颜色
		edtConment.setHintTextColor(getResources().getColor(R.color.gray_2));

		/** 添加班级动态的点击事件 */
		iv_add.setOnClickListener(new View.OnClickListener() {

			// Opens the dialog for choosing what to post or filter by.
			@Override
			public void onClick(View v) {
				showDelDialog();
			}
		});

		/** listView点击事件，点击后判断评论框是否显示 */
		lv_zones.getRefreshableView().setOnTouchListener(
				new View.OnTouchListener() {

					// Returns false so the list still scrolls and handles item clicks after the
					// input bar and keyboard are hidden.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (llyt_conment.getVisibility() == View.VISIBLE) {
							llyt_conment.setVisibility(View.GONE);
							hideSoftInputView();
						}
						if (MainActivity.updateCaozuohandler != null) {
							MainActivity.updateCaozuohandler
									.sendEmptyMessage(MainActivity.SHOW_BOTTOM_BTNS);
						}
						return false;
					}
				});

		/** 评论发送 */
		btnEnter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterHf();
			}
		});

		// 同时支持下拉刷新和上拉加载
		lv_zones.setMode(Mode.BOTH);

		lv_zones.getLoadingLayoutProxy(true, false).setRefreshingLabel("\u6b63\u5728\u52a0\u8f7d\u4e2d,\u8bf7\u8010\u5fc3\u7b49\u5f85...");

		lv_zones.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull reloads from the newest item; a footer pull, below, loads older
				// items.
				if (refreshView.isHeaderShown()) {
					//数据方向:最新
					direction = "0";
					//最新数据id清空
					couros_lastSpaceId = 0;
					
					//更新请求
					if (AndroidUtil.isHasNetWork(mContext)) {
						logCurrentUpdateSpaceDataTime();
					} else {
						getLocalSpaceData();
					}
					
				} else if (refreshView.isFooterShown()) {
					//数据方向:旧
					direction = "1";
					
					// Records the current last row so the view can return to the boundary once the
					// older page is appended.
					if (data != null && data.size()>0) {
						lastDataLastPosition = data.size() - 1;
					}
					if (AndroidUtil.isHasNetWork(mContext)) {
						syncGetHistorySpaceData();
					} else {
						getLocalMoreSpaceData();
					}
				}
			}
		});

		edtConment.setOnEditorActionListener(new OnEditorActionListener() {

			// Any editor action, such as the keyboard's send key, submits the text; returning
			// false leaves default handling in place.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				enterHf();
				return false;
			}
		});

		// A later tap only scrolls to the top if more than time_2 has passed since the stored
		// first tap. For example, taps at 0, 1000 and 2000 ms: the second does nothing, the third
		// (2000 > 1500) scrolls and clears the stored time.
		rlyt_space_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long now_time = System.currentTimeMillis();
				if (first_click_time == 0) {
					first_click_time = now_time;
				} else {
					if ((now_time - first_click_time) > time_2) {
						((ListView) (lv_zones.getRefreshableView()))
								.smoothScrollToPosition(0);
						first_click_time = 0;
					}
				}
			}
		});
	}

	/**
	 * The four reply fields are filled from the HANDLER_SHOW_CONMENT bundle; replyComment copies
	 * them into the new comment.
	 */
	private String replyCommentId;// 要回复消息的Id
	private String replyFromIdenId;// 被回复人身份Id
	private String replyFromIdenName;// 被回复人name
	private String replyFromIdenHeadUrl = "";// 头像的Url

	/**
	 * Shows a progress dialog with no reload, then sends the typed text as-is for the post at
	 * current_position, and finally hides the keyboard and the bar.
	 */
	private void enterHf() {
		try {
			showLogoutDialog(hf_type, false);

			String content = edtConment.getText().toString();
			GTSpaceDBModel model = data.get(current_position);
			// 判断是评论还是回复
			if ("\u8bc4\u8bba".equals(hf_type)) {
				// 启用线程新建评论
				newComment(String.valueOf(model.getSpaceInfoid()), content);
			} else if ("\u56de\u590d".equals(hf_type)) {
				// 启用线程回复评论
				replyComment(String.valueOf(model.getSpaceInfoid()), content,
						replyCommentId);
			}

			hideSoftInputView();
			llyt_conment.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新建评论，启用线程访问网络
	 * 
	 * @param spaceId
	 * @param content
	 */
	private void newComment(final String spaceId, final String content) {
		// When the server accepts the comment, builds a type "1" comment with empty target fields
		// and hands it to the handler.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					JsonObjectResult jsonResult = spaceBll.publishComment(
							spaceId, content);
					if (jsonResult != null) {
						// Code "0" is success and the result must carry spCmtId; any other code
						// is parsed as a number, and a non-numeric one is reported as a failure.
						if ("0".equals(jsonResult.getCode())) {
							String result = jsonResult.getResult();
							try {
								String commentId = new JSONObject(result)
										.getString("spCmtId").toString();// 刚发表评论的Id
								if (!TextUtils.isEmpty(commentId)) {

									// Stored in a field because the handler case reads it, not a
									// message payload.
									commentDBModel = new GTCommentDBModel();
									commentDBModel.setCommentId(commentId);
									commentDBModel.setType("1");
									commentDBModel.setFromIdenId(userid);
									commentDBModel
											.setCreatetime(DcDateUtils.now());
									commentDBModel.setFromIdenName(userName);
									commentDBModel.setSpaceInfoid(spaceId);
									commentDBModel.setContent(content);
									commentDBModel.setToIdenId("");
									commentDBModel.setToIdenName("");
									commentDBModel.setUserid(userid);
									String headUrl = ContextProperties
											.readRemember(mContext,
													ContextProperties.REM_HEAD_IMG);
									if (!TextUtils.isEmpty(headUrl)) {
										commentDBModel.setFromHeadImg(headUrl);
									}

									handler.sendEmptyMessage(HANDLER_CHANGE_COMMENT_DATA);
								} else {
									handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.arg1 = (Integer.parseInt(jsonResult.getCode()));
							msg.what = HANDLER_COMMENT_FAILED_JSON;
							handler.sendMessage(msg);

						}
					} else {
						handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
				}
			}
		};

		thread.start();
	}

	/**
	 * 回复评论
	 * 
	 * @param spaceId
	 * @param content
	 */
	private void replyComment(final String spaceId, final String content,
			final String replyId) {
		// Follows the same flow as newComment, but builds a type "2" comment that carries the
		// target person and replyCmtId.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					JsonObjectResult jsonResult = spaceBll.replyComment(
							spaceId, content, replyId);

					if (jsonResult != null) {
						// This inner try only catches JSON errors; a non-numeric code thrown by
						// parseInt reaches the outer catch and reports the same failure.
						try {

							if ("0".equals(jsonResult.getCode())) {
								String result = jsonResult.getResult();

								JSONObject json = new JSONObject(result);
								String reply_result = json.getString("spCmtId")
										.toString();// 刚回复评论的Id
								if (!TextUtils.isEmpty(reply_result)) {

									commentDBModel = new GTCommentDBModel();
									commentDBModel.setCommentId(reply_result);

									commentDBModel.setType("2");

									commentDBModel.setFromIdenId(userid);
									commentDBModel.setFromIdenName(userName);

									commentDBModel.setSpaceInfoid(spaceId);

									commentDBModel.setContent(content);

									commentDBModel
											.setToIdenId(replyFromIdenId);
									commentDBModel
											.setToIdenName(replyFromIdenName);
									commentDBModel.setToHeadImg(replyFromIdenHeadUrl);
									
									commentDBModel.setReplyCmtId(replyId);

									// 本地数据
									commentDBModel.setUserid(userid);

									String headUrl = ContextProperties
											.readRemember(mContext,
													ContextProperties.REM_HEAD_IMG);
									if (!TextUtils.isEmpty(headUrl)) {
										commentDBModel.setFromHeadImg(headUrl);
									}

									commentDBModel
											.setCreatetime(DcDateUtils.now());

									handler.sendEmptyMessage(HANDLER_CHANGE_COMMENT_DATA);
								} else {
									handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
								}
							} else {
								Message msg = handler.obtainMessage();
								msg.arg1 = (Integer.parseInt(jsonResult
										.getCode()));
								msg.what = HANDLER_COMMENT_FAILED_JSON;
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
						}
					} else {
						handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(HANDLER_COMMENT_FAILED);
				}
			}
		};

		thread.start();
	}

	/**
	 * Hand-off from a comment thread to HANDLER_CHANGE_COMMENT_DATA; each send overwrites it.
	 */
	private GTCommentDBModel commentDBModel;
	/**
	 * Older pages kept across newest reloads; showLogoutDialog with a reload replaces it with an
	 * empty list.
	 */
	public List<GTSpaceDBModel> history_data;

	/**
	 * 保存新建的评论到数据库，并更新当前位置对应的数据
	 * 
	 * @param model
	 */
	private void saveNewComment(GTCommentDBModel model) {
		// Saves the comment, appends it to the target post's list (creating the list if null),
		// then sends CLOSE_LOADING to dismiss the dialog and refresh.
		try {
			spaceDal.save(model);

			GTSpaceDBModel spaceDBModel = data.get(current_position);
			List<GTCommentDBModel> commentDBModels = spaceDBModel
					.getCommentDBModels();

			if (commentDBModels == null) {
				commentDBModels = new ArrayList<GTCommentDBModel>();
			}
			commentDBModels.add(model);
			spaceDBModel.setCommentDBModels(commentDBModels);
			data.set(current_position, spaceDBModel);

			handler.sendEmptyMessage(HANDLER_CLOSE_LOADING);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 发表班级圈
	private String senderType;
	/**
	 * senderType and classCode are sent with every server load and save, and passed into
	 * AddZoneDialog; Select_handler or a class pick changes them.
	 */
	private String classCode;

	/**
	 * Handles code 2 from AddZoneDialog. Only the bundle keys that are present overwrite the
	 * filters, then the feed reloads with text shown in the dialog.
	 */
	private Handler Select_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				String text = "";

				Bundle bundle = msg.getData();
				if (bundle != null) {
					if (bundle.containsKey("senderType")) {
						senderType = bundle.getString("senderType").toString();
					}
					if (bundle.containsKey("classCode")) {
						classCode = bundle.getString("classCode").toString();
					}
					if (bundle.containsKey("text")) {
						text = bundle.getString("text").toString();
					}

					showLogoutDialog(text, true);
				}
			}
		}
	};
	private String downType;
	private String headBgUrl;
	/**
	 * Time of the first tap on the top bar, with 0 meaning no tap is stored.
	 */
	private long first_click_time = 0;
	private final long time_2 = 1500;

	/**
	 * The first resume is skipped because onViewCreated already starts the initial load.
	 */
	private boolean isFirstResume = true;

	/**
	 * * 创建动员会、班级圈的dialog
	 * */
	private void showDelDialog() {
		// Pinned to the top-right with a transparent background. Picking a class clears
		// senderType, stores the class code and reloads the feed.
		dialogout = new AddZoneDialog(mContext, senderType, Select_handler,
				userType, bjqFlag, classCode);

		Window window = dialogout.getWindow();
		window.setGravity(Gravity.RIGHT | Gravity.TOP);
		window.setBackgroundDrawable(new ColorDrawable(0));// 背景透明
		dialogout.setView(new EditText(mContext));
		dialogout.show();
		dialogout.setOnClassClickListener(new onClassClick() {

			@Override
			public void onChoiceClassCode(String classCode) {
				senderType = "";
				GTSpaceMainFragment.this.classCode = classCode;
				showLogoutDialog("\u52a0\u8f7d\u4e2d..", true);
				dialogout.dismiss();

			}
		});
	}

	/**
	 * A picker result of 100 with an "imgurl" extra updates the header picture; adapter must
	 * already exist here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_PICTURE:
			if (resultCode == 100 && data != null) {
				String headBgUrl = data.getStringExtra("imgurl");
				adapter.setHeadBgUrl(headBgUrl);
				adapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 显示软键盘
	 */
	private void showSoftInputView() {

		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edtConment, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputView() {
		// Hides the keyboard only when the window's input mode is not STATE_HIDDEN and some view
		// has focus.
		InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {

		// Resumes after the first one run the staleness check when online, and refresh userName in
		// case the name parameter changed.
		LOG.i("\u7a7a\u95f4", "onResume");
		if (isFirstResume) {
			isFirstResume = false;
		} else {
			if (AndroidUtil.isHasNetWork(mContext)) {
				getSpaceDataListByHttp();
			}
		}
		if (app.getParam("name") != null) {
			userName = app.getParam(
					"name").toString();
		}
		 super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
