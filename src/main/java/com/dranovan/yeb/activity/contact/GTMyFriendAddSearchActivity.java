/*
 * Searches for people by a typed number and lists the matches, each leading to an add-request
 * screen or a detail screen. As the user types, the text is echoed in a clickable row. Clicking
 * that row shows a progress dialog and runs friendBll.getListByMobile on a worker thread, which
 * stores the result in data. The thread then posts SHOWDATA or DATANONE to handler. On the main
 * thread, handler either calls initData to render the results or shows an error toast, and both
 * branches cancel the dialog. The activity registers with CompleteQuit in onCreate and unregisters
 * in onDestroy.
 */
package com.dranovan.yeb.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTContactSearchFriendAdapter;
import com.dranovan.yeb.bll.GTFriendBll;
import com.dranovan.yeb.domain.contact.FriendDomain;
import com.dranovan.yeb.view.ListSlideView;
import com.dranovan.yeb.view.ToastViewDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @类描述：搜索好友Activity
 * 
 */
@ContentView(R.layout.activity_myfriend_add_search)
public class GTMyFriendAddSearchActivity extends BaseActivity {

	@ViewInject(R.id.edt_search)
	private EditText edt_search;
	@ViewInject(R.id.llyt_show_number)
	private LinearLayout llyt_show_number;
	@ViewInject(R.id.tv_show_number)
	private TextView tv_show_number;
	@ViewInject(R.id.lv_add_newfriend)
	private ListSlideView lv_add_newfriend;
	@ViewInject(R.id.llyt_search_newfriend_none)
	private LinearLayout llyt_search_newfriend_none;
	@ViewInject(R.id.rlyt_login_del)
	private RelativeLayout rlyt_login_del;
	@ViewInject(R.id.llyt_add_newfriend_list)
	private LinearLayout llyt_add_newfriend_list;

	/**
	 * Latest search result, written by the search thread and read by initData and both click
	 * listeners, which index it by list position.
	 */
	private List<FriendDomain> data;
	private GTContactSearchFriendAdapter adapter;
	private GTFriendBll friendBll;
	private Context mContext;
	private ToastViewDialog toastView;// 加载进度Dialog
	/**
	 * Message codes the search thread posts to handler; SHOWDATA renders results and DATANONE
	 * reports failure.
	 */
	public static final int SHOWDATA = 0;
	public static final int DATANONE = 1;

	/**
	 * Created with the no-argument constructor during activity construction, so messages are
	 * handled on that thread's Looper, where views can be touched.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SHOWDATA:
				initData();
				break;

			// Sent for any exception thrown by the search, so the dialog must be cancelled here
			// because initData will not run.
			case DATANONE://网络错误
				ToastUtil.toastShort(mContext, "网络错误");
				toastView.cancel();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CompleteQuit.getInstance().addActivity(this);

		mContext = this;
		friendBll = new GTFriendBll(mContext);

		// bindView creates toastView, which both handler branches and the search click rely on, so
		// it must run before any search can start.
		bindView();

	}

	/**
	 * Renders the search result: hides the keyboard and the typed-number row, then shows either
	 * the result list or the empty layout, and finally closes the progress dialog.
	 */
	private void initData() {

		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView()
				.getWindowToken(), 0);

		// 将查找到的数据列表展现出来
		llyt_show_number.setVisibility(View.GONE);

		// A null result and an empty list both fall through to the "none" layout.
		if (data != null && data.size() > 0) {

			llyt_search_newfriend_none.setVisibility(View.GONE);
			llyt_add_newfriend_list.setVisibility(View.VISIBLE);
			// A new adapter is built on each search, so both listeners are attached again each
			// time.
			adapter = new GTContactSearchFriendAdapter(mContext, data);

			adapter.setOnAddFriendClick(new GTContactSearchFriendAdapter.onAddFriendClick() {

				@Override
				public void onAddFriendClick(int position) {
					Intent intent = new Intent(mContext,
							GTMyFriendAddRequestActivity.class);
					Bundle bundleImpl = new Bundle();
					bundleImpl.putString("identityId", data.get(position)
							.getIdenId());
					intent.putExtras(bundleImpl);
					startActivity(intent);

				}
			});

			lv_add_newfriend.setAdapter(adapter);

			lv_add_newfriend
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							Intent intent = new Intent(mContext,
									GTContactDetailActivity.class);
							Bundle bundle = new Bundle();
							// Only when the relation status is "-1" or "0" is STATE set to
							// ADDFRIEND; any other status sends no STATE extra.
							if("-1".equals(data.get(position).getRelationStatus())||
									"0".equals(data.get(position).getRelationStatus())){
								bundle.putString(
										GTContactDetailActivity.STATE,GTContactDetailActivity.ADDFRIEND);
							}
							bundle.putString(
									GTContactDetailActivity.ACTIVITY_FIRST,
									data.get(position).getFirstSpellLetter());
							bundle.putString(
									GTContactDetailActivity.ACTIVITY_IDENID,
									data.get(position).getIdenId());
							intent.putExtras(bundle);
							startActivity(intent);

						}

					});

		} else {

			llyt_search_newfriend_none.setVisibility(View.VISIBLE);
			llyt_add_newfriend_list.setVisibility(View.GONE);

		}

		toastView.cancel();

	}

	private void bindView() {

		// The dialog is created once and reused; each search calls show and the handler calls
		// cancel.
		toastView= new ToastViewDialog(mContext, "正在搜索..");

		// 添加输入监听
		edt_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is visible only while the field has text.
				if (s.length() > 0)
					rlyt_login_del.setVisibility(View.VISIBLE);
				else
					rlyt_login_del.setVisibility(View.GONE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Any edit hides the previous results; for example, typing "138" shows the row reading
			// "138", and clearing the field hides it.
			public void afterTextChanged(Editable s) {
				llyt_search_newfriend_none.setVisibility(View.GONE);
				llyt_add_newfriend_list.setVisibility(View.GONE);
				if (TextUtils.isEmpty(s)) {
					llyt_show_number.setVisibility(View.GONE);

				} else {
					llyt_show_number.setVisibility(View.VISIBLE);
					tv_show_number.setText(s);
				}
			}
		});

		// 点击按输入的号码搜索
		llyt_show_number.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				toastView.show();
				// The lookup runs off the main thread, and results reach the UI only through
				// handler messages.
				final Thread thread = new Thread() {
					public void run() {
						try {

							// The whole current text of the field is sent as the search key.
							data = friendBll.getListByMobile(edt_search.getText().toString());
							handler.sendEmptyMessage(SHOWDATA);

						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(DATANONE);
						}
					}
				};
				thread.start();
			}
		});

		// 点击删除搜索信息
		rlyt_login_del.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides the number row and both
				// result layouts.
				edt_search.setText("");
			}
		});

	}

	@Event(2131558943)
	private void onCancleClick(View v) {
		// Closes the screen; any running search thread still posts to handler afterwards.
		finish();
	}

	@Override
	protected void onDestroy() {
		CompleteQuit.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
