package com.dranovan.yeb.webview.selectperson.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTPersonSelectBll;
import com.dranovan.yeb.webview.adapter.SearchPersonAdapter;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选人时按姓名查找：在当前选择条件（seltype、grouptype）的人员中搜索并勾选，
 * 点确定把全部已选人员ID（逗号分隔）以 extra "selected_person" 返回给 PersonSelectActivity。
 */
@ContentView(R.layout.activity_search_person)
public class SearchPersonActivity extends BaseActivity {

	public static final String EXTRA_SELECTED_PERSON = "selected_person";

	@ViewInject(R.id.edt_search_person)
	private EditText edt_search_person;
	@ViewInject(R.id.lv_search_person)
	private ListView lv_search_person;
	@ViewInject(R.id.btn_search_person_ok)
	private Button btn_search_person_ok;

	private Context mContext;
	private GTPersonSelectBll personSelectBll;
	private SearchPersonAdapter adapter;
	private String selType = "";
	private String groupType = "";
	/** 已选人员，键和值都是人员ID */
	private HashMap<String, String> mp_checked_person = new HashMap<String, String>();

	/** 1：勾选变化 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showCount();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		personSelectBll = new GTPersonSelectBll(mContext);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String selected = bundle.getString(EXTRA_SELECTED_PERSON);
			if (!TextUtils.isEmpty(selected)) {
				for (String id : selected.split(",")) {
					if (!TextUtils.isEmpty(id)) {
						mp_checked_person.put(id, id);
					}
				}
			}
			if (bundle.getString("seltype") != null) {
				selType = bundle.getString("seltype");
			}
			if (bundle.getString("grouptype") != null) {
				groupType = bundle.getString("grouptype");
			}
		}
		adapter = new SearchPersonAdapter(mContext, null, mp_checked_person, handler);
		lv_search_person.setAdapter(adapter);
		edt_search_person.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputText = s.toString().trim();
				adapter.setInputText(inputText);
				adapter.setData(TextUtils.isEmpty(inputText) ? null
						: personSelectBll.findByName(inputText, selType, groupType));
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		showCount();
	}

	private void showCount() {
		btn_search_person_ok.setText(getString(R.string.search_person_ok, mp_checked_person.size()));
	}

	@Event(R.id.btn_search_person_ok)
	private void onOkClick(View view) {
		String ids = TextUtils.join(",", mp_checked_person.keySet());
		Intent data = new Intent();
		data.putExtra(EXTRA_SELECTED_PERSON, ids);
		setResult(RESULT_OK, data);
		finish();
	}

	@Event(R.id.tv_search_person_cancel)
	private void onCancelClick(View view) {
		finish();
	}
}
