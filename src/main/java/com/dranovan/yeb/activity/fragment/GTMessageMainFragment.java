/*
 * Shows the message list screen: locally stored messages fill a pull-to-refresh list, a tap opens
 * a chat, group chat or alert detail screen, and a long press offers mark-read or delete in a
 * dialog. Worker threads do the slow work and post results to the instance handler, which changes
 * the list on its own thread. One thread pulls remote notices at start and on pull-down, and
 * another polls local data about every 3.5 s while isloadmsg is true. The list, adapter and
 * message logic object are static, so the static refreshUIhandler can reload them from elsewhere;
 * they hold whatever the most recent onViewCreated set. Polling stops on pause or destroy and
 * resumes in onResume.
 */
package com.dranovan.yeb.activity.fragment;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseFragment;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.alert.GTMainAddActivity;
import com.dranovan.yeb.activity.app.GTAppInfoActivity;
import com.dranovan.yeb.activity.im.GTMessageChatActivity;
import com.dranovan.yeb.activity.im.GTMessageGroupChatActivity;
import com.dranovan.yeb.activity.search.SearchAllActivity;
import com.dranovan.yeb.adapter.GTMesageMainListViewAdapter;
import com.dranovan.yeb.bll.GTAppBll;
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.bll.GTMessageNoticeBll;
import com.dranovan.yeb.dbmodel.GTMessageModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_message_main)
public class GTMessageMainFragment extends BaseFragment {

	/**
	 * Set in onViewCreated to the host activity and used by every dialog, toast and intent here.
	 */
	private Context mContext;
	/**
	 * All these codes share the switch in handler, so they must stay distinct from HANDLE_GETNEW
	 * (1) and HANDLE_GETMORE_NO (2).
	 */
	public static final int HANDLE_DEL_MSG_SUCCESS = 7;
	public static final int HANDLE_DEL_MSG_FAILED = 8;
	public static final int HANDLE_READ_FLAG_SUCCESS = 3;
	private static final int HANDLE_READ_FLAG_FAILED = 4;
	/**
	 * Static so refreshAdapter can reach it; until the first onViewCreated it is null and
	 * refreshAdapter does nothing.
	 */
	private static GTMessageBll messageBll;

	private GTMessageNoticeBll messageNoticeBll;
	private static GTMesageMainListViewAdapter mesageMainListViewAdapter;
	/**
	 * Backs the adapter. Refreshes replace the list rather than change it, so each replacement is
	 * followed by adapter.setData.
	 */
	private static List<GTMessageModel> messageModels = new ArrayList<GTMessageModel>();
	private GTAppBll appBll;

	private String TAG = "GTMessageMainFragment";

	// 睡眠时间
	private long sleepmill = 3000L;
	/**
	 * Starts true so the first onResume does not start a second poller; onViewCreated already
	 * starts one.
	 */
	private boolean isloadmsg = true;

	@ViewInject(R.id.iv_add)
	private ImageView iv_add;

	@ViewInject(R.id.lv_msgs)
	private PullToRefreshListView lvMsgs;
	/* 读取本地消息 */
	private static final int HANDLE_GETNEW = 0x001;
	/* 没有新消息 */
	private static final int HANDLE_GETMORE_NO = 0x002;
	public static final int HANDLE_REFRESH_UI = 0x42;

	/**
	 * Only HANDLE_REFRESH_UI is handled; any other code is ignored.
	 */
	public static Handler refreshUIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GTMessageMainFragment.HANDLE_REFRESH_UI:
				refreshAdapter();
				break;
			}
		}
	};

	/**
	 * Reloads the whole list from storage; a null result becomes an empty list so the adapter
	 * never gets null.
	 */
	private static void refreshAdapter() {
		if (messageBll == null) {
			return;
		}
		messageModels = messageBll.getAllMessage();
		if (messageModels == null) {
			messageModels = new ArrayList<GTMessageModel>();
		}
		if (mesageMainListViewAdapter != null) {
			mesageMainListViewAdapter.setData(messageModels);
			mesageMainListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// The logic objects must exist before initAdapter reads messages and before either worker
		// thread starts.
		messageBll = new GTMessageBll(mContext);
		messageNoticeBll = new GTMessageNoticeBll(mContext);
		appBll = new GTAppBll(mContext);
		initAdapter();
		setListeners();
		// false means no "no new messages" toast at startup when the remote pull brings nothing.
		getMessageByCenter(false);
		getNewInfo();
	}

	private void initAdapter() {
		messageModels = messageBll.getAllMessage();
		if (messageModels == null) {
			messageModels = new ArrayList<GTMessageModel>();
		}
		mesageMainListViewAdapter = new GTMesageMainListViewAdapter(mContext,
				messageModels);
		lvMsgs.setAdapter(mesageMainListViewAdapter);
		lvMsgs.setOnRefreshListener(refreshListener);
	}

	private void setListeners() {
		lvMsgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				// The pull-to-refresh list reports its header as position 0, so position 1 maps to
				// messageModels index 0.
				int index = position - 1;
				if (index >= 0) {// 顶部和底部各有一个头尾部控件
					GTMessageModel model = messageModels.get(index);
					if (model == null) {
						return;
					}
					// Type codes pick the target screen; "3" opens nothing but still clears the
					// unread count below.
					if ("1".equals(model.getType())) {// 聊天消息
						intent = new Intent(mContext, GTMessageChatActivity.class);
						intent.putExtra(GTMessageChatActivity.EXTRA_USERID,
								model.getSender());
						intent.putExtra(GTMessageChatActivity.EXTRA_USERNAME,
								model.getName());
						startActivity(intent);
					} else if ("2".equals(model.getType())) {// 群组聊天
						intent = new Intent(mContext, GTMessageGroupChatActivity.class);
						intent.putExtra(GTMessageGroupChatActivity.EXTRA_GROUPID,
								model.getGroupid());
						startActivity(intent);
					} else if ("0".equals(model.getType())) {// 预警消息
						intent = new Intent(mContext, GTAppInfoActivity.class);
						intent.putExtra("bussType", model.getBusinesstype());
						intent.putExtra("bussTypeName", model.getName());
						startActivity(intent);
					} else if ("3".equals(model.getType())) {

					}
					// The count is cleared in memory, shown at once, then saved; a count that is
					// already 0 skips the database write.
					if (model.getMsgcount() > 0) {
						model.setMsgcount(0);
						messageModels.set(index, model);
						mesageMainListViewAdapter.setData(messageModels);
						mesageMainListViewAdapter.notifyDataSetChanged();
						messageBll.updateMsgCount(model);
					}
				}
			}
		});

		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GTMainAddActivity.class);
				mContext.startActivity(intent);
			}
		});

		lvMsgs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the item click does not also fire.
				showDialog(position);
				return true;
			}
		});

	}

	/**
	 * Pull-down passes true so the spinner is closed and a toast shown even when nothing new
	 * arrives.
	 */
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			getMessageByCenter(true);
		}
	};

	@Event(R.id.img_search)
	private void openSearchDialog(View view) {
		startActivity(new Intent(mContext,SearchAllActivity.class));
	}


	@Override
	public void onPause() {
		// The poller checks this flag once per cycle, so it ends after its current sleep, not at
		// once.
		isloadmsg = false;
		super.onPause();
	}
	@Override
	public void onDestroy() {
		isloadmsg = false;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs only after a pause. If the old poller is still sleeping, resetting the flag keeps
		// it looping and getNewInfo sees isGetRun set and starts no second thread.
		if (!isloadmsg) {
			isloadmsg = true;
			try {
				NotificationManager nm = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
				nm.cancelAll();
			}catch (Exception e){
				e.printStackTrace();
			}
			getNewInfo();
		}


	}

	/* 长按弹出标记已读/删除对话框 */
	private void showDialog(int position) {
		// Same header offset as item clicks; the model passed in is the same object held in
		// messageModels.
		DialogMsgDel dialogMsgDel = new DialogMsgDel(
				messageModels.get(position - 1));
		Window dialogWindow = dialogMsgDel.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		EditText editText = new EditText(mContext);
		dialogMsgDel.setView(editText);
		dialogMsgDel.show();
	}

	/**
	 * Both actions close the dialog, show a blocking progress dialog, run the storage work on a
	 * worker thread and report back through handler.
	 */
	public class DialogMsgDel extends AlertDialog {
		private TextView tvDel;
		private TextView tvBjyd;

		private GTMessageModel messageModel;

		public DialogMsgDel(GTMessageModel data) {
			super(mContext);
			messageModel = data;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_fragment_message_read_delete);
			tvDel = (TextView) findViewById(R.id.tv_msg_del);
			tvBjyd = (TextView) findViewById(R.id.tv_msg_bjyd);
			tvBjyd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					ProgressDialogUtil.show(mContext, "消息标记中...", false);
					new Thread() {
						@Override
						public void run() {
							Message message = handler.obtainMessage();
							// Resetting the shared model in place lets the handler's
							// notifyDataSetChanged show the zero count without reloading the list.
							messageModel.setMsgcount(0);
							messageBll.updateMsgCount(messageModel);
							message.what = HANDLE_READ_FLAG_SUCCESS;
							// For type "0" (alert) messages, the status is also updated by
							// business type; a failed remote update reports failure.
							if ("0".equals(messageModel.getType())) {
								if (!messageBll
										.updateMessageStatusRead(messageModel
												.getBusinesstype())) {
									message.what = HANDLE_READ_FLAG_FAILED;
								}
							}
							handler.sendMessage(message);

						}
					}.start();

				}
			});

			tvDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					ProgressDialogUtil.show(mContext, "消息删除中...", false);
					new Thread() {
						@Override
						public void run() {
							// On success, the model is passed to the handler, which removes it from
							// the shared list and refreshes the view.
							Message message = handler.obtainMessage();
							if (messageBll.delMessageData(messageModel)) {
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
	 * Every list and dialog change from worker threads goes through here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLE_DEL_MSG_SUCCESS:
					synchronized (GTMessageMainFragment.this) {
						ToastUtil.toastShort(mContext, "删除成功");
						ProgressDialogUtil.dismiss();
						GTMessageModel deleteModel = (GTMessageModel) msg.obj;
						// Removal is by object, using the model sent with the message, and setData
						// then rebinds the shortened list.
						messageModels.remove(deleteModel);
						mesageMainListViewAdapter.setData(messageModels);
						mesageMainListViewAdapter.notifyDataSetChanged();
					}
					break;
				case HANDLE_DEL_MSG_FAILED:
					synchronized (GTMessageMainFragment.this) {
						ToastUtil.toastShort(mContext, "删除失败，请重试");
						ProgressDialogUtil.dismiss();
					}
					break;
				case HANDLE_GETMORE_NO:
					lvMsgs.onRefreshComplete();
					ToastUtil.toastShort(mContext, "没有新的消息");
					break;
				case HANDLE_READ_FLAG_SUCCESS:
					ToastUtil.toastShort(mContext, "标记成功");
					ProgressDialogUtil.dismiss();
					// Even on failure the view is redrawn, because the local count was already
					// reset before the remote status update.
					mesageMainListViewAdapter.notifyDataSetChanged();
					break;
				case HANDLE_READ_FLAG_FAILED:
					ToastUtil.toastShort(mContext, "标记失败，请重试");
					ProgressDialogUtil.dismiss();
					mesageMainListViewAdapter.notifyDataSetChanged();
					break;
				case HANDLE_GETNEW:
					List<GTMessageModel> messageChatModelList = (List<GTMessageModel>) msg.obj;
					// 判断是否需要刷新 messageModels
					boolean isUpdate = true;

					// Skips the swap only when sizes match, both are non-empty and the first items
					// share the same update time in milliseconds. For example, 5 old and 5 new
					// items whose first update times are equal keep the current list. A different
					// size, or a null time on either side, replaces it.
					if (messageModels.size() == messageChatModelList.size()
							&& messageModels.size() > 0
							&& messageChatModelList.size() > 0
							&& messageModels.get(0).getUpdatetime() != null
							&& messageChatModelList.get(0).getUpdatetime() != null
							&& messageModels.get(0).getUpdatetime().getTime() == messageChatModelList
							.get(0).getUpdatetime().getTime()) {
						isUpdate = false;
					}
					if (isUpdate) {
						messageModels = messageChatModelList;
						mesageMainListViewAdapter.setData(messageModels);
						mesageMainListViewAdapter.notifyDataSetChanged();
					}
					// Called on every result so a spinner started by pull-down always closes.
					lvMsgs.onRefreshComplete();
					break;
			}
		}

	};
	/**
	 * Set by the poller when it starts and cleared when its loop ends; getNewInfo starts a thread
	 * only while it is false.
	 */
	boolean isGetRun = false;

	private void getNewInfo() {
		if (!isGetRun) {
			new Thread() {
				@Override
				public void run() {
					isGetRun = true;
					// Each cycle waits 500 ms, reads new local data, posts it if non-empty, then
					// waits sleepmill (3000 ms), about 3.5 s in all. An exception is printed and
					// the loop goes on.
					while (isloadmsg) {
						try {
							Thread.sleep(500L);
							List<GTMessageModel> messageModelList = messageBll.getMsgNewData();
							if (messageModelList != null && messageModelList.size() > 0) {
								Message message = handler.obtainMessage();
								message.what = HANDLE_GETNEW;
								message.obj = messageModelList;
								handler.sendMessage(message);
							}
							Thread.sleep(sleepmill);
						} catch (Exception e) {
							System.out.println("更新聊天消息出错 ："
									+ e.getMessage());
						}
					}
					isGetRun = false;
				}
			}.start();
		}
	}

	// 消息中心刷新获取数据线程
	private void getMessageByCenter(final boolean isShowNo) {
		new Thread() {
			public void run() {
				// One message is obtained up front and sent at most once, on whichever branch
				// finishes.
				Message message = handler.obtainMessage();
				// The remote notice pull must succeed before local data is read. If it fails or
				// finds nothing and isShowNo is false, nothing is sent and the list waits for the
				// poller.
				if (messageNoticeBll.getMsgNoticeListFromRemote()) {
					List<GTMessageModel> messageModelList = messageBll
							.getMsgNewData();
					if (messageModelList != null && messageModelList.size() > 0) {
						message.obj = messageModelList;
						message.what = HANDLE_GETNEW;
						handler.sendMessage(message);
						return;
					}
				}
				if (isShowNo) {
					message.what = HANDLE_GETMORE_NO;
					handler.sendMessage(message);
				}
				return;
			}
		}.start();
	}

}
