/*
 * Maps one app row of table INFO_APP and inherits id, userid and the timestamps from
 * GTBaseDBModel. type selects how the app is opened: packageName and className serve the native
 * kind, and url serves the web kind. The string constants mark list entries that are not real
 * apps, along with a server flag value. The class holds no logic, only accessors.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 应用
 */
@Table(name = "INFO_APP")
public class GTAppDBModel extends GTBaseDBModel {

	public static final String APP_ID_ALL = "-1";// "全部"入口的应用ID
	public static final String APP_ID_PLACEHOLDER = "-2";// 空白占位的应用ID
	public static final String COMMONFLAG_TRUE = "1";// 服务端标记为"是"的取值

	/**
	 * The Java field is appId but the column is "appid", and xUtils selector where clauses take
	 * the column name. The same applies to platformId and to the boolean flags below, whose
	 * columns are lower case.
	 */
	@Column(name = "appid")
	private String appId;// 应用ID

	@Column(name = "name")
	private String name;// 应用名称

	@Column(name = "code")
	private String code;// 应用编码

	@Column(name = "imgPath")
	private String imgPath;// 图标地址

	@Column(name = "type")
	private String type;// 应用类型：0-原生，1-网页

	@Column(name = "url")
	private String url;// 网页地址/安装包地址

	@Column(name = "packageName")
	private String packageName;// 原生应用包名

	@Column(name = "className")
	private String className;// 原生应用启动类

	@Column(name = "params")
	private String params;// 启动参数

	@Column(name = "remark")
	private String remark;// 应用描述

	@Column(name = "platformid")
	private String platformId;// 所属应用分类ID

	/**
	 * Stored as text, so ordering by this column in SQL compares characters, and "10" sorts before
	 * "9". lsort below is an int and sorts by number.
	 */
	@Column(name = "sort")
	private String sort;// 排序

	@Column(name = "shortcutFlag")
	private String shortcutFlag;// 快捷标志

	@Column(name = "shortcutFlagOeder")
	private String shortcutFlagOeder;// 快捷排序

	@Column(name = "lsort")
	private int lsort;// 常用应用排序

	/**
	 * Starts at 0 on a new object, and setClicknum replaces the value, so any counting up happens
	 * outside this class.
	 */
	@Column(name = "clicknum")
	private int clicknum;// 点击次数

	/**
	 * All four booleans start false on a new object and stay false until a setter or a database
	 * load sets them.
	 */
	@Column(name = "commonflag")
	private boolean commonFlag;// 是否常用应用

	@Column(name = "recommendflag")
	private boolean recommendFlag;// 是否推荐应用

	@Column(name = "haveNewMsg")
	private boolean haveNewMsg;// 是否有新消息

	@Column(name = "updateFlag")
	private boolean updateFlag;// 是否有更新

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getRemark() {
		return remark;
	}

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getShortcutFlag() {
		return shortcutFlag;
	}

	public void setShortcutFlag(String shortcutFlag) {
		this.shortcutFlag = shortcutFlag;
	}

	public void setShortcutFlagOeder(String shortcutFlagOeder) {
		this.shortcutFlagOeder = shortcutFlagOeder;
	}

	public void setLsort(int lsort) {
		this.lsort = lsort;
	}

	public int getClicknum() {
		return clicknum;
	}

	public void setClicknum(int clicknum) {
		this.clicknum = clicknum;
	}

	public boolean isCommonFlag() {
		return commonFlag;
	}

	public void setCommonFlag(boolean commonFlag) {
		this.commonFlag = commonFlag;
	}

	public void setRecommendFlag(boolean recommendFlag) {
		this.recommendFlag = recommendFlag;
	}

	public boolean isHaveNewMsg() {
		return haveNewMsg;
	}

	public void setHaveNewMsg(boolean haveNewMsg) {
		this.haveNewMsg = haveNewMsg;
	}

	public boolean isUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(boolean updateFlag) {
		this.updateFlag = updateFlag;
	}
}
