/*
 * Holds the content part of a space post, which may be text, images, a video or a shared link,
 * with a category and a list of thumbnails.
 */
package com.dranovan.yeb.domain.space;

import java.util.List;

/**
 * 空间动态的内容（文字、图片、视频、分享）
 */
public class MediaObjectDomain {

	private String mediaId;// 内容ID
	/**
	 * mediaType is free text, and nothing here ties it to which of text, mediaUrl or thumbImages
	 * is filled.
	 */
	private String mediaType;// 内容类型
	private String text;// 文字
	private String mediaUrl;// 视频/分享地址
	private String description;// 描述
	private String categoryId;// 分类ID
	private String categoryName;// 分类名称
	/**
	 * Each entry holds one image path; a thumbnail address can be passed to
	 * LoadImageUtil.getOriginalPic to strip its scale parameter.
	 */
	private List<ThumbImageDomain> thumbImages;// 缩略图

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<ThumbImageDomain> getThumbImages() {
		return thumbImages;
	}

	public void setThumbImages(List<ThumbImageDomain> thumbImages) {
		this.thumbImages = thumbImages;
	}
}
