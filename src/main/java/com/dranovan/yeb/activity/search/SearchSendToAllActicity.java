/*
 * Shows a search screen for picking where to forward shared content: each keystroke queries
 * contacts and group chats by name, shows a capped preview of each, and offers a "more" link when
 * the database returned more rows than the cap. The share payload comes in as the EXTRA_TEXT extra
 * in onCreate and is kept in strShareJson. That payload is handed on to the send dialog when a row
 * is tapped, or to SearchSendToActivity when a "more" link is tapped. inputText, contactData and
 * groupData are written by the text watcher and read later by the click handlers, so the lists a
 * tap indexes are always those from the latest non-empty query.
 */
package com.dranovan.yeb.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.bll.GTUserGroupMembersBll;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTUserGroupModel;
import com.dranovan.yeb.util.UserTypeUtils;
import com.dranovan.yeb.util.Utils;
import com.dranovan.yeb.view.GTSendToDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 
 * 转发 广播全局搜索
 * 
 */
@ContentView(R.layout.activity_search_sendto_all)
public class SearchSendToAllActicity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private GTContactBll contactBll;
	private GTGroupBll groupBll;
	private GTUserGroupMembersBll userGroupMembersBll;
	/**
	 * Rows shown in the group list; its indices match groupAdapter's positions, so group taps read
	 * from it.
	 */
	private List<SearchAllResultDBModel> groupData;
	private SearchAllAdapter contactAdapter;
	private SearchAllAdapter groupAdapter;
	/**
	 * Rows shown in the contact list, at most LIMIT_CONTACT_COUNT entries; contact taps index into
	 * it by adapter position.
	 */
	private List<SearchAllResultDBModel> contactData;
	@ViewInject(R.id.lv_search_contacts)
	private ListView lv_search_contacts;
	@ViewInject(R.id.lv_search_groups)
	private ListView lv_search_groups;
	@ViewInject(R.id.edt_search)
	private EditText edt_search;
	@ViewInject(R.id.tv_search_text)
	private TextView tv_search_text;
	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;
	@ViewInject(R.id.llyt_contact_search)
	private LinearLayout llyt_contact_search;
	@ViewInject(R.id.llyt_group_search)
	private LinearLayout llyt_group_search;
	@ViewInject(R.id.sv_search_result)
	private ScrollView sv_search_result;
	@ViewInject(R.id.rlyt_search_no)
	private RelativeLayout rlyt_search_no;
	@ViewInject(R.id.rlyt_login_del)
	private RelativeLayout rlyt_login_del;
	@ViewInject(R.id.rlyt_look_more_conotact)
	private LinearLayout rlyt_look_more_conotact;
	@ViewInject(R.id.rlyt_look_more_group)
	private LinearLayout rlyt_look_more_group;
	
	/**
	 * Latest text from the search box; empty or null means no query yet, which the item click
	 * handlers use as a guard.
	 */
	private String inputText;
	/**
	 * Preview caps: the queries ask for one row more than these, so an extra row signals that the
	 * "more" link should appear.
	 */
	private final int LIMIT_CONTACT_COUNT = 5;
	private final int LIMIT_GROUP_COUNT = 3;
	/**
	 * Forwarded payload read from EXTRA_TEXT; stays "" when the starting intent has no such extra,
	 * and is passed on unchanged to the dialog and to the next search screen.
	 */
	private String strShareJson = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The business-layer helpers need a Context, so they are created before initView, whose
		// listeners use them.
		mContext = this;
		contactBll = new GTContactBll(mContext);
		groupBll = new GTGroupBll(mContext);
		userGroupMembersBll = new GTUserGroupMembersBll(mContext);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null && bundle.containsKey(Intent.EXTRA_TEXT)){
			strShareJson = bundle.getString(Intent.EXTRA_TEXT);
		}
		initView();
		setListeners();
	}
	
	private  void setListeners(){
		rlyt_look_more_conotact.setOnClickListener(SearchSendToAllActicity.this);
		rlyt_look_more_group.setOnClickListener(SearchSendToAllActicity.this);
	}

	/**
	 * Both result sections start hidden; they become visible only once a query returns rows for
	 * them.
	 */
	private void initView() {

		llyt_contact_search.setVisibility(View.GONE);
		llyt_group_search.setVisibility(View.GONE);

		edt_search.setFocusableInTouchMode(true);
		edt_search.requestFocus();
		edt_search.setHintTextColor(getResources().getColor(R.color.main_bottom_line_bg));
		// Returning false leaves the editor action, such as the search key, to the default
		// handling.
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});
		TextWatcher editWatcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button only while the box has text.
				if (s.length() > 0) {
					rlyt_login_del.setVisibility(View.VISIBLE);
				} else {
					rlyt_login_del.setVisibility(View.GONE);
				}

				inputText = s.toString();
				if (!TextUtils.isEmpty(inputText)) {

					// Asks for LIMIT_CONTACT_COUNT + 1 = 6 contacts. If the list returned by
					// Utils.delRepeat still has 6 entries, only 5 are converted and shown, and the
					// "more" link is made visible.
					List<GTContactModel> data_contacts = Utils.delRepeat(contactBll.getContactsByName(inputText, LIMIT_CONTACT_COUNT + 1));
					List<GTUserGroupModel> data_chats = groupBll.getGroupByName(inputText, LIMIT_GROUP_COUNT + 1);

					if (data_contacts != null && data_contacts.size() > 0) {
						llyt_contact_search.setVisibility(View.VISIBLE);
						contactData = convertContactData(data_contacts, LIMIT_CONTACT_COUNT);
						if (contactData != null && contactData.size() > 0) {
							contactAdapter = new SearchAllAdapter(mContext, "contact", contactData, inputText);
							lv_search_contacts.setAdapter(contactAdapter);
							// 设置部分高度
							setHeight(lv_search_contacts, contactData);

							// The "more" decision uses the raw query size, not contactData. For
							// example, 6 rows give 5 shown with the link visible, while 5 rows
							// give 5 shown with the link hidden.
							if (data_contacts.size() > LIMIT_CONTACT_COUNT) {
								rlyt_look_more_conotact.setVisibility(View.VISIBLE);
							} else {
								rlyt_look_more_conotact.setVisibility(View.GONE);
							}
						}
					} else {
						llyt_contact_search.setVisibility(View.GONE);
					}

					if (data_chats != null && data_chats.size() > 0) {
						llyt_group_search.setVisibility(View.VISIBLE);
						// Groups follow the same pattern with a cap of 3. A query returning 4
						// groups shows 3 rows and reveals rlyt_look_more_group.
						groupData = convertGroupData(data_chats, LIMIT_GROUP_COUNT);
						if (groupData != null && groupData.size() > 0) {
							groupAdapter = new SearchAllAdapter(mContext, "groupchat", groupData, inputText);
							lv_search_groups.setAdapter(groupAdapter);
							// 设置部分高度
							setHeight(lv_search_groups, groupData);

							if (data_chats.size() > LIMIT_GROUP_COUNT) {
								rlyt_look_more_group.setVisibility(View.VISIBLE);
							} else {
								rlyt_look_more_group.setVisibility(View.GONE);
							}
						}
					} else {
						llyt_group_search.setVisibility(View.GONE);
					}

					// Sizes the list at 65dp per row, converted to pixels by AndroidUtil.dip2px,
					// so the list shows all rows inside the outer ScrollView. For example, 3 rows
					// give 195dp.
					if (contactData != null && contactData.size() > 1) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_search_contacts.getLayoutParams();
						float total = AndroidUtil.dip2px(mContext, 65) * contactData.size();
						params.height = (int) total;
						lv_search_contacts.setLayoutParams(params);
					}
					if (groupData != null && groupData.size() > 1) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_search_groups.getLayoutParams();
						float total = AndroidUtil.dip2px(mContext, 65) * groupData.size();
						params.height = (int) total;
						lv_search_groups.setLayoutParams(params);
					}

					// The whole result area shows if either query found anything. When neither
					// did, the no-result panel echoes the typed text instead.
					if ((data_contacts != null && data_contacts.size() != 0) || (data_chats != null && data_chats.size() != 0)) {
						rlyt_search_no.setVisibility(View.GONE);
						sv_search_result.setVisibility(View.VISIBLE);
					} else {
						rlyt_search_no.setVisibility(View.VISIBLE);
						tv_search_text.setText(inputText);
						sv_search_result.setVisibility(View.GONE);
					}
				} else {
					// Cleared input swaps both lists to empty adapters and hides the result area
					// and the no-result panel, leaving a blank screen.
					contactData = new ArrayList<SearchAllResultDBModel>();
					contactAdapter = new SearchAllAdapter(mContext, "contact", contactData, "");
					lv_search_contacts.setAdapter(contactAdapter);

					groupData = new ArrayList<SearchAllResultDBModel>();
					groupAdapter = new SearchAllAdapter(mContext, "groupchat", groupData, "");
					lv_search_groups.setAdapter(groupAdapter);
					sv_search_result.setVisibility(View.GONE);
					rlyt_search_no.setVisibility(View.GONE);
				}

			}
		};
		edt_search.addTextChangedListener(editWatcher);
		edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button is shown only while the box both has focus and contains text.
				if (hasFocus) {
					if (!TextUtils.isEmpty(edt_search.getText().toString())) {
						rlyt_login_del.setVisibility(View.VISIBLE);
					} else {
						rlyt_login_del.setVisibility(View.GONE);
					}
				} else {
					rlyt_login_del.setVisibility(View.GONE);
				}
			}
		});

		rlyt_login_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which resets the lists and hides this
				// button.
				edt_search.setText("");
			}
		});

		lv_search_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (!TextUtils.isEmpty(inputText)) {
					SearchAllResultDBModel model = contactData.get(position);
					// Contacts pass no description, so the dialog gets null for it.
					showMaskDialog_SendTo(model.getTypeId(), model.getHeadImg(), model.getName(), null);
				}

			}
		});

		lv_search_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (!TextUtils.isEmpty(inputText)) {
					SearchAllResultDBModel model = groupData.get(position);
					// The member count is read fresh from userGroupMembersBll at tap time and
					// formatted as "(N人)", for example "(12人)".
					String description = "("+userGroupMembersBll.getCountByGroupId(model.getTypeId())+"人)";
					showMaskDialog_SendTo(model.getTypeId(), model.getHeadImg(), model.getName(), description);
				}
			}
		});
	}

	/**
	 * Maps app records to result rows of type "app", taking at most limit entries in list order.
	 */
	private List<SearchAllResultDBModel> convertAppData(List<GTAppDBModel> models, int limit) {
		List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
		for (int i = 0; i < models.size() && i < limit; i++) {
			GTAppDBModel model = models.get(i);
			SearchAllResultDBModel resultDBModel = new SearchAllResultDBModel();
			resultDBModel.setName(model.getName());
			resultDBModel.setDescription(model.getRemark());
			resultDBModel.setHeadImg(model.getImgPath());
			resultDBModel.setType("app");
			resultDBModel.setTypeId(model.getAppId());
			result.add(resultDBModel);
		}
		return result;
	}

	private List<SearchAllResultDBModel> convertContactData(List<GTContactModel> models, int limit) {
		List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
		for (int i = 0; i < models.size() && i < limit; i++) {
			GTContactModel model = models.get(i);
			SearchAllResultDBModel resultDBModel = new SearchAllResultDBModel();
			// The description joins the user type name with the organisation in brackets when one
			// is present. For example, type name T and org O give "T [O]", while an empty org
			// gives just "T".
			resultDBModel.setName(model.getIdenName());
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

	private List<SearchAllResultDBModel> convertGroupData(List<GTUserGroupModel> models, int limit) {
		List<SearchAllResultDBModel> result = new ArrayList<SearchAllResultDBModel>();
		for (int i = 0; i < models.size() && i < limit; i++) {
			GTUserGroupModel model = models.get(i);
			SearchAllResultDBModel resultDBModel = new SearchAllResultDBModel();
			resultDBModel.setName(model.getName());
			resultDBModel.setDescription(model.getPersionNumber() + "人");
			resultDBModel.setType("groupchat");
			// The group id is turned into text, since the result row stores its id as a string; no
			// head image is set for groups.
			resultDBModel.setTypeId(model.getGroupid() + "");
			result.add(resultDBModel);
		}

		return result;
	}

	@Event(value = { R.id.tv_cancle })
	private void onBackClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_look_more_conotact:
			// The "more" links open the full search for one type, keyed by the same strings the
			// adapters use.
			startSearch("contact");
			break;
		case R.id.rlyt_look_more_group:
			startSearch("groupchat");
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Carries the current query, the chosen type and the share payload to SearchSendToActivity
	 * under the keys "inputText", "searchType" and EXTRA_TEXT.
	 */
	private void startSearch(String type){
		Intent intent = new Intent(mContext, SearchSendToActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("inputText", inputText);
		bundle.putString("searchType", type);
		bundle.putString(Intent.EXTRA_TEXT, strShareJson);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void showMaskDialog_SendTo(String sendToId,String headImage,String name,String description) {
		// The dialog receives the share payload and this screen's handler, so a message with what
		// == 999 sent through it finishes this activity.
		GTSendToDialog ad = new GTSendToDialog(mContext, sendToId,headImage,name,description,strShareJson,handler);
		Window window = ad.getWindow();
		window.setGravity(Gravity.CENTER);
		// Centers the dialog and clears the window background, so only the dialog's own layout is
		// drawn.
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		EditText my_dialog = new EditText(this);
		ad.setView(my_dialog);
		ad.show();
	}

	private void setHeight(ListView listView, List<?> list) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
		float total = AndroidUtil.dip2px(mContext, 65) * list.size();
		params.height = (int) total;
		listView.setLayoutParams(params);
	}
	
	/**
	 * Only what == 999 is handled, by closing this screen; any other message is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				finish();
				break;
			}
		}
	};

}
