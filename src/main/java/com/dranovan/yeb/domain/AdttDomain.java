/*
 * One carousel advert: the file address, click target, file type and ad slot type, all kept as
 * strings with plain accessors.
 */
package com.dranovan.yeb.domain;

/**
 * 轮播广告
 */
public class AdttDomain {

	private String fileUrl;// 文件地址
	private String linkUrl;// 点击跳转地址
	/**
	 * A String code, so compare it with equals, for example "1".equals(fileType), rather than as a
	 * number.
	 */
	private String fileType;// 文件类型：1-图片
	private String adType;// 广告位类型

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

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}
}
