/*
 * Maps one row of the INFO_SPACE_COMMENT table through the xUtils ORM, which reads and writes each
 * @Column field; the getters and setters pass values through unchanged. A row ties to a space
 * entry by spaceInfoid, may point at another comment through replyCmtId, and holds display data
 * for the sender (from*) and the recipient (to*) together with the text.
 */
package com.dranovan.yeb.dbmodel.space;

import com.dranovan.yeb.dbmodel.GTBaseDBModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "INFO_SPACE_COMMENT")
public class GTCommentDBModel extends GTBaseDBModel{

	
	@Column(name="commentId")
	private String commentId;
	/**
	 * replyCmtId refers to another comment's commentId, and both are plain Strings, so nothing
	 * here checks that the referenced comment exists.
	 */
	@Column(name="replyCmtId")
	private String replyCmtId;
	/**
	 * spaceInfoid is a String here, while GTSpaceDBModel keeps it as a long, so matching a comment
	 * to its entry needs a conversion such as String.valueOf.
	 */
	@Column(name="spaceinfoid")
	private String spaceInfoid;
	@Column(name="type")
	private String type;
	/**
	 * The from*, to* and content fields start as "" so a fresh object returns empty strings
	 * instead of null; a setter can still store null.
	 */
	@Column(name="fromheadimg")
	private String fromHeadImg = "";
	@Column(name="fromidenname")
	private String fromIdenName = "";
	@Column(name="fromidenid")
	private String fromIdenId = "";
	@Column(name="toheadimg")
	private String toHeadImg = "";
	@Column(name="toidenname")
	private String toIdenName = "";
	@Column(name="toidenid")
	private String toIdenId = "";
	@Column(name="content")
	private String content = "";

	
	/**
	 * "1" and "2" are the only values defined here for type, but the class does not check that
	 * type holds one of them; compare with equals, since these are Strings.
	 */
	public final static String COMMNET_TYPE_PL = "1";
	public final static String COMMNET_TYPE_HF = "2";
	
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getReplyCmtId() {
		return replyCmtId;
	}
	public void setReplyCmtId(String replyCmtId) {
		this.replyCmtId = replyCmtId;
	}
	public String getSpaceInfoid() {
		return spaceInfoid;
	}
	public void setSpaceInfoid(String spaceInfoid) {
		this.spaceInfoid = spaceInfoid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFromHeadImg() {
		return fromHeadImg;
	}
	public void setFromHeadImg(String fromHeadImg) {
		this.fromHeadImg = fromHeadImg;
	}
	public String getFromIdenName() {
		return fromIdenName;
	}
	public void setFromIdenName(String fromIdenName) {
		this.fromIdenName = fromIdenName;
	}
	public String getFromIdenId() {
		return fromIdenId;
	}
	public void setFromIdenId(String fromIdenId) {
		this.fromIdenId = fromIdenId;
	}
	public String getToHeadImg() {
		return toHeadImg;
	}
	public void setToHeadImg(String toHeadImg) {
		this.toHeadImg = toHeadImg;
	}
	public String getToIdenName() {
		return toIdenName;
	}
	public void setToIdenName(String toIdenName) {
		this.toIdenName = toIdenName;
	}
	public String getToIdenId() {
		return toIdenId;
	}
	public void setToIdenId(String toIdenId) {
		this.toIdenId = toIdenId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
}
