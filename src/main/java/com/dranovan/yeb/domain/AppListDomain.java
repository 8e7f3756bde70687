/*
 * A category of apps, with its id, name, icon, sort key and the AppInfoDomain entries that belong
 * to it.
 */
package com.dranovan.yeb.domain;

import java.util.List;

/**
 * 应用分类及分类下的应用
 */
public class AppListDomain {

	private String id;// 分类ID
	private String name;// 分类名称
	private String imgPath;// 分类图标
	private String sort;// 排序
	/**
	 * The setter stores the given list and the getter returns that same list, so changes made by
	 * either side are shared. The list is null if it was never set.
	 */
	private List<AppInfoDomain> appList;// 分类下的应用

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public List<AppInfoDomain> getAppList() {
		return appList;
	}

	public void setAppList(List<AppInfoDomain> appList) {
		this.appList = appList;
	}
}
