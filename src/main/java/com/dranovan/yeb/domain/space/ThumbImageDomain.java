/*
 * Holds the address of one thumbnail image.
 */
package com.dranovan.yeb.domain.space;

/**
 * 缩略图
 */
public class ThumbImageDomain {

	private String imagePath;// 图片地址

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
