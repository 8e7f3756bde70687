/*
 * Presents a two-level chooser: a grid of category tabs and a tree list of people or classes under
 * the selected tab, with a running count of what is picked. onCreate reads intent extras into the
 * preselected id table and the starting category, then loads data on a worker thread through
 * GTPersonSelectBll.getDataSave. The handler reacts on the main thread by marking the default tab
 * and calling setLoadData. Taps, search and fast-select results rebuild sourceData and showData
 * through the bll, keyed by strSelType and selectHtable. Confirming writes the choice into
 * application-context params and closes the screen.
 */
package com.dranovan.yeb.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTPersonSelectBll;
import com.dranovan.yeb.dbmodel.GTPersonSelectModel;
import com.dranovan.yeb.domain.SelectUserDomain;
import com.dranovan.yeb.webview.adapter.PersonSelectAdapter;
import com.dranovan.yeb.webview.adapter.SelectPersonTypeAdapter;
import com.dranovan.yeb.webview.selectperson.FastSelectPersonActivity;
import com.dranovan.yeb.webview.selectperson.search.SearchPersonActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_person_select)
public class PersonSelectActivity extends BaseActivity {


	/**传递参数类型*/
	public static final String EXTRAS_TYPE="type";
	/**传递数据类型*/
	public static final String EXTRAS_SELLIST="list";
	/**传递选择条件类型*/
	public static final String EXTRAS_SELTYPE="seltype";
	/**传递群组类型*/
	public static final String EXTRAS_USERGROUPTYPE="grouptype";
	/**传递默认选项*/
	public static final String EXTRAS_OPTION="option";

	/**
	 * Request code shared by the search and fast-select screens, so onActivityResult treats both
	 * results the same way.
	 */
	public static final int RESULT_SEARCHPERSON = 100;
	/**
	 * Stored under "backloadpersontype" on confirm; SELECT_CLASS_TYPE is used when category "4" is
	 * active, otherwise this one.
	 */
	public static String SELECT_PERSON_TYPE = "1";
	public static String SELECT_CLASS_TYPE = "2";

	/**
	 * Confirm button; its text shows selected count against personCount via
	 * R.string.create_chat_enter.
	 */
	@ViewInject(R.id.btn_chosed_count)
	protected Button btn_chosed_count;

	@ViewInject(R.id.tv_choised_count)
	protected TextView tv_choised_count;

	@ViewInject(R.id.lv_treelist)
	protected ListView lv_treelist;
	
	@ViewInject(R.id.typelist_gridview)
	private GridView gv_typelist;

	/**快速选择view*/
	@ViewInject(R.id.llyt_fast_select)
	private LinearLayout llyt_fast_select;

	/**
	 * sourceData holds every node of the current category from the bll; showData is the visible
	 * subset derived from it and handed to the adapter.
	 */
	private List<GTPersonSelectModel> sourceData; //所有数据
	private List<GTPersonSelectModel> showData;   //显示数据
	private PersonSelectAdapter personSelectAdapter;
	private SelectPersonTypeAdapter typelistAdpater;
	private GTPersonSelectBll personSelectBll;
	/**选项类型*/
	ArrayList<HashMap<String,Object>> arrTypeList = new ArrayList<>();
	/**
	 * Total used as the denominator on the confirm button; stays 0 until setLoadData first runs.
	 */
	private int personCount=0;
	/**选择类型*/
	private String strSelType="";
	private Context mContext;
	/**
	 * Ids to preselect when a category loads, keyed by id; values are names from the intent, or
	 * the id itself after a search result.
	 */
	private Hashtable selectHtable = new Hashtable();

	/**
	 * Allowed category ids, tested with indexOf, so matching is by substring rather than by exact
	 * token.
	 */
	private String typelist = "";
	/**特有属性群组类型*/
	private String strGroupType = "";
	/** 人员类型标识*/
	private String user_type = "";

	/**
	 * Messages sent from the loading thread to handler; any exception in that thread sends
	 * neither.
	 */
	private static final int HANDLER_GET_SUCCESS = 0x00;
	private static final int HANDLER_GET_ERROR = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		personSelectBll = new GTPersonSelectBll(mContext);
		ArrayList<SelectUserDomain> arrpersonlist = null;
		Bundle bundelBrower = getIntent().getExtras();
		if (bundelBrower != null) {
			try
			{
				if(bundelBrower.containsKey(EXTRAS_SELLIST)) {
					arrpersonlist = bundelBrower.getParcelableArrayList(EXTRAS_SELLIST);
				}
				if(bundelBrower.containsKey(EXTRAS_TYPE)) {
					typelist = bundelBrower.getString(EXTRAS_TYPE);
				}
				String strType = "";
				if(bundelBrower.containsKey(EXTRAS_SELTYPE)) {
					strType = bundelBrower.getString(EXTRAS_SELTYPE);
				}
				if(bundelBrower.containsKey(EXTRAS_USERGROUPTYPE)) {
					strGroupType = bundelBrower.getString(EXTRAS_USERGROUPTYPE);
				}
				//默认选项参数
				String option = "";
				if(bundelBrower.containsKey(EXTRAS_OPTION)) {
					option = bundelBrower.getString(EXTRAS_OPTION);
				}
				//seltype为2时，若可选项中有班级则默认选择班级
				if (strType.equals("2")) {
					// With seltype "2" the class category "4" becomes the default when typelist
					// contains it.
					if (typelist.indexOf("4") > -1) {
						strSelType = "4";
					}
				}
				//如果option是可选项里的值,则默认选中
				if(!TextUtils.isEmpty(option) && typelist.indexOf(option) > -1){
					// Runs after the seltype rule, so a valid option wins; e.g. seltype "2",
					// typelist "1;4", option "1" gives strSelType "1".
					strSelType = option;
				}

			}
			catch (Exception ex)
			{
				// Values read before the failing extra are kept; the rest stay at their defaults.
				ex.printStackTrace();
			}
		}
		if(arrpersonlist != null) {
			for (SelectUserDomain selectUserDomain : arrpersonlist) {
				// For duplicate ids, only the first name passed in is kept.
				if (!selectHtable.containsKey(selectUserDomain.getId())) {
					selectHtable.put(selectUserDomain.getId(), selectUserDomain.getName());
				}
			}
		}
		// Hidden until category "8" is tapped by a user whose userType is "6".
		llyt_fast_select.setVisibility(View.GONE);
		DcAndroidContext dcAndroidContext  = (DcAndroidContext) mContext.getApplicationContext();
		//当前人员类型
		if(dcAndroidContext.getParam("userType")!=null){
			// Left as "" when the application context has no userType, which keeps fast select
			// hidden.
			user_type = dcAndroidContext.getParam("userType").toString();
		}

		// Built before any adapter exists and attached to each new adapter in setLoadData; row
		// views carry their showData position as a string tag.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.iv_item_head:
					case R.id.tv_item_name:
					case R.id.iv_item_check:
						/**选中*/
						int pos = Integer.parseInt(v.getTag().toString());
						// Ignores taps whose tag points past the current visible list.
						if (pos < showData.size()) {
							boolean check = showData.get(pos).isSelected();
							// The bll returns the new visible list after toggling; the counts
							// below are recomputed from sourceData, not from showData.
							showData = personSelectBll.getPersonListForSelect(sourceData, showData,
									showData.get(pos), !check);

							personSelectAdapter.setPersonSelectModels(showData);
							personSelectAdapter.notifyDataSetChanged();
							Hashtable hashtable = personSelectBll.getPersonSelect(sourceData);
							//显示选中记录数
							if(strSelType.equals("4")){
								tv_choised_count.setText(hashtable.size() + " 个班级");
							}else{
								tv_choised_count.setText(hashtable.size() + " 人");
							}
							String charSequence = getString(R.string.create_chat_enter,hashtable.size(),personCount);
							btn_chosed_count.setText(charSequence);
						}
						break;
					case R.id.tv_item_selectcount:
					case R.id.tv_item_count_split:
					case R.id.tv_item_personcount:
					case R.id.iv_item_open:
						// Tapping counts or the open icon expands or collapses the node instead of
						// selecting it.
						pos = Integer.parseInt(v.getTag().toString());
						if (pos < showData.size()) {
							boolean show = showData.get(pos).isOpen();
							showData = personSelectBll.getPersonListForShow(sourceData, showData,
									showData.get(pos), !show);

							personSelectAdapter.setPersonSelectModels(showData);
							personSelectAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
			}
		};

		// One grid column per category, so all tabs sit in a single row.
		arrTypeList = personSelectBll.getTypeList(typelist);
		gv_typelist.setNumColumns(arrTypeList.size());
		typelistAdpater = new SelectPersonTypeAdapter<HashMap<String, Object>>(PersonSelectActivity.this, arrTypeList);
		gv_typelist.setAdapter(typelistAdpater);
		gv_typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String ItemID = (String)arrTypeList.get(position).get("ItemID");
				llyt_fast_select.setVisibility(View.GONE);
				//类型8且人员类型为6时显示快速选择
				if(ItemID.equals("8") && ("6".equals(user_type) || "6".equals(user_type))){
					llyt_fast_select.setVisibility(View.VISIBLE);
				}
				// Switching tabs discards the preselected ids, so the new category loads with an
				// empty table.
				selectHtable = new Hashtable();
				strSelType =  ItemID;
				// Marks only the tapped entry with ItemSel "1"; the adapter reads this flag to
				// show the active tab.
				for(int i=0;i<arrTypeList.size();i++)
			    {
					HashMap<String,Object> mapTemp = arrTypeList.get(i);
					mapTemp.put("ItemSel", "0");
					if(mapTemp.get("ItemID").equals(strSelType))
					{
						mapTemp.put("ItemSel", "1");
					}
					arrTypeList.set(i, mapTemp);
			    }
				typelistAdpater.setData(arrTypeList);
				typelistAdpater.notifyDataSetChanged();
				setLoadData();
			}
		});
		// Shows 0 of 0 until the data has loaded.
		String charSequence = getString(R.string.create_chat_enter, 0, personCount);
		btn_chosed_count.setText(charSequence);


		ProgressDialogUtil.show(mContext, "数据正在加载中,请稍候...", false);
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// getDataSave runs off the main thread; the handler, created with the
					// activity, receives the outcome on the main thread.
					if (personSelectBll.getDataSave()) {
						handler.sendEmptyMessage(HANDLER_GET_SUCCESS);
					} else {
						handler.sendEmptyMessage(HANDLER_GET_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_GET_SUCCESS:
				ProgressDialogUtil.dismiss();
				// With no categories the dialog is dismissed but setLoadData never runs, so
				// sourceData and the adapter stay null.
				if(arrTypeList.size() > 0)
				{
					//默认加载第一项
					if (TextUtils.isEmpty(strSelType)) {
						// Falls back to the first tab when no extra set a category.
						strSelType = arrTypeList.get(0).get("ItemID").toString();
					}
					// 标记默认加载的选项
					for (HashMap<String, Object> mapTemp : arrTypeList) {
						mapTemp.put("ItemSel", strSelType.equals(mapTemp.get("ItemID")) ? "1" : "0");
					}
					typelistAdpater.notifyDataSetChanged();
					setLoadData();
				}
				break;
			case HANDLER_GET_ERROR:
				ToastUtil.toastLong(mContext, "数据获取失败，请重试!");
				ProgressDialogUtil.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Rebuilds sourceData, showData and a fresh adapter from scratch for strSelType, then
	 * refreshes both count labels.
	 */
	private void setLoadData()
	{
		//类型为群组，并且群组分类只选择一个的时候，直接加载群组人员
		if("3".equals(strSelType) && !TextUtils.isEmpty(strGroupType)){
			// Group types are ";"-separated; exactly one entry, e.g. "a", loads only that group,
			// while "a;b" loads all groups.
			String[] str = strGroupType.split(";");
			if(str.length == 1){
				//加载指定群组人员
				sourceData = personSelectBll.getDataByTypeAndGtoupType(strSelType, selectHtable,strGroupType);
			}else{
				//加载所有群组人员
				sourceData = personSelectBll.getDataByType(strSelType, selectHtable);
			}
		}else{
			//默认数据加载
			sourceData = personSelectBll.getDataByType(strSelType, selectHtable);
		}
		// showData is derived from sourceData with selectHtable applied as the preselection.
		showData = personSelectBll.getShowDataByType(sourceData,selectHtable);
		personSelectAdapter = new PersonSelectAdapter(mContext, showData);
		personSelectAdapter.setOnClickListener(onClickListener);

		lv_treelist.setAdapter(personSelectAdapter);

		// Must follow the sourceData assignment above, since both counts are taken from it.
		personCount = personSelectBll.getPersonCount(sourceData);
		Hashtable hashtable = personSelectBll.getPersonSelect(sourceData);
		//显示选中记录数
		if(strSelType.equals("4")){
			tv_choised_count.setText(hashtable.size() + " 个班级");
		}else{
			tv_choised_count.setText(hashtable.size() + " 人");
		}
		String charSequence = getString(R.string.create_chat_enter,hashtable.size(),personCount);
		btn_chosed_count.setText(charSequence);
	}
	
	private View.OnClickListener onClickListener;

	@Event(R.id.iv_select_search)
	private void onSelectSearchClick(View view) {
		//跳到查找页面
		Hashtable hashtable = personSelectBll.getPersonSelect(sourceData);
		// Builds a comma list of selected ids in Hashtable iteration order, e.g. keys 7 and 9 give
		// "7,9" or "9,7".
		String strId = "";
		Iterator iter = hashtable.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			if(strId != ""){
				strId += ",";
			}
			strId += entry.getKey().toString();
		}
		Intent intent = new Intent(this, SearchPersonActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("selected_person",strId);
		bundle.putString("seltype", strSelType);
		//若群组只选择一个，则搜索时按该群组过滤
		if(TextUtils.isEmpty(strGroupType)){
			// Same one-group rule as setLoadData: a single group type filters the search,
			// otherwise none is passed.
			bundle.putString("grouptype", "");
		}else{
			String[] str = strGroupType.split(";");
			if(str.length == 1){
				//加载指定群组人员
				bundle.putString("grouptype", strGroupType);
			}else{
				//加载所有群组人员
				bundle.putString("grouptype", "");
			}
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, RESULT_SEARCHPERSON);
	}

	/**
	 * 重新加载选中的数据
	 */
	private void reloadSelectPersonData(){
		// Unlike setLoadData, this reuses the existing adapter and loads by category alone,
		// without the group-type filter.
		sourceData = personSelectBll.getDataByType(strSelType, selectHtable);
		showData = personSelectBll.getShowDataSelectByType(sourceData, showData, selectHtable);

		personSelectAdapter.setPersonSelectModels(showData);
		personSelectAdapter.notifyDataSetChanged();

		personCount = personSelectBll.getPersonCount(sourceData);
		Hashtable hashtable = personSelectBll.getPersonSelect(sourceData);
		//显示选中记录数
		if(strSelType.equals("4")){
			tv_choised_count.setText(hashtable.size() + " 个班级");
		}else{
			tv_choised_count.setText(hashtable.size() + " 人");
		}
		String charSequence = getString(R.string.create_chat_enter,hashtable.size(),personCount);
		btn_chosed_count.setText(charSequence);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_SEARCHPERSON){
			// Only a result carrying "selected_person" reloads the list; otherwise the cleared
			// table is used on the next tab switch.
			selectHtable = new Hashtable();
			Hashtable hashtable = new Hashtable();

			if (data != null && data.getExtras().containsKey("selected_person")){
				String strSelectId = data.getExtras().getString("selected_person");
				if(!TextUtils.isEmpty(strSelectId)){
					// Parsing drops empty and repeated ids, e.g. "3,,5,3" gives {3, 5}; each id
					// also serves as its own name.
					String[] strids = strSelectId.split(",");
					for(int i=0; i<strids.length;i++){
						if(!hashtable.containsKey(strids[i])){
						if(!TextUtils.isEmpty(strids[i]))
							hashtable.put(strids[i],strids[i]);
						}
					}
				}
				selectHtable = hashtable;
				reloadSelectPersonData();
			}
		}
	}

	@Event(R.id.btn_chosed_count)
	private void onSelectChosedClick(View view){
		DcAndroidContext context = (DcAndroidContext) mContext.getApplicationContext();
		ArrayList<SelectUserDomain> arrSelList = new ArrayList<SelectUserDomain>();
		HashMap<String,Object> hashMap = new HashMap<String,Object>();
		//选人类型
		if(strSelType.equals("4")){
			// Class category "4" is reported as SELECT_CLASS_TYPE, any other category as
			// SELECT_PERSON_TYPE.
			context.setParam("backloadpersontype",SELECT_CLASS_TYPE);
		}else{
			context.setParam("backloadpersontype",SELECT_PERSON_TYPE);
		}
		//选人类别
		context.setParam("backloadpersontype_option",strSelType);

		// Builds the returned list from the bll's current selection; every entry gets type "1"
		// regardless of category.
		Hashtable hashtable = personSelectBll.getPersonSelect(sourceData);
		Iterator iter = hashtable.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry entry = (Map.Entry)iter.next();
			SelectUserDomain sudomain = new SelectUserDomain();
			sudomain.setId(entry.getKey().toString());
			sudomain.setName(entry.getValue().toString());
			sudomain.setType("1");
			arrSelList.add(sudomain);
		}

		// Nothing is stored and the screen stays open when the selection is empty.
		if (arrSelList.size()<1){
			ToastUtil.toastLong(mContext,"请至少选择一个人员!");
		}else {
			context.setParam("backloadpersonlist", arrSelList);
			finish();
		}

	}

	@Event(R.id.btn_chosed_clean)
	private void onCleanSelectClick(View view){
		// The bll clears selection marks and returns the new visible list; personCount is
		// unchanged, since the node set is the same.
		showData = personSelectBll.cleanPersonListSelect(sourceData, showData);

		personSelectAdapter.setPersonSelectModels(showData);
		personSelectAdapter.notifyDataSetChanged();
		ToastUtil.toastShort(mContext, "已清空");
		Hashtable hashtable = personSelectBll.getPersonSelect(sourceData);
		//显示选中记录数
		if(strSelType.equals("4")){
			tv_choised_count.setText(hashtable.size() + " 个班级");
		}else{
			tv_choised_count.setText(hashtable.size() + " 人");
		}
		String charSequence = getString(R.string.create_chat_enter,hashtable.size(),personCount);
		btn_chosed_count.setText(charSequence);
	}

	/**
	 * 跳转到快速选人
	 */
	@Event(R.id.llyt_fast_select)
	private void goToFastSelect(View v){
		// Reuses the search request code, so the fast-select result goes through the same id
		// parsing and reload.
		Intent intent = new Intent(PersonSelectActivity.this, FastSelectPersonActivity.class);
		startActivityForResult(intent, RESULT_SEARCHPERSON);
	}
	
	@Event(R.id.rlyt_actionbar_back)
	private void goBackClick(View v){
		backActivity();
	}

	/**
	 * 返回到上一个Activity
	 */
	private void backActivity() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so keys other than back are also kept from default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
