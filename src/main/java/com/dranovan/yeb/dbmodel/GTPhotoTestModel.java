/*
 * Immutable pair of a photo's capture time and file path, set once in the constructor, with no
 * setters and no persistence annotations.
 */
package com.dranovan.yeb.dbmodel;

/**
 * 本地照片：拍摄时间及路径
 */
public class GTPhotoTestModel {

	private long phototime;// 拍摄时间
	private String photoPath;// 照片路径

	public GTPhotoTestModel(long phototime, String photoPath) {
		this.phototime = phototime;
		this.photoPath = photoPath;
	}

	public long getPhototime() {
		return phototime;
	}

	public String getPhotoPath() {
		return photoPath;
	}
}
