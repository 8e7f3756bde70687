/*
 * Describes one launchable app. It holds the app's identity and icon, and a type that selects
 * either the native-app fields (packageName, className) or url. It also holds launch params, the
 * id of the category the app belongs to, and flags and orders for recommended and shortcut
 * display. Every field, including the order values, is a String, and the accessors do no checks.
 */
package com.dranovan.yeb.domain;

/**
 * 应用信息
 */
public class AppInfoDomain {

	private String id;// 应用ID
	private String name;// 应用名称
	private String code;// 应用编码
	private String imgPath;// 图标地址
	/**
	 * type decides which of the later fields matter, either packageName and className or url; the
	 * class itself does not enforce this.
	 */
	private String type;// 应用类型：0-原生，1-网页
	private String url;// 网页地址/安装包地址
	private String packageName;// 原生应用包名
	private String className;// 原生应用启动类
	/**
	 * Launch parameters are kept as one opaque string; any structure in them is parsed by the
	 * caller.
	 */
	private String params;// 启动参数
	private String platformId;// 所属应用分类ID
	private String recommendFlag;// 是否推荐：1-是
	private String shortcutFlag;// 快捷标志
	private String shortcutFlagOrder;// 快捷排序
	/**
	 * sort and shortcutFlagOrder are Strings, so sorting them as text puts "10" before "9"; parse
	 * them to int to get numeric order.
	 */
	private String sort;// 排序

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

	public String getPlatformId() {
		return platformId;
	}

	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}

	public String getRecommendFlag() {
		return recommendFlag;
	}

	public void setRecommendFlag(String recommendFlag) {
		this.recommendFlag = recommendFlag;
	}

	public String getShortcutFlag() {
		return shortcutFlag;
	}

	public void setShortcutFlag(String shortcutFlag) {
		this.shortcutFlag = shortcutFlag;
	}

	public String getShortcutFlagOrder() {
		return shortcutFlagOrder;
	}

	public void setShortcutFlagOrder(String shortcutFlagOrder) {
		this.shortcutFlagOrder = shortcutFlagOrder;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
