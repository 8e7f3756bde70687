/*
 * Shows the department contact tree as one row per tree node. For each node, getConvertView looks
 * up the department by orgCode through GTGroupBll and picks one of three layouts. The row is
 * hidden when no department is found. When the department's orgType is "-99", the row shows a
 * nested list of its contacts. Otherwise it is a plain indented department row. Contacts for the
 * nested list come from GTContactBll and are drawn by GTOrgContactChildAdapter one level deeper.
 */
package com.dranovan.yeb.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTContactBll;
import com.dranovan.yeb.bll.GTGroupBll;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.webview.selectperson.tree.Node;
import com.dranovan.yeb.webview.selectperson.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 部门联系人
 */

public class GTContactOrgAdapter extends TreeListViewAdapter {

	private GTGroupBll groupBll;
	private GTContactBll contactBll;

	/**
	 * This override and the ones down to getView only pass through to TreeListViewAdapter and add
	 * no behaviour.
	 */
	@Override
	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		super.setOnTreeNodeClickListener(listener);
	}
	public GTContactOrgAdapter(ListView tree, Context context, List datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel);
		// Both lookup helpers are created once per adapter and reused by every row bind.
		groupBll = new GTGroupBll(context);
		contactBll = new GTContactBll(mContext);
	}

	@Override
	public void expandOrCollapse(int position) {
		super.expandOrCollapse(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
	/**
	 * Builds or reuses the row for one tree node; each call repeats the department lookup through
	 * GTGroupBll, and for "-99" departments also the contact lookup.
	 */
	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_contact_org, parent, false);
			holder.llyt_contact_org = (LinearLayout) convertView.findViewById(R.id.llyt_contact_org);
			holder.iv_contact_org_head = (ImageView) convertView.findViewById(R.id.iv_contact_org_head);
			holder.tv_contact_org_name = (TextView) convertView.findViewById(R.id.tv_contact_org_name);
			holder.iv_contact_org_right = (ImageView) convertView.findViewById(R.id.iv_contact_org_right);

			holder.llyt_contact_org_contactlist = (LinearLayout) convertView.findViewById(R.id.llyt_contact_org_contactlist);
			holder.lv_contact_org_contactlist = (ListView) convertView.findViewById(R.id.lv_contact_org_contactlist);

			holder.tv_contact_org_line = (TextView) convertView.findViewById(R.id.tv_contact_org_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Leaf nodes hide the icon with INVISIBLE rather than GONE, so its space stays and names
		// line up with non-leaf rows; they show the right arrow instead.
		if (node.isLeaf()) {
			holder.iv_contact_org_head.setVisibility(View.INVISIBLE);
			holder.iv_contact_org_right.setVisibility(View.VISIBLE);

		} else {
			holder.iv_contact_org_head.setVisibility(View.VISIBLE);
			holder.iv_contact_org_head.setImageResource(node.getIcon());
			holder.iv_contact_org_right.setVisibility(View.INVISIBLE);
		}

		holder.tv_contact_org_name.setText(node.getName());
		//缩进距离
		holder.llyt_contact_org.setPadding(node.getLevel() * 48, 3, 3, 3);

		//根据orgCode查询部门
		GTGroupModel groupModel = groupBll.findByOrgCode(node.getOrgCode(), "depts");
		// A node whose orgCode matches no department is hidden entirely: header, contact list and
		// divider.
		if (null == groupModel) {
			holder.llyt_contact_org.setVisibility(View.GONE);
			holder.llyt_contact_org_contactlist.setVisibility(View.GONE);
			holder.tv_contact_org_line.setVisibility(View.GONE);
		}else if ("-99".equals(groupModel.getOrgType())) {//orgType为-99时显示该部门下的联系人列表
			// If contacts are found the header is hidden, so this text stays on screen only when
			// the contact lookup returns null.
			holder.tv_contact_org_name.setText("加载联系人中...");
			List<GTContactModel> contactModelList = contactBll.getByIdenIds(groupModel.getOrgUsers(), "depts");
			if (null != contactModelList) {
				holder.tv_contact_org_line.setVisibility(View.VISIBLE);
				holder.llyt_contact_org_contactlist.setVisibility(View.VISIBLE);
				holder.llyt_contact_org.setVisibility(View.GONE);
				// Child rows are indented one level below this node.
				GTOrgContactChildAdapter adapter = new GTOrgContactChildAdapter(
						mContext, contactModelList, (node.getLevel() + 1));
				holder.lv_contact_org_contactlist.setAdapter(adapter);
			} else {// 没有查询到联系人
				holder.llyt_contact_org_contactlist.setVisibility(View.GONE);
				holder.llyt_contact_org.setVisibility(View.VISIBLE);
				// INVISIBLE hides the divider but keeps its space.
				holder.tv_contact_org_line.setVisibility(View.INVISIBLE);
			}
		} else {
			// Ordinary departments show the header and divider and hide the nested contact list,
			// undoing any state left by a recycled "-99" row.
			holder.tv_contact_org_line.setVisibility(View.VISIBLE);
			holder.llyt_contact_org.setVisibility(View.VISIBLE);
			holder.llyt_contact_org_contactlist.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout llyt_contact_org;
		ImageView iv_contact_org_head;
		TextView tv_contact_org_name;
		ImageView iv_contact_org_right;

		LinearLayout llyt_contact_org_contactlist;
		ListView lv_contact_org_contactlist;

		TextView tv_contact_org_line;
	}
}
