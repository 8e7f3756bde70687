/*
 * Lets the user search contacts by name while picking chat members, and records the picks in the
 * static set GTCreateChatActivity.choice_user. Each text change queries GTContactBll, keeps one
 * row per identity id, drops the signed-in user's own identity and passes the rows and typed text
 * to SearchUserGroupAdapter. The adapter's checkbox callback updates choice_user and refreshes
 * both count labels. Because the set is static, picks made here remain visible to other screens.
 * Both close actions return result code 1, with a "result" extra of "cancel" or "doRight".
 */
package com.dranovan.yeb.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTCreateChatActivity;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.dbmodel.GTContactModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_usergroup)
public class SearchUserGroupActivity extends BaseActivity {
	private Context mContext;
	@ViewInject(R.id.edt_search)
	private EditText edt_search;// 搜索输入框
	@ViewInject(R.id.rlyt_chose_person)
	private RelativeLayout rlyt_chose_person;
	@ViewInject(R.id.lv_choise_contacts)
	private ListView lv_choise_contacts;// 显示用户
	@ViewInject(R.id.rlyt_login_del)
	private RelativeLayout rlyt_login_del;// 清空输入框button
	@ViewInject(R.id.rlyt_search_no)
	private RelativeLayout rlyt_search_no;// 搜索无结果
	@ViewInject(R.id.tv_search_text)
	private TextView tv_search_text;// 搜索内容
	@ViewInject(R.id.tv_choised_count)
	private TextView tv_choised_count;// 选择人数
	@ViewInject(R.id.btn_chosed_count)
	private Button btn_chosed_count;// 选择人数点击

	private List<GTContactModel> data;
	private SearchUserGroupAdapter adapter;
	/**
	 * Only compared with GTCreateChatActivity.FRIEND; any other value, including empty, searches
	 * with the flag false.
	 */
	private String showType;// 判断显示选择讨论组内的所有朋友/家长/老师
	/**
	 * Used as the second argument of the create_chat_enter format; falls back to "**" when the
	 * extra is absent.
	 */
	private String selected_count;
	private GTContactBll bll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy; the two calls must stay paired.
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;
		bll = new GTContactBll(mContext);
		data = new ArrayList<GTContactModel>();
		// data is empty at this point, so the adapter creates its own list; it only shares this
		// instance after a later setData with a non-empty list.
		adapter = new SearchUserGroupAdapter(mContext, data);
		lv_choise_contacts.setAdapter(adapter);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("selected_count")) {
				selected_count = bundle.get("selected_count").toString();
			} else {
				selected_count = "**";
			}
			if (bundle.containsKey("showType")) {
				showType = bundle.get("showType").toString();
			} else {
				showType = "";
			}

		}
		bindView();
	}

	/**
	 * 绑定view
	 */
	private void bindView() {
		// 搜索输入监听
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					rlyt_login_del.setVisibility(View.VISIBLE);
					// Once a non-empty result has been handed over, the adapter holds this same
					// list, so clearing it also empties the adapter's rows before the rebuild.
					data.clear();
					List<GTContactModel> dataImpl;
					if (GTCreateChatActivity.FRIEND.equals(showType)) {// 只显示朋友
						dataImpl = bll.getUserGroupByName(s.toString(), true);
					} else {
						dataImpl = bll.getUserGroupByName(s.toString(), false);
					}
					// Keyed by identity id. When an id repeats, a later row replaces the stored
					// one only if it is "parents" or "teachers"; for example, a "friends" row
					// followed by a "teachers" row for the same id keeps the "teachers" row.
					Map<String, GTContactModel> map = new HashMap<String, GTContactModel>();
					if (dataImpl != null && dataImpl.size() > 0) {
						rlyt_chose_person.setVisibility(View.VISIBLE);
						rlyt_search_no.setVisibility(View.GONE);
						for (GTContactModel m : dataImpl) {
							if (map.containsKey(m.getIdenId())) {
								if ("parents".equals(m.getOrgTypeName())
										|| "teachers".equals(m.getOrgTypeName())) {
									map.put(m.getIdenId(), m);
								}
							} else {
								map.put(m.getIdenId(), m);
							}
						}
						// 把自己的头像排除
						String identityId = "";
						DcAndroidContext app = (DcAndroidContext) mContext
								.getApplicationContext();
						if (app.getParam("identityId") != null) {
							identityId = app.getParam("identityId").toString();
						}
						// Iterates a HashMap, so the row order does not follow the query's order.
						for (String key : map.keySet()) {
							if (!identityId.equals(map.get(key).getIdenId())) {
								data.add(map.get(key));
							}
						}
					}
					// Also reached when the only match is the user's own identity, which was
					// filtered out.
					if (data == null || data.size() == 0) {
						rlyt_search_no.setVisibility(View.VISIBLE);
						tv_search_text.setText(s.toString());
						rlyt_chose_person.setVisibility(View.GONE);
					}
					// The input is set before the data so that getView highlights the current
					// text.
					adapter.setInputText(s.toString());
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				} else {
					// setData(null) makes the adapter start from a fresh empty list.
					rlyt_login_del.setVisibility(View.GONE);
					rlyt_search_no.setVisibility(View.GONE);
					rlyt_chose_person.setVisibility(View.GONE);
					adapter.setData(null);
					adapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		};

		adapter.onCheckPersonClick(new SearchUserGroupAdapter.onCheckPersonClick() {

			@Override
			public void onCheckPersonClick(String idenId, boolean isChecked) {
				if (isChecked) {
					GTCreateChatActivity.choice_user.add(idenId);
				} else {
					GTCreateChatActivity.choice_user.remove(idenId);
				}
				// create_chat_enter receives two strings: the current size of choice_user and
				// selected_count.
				tv_choised_count.setText(GTCreateChatActivity.choice_user.size()
						+ "");
				btn_chosed_count
						.setText(String.format(
								getResources().getString(
										R.string.create_chat_enter),
								GTCreateChatActivity.choice_user.size()
										+ "", selected_count + ""));
			}
		});
		// Sets the labels at start so they reflect picks made before this screen opened.
		tv_choised_count
				.setText(GTCreateChatActivity.choice_user.size() + "");
		btn_chosed_count
				.setText(String.format(getResources().getString(
						R.string.create_chat_enter),
						GTCreateChatActivity.choice_user.size() + "",
						selected_count + ""));
		edt_search.addTextChangedListener(watcher);
		// The clear button is shown only while the field has focus and is not empty.
		edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (TextUtils.isEmpty(edt_search.getText().toString())) {
						rlyt_login_del.setVisibility(View.GONE);
					} else {
						rlyt_login_del.setVisibility(View.VISIBLE);
					}
				} else {
					rlyt_login_del.setVisibility(View.GONE);
				}
			}
		});
		rlyt_login_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher's empty branch, which hides the results.
				edt_search.setText("");
			}
		});
	}

	/**
	 * 右侧取消按钮 关闭
	 * 
	 * @param v
	 */
	@Event(R.id.tv_cancel_right)
	private void onCancleClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("result", "cancel");
		// Both buttons return code 1, so the caller tells them apart by the "result" extra.
		setResult(1, intent);
		finish();

	}

	/**
	 * 右侧完成按钮 关闭
	 * 
	 * @param v
	 */
	@Event(R.id.rlyt_doright)
	private void onDoRightClick(View v) {
		// With nothing selected, the activity shows a toast and stays open.
		if(GTCreateChatActivity.choice_user != null && GTCreateChatActivity.choice_user.size() > 0){
			Intent intent = new Intent();
			intent.putExtra("result", "doRight");
			setResult(1, intent);
			finish();
		}else{
			ToastUtil.toastShort(mContext, "请最少选择一个联系人！");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

}
