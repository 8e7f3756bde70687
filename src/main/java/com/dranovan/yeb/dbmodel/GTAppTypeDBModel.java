/*
 * Maps one app category row of table INFO_APP_TYPE and can also carry, in memory only, that
 * category's GTAppDBModel list alongside it.
 */
package com.dranovan.yeb.dbmodel;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 应用分类
 */
@Table(name = "INFO_APP_TYPE")
public class GTAppTypeDBModel extends GTBaseDBModel {

	@Column(name = "appid")
	private String appid;// 分类ID

	@Column(name = "platformid")
	private String platformid;// 平台ID

	@Column(name = "name")
	private String name;// 分类名称

	@Column(name = "imgpath")
	private String imgpath;// 分类图标

	/**
	 * Text, like GTAppDBModel.sort, so SQL ordering by this column compares characters rather than
	 * numbers.
	 */
	@Column(name = "sort")
	private String sort;// 排序

	@Column(name = "showflag")
	private boolean showflag;// 是否展开显示

	/**
	 * Null on any object loaded from the table until setAppDBModels is called. getAppDBModels
	 * returns that same list, not a copy.
	 */
	private List<GTAppDBModel> appDBModels;// 分类下的应用（不存库）

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setPlatformid(String platformid) {
		this.platformid = platformid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public boolean isShowflag() {
		return showflag;
	}

	public void setShowflag(boolean showflag) {
		this.showflag = showflag;
	}

	public List<GTAppDBModel> getAppDBModels() {
		return appDBModels;
	}

	public void setAppDBModels(List<GTAppDBModel> appDBModels) {
		this.appDBModels = appDBModels;
	}
}
