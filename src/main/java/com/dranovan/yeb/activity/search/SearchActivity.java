/*
 * Runs an on-device search over one kind of record (contacts, group chats or apps), chosen by the
 * searchType extra, and opens the chosen result. Each edit of the search box goes through the
 * TextWatcher to getData, which queries the matching Bll, converts the rows into
 * SearchAllResultDBModel items and rebuilds the result adapter. Clicking a result saves it to
 * search history through addHistoryData, then goToDetail opens it. While the box is empty, stored
 * history of the same type is shown instead, and its entries can be reopened or deleted.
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
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;
import com.dranovan.yeb.activity.im.GTMessageGroupChatActivity;
import com.dranovan.yeb.bll.GTAppBll;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.bll.GTSearchHistoryBll;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTSearchHistoryDBModel;
import com.dranovan.yeb.dbmodel.GTUserGroupModel;
import com.dranovan.yeb.util.UserTypeUtils;
import com.dranovan.yeb.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索界面
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

	@ViewInject(R.id.llyt_history_search)
	private LinearLayout llyt_history_search;
	@ViewInject(R.id.lv_history_contacts)
	private ListView lv_history_contacts;
	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;
	@ViewInject(R.id.tv_search_type)
	private TextView tv_search_type;
	@ViewInject(R.id.edt_search)
	private EditText edt_search;
	@ViewInject(R.id.rlyt_login_del)
	private RelativeLayout rlyt_login_del;
	@ViewInject(R.id.lv_search_result)
	private ListView lv_search_result;

	private Context mContext;
	/**
	 * Set from the launch extra and then overwritten on every edit; the result click handler
	 * checks it to decide whether a click counts.
	 */
	private String inputText;
	/**
	 * "contact", "groupchat" or "app" selects the store that getData queries, the title label, the
	 * history filter and the target in goToDetail; any other value gives an empty result list and
	 * clicks that open nothing.
	 */
	private String searchType;
	/**
	 * getData replaces or clears these rows and rebuilds the adapter from them; the result click
	 * handler indexes into them by position.
	 */
	private List<SearchAllResultDBModel> data;
	private SearchAllAdapter adapter;

	/**
	 * Reloaded after each delete, so positions used by the click and delete handlers stay in step
	 * with the adapter.
	 */
	private List<GTSearchHistoryDBModel> historyDBModels;
	private GTSearchHistoryBll searchHistoryBll;
	private SearchHistoryAdapter historyAdapter;

	private GTContactBll contactBll;
	private GTAppBll appBll;
	private GTGroupBll groupBll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		contactBll = new GTContactBll(mContext);
		appBll = new GTAppBll(mContext);
		groupBll = new GTGroupBll(mContext);
		searchHistoryBll = new GTSearchHistoryBll(mContext);
		// Both extras are optional; a missing key leaves its field null.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			if (bundle.containsKey("inputText")) {
				inputText = bundle.getString("inputText");
			}
			if (bundle.containsKey("searchType")) {
				searchType = bundle.getString("searchType");
			}
		}
		// setText runs here before initEditSearch attaches the TextWatcher, so it starts no query;
		// the explicit getData call below does that instead.
		if (!TextUtils.isEmpty(inputText)) {
			edt_search.setText(inputText);
		} else {
			edt_search.setFocusableInTouchMode(true);
			edt_search.requestFocus();
			edt_search.setHintTextColor(getResources().getColor(R.color.font_color3));
		}
		if (!TextUtils.isEmpty(searchType)) {
			if ("contact".equals(searchType)) {
				tv_search_type.setText("联系人");
			} else if ("groupchat".equals(searchType)) {
				tv_search_type.setText("群聊");
			} else if ("app".equals(searchType)) {
				tv_search_type.setText("应用");
			}
		}

		if (!TextUtils.isEmpty(inputText)) {
			getData(inputText);
		}
		initEditSearch();
		initHistoryData();
		// initHistoryData may have just made the history panel visible, so with preset text it is
		// hidden again after that call.
		if (!TextUtils.isEmpty(inputText)) {
			llyt_history_search.setVisibility(View.GONE);
		}
	}

	// 按搜索类型查询本地数据
	private void getData(String inputText) {
		// For non-empty text, the query for searchType runs with a second argument of 0 and the
		// rows are converted; contact rows pass through Utils.delRepeat first. Empty text keeps
		// the list object but empties it.
		if (!TextUtils.isEmpty(inputText)) {
			if ("contact".equals(searchType)) {
				data = convertContactData(Utils.delRepeat(contactBll.getContactsByName(inputText, 0)));
			} else if ("groupchat".equals(searchType)) {
				data = convertGroupData(groupBll.getGroupByName(inputText, 0));
			} else if ("app".equals(searchType)) {
				data = convertAppData(appBll.getAppDBListByName(inputText, 0));
			}
			// An unmatched searchType leaves data as it was, which is null on the first call, so a
			// fresh empty list keeps the adapter and click handler from seeing null.
			if (data == null) {
				data = new ArrayList<SearchAllResultDBModel>();
			}
		} else {
			if (data == null) {
				data = new ArrayList<SearchAllResultDBModel>();
			} else {
				data.clear();
			}
		}
		// A new adapter is built on every call, with the current inputText, rather than refreshing
		// the old one.
		initAdapter();
	}

	private void initAdapter() {
		adapter = new SearchAllAdapter(mContext, searchType, data, inputText);
		lv_search_result.setAdapter(adapter);
	}

	private void initHistoryData() {
		// The adapter and both list listeners are created only on the first call that finds
		// history; later calls just swap in the new data. When no history is found, the panel is
		// hidden.
		historyDBModels = searchHistoryBll.getDataByType(searchType);

		if (historyDBModels != null && historyDBModels.size() > 0) {
			llyt_history_search.setVisibility(View.VISIBLE);
			if (historyAdapter == null) {
				historyAdapter = new SearchHistoryAdapter(mContext, historyDBModels);
				historyAdapter.setIonDelClick(new SearchHistoryAdapter.IonDelClick() {
					@Override
					public void onDelModel(int position) {
						// The row is removed from the store first; only on success is the list
						// reloaded, and when nothing remains the panel is hidden instead of
						// showing an empty list.
						if (searchHistoryBll.deleteById(historyDBModels.get(position).getId())) {
							historyDBModels = searchHistoryBll.getDataByType(searchType);
							if (historyDBModels != null && historyDBModels.size() > 0) {
								historyAdapter.setData(historyDBModels);
								historyAdapter.notifyDataSetChanged();
							} else if (historyDBModels == null || historyDBModels.size() <= 0) {
								llyt_history_search.setVisibility(View.GONE);
							}
						}
					}
				});
				// 点击item
				lv_history_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Opens the stored search id with the same navigation as a result click,
						// but does not refresh that history entry.
						GTSearchHistoryDBModel gtSearchHistoryDBModel = historyDBModels.get(position);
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

	private void initEditSearch() {

		/** 编辑框输入监听 **/
		TextWatcher editWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing hides history and shows the clear button; clearing the box does the
				// reverse and reloads history, so entries saved by earlier clicks appear. Either
				// way the query reruns, so an empty box also empties the result list.
				if (s.length() > 0) {
					rlyt_login_del.setVisibility(View.VISIBLE);
					llyt_history_search.setVisibility(View.GONE);
				} else {
					rlyt_login_del.setVisibility(View.GONE);
					llyt_history_search.setVisibility(View.VISIBLE);
					initHistoryData();
				}
				inputText = s.toString();
				getData(inputText);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		edt_search.addTextChangedListener(editWatcher);

		edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button shows only while the box is focused and non-empty.
				if (hasFocus && !TextUtils.isEmpty(edt_search.getText().toString())) {
					rlyt_login_del.setVisibility(View.VISIBLE);
				} else {
					rlyt_login_del.setVisibility(View.GONE);
				}
			}
		});

		rlyt_login_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing goes through the TextWatcher, which empties the results and brings
				// history back.
				edt_search.setText("");
			}
		});
		// 搜索列表点击事件
		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 记录搜索列表点击，放入记录中
				if (!TextUtils.isEmpty(inputText)) {
					SearchAllResultDBModel model = data.get(position);
					addHistoryData(model);
					goToDetail(model.getTypeId());
				}
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * typeId is whatever the convert methods stored: the contact iden id, the group id as a
	 * string, or the app id. Contacts and groups open an activity with that id as an extra; apps
	 * are looked up by id and the record is passed to openAppInfo.
	 */
	private void goToDetail(String typeId) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if ("contact".equals(searchType)) {
			intent.setClass(mContext, GTContactDetailActivity.class);
			bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, typeId);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("groupchat".equals(searchType)) {
			intent.setClass(mContext, GTMessageGroupChatActivity.class);
			bundle.putString(GTMessageGroupChatActivity.EXTRA_GROUPID, typeId);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if ("app".equals(searchType)) {
			GTAppDBModel appDBModel = appBll.getAppDBByAppId(typeId);
			appBll.openAppInfo(appDBModel);
		}
	}

	private void addHistoryData(SearchAllResultDBModel model) {
		try {
			// An entry that already has the same type and id is reused rather than duplicated;
			// only its create time is refreshed, so its name and icon stay as first saved.
			GTSearchHistoryDBModel historyDBModel = searchHistoryBll.findById(model.getType(), model.getTypeId());
			if (historyDBModel == null) {
				historyDBModel = new GTSearchHistoryDBModel();
				historyDBModel.setUserid(model.getUserid());
				historyDBModel.setSearchIcon(model.getHeadImg());
				historyDBModel.setSearchName(model.getName());
				historyDBModel.setSearchId(model.getTypeId());
				historyDBModel.setSearchType(model.getType());
			}
			historyDBModel.setCreatetime(DcDateUtils.now());
			searchHistoryBll.saveOrUpdate(historyDBModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转换成查询数据
	 */
	private List<SearchAllResultDBModel> convertAppData(List<GTAppDBModel> models) {
		// Each app becomes a row with its remark as the description, type "app" and its appId as
		// the id goToDetail looks up. The list is iterated without a null check, so callers pass a
		// non-null list.
		List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
		GTAppDBModel model = null;
		SearchAllResultDBModel resultDBModel = null;
		for (int i = 0; i < models.size(); i++) {
			model = models.get(i);
			resultDBModel = new SearchAllResultDBModel();
			resultDBModel.setUserid(model.getUserid());
			resultDBModel.setName(model.getName());
			resultDBModel.setDescription(model.getRemark());
			resultDBModel.setHeadImg(model.getImgPath());
			resultDBModel.setType("app");
			resultDBModel.setTypeId(model.getAppId());
			result.add(resultDBModel);
		}
		return result;

	}

	/**
	 * 转换成查询数据
	 */
	private List<SearchAllResultDBModel> convertContactData(List<GTContactModel> models) {
		// The description joins the user-type name with the org name in brackets when there is
		// one. For example, type name "X" with org "Y" gives "X [Y]", and with no org it gives
		// just "X".
		List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
		GTContactModel model = null;
		SearchAllResultDBModel resultDBModel = null;
		for (int i = 0; i < models.size(); i++) {
			model = models.get(i);
			resultDBModel = new SearchAllResultDBModel();
			resultDBModel.setName(model.getIdenName());
			resultDBModel.setUserid(model.getUserid());
			String identyname = UserTypeUtils.getUserTypeName(model.getIdenType());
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
		return result;

	}

	/**
	 * 转换成查询数据
	 */
	private List<SearchAllResultDBModel> convertGroupData(List<GTUserGroupModel> models) {
		// A null or empty list, and any null entries, are skipped, giving an empty result. The
		// description is the member count followed by 人, so 12 gives "12人", and the numeric group
		// id becomes a string for goToDetail. No head image is set.
		List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
		GTUserGroupModel model = null;
		SearchAllResultDBModel resultDBModel = null;
		if (models != null && models.size() > 0) {
			for (int i = 0; i < models.size(); i++) {
				model = models.get(i);
				if (model != null) {
					resultDBModel = new SearchAllResultDBModel();
					resultDBModel.setUserid(model.getUserid());
					resultDBModel.setName(model.getName());
					resultDBModel.setDescription((model.getPersionNumber()) + "人");
					resultDBModel.setType("groupchat");
					resultDBModel.setTypeId("" + model.getGroupid());
					result.add(resultDBModel);
				}
			}
		}
		return result;

	}
}
