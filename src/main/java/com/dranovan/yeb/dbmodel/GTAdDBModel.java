/*
 * Maps one ad row of table INFO_AD. Each field is stored in the column named by its @Column, and
 * id, userid and the timestamps come from GTBaseDBModel. The class holds only getters and setters,
 * with no logic.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 广告（首页/应用页轮播图）
 */
@Table(name = "INFO_AD")
public class GTAdDBModel extends GTBaseDBModel {

	@Column(name = "adType")
	private String adType;// 广告位类型

	/**
	 * Held as a String, so test it with equals("1"), not as a number.
	 */
	@Column(name = "fileType")
	private String fileType;// 文件类型：1-图片

	@Column(name = "fileUrl")
	private String fileUrl;// 文件地址

	@Column(name = "linkUrl")
	private String linkUrl;// 点击跳转地址

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
