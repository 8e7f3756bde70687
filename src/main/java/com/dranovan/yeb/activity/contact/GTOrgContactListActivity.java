/*
 * Shows the contacts of one organisation unit named by the orgCode extra, with an alphabet side
 * bar for jumping through the list. bindView does all the work synchronously on the main thread.
 * It looks up the unit's group record for the header, loads the contacts and a letter-to-position
 * map from GTContactBll, adjusts the header by the level extra, then shows either the list or the
 * empty layout. setListeners is called only when there are contacts, since it depends on the
 * adapter created just before it.
 */
package com.dranovan.yeb.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.search.SearchOrgContactActivity;
import com.dranovan.yeb.adapter.GTOrgContactAdapter;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.view.SideBar;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 组织结构的子一层
 */

@ContentView(R.layout.activity_sendto_org_contact)
public class GTOrgContactListActivity extends BaseActivity 
{
	/**
	 * Extra keys: ORGCODE names the unit and LEVEL its depth, which drives the header arrow.
	 */
	public static final String ORGCODE = "orgCode";
	public static final String LEVEL = "level";

	private Context mContext;
	
	@ViewInject(R.id.lv_org_contact)
	private ListView lv_org_contact;

	@ViewInject(R.id.tv_org_contact_orgname)
	private TextView tv_org_contact_orgname;
	
	@ViewInject(R.id.tv_org_contact_title)
	private TextView tv_org_contact_title;

	@ViewInject(R.id.tv_org_contact_toporgname)
	private TextView tv_org_contact_toporgname;
	
	@ViewInject(R.id.iv_org_contact_secondright)
	private ImageView iv_org_contact_secondright;
	
	@ViewInject(R.id.rlyt_org_contact_none)
	private RelativeLayout rlyt_org_contact_none;
	
	@ViewInject(R.id.sort_key)
	private SideBar sort_key;
	
	private Bundle bundle;
	
	private String orgCode;
	
	private List<GTContactModel> data;
	
	private GTGroupBll groupBll;
	private GTContactBll contactBll;
	/**
	 * Stays -1 when no LEVEL extra is given, and the header arrow keeps its layout default.
	 */
	private int level=-1;
	
	private HashMap<String, Integer> mp_key;
	private GTOrgContactAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		CompleteQuit.getInstance().addActivity(this);
		mContext=this;
		groupBll = new GTGroupBll(mContext);
		contactBll = new GTContactBll(mContext);
		bindView();
	}
	
	/**
	 * 捆绑页面
	 */
	private void bindView()
	{
		// Without an ORGCODE extra, data and mp_key stay null and the empty layout is shown.
		if(getIntent()!=null)
		{
			bundle=getIntent().getExtras();
			if(bundle!=null && bundle.containsKey(GTOrgContactListActivity.ORGCODE))
			{
				orgCode = bundle.getString(GTOrgContactListActivity.ORGCODE);
				//设置标题头和返回
				GTGroupModel model = groupBll.findByOrgCode(orgCode, "depts");
				// Falls back to blank headers when no "depts" group matches or its first org name
				// is empty.
				if(model!=null  && !TextUtils.isEmpty(model.getFirtOrgName()))
				{
					tv_org_contact_title.setText(model.getFirtOrgName());
					tv_org_contact_toporgname.setText(model.getFirtOrgName());	
				}
				else
				{
					tv_org_contact_title.setText("");
					tv_org_contact_toporgname.setText("");	
				}
				//设置列表数据
				data = contactBll.getByOrgCode(orgCode,"depts");
				// Maps a sort letter to the list position the side bar jumps to.
				mp_key = contactBll.getSortKey(data);
			}
		}
		// The sub-title comes from the "extraTitle" extra, or is blank when the extra or the whole
		// bundle is missing.
		tv_org_contact_orgname.setText(bundle!=null && bundle.containsKey("extraTitle")?bundle.getString("extraTitle"):"");

		//右箭头状态只要不是大于2的都可以跳下一层,等于0的是从顶端一级部门来的这个只显示
		if(bundle!=null && bundle.containsKey(LEVEL))
		{
			level = bundle.getInt(LEVEL);
			// At level 0 the title comes from extraTitle and the top name and arrow are hidden.
			// Otherwise level 3 or more shows the hide icon and levels 1 and 2 show the grey
			// arrow; for example, level 3 gives the hide icon.
			if(level ==0)
			{
				tv_org_contact_toporgname.setVisibility(View.GONE);
				iv_org_contact_secondright.setVisibility(View.GONE);
				tv_org_contact_title.setText(bundle.containsKey("extraTitle")?bundle.getString("extraTitle"):"");
			}
			else
			{
				if(level>2)
				{
					iv_org_contact_secondright.setImageResource(R.drawable.teacher_contact_title_hide);
				}
				else
				{
					iv_org_contact_secondright.setImageResource(R.drawable.teacher_contact_title_jt_grey);
				}
			}
		}
		
		// The adapter is created only here, so with no contacts it stays null and no listeners are
		// attached.
		if(data!=null && data.size()>0)
		{
			lv_org_contact.setVisibility(View.VISIBLE);
			rlyt_org_contact_none.setVisibility(View.GONE);
			adapter = new GTOrgContactAdapter(mContext,data,mp_key);
			lv_org_contact.setAdapter(adapter);
			setListeners();			
		}
		else
		{
			rlyt_org_contact_none.setVisibility(View.VISIBLE);
			lv_org_contact.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		CompleteQuit.getInstance().removeActivity(this);
		super.onDestroy();
	}

	
	@Event(R.id.llyt_back)
	private void onBackClick(View view){
		finish();
	}

	@Event(R.id.rlTitleAdd)
	private void onSearchClick(View view){
		Intent intent = new Intent(mContext,SearchOrgContactActivity.class);
		Bundle bundle = new Bundle();
		// Scopes the search to this unit through the "toporgcode" extra.
		bundle.putString("toporgcode", orgCode);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@Event(R.id.tv_select)
	private void onGoToContact(View view){
		// Sends result code 1 with a "finish" extra to whoever started this screen for a result,
		// then closes it.
		Intent intent = new Intent();
		intent.putExtra("finish", "finish");
		setResult(1, intent);
		finish();
	}
	/**
	 * 动作响应
	 */
	private void setListeners()
	{
		//点击查看详情
		adapter.setOnCtmItemClick(new GTOrgContactAdapter.onCtmItemClickList()
		{
			@Override
			public void onCtmItemClick(int postion) 
			{
				Intent intent = new Intent(mContext,GTContactDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(GTContactDetailActivity.ACTIVITY_IDENID, data.get(postion).getIdenId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	
		//侧栏滑动
		sort_key.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
		{
			@Override
			public void onTouchingLetterChanged(String s) 
			{
				// Letters with no entry in mp_key leave the list where it is.
				if(mp_key!=null && mp_key.containsKey(s))
				{
					int position = mp_key.get(s);
					lv_org_contact.setSelection(position);
				}
			}
		});
	}

}
