package com.dranovan.yeb.webview.selectperson.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表适配器：把 FileBean 列表按 id/pId 组成树，列表只显示父节点已展开的节点，点击非叶子节点展开或收起。
 */
public abstract class TreeListViewAdapter<T extends FileBean> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/** 按树的先序排列的全部节点 */
	private List<Node> mAllNodes;
	/** 当前显示的节点 */
	private List<Node> mNodes;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	/**
	 * @param defaultExpandLevel 层级小于它的节点默认展开，0 表示只显示根节点
	 */
	public TreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = buildSortedNodes(datas, defaultExpandLevel);
		mNodes = filterVisibleNodes(mAllNodes);
		tree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Node node = mNodes.get(position);
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		this.onTreeNodeClickListener = listener;
	}

	/** 展开或收起该位置的非叶子节点 */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		if (node != null && !node.isLeaf()) {
			node.setExpand(!node.isExpand());
			mNodes = filterVisibleNodes(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getConvertView(mNodes.get(position), position, convertView, parent);
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

	private static <T extends FileBean> List<Node> buildSortedNodes(List<T> datas, int defaultExpandLevel) {
		List<Node> nodes = new ArrayList<Node>();
		for (T bean : datas) {
			nodes.add(new Node(bean.getId(), bean.getpId(), bean.getLabel(), bean.getOrgCode()));
		}
		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.get(i);
			for (int j = i + 1; j < nodes.size(); j++) {
				Node m = nodes.get(j);
				if (m.getpId() == n.getId()) {
					n.getChildren().add(m);
					m.setParent(n);
				} else if (n.getpId() == m.getId()) {
					m.getChildren().add(n);
					n.setParent(m);
				}
			}
		}
		List<Node> sorted = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot()) {
				addNode(sorted, node, defaultExpandLevel);
			}
		}
		return sorted;
	}

	private static void addNode(List<Node> sorted, Node node, int defaultExpandLevel) {
		sorted.add(node);
		if (node.getLevel() < defaultExpandLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(sorted, child, defaultExpandLevel);
		}
	}

	private static List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isParentExpand()) {
				result.add(node);
			}
		}
		return result;
	}
}
