/*
 * Searches local friends as the user types and shows the saved friend-search history while the
 * search field is empty. A TextWatcher drives the screen. Non-empty text queries GTContactBll,
 * converts the hits to SearchAllResultDBModel rows and rebuilds the result adapter. Empty text
 * hides the results and reloads the history. Tapping a result records it in history under type
 * "friend" and opens GTContactDetailActivity with the identity id. Tapping a history entry opens
 * the same screen with the id saved in that entry. The activity registers with CompleteQuit in
 * onCreate and removes itself in onDestroy.
 */
package com.dranovan.yeb.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTSearchHistoryBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTSearchHistoryDBModel;
import com.dranovan.yeb.util.UserTypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchFriendsActivity extends BaseActivity {

	private Context mContext;

	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;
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
	@ViewInject(R.id.lv_history_contacts)
	private ListView lv_history_contacts;
	@ViewInject(R.id.llyt_history_search)
	private LinearLayout llyt_history_search;

	private GTSearchHistoryBll searchHistoryBll;
	private SearchHistoryAdapter historyAdapter;
	private List<GTSearchHistoryDBModel> historyDBModels;

	private GTContactBll contactBll;
	private List<SearchAllResultDBModel> contactData;
	private SearchAllAdapter adapter;
	/**
	 * Starts as an empty string and is replaced on every text change, so it is not null when
	 * passed to the adapter.
	 */
	private String inputText = ""; // 搜索输入框内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so CompleteQuit only tracks this activity while
		// it is alive.
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;

		contactBll = new GTContactBll(mContext);
		searchHistoryBll = new GTSearchHistoryBll(mContext);
		bindView();
		initHistoryData();
	}

	private void bindView() {
		edt_search.setFocusableInTouchMode(true);
		edt_search.requestFocus();// 获取焦点
		edt_search.setHintTextColor(getResources().getColor(R.color.main_bottom_line_bg));
		TextWatcher editWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button and the history section swap visibility: the clear button shows
				// only while there is text, and the history shows only while there is none.
				if (s.length() > 0) {
					rlyt_login_del.setVisibility(View.VISIBLE);
					llyt_history_search.setVisibility(View.GONE);
				} else {
					rlyt_login_del.setVisibility(View.GONE);
					llyt_history_search.setVisibility(View.VISIBLE);
					// History is reloaded each time the field empties, so entries added by tapping
					// results appear on return to the empty state.
					initHistoryData();
				}
				if (s != null) {
					inputText = s.toString();
				}
				if (!TextUtils.isEmpty(inputText)) {
					// The local query runs on every keystroke. convertContactData turns a null or
					// empty answer into an empty list.
					contactData = convertContactData(contactBll
							.getLocalFriendsByInputText(inputText));
					// No matches shows the "no result" panel with the typed text in it.
					if (contactData == null || contactData.size() == 0) {
						llyt_search_result.setVisibility(View.GONE);
						rlyt_search_no.setVisibility(View.VISIBLE);
						tv_search_text.setText(inputText);
					} else {
						llyt_search_result.setVisibility(View.VISIBLE);
						rlyt_search_no.setVisibility(View.GONE);
					}
				} else {
					contactData = new ArrayList<SearchAllResultDBModel>();
					llyt_search_result.setVisibility(View.GONE);
					rlyt_search_no.setVisibility(View.GONE);
				}
				// A fresh adapter is built on every change, so the highlight uses the current
				// input and contactData.
				initAdapter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		edt_search.addTextChangedListener(editWatcher);
		edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button shows only while the field has focus and holds text.
				if (hasFocus
						&& !TextUtils.isEmpty(edt_search.getText()
								.toString())) {
					rlyt_login_del.setVisibility(View.VISIBLE);
				} else {
					rlyt_login_del.setVisibility(View.GONE);
				}
			}
		});

		rlyt_login_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which hides the results and brings back
				// the history.
				edt_search.setText("");
			}
		});

		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes contactData directly, because initAdapter built the adapter
				// from that same list.
				SearchAllResultDBModel model = contactData.get(position);
				// convertContactData marks rows "contact", but the entry is saved as "friend" so
				// that initHistoryData, which loads type "friend", finds it.
				model.setType("friend");
				addHistoryData(model);
				// typeId holds the contact's identity id, which the detail screen reads as
				// ACTIVITY_IDENID.
				goToDetail(model.getTypeId());
			}
		});
	}

	/**
	 * 去相应的详情页面
	 * 
	 * @param friendId
	 */
	private void goToDetail(String friendId) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(mContext, GTContactDetailActivity.class);
		bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, friendId);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void initHistoryData() {
		historyDBModels = searchHistoryBll.getDataByType("friend");
		if (historyDBModels != null && historyDBModels.size() > 0) {
			llyt_history_search.setVisibility(View.VISIBLE);
			// The history adapter and its listeners are set up only on the first call. Later calls
			// just swap in the reloaded list and refresh.
			if (historyAdapter == null) {
				historyAdapter = new SearchHistoryAdapter(mContext,
						historyDBModels);
				historyAdapter.setIonDelClick(new SearchHistoryAdapter.IonDelClick() {
					@Override
					public void onDelModel(int position) {
						// After a successful delete, the list is reloaded from storage rather than
						// edited in place. If nothing remains, the whole history section is
						// hidden.
						if (searchHistoryBll.deleteById(historyDBModels.get(
								position).getId())) {
							historyDBModels = searchHistoryBll
									.getDataByType("friend");
							if (historyDBModels != null
									&& historyDBModels.size() > 0) {
								historyAdapter.setData(historyDBModels);
								historyAdapter.notifyDataSetChanged();
							} else if (historyDBModels == null
									|| historyDBModels.size() <= 0) {
								llyt_history_search.setVisibility(View.GONE);
							}
						}
					}

				});
				lv_history_contacts
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								GTSearchHistoryDBModel gtSearchHistoryDBModel = historyDBModels
										.get(position);
								// searchId was set from the result's typeId in addHistoryData, so
								// it is the same identity id that a result tap passes.
								goToDetail(gtSearchHistoryDBModel.getSearchId());
							}
						});
				lv_history_contacts.setAdapter(historyAdapter);
			} else {
				historyAdapter.setData(historyDBModels);
				historyAdapter.notifyDataSetChanged();
			}
		} else {
			llyt_history_search.setVisibility(View.GONE);
		}
	}

	/**
	 * 增加搜索历史纪录
	 * 
	 * @param data
	 */
	private void addHistoryData(SearchAllResultDBModel data) {
		try {
			// Looking up by type and id reuses an existing entry, so tapping the same friend again
			// refreshes createtime instead of adding a duplicate.
			GTSearchHistoryDBModel model = searchHistoryBll.findById(
					data.getType(), data.getTypeId());
			if (model == null) {
				model = new GTSearchHistoryDBModel();
				model.setUserid(data.getUserid());
				model.setSearchIcon(data.getHeadImg());
				model.setSearchName(data.getName());
				model.setSearchId(data.getTypeId());
				model.setSearchType(data.getType());
			}
			model.setCreatetime(DcDateUtils.now());
			searchHistoryBll.saveOrUpdate(model);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// An empty search_type is passed. The adapter lowers the case of inputText itself.
		adapter = new SearchAllAdapter(mContext, "", contactData, inputText);
		lv_search_result.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param view
	 */
	@Event({ R.id.tv_cancle })
	private void onCancleClick(View view) {
		finish();
	}

	/**
	 * Builds one row per contact. The description joins the user-type name with the organisation
	 * in brackets, for example the type name followed by " [Math Dept]", or just the type name
	 * when there is no organisation. A null or empty input gives an empty list.
	 */
	private List<SearchAllResultDBModel> convertContactData(
			List<GTContactModel> models) {
		List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
		if (models != null && models.size() > 0) {
			for (int i = 0; i < models.size(); i++) {
				GTContactModel model = models.get(i);
				SearchAllResultDBModel resultDBModel = new SearchAllResultDBModel();
				resultDBModel.setName(model.getIdenName());
				resultDBModel.setUserid(model.getUserid());
				String identyname = UserTypeUtils.getUserTypeName(model
						.getIdenType());
				String orgName = "";
				if (!TextUtils.isEmpty(model.getOrgName())) {
					orgName = " [" + model.getOrgName() + "]";
				}
				resultDBModel.setDescription(identyname + orgName);
				resultDBModel.setHeadImg(model.getHeadImg());
				resultDBModel.setType("contact");
				resultDBModel.setTypeId(model.getIdenId());
				result.add(resultDBModel);
			}
		}
		return result;
	}

}
