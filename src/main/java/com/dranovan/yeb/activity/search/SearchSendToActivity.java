/*
 * Lets the user pick a contact, friend or group chat as the target for shared content, by
 * searching within one category chosen by the caller. onCreate reads the query, the category and
 * the shared text from the launching intent's extras, fills the search box and runs a first
 * search. After that, each edit of the box reruns getData, which queries the matching Bll,
 * converts the rows into SearchAllResultDBModel items and rebuilds the adapter. Tapping a result
 * opens GTSendToDialog with the shared text and this activity's handler, and a message whose what
 * is 999 on that handler finishes the activity.
 */
package com.dranovan.yeb.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.bll.GTUserGroupMembersBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTUserGroupModel;
import com.dranovan.yeb.util.UserTypeUtils;
import com.dranovan.yeb.util.Utils;
import com.dranovan.yeb.view.GTSendToDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 过度页面
 */
@ContentView(R.layout.activity_search)
public class SearchSendToActivity extends BaseActivity {
	/**搜索编辑框*/
	@ViewInject(R.id.edt_search)
	private EditText edt_search;
	/**清空内容图片*/
	@ViewInject(R.id.rlyt_login_del)
	private RelativeLayout rlyt_login_del;
	/**搜索结果listview*/
	@ViewInject(R.id.lv_search_result)
	private ListView lv_search_result;
	/**取消*/
	@ViewInject(R.id.tv_cancle)
	private TextView tv_cancle;
	/**类型*/
	@ViewInject(R.id.tv_search_type)
	private TextView tv_search_type;

	/**负责搜索结果列表显示的LAYOUT*/
	@ViewInject(R.id.llyt_search_result)
	private LinearLayout llyt_search_result;
	/**负责搜索无结果显示的LAYOUT*/
	@ViewInject(R.id.rlyt_search_no)
	private RelativeLayout rlyt_search_no;
	/**搜索无结果TEXT*/
	@ViewInject(R.id.tv_search_text)
	private TextView tv_search_text;
	
	private Context mContext;
	private SearchAllAdapter adapter;
	/**
	 * Current result rows. The item click handler indexes this list by position, so it must be the
	 * same list the adapter was built from, which getData keeps true by rebuilding the adapter
	 * every time it replaces the list.
	 */
	private List<SearchAllResultDBModel> data;
	private GTContactBll contactBll;
	private GTGroupBll groupBll;
	private GTUserGroupMembersBll userGroupMembersBll;
	private String inputText;
	/**
	 * Expected to be contact, groupchat or friend; any other value leaves the type label unset and
	 * makes getData skip the query.
	 */
	private String searchType;
	/**
	 * Shared content read from Intent.EXTRA_TEXT and passed unchanged to every send-to dialog; it
	 * stays null when that extra is absent.
	 */
	private String strShareJson;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				finish();
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		contactBll = new GTContactBll(mContext);
		groupBll = new GTGroupBll(mContext);
		userGroupMembersBll = new GTUserGroupMembersBll(mContext);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("inputText")) {
				inputText = bundle.getString("inputText");
			}
			if (bundle.containsKey("searchType")) {
				searchType = bundle.getString("searchType");
			}
			
			if (bundle.containsKey(Intent.EXTRA_TEXT)) {
				strShareJson = bundle.getString(Intent.EXTRA_TEXT);
			}
		}
		//设置搜索框内容
		if (!TextUtils.isEmpty(inputText)) {
			edt_search.setText(inputText);
		} else {
			// With no preset query, the box takes focus so the user can type at once.
			edt_search.setFocusableInTouchMode(true);
			edt_search.requestFocus();
			edt_search.setHintTextColor(getResources().getColor(R.color.main_bottom_line_bg));
		}
		//显示类型
		if (!TextUtils.isEmpty(searchType)) {
			if("contact".equals(searchType)){
				tv_search_type.setText("联系人");
			}else if("groupchat".equals(searchType)){
				tv_search_type.setText("群聊");
			}else if("friend".equals(searchType)){
				tv_search_type.setText("我的好友");
			}
		}
		//获取数据并显示
		if(!TextUtils.isEmpty(inputText)){
			// The setText above runs before the watcher is attached at the end of onCreate, so it
			// does not trigger a search and the first search has to be started here.
			getData(inputText);
		}
		//初始化搜索监听
		initEditSearch();
	}

	/**
	 * 获取当前搜索类型内容
	 * @param inputText 
	 */
	private void getData(String inputText) {
		// A non-empty query shows the result area first, then swaps to the no-result panel, which
		// echoes the query, if nothing matches. An empty query hides all three areas.
		if (!TextUtils.isEmpty(inputText)) {
			rlyt_search_no.setVisibility(View.GONE);
			llyt_search_result.setVisibility(View.VISIBLE);
			tv_search_type.setVisibility(View.VISIBLE);
			// Contact results pass through Utils.delRepeat before conversion, but friend results
			// do not.
			if("contact".equals(searchType)){
				//查询联系人
				data = convertContactData(Utils.delRepeat(contactBll.getContactsByName(inputText, 0)));
			}else if("groupchat".equals(searchType)){
				//查询群聊
				data =convertGroupData(groupBll.getGroupByName(inputText, 0));
			}else if("friend".equals(searchType)){
				//查询好友
				data =convertContactData(contactBll.getUserGroupByName(inputText,true));
			}
			//显示
			if (data == null) {
				data = new ArrayList<SearchAllResultDBModel>();
			}
			if (data == null || data.size() == 0) {
				llyt_search_result.setVisibility(View.GONE);
				tv_search_type.setVisibility(View.GONE);
				rlyt_search_no.setVisibility(View.VISIBLE);
				tv_search_text.setText(inputText);
			}
		}else{
			//为空则什么都不显示
			llyt_search_result.setVisibility(View.GONE);
			tv_search_type.setVisibility(View.GONE);
			rlyt_search_no.setVisibility(View.GONE);
			data = new ArrayList<SearchAllResultDBModel>();
		}
		// A new adapter is built on every call, including the empty case, so the list never keeps
		// rows from an earlier query.
		initAdapter();
	}

	private void initAdapter() {
		// The adapter also receives searchType and inputText along with the rows.
		adapter = new SearchAllAdapter(mContext, searchType, data, inputText);
		lv_search_result.setAdapter(adapter);
	}

	private void initEditSearch() {
		TextWatcher editWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					rlyt_login_del.setVisibility(View.VISIBLE);
				} else {
					rlyt_login_del.setVisibility(View.GONE);
				}
				// The field is stored before calling getData because initAdapter and the item
				// click handler read the field rather than the argument.
				inputText = s.toString();
				getData(inputText);
				
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		};
		edt_search.addTextChangedListener(editWatcher);
		edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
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
				// Clearing the text fires onTextChanged with length 0, which hides this button and
				// empties the results through getData.
				edt_search.setText("");
			}
		});

		lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are ignored while the query is empty, the state in which getData leaves
				// the list empty anyway.
				if(!TextUtils.isEmpty(inputText) ){
					SearchAllResultDBModel model = data.get(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					
					// Contacts and friends get no description line in the dialog.
					if("contact".equals(searchType)||"friend".equals(searchType)){
						showMaskDialog_SendTo(model.getTypeId(),model.getHeadImg(),model.getName(),null);
					}else if("groupchat".equals(searchType)){
						// The description is built from a fresh member count looked up by group
						// id, not from the count stored in the row; for example, 12 members gives
						// "(12人)".
						String description = "(" + userGroupMembersBll.getCountByGroupId(model.getTypeId()) +"人)";
						showMaskDialog_SendTo(model.getTypeId(),model.getHeadImg(),model.getName(),description);
					}
					
				}
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}
	/**
	 * Maps each contact to a result row. The name comes from the identity name, and the
	 * description is the user type name plus the organisation in brackets when there is one, so
	 * type name T with org X gives "T [X]". The row type is set to contact even for friend
	 * results.
	 */
	private List<SearchAllResultDBModel> convertContactData(List<GTContactModel> datas){
		List<SearchAllResultDBModel> newDatas = new ArrayList<SearchAllResultDBModel>();
		for (int i = 0; i < datas.size(); i++) {
			GTContactModel d =datas.get(i);
			SearchAllResultDBModel data = new SearchAllResultDBModel();
			data.setName(d.getIdenName());
			String identyname = UserTypeUtils.getUserTypeName(d.getIdenType());
			String orgName ="";
			if(!TextUtils.isEmpty(d.getOrgName())){
				orgName = " ["+d.getOrgName()+"]";
			}
			
			data.setDescription(identyname+orgName);
			
			data.setHeadImg(d.getHeadImg());
			data.setType("contact");
			data.setTypeId(d.getIdenId());
			newDatas.add(data);
		}
		return newDatas;
	}
	
	/**
	 * Group rows get no head image. The stored member count becomes the description, so 5 gives
	 * "5人", and the numeric group id is turned into a string type id.
	 */
	private List<SearchAllResultDBModel> convertGroupData(List<GTUserGroupModel>  datas){
		List<SearchAllResultDBModel> newDatas = new ArrayList<SearchAllResultDBModel>();
		for (int i = 0; i < datas.size(); i++) {
			GTUserGroupModel d =datas.get(i);
			SearchAllResultDBModel data = new SearchAllResultDBModel();
			data.setName(d.getName());
			
			data.setDescription(d.getPersionNumber()+"人");
			data.setType("groupchat");
			data.setTypeId(d.getGroupid()+"");
			newDatas.add(data);
		}
		return newDatas;
	}

	/**
	 * 共享-发送到
	 */
	 public void showMaskDialog_SendTo(String sendToId,String headImage, String name, String description){
		// The dialog receives the handler, through which a message with what 999 finishes this
		// activity.
		GTSendToDialog dialog = new GTSendToDialog(mContext, sendToId, headImage, name, description, strShareJson, handler);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// The transparent window background leaves only the dialog's own layout visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    dialog.setView(new EditText(this));
		dialog.show();
	 }
}
