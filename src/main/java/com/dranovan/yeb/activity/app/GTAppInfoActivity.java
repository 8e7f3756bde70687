/*
 * Shows the notice messages for one business type as a pull-to-refresh list. The type comes from
 * the "bussType" extra and is also used as the title. On start, it loads the newest 10 notices and
 * marks them read in the background. It then starts a poller that, every 2 seconds, fetches
 * notices updated after lastMsgUpdatetime. Pulling down loads older pages of 10 before
 * minMsgCreatetime, and a long press offers deletion. Worker threads hand list results and delete
 * outcomes to `handler`, which changes the adapter data on the UI thread. Polling stops when
 * isloadmsg turns false in onPause or onDestroy, and onResume starts it again.
 */
package com.dranovan.yeb.activity.app;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTMessageNoticeAdapter;
import com.dranovan.yeb.bll.GTAppBll;
import com.dranovan.yeb.bll.GTMessageNoticeBll;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.dbmodel.GTMessageNoticeModel;
import com.dranovan.yeb.share.ShareClick;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_task)
public class GTAppInfoActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_msgs)
	private PullToRefreshListView lvMsgs;
	@ViewInject(R.id.rlyt_look_allnewmsgs)
	private RelativeLayout rlyt_look_allnewmsgs;
	@ViewInject(R.id.tv_unRead_count)
	private TextView tv_unRead_count;
	@ViewInject(R.id.btn_goin_appinfo)
	private Button btn_goin_appinfo;
	@ViewInject(R.id.rlyt_bottom)
	private LinearLayout rlyt_bottom;
	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.img_app_info)
	private ImageView img_app_info;
	private Context mContext;
	private String bussType;
	/**
	 * Paging cursor holding the oldest updatetime loaded so far. Each pull-to-refresh fetches the
	 * 10 notices before it and then moves it back.
	 */
	private Date minMsgCreatetime;
	public static final String EXTRA_BUSS_TYPE = "bussType";
	public static final String EXTRA_BUSS_TYPE_NAME = "bussTypeName";
	private GTMessageNoticeBll messageNoticeBll;
	private GTMessageNoticeAdapter messageNoticeAdapter;

	/**
	 * Codes that worker threads set as Message.what, and that `handler` switches on.
	 */
	public static final int HANDLE_DEL_MSG_SUCCESS = 7;
	public static final int HANDLE_DEL_MSG_FAILED = 8;
	private static final int HANDLE_GETNEW = 1;
	private static final int HANDLE_GETOLD_NO = 2;
	public static final int HANDLE_GETOLD = 9;
	public static final int HANDLE_READ_FLAG_SUCCESS = 3;
	private static final int HANDLE_READ_FLAG_FAILED = 4;
	public static final int HANDLE_MARK_READ_FLAG_SUCCESS = 10;
	/**
	 * Polling cursor holding the newest updatetime seen. The poller asks only for notices after it
	 * and advances it with each non-empty batch.
	 */
	private Date lastMsgUpdatetime;
	
	private boolean isloadmsg=true;//是否一直从后台获取聊天记录
	/**
	 * The poll loop exits once this field refers to a different thread, so calling getNewInfo
	 * again retires the previous poller instead of running two.
	 */
	private volatile Thread loadMsgThread;
	private long sleepmill=2*1000;  //更新聊天记录线程休眠时间
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		messageNoticeBll = new GTMessageNoticeBll(mContext);
		DcAndroidContext globals = (DcAndroidContext) mContext.getApplicationContext();
		Bundle bundelBrower = this.getIntent().getExtras();
		if (bundelBrower != null && bundelBrower.containsKey(EXTRA_BUSS_TYPE)) {
			try {
				bussType =bundelBrower.getString(EXTRA_BUSS_TYPE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		// Publishes bussType as the app-wide "chatuserid" while this screen is open. gotoBack and
		// onDestroy reset it to an empty string, and onResume sets it again after a pause.
		globals.setParam("chatuserid", bussType);
		tv_title.setText(bussType);
		// initAdapter must run before getNewInfo, because it sets lastMsgUpdatetime, which the
		// poller reads on its first pass.
		initAdapter();
		setListeners();
		GTAppDBModel appDBModel = new GTAppBll(mContext).getAppDBByName(bussType);
		// Without an app record for this type, the bottom bar with the intro button is hidden.
		if(appDBModel == null){
			rlyt_bottom.setVisibility(View.GONE);
		}
		//后台获取最新数据
		getNewInfo();
	}
	
	private void initAdapter() {
		minMsgCreatetime = DcDateUtils.now();
		final List<GTMessageNoticeModel> messageNoticeModels = messageNoticeBll.getMsgNoticeListByUpdateTime(bussType, minMsgCreatetime, 10);
		boolean isHaveData = false;
		if (messageNoticeModels != null && !messageNoticeModels.isEmpty()) {
			isHaveData = true;
		}
		if(isHaveData){
			// Reversing makes the list oldest-first for display. For example, returned times
			// t3,t2,t1 become t1,t2,t3, giving lastMsgUpdatetime=t3 and minMsgCreatetime=t1.
			Collections.reverse(messageNoticeModels);
			GTMessageNoticeModel messageNoticeModel = messageNoticeModels.get(messageNoticeModels.size()-1);
			// Only the newest item's updatetime is checked. If it is null, lastMsgUpdatetime
			// becomes now and minMsgCreatetime keeps the now set at the start of this method.
			if(messageNoticeModel.getUpdatetime() != null){
				lastMsgUpdatetime = messageNoticeModel.getUpdatetime();
				minMsgCreatetime = messageNoticeModels.get(0).getUpdatetime();
			}else{
				lastMsgUpdatetime = DcDateUtils.now();
			}
			//未读消息个数
			long unReadCount = messageNoticeBll.getUnReadMsgNoticeListCount(bussType);
			// The "view all new" banner appears only for 4 or more unread notices.
			if(unReadCount != 0 && unReadCount > 3){
				tv_unRead_count.setText(String.valueOf(unReadCount));
				rlyt_look_allnewmsgs.setVisibility(View.VISIBLE);
			}
			// Marking as read runs off the UI thread, so the list is shown without waiting for the
			// database update.
			new Thread() {
				public void run() {
					GTAppInfoActivity.this.messageNoticeBll.updateMessageStatusRead(messageNoticeModels);
				};
			}.start();
		}else{
			lastMsgUpdatetime = DcDateUtils.now();
		}
		messageNoticeAdapter = new GTMessageNoticeAdapter(mContext,messageNoticeModels);
		lvMsgs.setAdapter(messageNoticeAdapter);
		lvMsgs.setOnRefreshListener(refreshListener);
		if(isHaveData){
			// Selecting index size scrolls to the end of the list, where the newest notice sits
			// after the reversal.
			lvMsgs.setSelection(messageNoticeModels.size());
		}
	}

	private void setListeners() {
		btn_goin_appinfo.setOnClickListener(this);
		img_app_info.setOnClickListener(this);
		lvMsgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 阅读消息
				GTMessageNoticeModel model = (GTMessageNoticeModel) parent
						.getAdapter().getItem(position);
				if (model != null
						&& !TextUtils.isEmpty(model.getMsgLinkUrl())) {
					// Only notices with a non-empty link react to a tap. The link is opened
					// through ShareClick, with bussType as the page title.
					openWebView(bussType, model.getMsgLinkUrl());
				}
				
	
			}
		});
		// 长按删除消息
		lvMsgs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showMsgDialog(position);
				return true;
			}
		});
	}

	/**
	 * 打开Web页面
	 * 
	 * @param title
	 * @param url
	 */
	private void openWebView(String title, String url) {
		ShareClick share = new ShareClick(this);
		share.openShareApp(url, title);
	}

	/**
	 * 加载当前用户所有新消息
	 * 
	 * @param view
	 */
	@Event(R.id.rlyt_look_allnewmsgs)
	private void getAllMsgs(View view) {
		// 调整UI
		rlyt_look_allnewmsgs.setVisibility(View.GONE);
		
		// 将所有新消息设置为已读
		final List<GTMessageNoticeModel> allUnReadMsgs = messageNoticeBll
				.getUnReadMsgNoticeListData(bussType);
		// When unread notices exist, the list is replaced by just that set, marked as new, and
		// scrolled to the top, and the notices are marked read on a worker thread. With none, the
		// tap only hides the banner.
		if (allUnReadMsgs != null && !allUnReadMsgs.isEmpty()) {
			messageNoticeAdapter.setIsShowNew(true);
			messageNoticeAdapter.resetTime1();
			messageNoticeAdapter.setData(allUnReadMsgs);
			messageNoticeAdapter.notifyDataSetChanged();
			new Thread() {
				public void run() {
					GTAppInfoActivity.this.messageNoticeBll.updateMessageStatusRead(allUnReadMsgs);
				};
			}.start();
			lvMsgs.getRefreshableView().smoothScrollToPosition(0);
		} 
	}

	@Event(R.id.img_back)
	private void gotoBack(View view) {
		DcAndroidContext globals = (DcAndroidContext) mContext.getApplicationContext();
		globals.setParam("chatuserid", "");
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goin_appinfo:
			// 功能简介
			gotoAppInfo();
			break;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		DcAndroidContext globals = (DcAndroidContext) mContext.getApplicationContext();
		globals.setParam("chatuserid", "");
		// The poll loop sees the false flag at its next check, up to 2 seconds later. A fetch
		// already under way still finishes and may still post to `handler`.
		isloadmsg=false;//使更新聊天记录线程退出
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
	       isloadmsg=false;
		super.onPause();
	}
	
	
	@Override
	 public void onResume() {
		 super.onResume();	
		 DcAndroidContext globals = (DcAndroidContext) mContext.getApplicationContext();
		// onResume also runs after onCreate. There isloadmsg is still true, so no second poller
		// starts; polling restarts only after onPause has cleared the flag.
		if(!isloadmsg){
			isloadmsg=true;
			globals.setParam("chatuserid", bussType);
			try {
				NotificationManager nm=(NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				// cancelAll clears every notification this app has posted, not only those for this
				// business type.
				nm.cancelAll();
				getNewInfo();//更新消息数据
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		 
	}


	/**
	 * 打开应用简介
	 */
	private void gotoAppInfo() {
		GTAppBll appBll = new GTAppBll(mContext);
		GTAppDBModel appDBModel = appBll.getAppDBByName(bussType);
		if (appDBModel != null) {
			appBll.openAppInfo(appDBModel);
		}
	}


	/**
	 * 消息显示对话框
	 * @param position
	 */
	private void showMsgDialog(int position) {
		// List positions here are one ahead of adapter data indices, so position-1 picks the
		// notice that was long-pressed.
		DialogMsgDel dialog = new DialogMsgDel(messageNoticeAdapter.getData().get(position-1));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		EditText et = new EditText(mContext);
		dialog.setView(et);
		dialog.show();
	}
	
	/**
	 * 消息删除对话框
	 */
	public class DialogMsgDel extends AlertDialog{
		/**
		 * The notice to delete. After a successful delete, the same object is removed from the
		 * adapter's list by `handler`.
		 */
		private GTMessageNoticeModel messageModel;

		private TextView tvBjyd;
		private TextView tvDel;

		public DialogMsgDel(GTMessageNoticeModel data) {
			super(mContext);
			messageModel = data;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_fragment_message_delete);
			tvDel = (TextView) findViewById(R.id.tv_msg_del);

			tvDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogMsgDel.this.dismiss();
					// The progress dialog cannot be cancelled by the user. `handler` dismisses it
					// on both the success and the failure result.
					ProgressDialogUtil.show(mContext, "消息删除中...", false);
					new Thread() {

						@Override
						public void run() {
							Message message = handler.obtainMessage();

							if (messageNoticeBll
									.delMsgNoticeData(messageModel)) {
								// The success handler removes msg.obj from the adapter list on the UI thread.
								message.obj = messageModel;
								message.what = HANDLE_DEL_MSG_SUCCESS;
							} else {
								message.what = HANDLE_DEL_MSG_FAILED;
							}

							handler.sendMessage(message);
						}
					}.start();
				}
			});

		}
	}
	
	/**
	 * 刷新监听
	 */
	PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(
				final PullToRefreshBase<ListView> refreshView) {
			new Thread() {
				public void run() {
					Message message = handler.obtainMessage();
					
					// Fetches the 10 notices before the paging cursor on a worker thread, and
					// moves the cursor before `handler` applies the page.
					List<GTMessageNoticeModel> messageNoticeModels = messageNoticeBll.getMsgNoticeListByUpdateTime(bussType, minMsgCreatetime, 10);
					if(messageNoticeModels != null && !messageNoticeModels.isEmpty()){
						Collections.reverse(messageNoticeModels);
						// After reversal, index 0 is the oldest notice of this page, so its
						// updatetime becomes the next paging cursor. A null updatetime leaves the
						// cursor where it was.
						GTMessageNoticeModel messageNoticeModel = messageNoticeModels.get(0);
						if(messageNoticeModel.getUpdatetime() != null){
							minMsgCreatetime = messageNoticeModel.getUpdatetime();
						}
						message.obj = messageNoticeModels;
						message.what = HANDLE_GETOLD;
					}else{
						message.what = HANDLE_GETOLD_NO;
					}
					handler.sendMessage(message);
				}
			}.start();
		}
	};
	
	/**
	 * 更新通知消息
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_GETOLD_NO:
				lvMsgs.onRefreshComplete();
				ToastUtil.toastShort(mContext, "没有更多消息");
				break;
			case HANDLE_GETNEW: {
				ToastUtil.toastShort(mContext, "收到新的消息");
				// Polled notices are appended and the whole list is re-sorted by createtime
				// ascending. This way new rows land in time order even if the batch arrives out of
				// order, and the view then jumps to the last row.
				List<GTMessageNoticeModel> messageChatModelList = (List<GTMessageNoticeModel>) msg.obj;
				final List<GTMessageNoticeModel> oldList = messageNoticeAdapter.getData();
				synchronized(GTAppInfoActivity.this){
					oldList.addAll(messageChatModelList);
					Collections.sort(oldList, new Comparator<GTMessageNoticeModel>() {
						@Override
						public int compare(GTMessageNoticeModel lhs, GTMessageNoticeModel rhs) {
							return Long.compare(lhs.getCreatetime().getTime(), rhs.getCreatetime().getTime());
						}
					});
					messageNoticeAdapter.notifyDataSetChanged();
					lvMsgs.setSelection(messageNoticeAdapter.getData().size());
				}
				break;
			}
			case HANDLE_READ_FLAG_SUCCESS:
				ToastUtil.toastShort(mContext, "标记成功");

				ProgressDialogUtil.dismiss();
				messageNoticeAdapter.notifyDataSetChanged();
				break;
			case HANDLE_READ_FLAG_FAILED:
				ToastUtil.toastShort(mContext, "标记失败，请重试");

				ProgressDialogUtil.dismiss();
				messageNoticeAdapter.notifyDataSetChanged();
				break;
			// The break inside each synchronized block still ends its switch case, so the delete
			// cases never fall through.
			case HANDLE_DEL_MSG_SUCCESS:
				synchronized (GTAppInfoActivity.this) {
					ToastUtil.toastShort(mContext, "删除成功");
					ProgressDialogUtil.dismiss();
					GTMessageNoticeModel deleteModel = (GTMessageNoticeModel) msg.obj;
					// remove(Object) drops the first list entry equal to the deleted model.
					messageNoticeAdapter.getData().remove(deleteModel);
					messageNoticeAdapter.notifyDataSetChanged();
					break;
				}
			case HANDLE_DEL_MSG_FAILED:
				synchronized (GTAppInfoActivity.this) {
					ToastUtil.toastShort(mContext, "删除失败，请重试");
					ProgressDialogUtil.dismiss();
					break;
				}
			// The older page is prepended: the new rows first, then the rows already shown. For
			// example, 10 older rows added to 25 shown gives 35 rows. setSelection(10) keeps the
			// view at the boundary instead of jumping to the top.
			case HANDLE_GETOLD: {
				// 刷新完成
				lvMsgs.onRefreshComplete();
				int newListSize = 0;
				List<GTMessageNoticeModel> messageChatModelList = (List<GTMessageNoticeModel>) msg.obj;
				newListSize = messageChatModelList.size();
				List<GTMessageNoticeModel> oldList = messageNoticeAdapter.getData();
				messageChatModelList.addAll(oldList);

				// 新消息记录
				long unReadCount = messageNoticeBll.getUnReadMsgNoticeListCount(bussType);
				// Unlike initAdapter, any non-zero unread count shows the banner here.
				if (unReadCount != 0) {
					tv_unRead_count.setText(String.valueOf(unReadCount));
					rlyt_look_allnewmsgs.setVisibility(View.VISIBLE);
				}

				messageNoticeAdapter.resetTime1();
				messageNoticeAdapter.setData(messageChatModelList);
				messageNoticeAdapter.notifyDataSetChanged();
				lvMsgs.setSelection(newListSize);
				break;
			}
			default:
				break;
			}
		}
	};
	
	private void getNewInfo(){
		loadMsgThread = new Thread() {
			public void run() {
				// The loop runs only while polling is enabled and this thread is still the current
				// poller.
				while(isloadmsg && loadMsgThread == this){
					try {
					List<GTMessageNoticeModel> messageNoticeModelList = messageNoticeBll.getMsgNewData(lastMsgUpdatetime,bussType);
					// The ownership check is repeated after the fetch, which may be slow, so a
					// retired poller neither moves the cursor nor posts its batch.
					if(loadMsgThread == this && messageNoticeModelList.size()>0){
						// The last element is taken as the newest, and its updatetime becomes the
						// next poll cursor. A null falls back to now.
						GTMessageNoticeModel messageNoticeModel = messageNoticeModelList.get(messageNoticeModelList.size()-1);
						if(messageNoticeModel.getUpdatetime() != null){
							lastMsgUpdatetime = messageNoticeModel.getUpdatetime();
						}else{
							lastMsgUpdatetime = DcDateUtils.now();
						}
						Message message = handler.obtainMessage();
						message.what = HANDLE_GETNEW;
						message.obj = messageNoticeModelList;
						handler.sendMessage(message);
					}
						// Any exception, such as one from the fetch, is printed and the loop
						// carries on. The sleep is skipped on that pass, so the next attempt
						// follows at once.
						Thread.sleep(sleepmill);
				
					} catch (Exception e) {
						System.out.println("更新聊天消息出错 ："+e.getMessage());
					}
				}
			};
		};
		loadMsgThread.start();
	}
}
