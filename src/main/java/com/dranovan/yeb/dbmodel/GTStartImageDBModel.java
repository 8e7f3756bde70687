/*
 * Launch image or splash advert record kept by xUtils in table INFO_START_IMAGE. It pairs the
 * remote showPath with a localPath and a localFlag that describe a downloaded copy, plus a click
 * target and a file suffix. imageType and showLevelFlag have only setters in this class.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 启动图/启动广告
 */
@Table(name = "INFO_START_IMAGE")
public class GTStartImageDBModel extends GTBaseDBModel {

	@Column(name = "imageType")
	private String imageType;// 图片类型

	@Column(name = "showLevelFlag")
	private String showLevelFlag;// 显示级别

	@Column(name = "showPath")
	private String showPath;// 图片网络地址

	@Column(name = "linkUrl")
	private String linkUrl;// 点击跳转地址

	@Column(name = "localPath")
	private String localPath;// 本地文件地址

	/**
	 * localFlag is a String, not a boolean, and it is a separate column from localPath, so a
	 * caller that writes one must update the other to keep them in step.
	 */
	@Column(name = "localFlag")
	private String localFlag;// 是否已下载到本地

	/**
	 * suffix is stored on its own; nothing here derives it from showPath or localPath.
	 */
	@Column(name = "suffix")
	private String suffix;// 文件后缀

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public void setShowLevelFlag(String showLevelFlag) {
		this.showLevelFlag = showLevelFlag;
	}

	public String getShowPath() {
		return showPath;
	}

	public void setShowPath(String showPath) {
		this.showPath = showPath;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalFlag() {
		return localFlag;
	}

	public void setLocalFlag(String localFlag) {
		this.localFlag = localFlag;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
