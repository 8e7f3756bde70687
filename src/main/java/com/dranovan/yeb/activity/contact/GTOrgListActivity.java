/*
 * Shows organizations of type "depts" as a tree list. Each GTGroupModel becomes a FileBean that
 * feeds GTContactOrgAdapter. Tapping a leaf node opens GTOrgContactListActivity for that
 * organization. When that child returns the "finish" marker, this screen closes as well. The
 * activity is registered with CompleteQuit in onCreate and removed in onDestroy.
 */
package com.dranovan.yeb.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.search.SearchOrgContactActivity;
import com.dranovan.yeb.adapter.GTContactOrgAdapter;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.webview.selectperson.tree.FileBean;
import com.dranovan.yeb.webview.selectperson.tree.Node;
import com.dranovan.yeb.webview.selectperson.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sendto_contact_org)
public class GTOrgListActivity extends BaseActivity {
	@ViewInject(R.id.lv_contact_orgList)
	private ListView lv_contact_orgList;
	private Context mContext;
	/**
	 * Flat node list handed to the adapter; filled only by getAdapter.
	 */
	private List<FileBean> mDatas;
	private GTGroupBll groupBll;
	private GTContactOrgAdapter adapter;
	private Bundle bundle;
	@ViewInject(R.id.tv_contact_org_title)
	private TextView tv_contact_org_title;

	public static final int RESULTCODE = 1;
	/**
	 * Used both as the extra's key and as its expected value in onActivityResult.
	 */
	public static final String RESULTMESSAGE = "finish";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CompleteQuit.getInstance().addActivity(this);
		mContext = this;
		groupBll = new GTGroupBll(mContext);
		// Must be read before bindView, which takes the optional title from these extras.
		bundle = getIntent().getExtras();
		bindView();
	}

	private void bindView() {
		// The title changes only when the caller passed extraTitle; otherwise the layout's own
		// text stays.
		if (bundle.containsKey("extraTitle")) {
			tv_contact_org_title.setText(bundle.getString("extraTitle"));
		}
		List<GTGroupModel> groupModelList = groupBll.findByTypeName("depts");
		// Created fresh here because getAdapter only appends to it.
		mDatas = new ArrayList<FileBean>();

		getAdapter(groupModelList);
		// The adapter is null when no groups were found or its constructor threw; the ListView
		// then gets no adapter.
		if (adapter != null) {
			lv_contact_orgList.setAdapter(adapter);
		}
		
	
	}

	@Override
	protected void onDestroy() {
		CompleteQuit.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 去的机构 树形列表
	 * 
	 * @param groupModelList
	 */
	private void getAdapter(List<GTGroupModel> groupModelList) {
		// Reset first so an empty list or a failed build leaves adapter null for the check in
		// bindView.
		adapter = null;

		if (groupModelList != null && groupModelList.size() > 0) {
			// 显示列表
			lv_contact_orgList.setVisibility(View.VISIBLE);
			for (GTGroupModel groupModel : groupModelList) {
				// Each group maps to its tree node id, top tree node id, org name and org code.
				mDatas.add(new FileBean(groupModel.getTreeNodeId(), groupModel
						.getTopTreeNodeId(), groupModel.getOrgName(),
						groupModel.getOrgCode()));
			}
			// If the constructor throws, the trace is printed and adapter stays null.
			try {
				adapter = new GTContactOrgAdapter(lv_contact_orgList, mContext,
						mDatas, 0);
				adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position) {

						// 如果是叶子节点就弹出联系列表
						if (node.isLeaf()) {
							Intent intent = new Intent(mContext,
									GTOrgContactListActivity.class);
							// This local bundle shadows the field holding this screen's own
							// extras.
							Bundle bundle = new Bundle();
							bundle.putString("extraTitle", node.getName());
							bundle.putString("orgCode", node.getOrgCode());
							bundle.putInt("level", node.getLevel());

							intent.putExtras(bundle);

							// Started for a result so the child's reply reaches onActivityResult,
							// which ignores the request code.
							startActivityForResult(intent, 1);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 隐藏列表
			lv_contact_orgList.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked. For example, a child returning an intent
		// with extra "finish" set to "finish" closes this screen too.
		if(null!=data){
			String result = data.getStringExtra(RESULTMESSAGE);
			if(RESULTMESSAGE.equals(result)){
				this.finish();
			}
		}
	}
	@Event(R.id.ib_actionbar_send)
	private void onBackClick(View v) {
		this.finish();
	}
	@Event(R.id.ib_contact_org_search)
	private void onSearchClick(View v) {
		// Started without a result, so the search screen cannot close this one through
		// onActivityResult.
		startActivity(new Intent(mContext,SearchOrgContactActivity.class));
	}
}
