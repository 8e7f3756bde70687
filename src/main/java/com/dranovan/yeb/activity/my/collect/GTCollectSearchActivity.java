/*
 * Searches the user's collected items on the fly while they type. The full collect list loads once
 * on a worker thread and reaches collects through the main-thread handler. Each text change shows
 * the delete button and reruns search, which filters collects into a new GTCollectAdapter or shows
 * the no-result panel. When the data arrives, the handler repeats the search for whatever is
 * already typed.
 */
package com.dranovan.yeb.activity.my.collect;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTCollectBll;
import com.dranovan.yeb.dbmodel.GTCollectDBModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索收藏：按输入文字筛选收藏列表（收藏人、来源、内容），结果用 GTCollectAdapter 显示。
 */
@ContentView(R.layout.activity_search)
public class GTCollectSearchActivity extends BaseActivity {

	@ViewInject(R.id.edt_search)
	private EditText edt_search;
	@ViewInject(R.id.rlyt_login_del)
	private RelativeLayout rlyt_login_del;
	@ViewInject(R.id.lv_search_result)
	private ListView lv_search_result;
	@ViewInject(R.id.llyt_search_result)
	private LinearLayout llyt_search_result;
	@ViewInject(R.id.rlyt_search_no)
	private RelativeLayout rlyt_search_no;
	@ViewInject(R.id.tv_search_text)
	private TextView tv_search_text;
	@ViewInject(R.id.llyt_history_search)
	private LinearLayout llyt_history_search;

	private Context mContext;
	private GTCollectBll collectBll;
	/** 全部收藏 */
	private List<GTCollectDBModel> collects = new ArrayList<GTCollectDBModel>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The worker always sends a non-null list, so search can iterate without a null check.
			collects = (List<GTCollectDBModel>) msg.obj;
			search(edt_search.getText().toString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;
		collectBll = new GTCollectBll(mContext);
		// The history panel is never shown on this screen, and the result and no-result panels
		// stay hidden until there is input.
		llyt_history_search.setVisibility(View.GONE);
		llyt_search_result.setVisibility(View.GONE);
		rlyt_search_no.setVisibility(View.GONE);
		rlyt_login_del.setVisibility(View.GONE);
		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				rlyt_login_del.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				// Filters again on every keystroke against the in-memory list, with no delay or
				// extra thread.
				search(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		getData();
	}

	private void getData() {
		new Thread() {
			@Override
			public void run() {
				List<GTCollectDBModel> data = null;
				try {
					data = collectBll.getCollectList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed or null load is turned into an empty list so the handler and search
				// never see null.
				handler.obtainMessage(0, data == null ? new ArrayList<GTCollectDBModel>() : data).sendToTarget();
			}
		}.start();
	}

	/** 按输入文字筛选，空文字不显示结果 */
	private void search(String inputText) {
		if (TextUtils.isEmpty(inputText)) {
			llyt_search_result.setVisibility(View.GONE);
			rlyt_search_no.setVisibility(View.GONE);
			return;
		}
		List<GTCollectDBModel> result = new ArrayList<GTCollectDBModel>();
		for (GTCollectDBModel model : collects) {
			// An item matches when any of the three fields contains the text, for example "ab"
			// matches a content of "xabc".
			if (contains(model.getUserName(), inputText) || contains(model.getGroupName(), inputText)
					|| contains(model.getContent(), inputText)) {
				result.add(model);
			}
		}
		if (result.size() == 0) {
			llyt_search_result.setVisibility(View.GONE);
			rlyt_search_no.setVisibility(View.VISIBLE);
			tv_search_text.setText(inputText);
		} else {
			llyt_search_result.setVisibility(View.VISIBLE);
			rlyt_search_no.setVisibility(View.GONE);
			// A new adapter is built for each search, so the list shows only the latest result.
			lv_search_result.setAdapter(new GTCollectAdapter(mContext, result));
		}
	}

	private boolean contains(String text, String inputText) {
		// The match is case-sensitive, and a null field never matches.
		return text != null && text.contains(inputText);
	}

	@Event(R.id.rlyt_login_del)
	private void onDelClick(View view) {
		// Clearing the text fires onTextChanged, which hides the delete button and both result
		// panels.
		edt_search.setText("");
	}

	@Event(R.id.tv_cancle)
	private void onCancleClick(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}
}
