package com.dranovan.yeb.webview.selectperson.tree;

/**
 * 树形列表的数据项：节点ID、父节点ID、显示名称及机构编码，由 TreeListViewAdapter 转为 Node。
 */
public class FileBean {
	private int id;
	private int pId;
	private String label;
	private String orgCode;

	public FileBean(int id, int pId, String label, String orgCode) {
		this.id = id;
		this.pId = pId;
		this.label = label;
		this.orgCode = orgCode;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getLabel() {
		return label;
	}

	public String getOrgCode() {
		return orgCode;
	}
}
