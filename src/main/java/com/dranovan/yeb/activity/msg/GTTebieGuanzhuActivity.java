/*
 * Lists the unread messages marked tbgz for the group named by the "groupid" extra, loaded through
 * GTMessageGroupBll. The user can reveal already-read ones, delete one by long press, mark all
 * read, or search. xUtils annotations inject the layout and views and route clicks. The single
 * data list is handed to the adapter and then changed in place by every action. Selecting an item,
 * getting a "mesgid" back from search, or pressing back first marks every shown item read and
 * saves it, then finishes with result code 98. That result carries the chosen id as a string in
 * every case except back.
 */
package com.dranovan.yeb.activity.msg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.ListViewForScrollView;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.search.SearchTbgzActivity;
import com.dranovan.yeb.adapter.GTTbgzAdapter;
import com.dranovan.yeb.bll.GTMessageGroupBll;
import com.dranovan.yeb.dbmodel.GTMessageGroupModel;
import com.dranovan.yeb.view.BjydDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tebieguanzhu)
public class GTTebieGuanzhuActivity extends BaseActivity {
	/**
	 * Request code for the search screen, checked in onActivityResult. It shares the value 0 with
	 * READALLMESSAGE, but the two are used on unrelated channels.
	 */
	public static final int SEARCH_RESULT_CODE = 0;

	/**
	 * 已读全部消息
	 */
	public static final int READALLMESSAGE = 0;

	@ViewInject(R.id.lv_tbgz)
	private ListViewForScrollView lv_tbgz;
	private Context mContext;

	/**
	 * Stays null when no non-empty groupid extra is given; readAllMessage checks for that before
	 * touching it.
	 */
	private List<GTMessageGroupModel> data;
	private GTTbgzAdapter adapter;
	private GTMessageGroupBll messageGroupBll;
	@ViewInject(R.id.tv_load_more)
	private TextView tv_load_more;
	@ViewInject(R.id.tv_nonemessage)
	private TextView tv_nonemessage;

	private String groupid;
	private BjydDialog dialogout;

	/**
	 * Created during construction, so it is bound to the looper of the thread that builds the
	 * activity; BjydDialog receives it in showQbbjydDialog, and a READALLMESSAGE message here runs
	 * the same marking as the other paths.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case READALLMESSAGE:
				readAllMessage();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CompleteQuit.getInstance().addActivity(this);
		mContext = this;

		messageGroupBll = new GTMessageGroupBll(mContext);
		initData();
		initAdapter();
		setClickListener();
	}

	private void setClickListener() {
		lv_tbgz.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the ordinary item click below is not
				// fired as well.
				showDeleteDialog(position);
				return true;
			}
		});

		lv_tbgz.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				readAllMessage();
				Intent intent = new Intent();
				// The id is sent as a string, the same form onActivityResult builds from a search
				// result.
				intent.putExtra("mesgid", data.get(position).getId() + "");
				GTTebieGuanzhuActivity.this.setResult(98, intent);
				finish();
			}
		});
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("groupid")) {
			groupid = bundle.getString("groupid");
		}

		// Without a groupid no query runs, and the adapter is built over a null list.
		if (!TextUtils.isEmpty(groupid)) {
			data = messageGroupBll.getUnreadGroupMsgTbgzList(groupid);
		}

		// The load-more link starts visible and the "no more messages" text hidden;
		// onLoadMoreMessageClick swaps them.
		tv_load_more.setVisibility(View.VISIBLE);
		tv_nonemessage.setVisibility(View.GONE);
	}

	private void initAdapter() {
		// The adapter gets the same list object that readAllMessage, the delete dialog and
		// load-more later modify.
		adapter = new GTTbgzAdapter(mContext, data);
		lv_tbgz.setAdapter(adapter);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@Event(R.id.imgPlaceHolderFH)
	private void onBackClick(View v) {
		readAllMessage();
		// Back returns result 98 with no intent, so the caller gets no message id.
		setResult(98);
		finish();
	}

	/**
	 * 搜索
	 * 
	 * @param v
	 */
	@Event(R.id.btnSearchView)
	private void onSearchClick(View v) {
		Intent intent = new Intent(mContext, SearchTbgzActivity.class);
		Bundle bundle = new Bundle();
		// The search screen is scoped to the same group.
		bundle.putString("groupid", groupid);
		intent.putExtras(bundle);
		startActivityForResult(intent, SEARCH_RESULT_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SEARCH_RESULT_CODE) {
			// The screen finishes only when search returns a non-empty "mesgid"; Long.parseLong
			// throws NumberFormatException if that string is not a number. For example, "42" is
			// parsed to 42 and sent on as "42".
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("mesgid"))) {
				long msgId = Long.parseLong(data.getStringExtra("mesgid"));
				readAllMessage();
				Intent intent = new Intent();
				intent.putExtra("mesgid", msgId + "");
				GTTebieGuanzhuActivity.this.setResult(98, intent);
				finish();
			}
		}
	}

	/**
	 * 已读
	 * 
	 * @param v
	 */
	@Event(R.id.btn_msg_qbbjyd)
	private void onReadAllClick(View v) {
		showQbbjydDialog();
	}

	private void showQbbjydDialog() {
		// A new dialog is built on every click and is given the handler.
		dialogout = new BjydDialog(mContext, handler);
		Window window = dialogout.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// ColorDrawable(0) is fully transparent, so only the dialog's own layout is drawn,
		// anchored at the bottom.
		window.setBackgroundDrawable(new ColorDrawable(0));

		EditText etext = new EditText(mContext);

		dialogout.setView(etext);
		dialogout.show();
	}

	/**
	 * 已读全部消息
	 */
	private void readAllMessage() {
		// Every model is set read, and the whole list is saved even when no item changed; with a
		// null or empty list nothing is saved or redrawn.
		if (data != null && data.size() > 0) {
			for (GTMessageGroupModel model : data) {
				if (model.isTbgzRead() == false) {
					model.setTbgzRead(true);
				}
			}
			messageGroupBll.save(data);

			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查看更多
	 * 
	 * @param v
	 */
	@Event(R.id.tv_load_more)
	private void onLoadMoreMessageClick(View v) {

		// Read messages are appended after the unread ones, and ids already in the list are
		// skipped. For example, shown ids {1,2} and read ids {2,3} add only 3.
		List<GTMessageGroupModel> readGroupMsgTbgzList = messageGroupBll.getReadGroupMsgTbgzList(groupid);
		if (readGroupMsgTbgzList != null && readGroupMsgTbgzList.size() > 0) {
			for (GTMessageGroupModel model : readGroupMsgTbgzList) {
				if (!containsId(model)) {
					data.add(model);
				}
			}
		}

		adapter.setData(data);
		adapter.notifyDataSetChanged();

		// The link is hidden after one use, so the read list is merged at most once per visit.
		tv_load_more.setVisibility(View.GONE);
		tv_nonemessage.setVisibility(View.VISIBLE);
	}

	/**
	 * Linear scan comparing ids with ==, so each load-more costs shown × read comparisons.
	 */
	private boolean containsId(GTMessageGroupModel model) {
		for (GTMessageGroupModel item : data) {
			if (item.getId() == model.getId()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate, so the activity is dropped from
		// CompleteQuit's list when it goes away.
		CompleteQuit.getInstance().removeActivity(this);
	}

	/**
	 * 弹出删除对话框
	 * 
	 * @param index
	 */
	private void showDeleteDialog(int index) {
		// The model at the pressed position is captured when the dialog opens, so the delete acts
		// on that object even if the list changes while the dialog is open.
		DialogMsgDel dialogout = new DialogMsgDel(data.get(index));
		Window window = dialogout.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(0));

		EditText etext = new EditText(mContext);
		dialogout.setView(etext);
		dialogout.show();
	}

	/**
	 * 
	 * Dialog 删除
	 * 
	 */
	public class DialogMsgDel extends AlertDialog {
		/**
		 * Inner class, so it uses the outer activity's mContext, messageGroupBll, data and adapter
		 * directly.
		 */
		private GTMessageGroupModel messageModel;
		private TextView tv_msg_del;

		public DialogMsgDel(GTMessageGroupModel data) {
			super(mContext);
			messageModel = data;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_contact_newfriend_delete);

			tv_msg_del = (TextView) findViewById(R.id.tv_msg_del);
			tv_msg_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dismiss();
					// The delete sets the tbgz delete flag and saves the model rather than
					// removing a stored record, then drops it from the shown list.
					messageModel.setTbgzDel(true);
					messageGroupBll.save(messageModel);
					data.remove(messageModel);

					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

}
