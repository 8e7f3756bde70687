/*
 * Holds one photo album's id, type, name, cover image, photo count and access setting.
 */
package com.dranovan.yeb.domain.space;

/**
 * 相册
 */
public class PhotoAlbumDomain {

	private String albumId;// 相册ID
	private String albumType;// 相册类型
	private String albumName;// 相册名称
	private String coverPath;// 封面地址
	/**
	 * photoCount is a String, so numeric use needs Integer.parseInt and handling for null or
	 * non-numeric text.
	 */
	private String photoCount;// 照片数
	private String accessAuthority;// 访问权限

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumType() {
		return albumType;
	}

	public void setAlbumType(String albumType) {
		this.albumType = albumType;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}

	public String getAccessAuthority() {
		return accessAuthority;
	}

	public void setAccessAuthority(String accessAuthority) {
		this.accessAuthority = accessAuthority;
	}
}
