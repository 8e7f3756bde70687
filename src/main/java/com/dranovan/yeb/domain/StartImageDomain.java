/*
 * Holds the image address of one startup advertisement.
 */
package com.dranovan.yeb.domain;

/**
 * 启动广告
 */
public class StartImageDomain {

	private String imagePath;// 图片地址

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
