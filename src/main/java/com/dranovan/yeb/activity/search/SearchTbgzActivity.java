/*
 * Searches the items of one message group, whose id arrives in the "groupid" extra, as the user
 * types, and lists the matches. Each text change runs getData, which queries GTMessageGroupBll and
 * switches between the result list and a no-result panel. Tapping a row returns its id under
 * "mesgid" and closes the screen. The activity registers with CompleteQuit in onCreate and
 * unregisters in onDestroy.
 */
package com.dranovan.yeb.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTTbgzAdapter;
import com.dranovan.yeb.bll.GTMessageGroupBll;
import com.dranovan.yeb.dbmodel.GTMessageGroupModel;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_tbgz)
public class SearchTbgzActivity extends BaseActivity {
	
	private Context mContext;
	/**
	 * Latest query results; null before any query or after the box is cleared. Row taps read from
	 * it by position.
	 */
	private List<GTMessageGroupModel> data;
	@ViewInject(R.id.lv_search_result)
	private ListView lv_search_result;
	private GTTbgzAdapter adapter;
	private GTMessageGroupBll groupBll;
	@ViewInject(R.id.edt_search)
	private EditText edt_search;
	@ViewInject(R.id.tv_search_text)
	private TextView tv_search_text;
	@ViewInject(R.id.rlyt_search_no)
	private RelativeLayout rlyt_search_no;
	@ViewInject(R.id.rlyt_login_del)
	private RelativeLayout rlyt_login_del;
	private String inputText;
	/**
	 * Group to search within; stays "" when the starting intent has no "groupid" extra.
	 */
	private String groupid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompleteQuit.getInstance().addActivity(this);
		this.mContext = this;
		groupBll = new GTMessageGroupBll(mContext);
		bindView();
		initAdapter();
	}

	private void bindView() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("groupid"))
				groupid = bundle.getString("groupid");
		}
		TextWatcher editWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					rlyt_login_del.setVisibility(View.VISIBLE);
				} else {
					rlyt_login_del.setVisibility(View.GONE);
				}
				inputText = s.toString();
				getData(inputText);
			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		edt_search.addTextChangedListener(editWatcher);
	}

	private void initAdapter(){
		// data is still null when the adapter is built, so the list starts empty; rows are
		// supplied later through setData in getData.
		adapter = new GTTbgzAdapter(mContext,data);
		lv_search_result.setAdapter(adapter);
		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				// The tapped row's id goes back to the caller as text, with RESULT_CANCELED as the
				// result code, after the keyboard is hidden.
				intent.putExtra("mesgid", data.get(position).getId()+"");
				hideSoftInputView();
				SearchTbgzActivity.this.setResult(RESULT_CANCELED, intent);
				SearchTbgzActivity.this.finish();
			}
		});
	}

	private void getData(String inputText){
		if(TextUtils.isEmpty(inputText)){
			// Empty input hides both the list and the no-result panel; the adapter keeps its old
			// rows, but they are not visible.
			data = null;
			rlyt_search_no.setVisibility(View.GONE);
			lv_search_result.setVisibility(View.GONE);
		}else{
			data = groupBll.getGroupMsgTbgzListByKey(groupid,inputText);//搜索
			if(data != null && data.size()>0){
				// The adapter gets both the rows and the query string before it is refreshed.
				adapter.setData(data);
				adapter.setInputString(inputText);
				adapter.notifyDataSetChanged();
				rlyt_search_no.setVisibility(View.GONE);
				lv_search_result.setVisibility(View.VISIBLE);
			}else{
				// No rows: the no-result panel shows the typed text.
				tv_search_text.setText(inputText);
				rlyt_search_no.setVisibility(View.VISIBLE);
				lv_search_result.setVisibility(View.GONE);
			}
		}
	}

	@Event(value = { R.id.rlyt_login_del })
	private void onLoginDelClick(View v) {
		// Clearing the text fires the watcher, which hides this button and resets the results.
		edt_search.setText("");
	}

	/**
	 * 关闭本界面
	 * @param v
	 */
	@Event(value = { R.id.tv_cancle })
	private void onCancleClick(View v){
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		// Skips hiding when the window's soft input mode is already SOFT_INPUT_STATE_HIDDEN or no
		// view has focus, since hideSoftInputFromWindow needs a window token from a focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
