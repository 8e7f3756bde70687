package com.dranovan.yeb.webview.selectperson.tree;

import com.dranovan.yeb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点：层级由父节点链得出，非叶子节点的图标随展开状态变化。
 */
public class Node {
	private int id;
	private int pId;
	private String name;
	private String orgCode;
	private boolean isExpand = false;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name, String orgCode) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.orgCode = orgCode;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public List<Node> getChildren() {
		return children;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/** 收起时连同所有下级一起收起 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node child : children) {
				child.setExpand(false);
			}
		}
	}

	public boolean isRoot() {
		return parent == null;
	}

	/** 父节点链是否全部展开，即本节点是否可见 */
	public boolean isParentExpand() {
		return parent == null || (parent.isExpand() && parent.isParentExpand());
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/** 根节点为 0 层 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/** 展开、收起图标；叶子节点为 -1 */
	public int getIcon() {
		if (isLeaf()) {
			return -1;
		}
		return isExpand ? R.drawable.go_down : R.drawable.go_right;
	}
}
