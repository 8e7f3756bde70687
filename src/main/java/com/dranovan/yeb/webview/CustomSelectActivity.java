/*
 * Lets a user pick people from a JSON tree passed in by a web page, in the mode given by
 * choiseType, and returns the chosen path keys and names as an activity result. onCreate reads the
 * extras and seeds selectedData from the preselected ids. setData then parses the JSON, flattens
 * each top-level group's subtree depth-first into a list, and builds one grid tab per group. The
 * current tab's flattened list is sourceData. Expand, select and clear actions mutate those shared
 * node objects and then rebuild showData, the visible rows given to the list adapter.
 * selectedData, keyed by parentIds+id, is the running selection read by the count label and the
 * confirm button.
 */
package com.dranovan.yeb.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.domain.CustomSelectDomain;
import com.dranovan.yeb.webview.adapter.CustomChildrenSelectAdapter;
import com.dranovan.yeb.webview.adapter.SelectPersonTypeAdapter;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_custom_select)
public class CustomSelectActivity extends BaseActivity {
	
	private Context mContext;
	
	/**
	 * webview 传递过来的需要处理的json数据
	 */
	private String data = "";
	
	/**
	 * webview 传递过来的已经选择好的人员id
	 */
	private String idList = "";
	
	/**
	 * webview 已经选择好的人员
	 */
	private HashMap<String,String> selectedData = new HashMap<>();
	
	/**
	 * 人员选择模式 0:单选及模型选择 1:多选模式 2：多选带分组信息
	 */
	private String choiseType = "";
	
	/**
	 * 页面标题
	 */
	private String title = "";
	
	/**
	 * 选择父结点id
	 */
	public static final String ITEM_ID = "ItemID";
	
	/**
	 * 选择父结点名称
	 */
	public static final String ITEM_NAME = "ItemName";
	
	/**
	 * 选中标示
	 */
	public static final String ITEM_SEL = "ItemSel";
	
	/**
	 * 选择子结点数据
	 */
	public static final String ITEM_DATA = "ItemData";
	
	/**
	 * 选择子结点个数，即人员个数
	 */
	public static final String ITEM_COUNT = "ItemCount";
	
	/**
	 * Value of ITEM_SEL for the highlighted tab; ITEM_SEL_NOT_SHOW marks every other tab.
	 */
	public static final String ITEM_SEL_SHOW = "1";
	
	public static final String ITEM_SEL_NOT_SHOW = "0";
	
	/**
	 * 选择子结点
	 */
	private int strSelPosition = 0;
	
	//定义将要传递的键名常量
    public static final String CUSTOM_SELECT_DATA_CODE = "data";
    public static final String CUSTOM_SELECT_IDLIST_CODE = "idlist";
    public static final String CUSTOM_SELECT_CHOISETYPE_CODE = "choisetype";
    public static final String CUSTOM_SELECT_TITLE_CODE = "title";
    public static final String CUSTOM_SELECT_NAMELIST_CODE = "namelist";
    /**
     * Passed to setResult as the result code.
     */
    public static final int CUSTOM_SELECT_CODE = 303;
    
    @ViewInject(R.id.btn_chosed_count) private Button btn_chosed_count;
    @ViewInject(R.id.llyt_bottom) private RelativeLayout llyt_bottom;
    
    @ViewInject(R.id.txttitle) private TextView txttitle;
    @ViewInject(R.id.txtconfirm) private TextView txtconfirm;
    
    @ViewInject(R.id.lv_treelist) private ListView lv_treelist;
    @ViewInject(R.id.typelist_gridview) private GridView typelist_gridview;
    
    /**
     * One map per top-level group, holding its id, name, highlight flag, flattened node list and
     * leaf count.
     */
    ArrayList<HashMap<String, Object>> arrTypeList = new ArrayList<HashMap<String, Object>>();
    
    private SelectPersonTypeAdapter typelistAdpater;
    
    /**
     * Same list object as the current tab's ITEM_DATA, so node changes made through it persist
     * when the user returns to that tab.
     */
    private List<CustomSelectDomain> sourceData = new ArrayList<CustomSelectDomain>(); //原始数据
    private List<CustomSelectDomain> dataImpl;//与原始数据对应，需要显示与未显示的数据
	
	/**
	 * Rows currently visible. Adapter callback positions index into this list, so it must be
	 * replaced whenever the adapter's data is.
	 */
	private List<CustomSelectDomain> showData = new ArrayList<CustomSelectDomain>(); //显示数据
	
	private CustomChildrenSelectAdapter customChildrenSelectAdapter;
	
	/**
	 * Denominator of the count label: the current group's leaf count, or the total over all groups
	 * in mode 2.
	 */
	private int personCount = 0;
	
	/**
	 * Leaf counter for the group being flattened; setData resets it before each group.
	 */
	private int countImpl = 0;
	
	/**
	 * Index of the group being flattened, recorded as the initial tab when a preselected leaf is
	 * found.
	 */
	private int indexImpl = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	if (bundle.containsKey(CUSTOM_SELECT_DATA_CODE)) {
        		data = bundle.getString(CUSTOM_SELECT_DATA_CODE);
        	}
        	if (bundle.containsKey(CUSTOM_SELECT_IDLIST_CODE)) {
        		idList = bundle.getString(CUSTOM_SELECT_IDLIST_CODE);
        	}
        	if (bundle.containsKey(CUSTOM_SELECT_CHOISETYPE_CODE)) {
        		choiseType = bundle.getString(CUSTOM_SELECT_CHOISETYPE_CODE);
        	}
        	if (bundle.containsKey(CUSTOM_SELECT_TITLE_CODE)) {
        		title = bundle.getString(CUSTOM_SELECT_TITLE_CODE);
        	}
        }
        if(TextUtils.isEmpty(title)){
        	txttitle.setText("请选择");
        }else{
        	txttitle.setText(title);
        }
        // Each preselected key is stored now so that flattening can match it against each node's
        // parentIds+id; an empty idList leaves the map empty.
        if(!TextUtils.isEmpty(idList)){
        	String[] idArrys = idList.split(";");
        	for(String str : idArrys){
        		selectedData.put(str, "未知人员");
        	}
        }
        // Mode 0 picks one leaf and returns at once, so the confirm button and the bottom count
        // bar are hidden.
        if("0".equals(choiseType)){
        	txtconfirm.setVisibility(View.GONE);
        	llyt_bottom.setVisibility(View.GONE);
        }else{
        	txtconfirm.setVisibility(View.VISIBLE);
    		llyt_bottom.setVisibility(View.VISIBLE);
        }
        // Must run after selectedData and choiseType are filled, because flattening reads both.
        setData();
    }
    
    /**
     * Appends a copy of each node, then its subtree, to dataImpl in depth-first preorder, so a
     * parent always precedes its descendants; getShowDatas relies on that order. Selection,
     * visibility and open state are not copied from the parsed nodes but derived from
     * selectedData.
     */
    private void processingDataByRecursion(List<CustomSelectDomain> data){
    	if(data != null){
			for(CustomSelectDomain domainImpl : data){
				// Only leaves are counted; the total becomes the group's ITEM_COUNT.
				if(domainImpl.isChild()){
					countImpl++;
				}
				CustomSelectDomain domain = new CustomSelectDomain();
				domain.setId(domainImpl.getId());
				domain.setName(domainImpl.getName());
				domain.setHeadImage(domainImpl.getHeadImage());
				domain.setParentId(domainImpl.getParentId());
				domain.setParentIds(domainImpl.getParentIds());
				domain.setChildCount(domainImpl.getChildCount());
				domain.setTypeLevel(domainImpl.getTypeLevel());
				domain.setIsChild(domainImpl.isChild());
				domain.setIsShowHeadImage(domainImpl.isShowHeadImage());
				
				if(selectedData!=null && selectedData.size()>0){
					if(domain.isChild() && selectedData.containsKey(domain.getParentIds()+domain.getId())){
						domain.setSelected(true);
						if("0".equals(choiseType)){
							domain.setShow(true);
						}
						// Replaces the placeholder name with the real one so that the confirm
						// result carries it.
						selectedData.put(domain.getParentIds()+domain.getId(), domain.getName());
						//如果是多选模式，那就没有默认选中
						if(!"2".equals(choiseType)){
							// The last group holding a preselected leaf becomes the initial tab;
							// mode 2 keeps tab 0.
							strSelPosition = indexImpl;
						}
					}else if(!domain.isChild()){
						// For a parent, counts preselected keys that begin with its own
						// parentIds+id followed by ",".
						int selectCount = getSelectedCount(selectedData, domain.getParentIds()+domain.getId()+",");
						domain.setSelectCount(selectCount);
						// In mode 0, a parent with a preselected descendant starts shown and
						// expanded so that the chosen leaf is visible.
						if("0".equals(choiseType)){
							if(selectCount>0){
								domain.setShow(true);
								domain.setOpen(true);
							}
						}
						
						// A parent counts as selected when selectCount equals childCount, e.g. 3
						// of 3; a childCount of 0 never marks it.
						if(domain.getChildCount() > 0 && domain.getSelectCount() == domain.getChildCount()){
							domain.setSelected(true);
						}
					}
				}
				dataImpl.add(domain);
				if(domainImpl.getChildren()!=null && domainImpl.getChildren().size()>0){
					processingDataByRecursion(domainImpl.getChildren());
				}
			}
		}
    }
	
    /**
     * @人员分类数据结构
     */
    private void setData() {
    	arrTypeList = new ArrayList<HashMap<String, Object>>();
		List<CustomSelectDomain> datas;
		strSelPosition = 0;
		datas = JSON.parseArray(data, CustomSelectDomain.class);
		/**
		 * 根据传递过来的字符串进行解析并设置ListView显示的数据
		 */
		if (datas != null) {
			// A null parse result leaves arrTypeList empty, and the method returns at the isEmpty
			// check without setting any adapter.
			for(int i=0; i<datas.size(); i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				CustomSelectDomain domain = datas.get(i);
				map.put(ITEM_ID, domain.getId());
				map.put(ITEM_NAME, domain.getName());
				map.put(ITEM_SEL, ITEM_SEL_NOT_SHOW);
				
				//处理数据
				dataImpl = new ArrayList<CustomSelectDomain>();
				// countImpl and indexImpl are fields read by the recursion, so they are reset for
				// each group before it runs.
				countImpl = 0;
				indexImpl = i;
				processingDataByRecursion(domain.getChildren());
				map.put(ITEM_DATA, dataImpl);
				map.put(ITEM_COUNT, countImpl);
				arrTypeList.add(map);
			}
		}
		if(arrTypeList.isEmpty()){
			return;
		}
		// Highlights the initial tab chosen during flattening.
		arrTypeList.get(strSelPosition).put(ITEM_SEL, ITEM_SEL_SHOW);
		
		typelistAdpater = new SelectPersonTypeAdapter<HashMap<String, Object>>(mContext, arrTypeList);
		// One column per group lays all tabs out in a single row.
		typelist_gridview.setNumColumns(arrTypeList.size());
		typelist_gridview.setAdapter(typelistAdpater);
		
		typelist_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ITEM_ID holds the parsed id object, cast to Integer here; clicking the tab that
				// is already current does nothing.
				int ItmeID = (Integer)arrTypeList.get(position).get(CustomSelectActivity.ITEM_ID);
				if (ItmeID != strSelPosition) {
					strSelPosition = ItmeID;
					for (int i = 0; i < arrTypeList.size(); i++) {
						HashMap<String, Object> map = arrTypeList.get(i);
						map.put(ITEM_SEL, ITEM_SEL_NOT_SHOW);
						if (map.get(ITEM_ID).equals(strSelPosition)) {
							map.put(ITEM_SEL, ITEM_SEL_SHOW);
						}
						arrTypeList.set(i, map);
					}
					typelistAdpater.setData(arrTypeList);
					typelistAdpater.notifyDataSetChanged();
					//多选模式，因为有分组信息，所以不需要更新人数
					if(!"2".equals(choiseType)){
						// Outside mode 2 the selection is limited to one group: switching tabs
						// clears it, and the label switches to the new group's leaf count.
						personCount = (Integer)arrTypeList.get(position).get(CustomSelectActivity.ITEM_COUNT);
						selectedData.clear();
					}
					sourceData = (List<CustomSelectDomain>)arrTypeList.get(position).get(CustomSelectActivity.ITEM_DATA);
					// Passing isFirst false lets getShowData reset the new group's nodes in mode
					// 1.
					setSelectDataAdapter(false, false);
				}
			}
			
		});
		sourceData = (List<CustomSelectDomain>) arrTypeList.get(strSelPosition).get(CustomSelectActivity.ITEM_DATA);
		
		//多选带分组信息
		if("2".equals(choiseType)){
			// Mode 2 counts leaves across all groups because its selections span tabs.
			for(HashMap<String, Object>  map : arrTypeList){
				personCount += (int)map.get(CustomSelectActivity.ITEM_COUNT);
			}
		}else{
			personCount = (int)arrTypeList.get(strSelPosition).get(CustomSelectActivity.ITEM_COUNT);
		}
		// Passing isFirst true keeps the states derived from preselection instead of resetting
		// them.
		setSelectDataAdapter(false, true);
	}
    
    /**
     * Both branches format the same string from the selected count and personCount. The size
     * includes preselected keys that never matched a node.
     */
    private void setSelectedCount(){
    	if(selectedData!=null && selectedData.size()>0){
    		CharSequence text = getString(R.string.create_chat_enter, selectedData.size(), personCount);  
	    	btn_chosed_count.setText(text);  
    	}else{
    		CharSequence text = getString(R.string.create_chat_enter, 0, personCount);  
	    	btn_chosed_count.setText(text);  
    	}
    }
    
    /**
     * 构建ListView数据适配器
     */
    private void setSelectDataAdapter(boolean isEmpty, boolean isFirst){
    	
    	setSelectedCount();
    	
    	showData = getShowData(sourceData, isEmpty, isFirst);
    	
    	// The adapter and its two listeners are created once; later calls only swap its data. The
    	// listeners read the showData and sourceData fields as they are at click time.
    	if(customChildrenSelectAdapter != null){
			customChildrenSelectAdapter.setData(showData);
			customChildrenSelectAdapter.notifyDataSetChanged();
    	}else{
    		customChildrenSelectAdapter = new CustomChildrenSelectAdapter(mContext, showData, choiseType);
    		lv_treelist.setAdapter(customChildrenSelectAdapter);
    		
    		customChildrenSelectAdapter.setOnSelectClick(new CustomChildrenSelectAdapter.onSelectClick() {

				@Override
				public void onSelectClick(int postion) {
					CustomSelectDomain domain = showData.get(postion);
					// In mode 0 a leaf click returns its path key and name immediately; a parent
					// click does nothing here.
					if("0".equals(choiseType)){
						if(domain.isChild()){
							Intent intent=new Intent();
							intent.putExtra(CUSTOM_SELECT_IDLIST_CODE, domain.getParentIds()+domain.getId());
							intent.putExtra(CUSTOM_SELECT_NAMELIST_CODE, domain.getName());
							setResult(CUSTOM_SELECT_CODE, intent);
							finish();
						}
					}else{
						boolean check = domain.isSelected();
						//多选模式，选中或取消选中
						showData = getPersonListForSelect(sourceData, domain, !check);
						customChildrenSelectAdapter.setData(showData);
						customChildrenSelectAdapter.notifyDataSetChanged();
						setSelectedCount();
					}
				}
			});
    		
    		customChildrenSelectAdapter.setOnOpenClick(new CustomChildrenSelectAdapter.onOpenClick() {
				
				@Override
				public void onOpenClick(int postion) {
					boolean open = showData.get(postion).isOpen();
					//展开或收起子类
					showData = getPersonListForShow(sourceData, showData.get(postion), !open);
					customChildrenSelectAdapter.setData(showData);
					customChildrenSelectAdapter.notifyDataSetChanged();
				}
			});
    	}
    }
    
    /**
     * 确认
     * @param v
     */
    @Event(R.id.txtconfirm)
    private void onConfirmClick(View v){
    	// Ids and names come from one pass over the same entry set, so the nth id and the nth name
    	// belong together; their order follows the HashMap, not the tree.
    	if(selectedData!=null && selectedData.size()>0){
    		Intent intent=new Intent();
    		//选中人员
    		String tempValuesId = "";
    		String tempValuesName = "";
    		for(Map.Entry<String, String> entry : selectedData.entrySet()) {  
    			tempValuesId+=entry.getKey()+";";  
    			tempValuesName+=entry.getValue()+";";  
			} 
    		if(!TextUtils.isEmpty(tempValuesId)){
    			// Drops the trailing separator, e.g. "k1;k2;" becomes "k1;k2".
    			intent.putExtra(CUSTOM_SELECT_IDLIST_CODE, tempValuesId.substring(0, tempValuesId.length()-1));
    		}
    		if(!TextUtils.isEmpty(tempValuesName)){
    			intent.putExtra(CUSTOM_SELECT_NAMELIST_CODE, tempValuesName.substring(0, tempValuesName.length()-1));
    		}
			setResult(CUSTOM_SELECT_CODE, intent);
			finish();
    	}else{
    		ToastUtil.toastShort(mContext, "请至少选择一个人员!");
    	}
    }
    
    /**
     * 清空勾选
     * @param v
     */
    @Event(R.id.txtclear)
    private void onClearClick(View v){
    	selectedData.clear();
    	// Mode 1 resets only the current group, which holds all of its selections. Mode 2 resets
    	// every group's nodes because its selections span tabs. Mode 0 only clears the map.
    	if("1".equals(choiseType)){
    		setSelectDataAdapter(true, false);
    	}else if("2".equals(choiseType)){
    		for(HashMap<String, Object>  dataImpl : arrTypeList){
    			List<CustomSelectDomain> listImpl = (List<CustomSelectDomain>) dataImpl.get(CustomSelectActivity.ITEM_DATA);
    			for(CustomSelectDomain domainImpl : listImpl){
    				domainImpl.setSelectCount(0);
            		domainImpl.setSelected(false);
    			}
    		}
    		setSelectDataAdapter(false, false);
    	}
    }

	/**
	 * 返回
	 * @param v
	 */
	@Event(R.id.img_back)
	private void onBackClick(View v){
		finish();
	}
	
	/**
	 * 遍历数据获取指定人员
	 * @param datas 总数据
	 * @param isEmpty 是否清空数据
	 * @return
	 */
	public List<CustomSelectDomain> getShowData(List<CustomSelectDomain> datas, boolean isEmpty, boolean isFirst){
		if(sourceData != null){
			for(CustomSelectDomain domain : datas){
				// isEmpty clears counts and flags. Otherwise, on a later call in mode 1 such as a
				// tab switch, each node is also collapsed and only typeLevel 1 nodes stay shown.
				// On the first call nothing is reset, so the preselection states survive.
				if(isEmpty){
					domain.setSelectCount(0);
					domain.setSelected(false);
				}else if(!isFirst){
					if("1".equals(choiseType)){
						domain.setSelectCount(0);
						domain.setSelected(false);
						domain.setOpen(false);
						if(domain.getTypeLevel() == 1){
	            			domain.setShow(true);
	            		}else{
	            			domain.setShow(false);
	            		}
					}
				}
			}
		}
		return getShowDatas(datas);
	}
	
	/**
	 * 展开或者收起子结点
	 * @param datas 所有数据
	 * @param psDomain 父结点
	 * @param isOpen 展开或者收起
	 * @return
	 */
	public List<CustomSelectDomain> getPersonListForShow(List<CustomSelectDomain> datas, CustomSelectDomain psDomain, boolean isOpen){
		// Toggles the clicked node's open flag. Opening shows only its direct children, whose
		// parentIds equal its path plus a comma. Closing hides descendants at every depth, e.g.
		// for path "a,b" opening shows parentIds "a,b," while closing also hides "a,b,c,".
		for(CustomSelectDomain domain : datas){
            if((domain.getParentIds()+domain.getId()).equals(psDomain.getParentIds()+psDomain.getId())){
            	domain.setOpen(isOpen);
            }else if(isOpen && domain.getParentIds().equals(psDomain.getParentIds()+psDomain.getId()+",")){
    			domain.setShow(isOpen);
    		}else if(!isOpen && domain.getParentIds().startsWith(psDomain.getParentIds()+psDomain.getId()+",")){
    			domain.setShow(isOpen);
    		}
		}
		return getShowDatas(datas);
	}
	
	/**
	 * Walks the preorder list once. A node with no collapsed ancestor is forced visible, while a
	 * node under a collapsed ancestor keeps its current show flag. Parent selection is recomputed
	 * from counts on each pass.
	 */
	private List<CustomSelectDomain> getShowDatas(List<CustomSelectDomain> datas){
		List<CustomSelectDomain> newShowData = new ArrayList<CustomSelectDomain>();
		HashMap<String, String> hideIds = new HashMap<String, String>(); //存储数据是否显示或者展开开关
		for(CustomSelectDomain domain : datas){
			// Each collapsed node records its path plus a comma. Ancestors come first in the list,
			// so the key exists before their descendants are checked.
			if(!domain.isOpen()){
        		hideIds.put(domain.getParentIds()+domain.getId()+",", ""+domain.getId());
        	}

			// True when parentIds starts with a recorded key, e.g. a collapsed node at "a,b"
			// records "a,b,", which matches a node whose parentIds is "a,b,c,".
			if(!isShowChild(hideIds, domain.getParentIds())){
        		domain.setShow(true);
        	}
			if(domain.isShow()){
        		newShowData.add(domain);
        	}
        	if(!domain.isChild()){
	        	if(domain.getChildCount() > 0 && domain.getSelectCount() == domain.getChildCount()){
	        		domain.setSelected(true);
	        	}else{
	        		domain.setSelected(false);
	        	}
        	}
		}
		return newShowData;
	}
	
	/**
	 * Linear scan that returns at the first prefix match, and false on an empty map.
	 */
	private boolean isShowChild(HashMap hmap, String parentIds){
        Iterator iter = hmap.entrySet().iterator();  
        while (iter.hasNext()){  
           Map.Entry entry = (Map.Entry) iter.next();
           if(parentIds.startsWith(entry.getKey().toString())){
               return true;
           }
        }
        return false;
    }
	
	/**
	 * Counts keys that begin with the prefix. Leaf keys carry no trailing comma, so prefix "a,b,"
	 * matches "a,b,c" but not "a,bc".
	 */
	private int getSelectedCount(HashMap hmap, String parentIds){
		int count = 0;
        Iterator iter = hmap.entrySet().iterator();
        while (iter.hasNext()){  
           Map.Entry entry = (Map.Entry) iter.next();
           if(entry.getKey().toString().startsWith(parentIds)){
               count++;
           }
        }
        return count;
    }
	
	/**
	 * 选择人员
	 * @param datas 所有数据
	 * @param psDomain 被勾选中或者取消的结点
	 * @param selected 勾选或者取消
	 * @return
	 */
	public List<CustomSelectDomain> getPersonListForSelect(List<CustomSelectDomain> datas, CustomSelectDomain psDomain, boolean selected){
		// Both targets receive the node's path with a trailing comma, the same form as a child's
		// parentIds.
		return psDomain.isChild()?
				getPersonListForSelectPerson(datas, psDomain, psDomain.getParentIds()+psDomain.getId()+",", selected):
					getPersonListForSelectType(datas, psDomain.getParentIds()+psDomain.getId()+",", selected);
	}
	
	/**
	 * 勾选人员
	 * @param datas 所有数据
	 * @param psDomain 选中结点
	 * @param selected 勾选或取消
	 * @return
	 */
	private List<CustomSelectDomain> getPersonListForSelectPerson(List<CustomSelectDomain> datas, CustomSelectDomain psDomain, String id, boolean selected){
		// The map entry is added or removed first so that the label the caller refreshes reflects
		// the click.
		if(selected){
    		selectedData.put(psDomain.getParentIds()+psDomain.getId(), psDomain.getName());
    	}else{
    		selectedData.remove(psDomain.getParentIds()+psDomain.getId());
    	}
		
		for(CustomSelectDomain domain : datas){
            // Matches only the clicked leaf, because id is its own path plus a comma.
            if(domain.isChild() && (domain.getParentIds()+domain.getId()+",").equals(id)){
            	domain.setSelected(selected);
            }else if(!domain.isChild() && id.startsWith(domain.getParentIds()+domain.getId()+",")){
            	if(selected){
            		domain.setSelectCount(domain.getSelectCount()+1);
            	}else{
            		domain.setSelectCount(domain.getSelectCount()-1);
            	}
            }
		}
		return getShowDatas(datas);
	}
	
	/**
	 * 勾选一个类型，那那指定类型中的数据全部选中
	 * @param datas 所有数据
	 * @param typeId
	 * @param selected 勾选或者取消
	 */
	private List<CustomSelectDomain> getPersonListForSelectType(List<CustomSelectDomain> datas, String typeId, boolean selected){
		for(CustomSelectDomain domain : datas){
			// Only leaves under the clicked parent whose flag differs are changed, so leaves that
			// already match leave the map untouched.
			if(domain.isChild() && (domain.getParentIds().startsWith(typeId)) && domain.isSelected()!=selected){
				//处理人数Map
            	if(selected){
            		selectedData.put(domain.getParentIds()+domain.getId(), domain.getName());
            	}else{
            		selectedData.remove(domain.getParentIds()+domain.getId());
            	}
            	domain.setSelected(selected);
            }
		}
		
		int selectCount;
		for(CustomSelectDomain domain : datas){
			// Recounts parents under the clicked one and parents whose parentIds prefixes typeId,
			// which includes its ancestors. Counting stops once childCount is reached, and parents
			// with childCount 0 keep their count.
			if(!domain.isChild() && (domain.getParentIds().startsWith(typeId) || (typeId.startsWith(domain.getParentIds())))){
				selectCount = 0;
	        	if(domain.getChildCount() > 0){
	        		for(CustomSelectDomain personDomain : datas){
	        			if(personDomain.isChild() && personDomain.isSelected() && personDomain.getParentIds().startsWith(domain.getParentIds()+domain.getId()+",")){
	        				selectCount++;
	        				if(selectCount >= domain.getChildCount()){
	        					break;
	        				}
	        			}
	        		}
	        		domain.setSelectCount(selectCount);
	        	}
			}
		}
		return getShowDatas(datas);
	}
}
