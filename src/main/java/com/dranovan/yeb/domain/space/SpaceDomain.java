/*
 * Holds one space post: its id, type, class code, time and author, the content in a
 * MediaObjectDomain, and the people who liked it and the comments made on it.
 */
package com.dranovan.yeb.domain.space;

import com.dranovan.yeb.domain.contact.PersonDomain;

import java.util.Date;
import java.util.List;

/**
 * 空间动态
 */
public class SpaceDomain {

	private String id;// 动态ID
	private String type;// 动态类型
	private String classCode;// 班级code
	private Date createTime;// 发表时间
	private PersonDomain author;// 发表人
	/**
	 * mediaObject is held by reference and may be null, so check it before reading text or
	 * thumbnails.
	 */
	private MediaObjectDomain mediaObject;// 动态内容
	/**
	 * likes and comments are the stored lists themselves and may be null, so size or iterate them
	 * only after a null check.
	 */
	private List<PersonDomain> likes;// 点赞人
	private List<CommentDomain> comments;// 评论

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public PersonDomain getAuthor() {
		return author;
	}

	public void setAuthor(PersonDomain author) {
		this.author = author;
	}

	public MediaObjectDomain getMediaObject() {
		return mediaObject;
	}

	public void setMediaObject(MediaObjectDomain mediaObject) {
		this.mediaObject = mediaObject;
	}

	public List<PersonDomain> getLikes() {
		return likes;
	}

	public void setLikes(List<PersonDomain> likes) {
		this.likes = likes;
	}

	public List<CommentDomain> getComments() {
		return comments;
	}

	public void setComments(List<CommentDomain> comments) {
		this.comments = comments;
	}
}
