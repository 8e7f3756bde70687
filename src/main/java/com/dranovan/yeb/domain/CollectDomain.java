/*
 * One saved favorite: who saved it, where it came from, when it was saved, and its content. type
 * says which content fields apply. content holds text or a voice duration, imgUrl holds an image
 * or a video thumbnail, and recordUrl and videoUrl hold the media addresses.
 */
package com.dranovan.yeb.domain;

import java.util.Date;

/**
 * 收藏
 */
public class CollectDomain {

	private String collectId;// 收藏ID
	private String userName;// 收藏人
	private String groupName;// 接收方
	private String headImgUrl;// 收藏人头像
	/**
	 * java.util.Date is mutable and is stored and returned by reference, so changing the Date that
	 * was passed in or returned changes this object.
	 */
	private Date collectDate;// 时间
	private String type;// text/image/record/video
	/**
	 * For voice items this holds milliseconds as text: "15300" is 15.3 seconds once parsed.
	 */
	private String content;// 收藏内容（语音为时长毫秒）
	private String imgUrl;// 图片/视频缩略图地址
	private String recordUrl;// 语音文件地址
	private String videoUrl;// 视频地址

	public String getCollectId() {
		return collectId;
	}

	public void setCollectId(String collectId) {
		this.collectId = collectId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public Date getCollectDate() {
		return collectDate;
	}

	public void setCollectDate(Date collectDate) {
		this.collectDate = collectDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRecordUrl() {
		return recordUrl;
	}

	public void setRecordUrl(String recordUrl) {
		this.recordUrl = recordUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
