/*
 * Maps one activity notice row in INFO_NOTICE, covering likes, replies and app notices. Each row
 * holds the sender, the source item the notice refers to, a reply text and display flags. The type
 * constants are plain lowercase strings. linkUrl is a computed flag that is not stored, and every
 * other field is a column with accessors.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 动态通知（赞、评论、应用通知）
 */
@Table(name = "INFO_NOTICE")
public class GTNoticeDBModel extends GTBaseDBModel {

	/**
	 * String constants match only by value, through equals, and the match is case-sensitive, so
	 * "DZ" does not equal GT_NOTCIE_TYPE_DZ.
	 */
	public static final String GT_NOTCIE_TYPE_APP = "app";// 应用通知
	public static final String GT_NOTCIE_TYPE_DZ = "dz";// 点赞
	public static final String GT_NOTCIE_TYPE_HF = "hf";// 评论/回复

	@Column(name = "noticeid")
	private String noticeid;// 通知ID

	@Column(name = "clientId")
	private String clientId;// 客户端ID

	@Column(name = "name")
	private String name;// 业务类型名称

	@Column(name = "businessTypetype")
	private String businessTypetype;// 通知分类

	@Column(name = "headimg")
	private String headimg;// 发送者头像

	@Column(name = "idenName")
	private String idenName;// 发送者名称

	@Column(name = "idenId")
	private String idenId;// 发送者ID

	@Column(name = "content")
	private String content;// 内容

	@Column(name = "version")
	private String version;// 版本

	@Column(name = "linkAddr")
	private String linkAddr;// 链接地址

	@Column(name = "attrparams")
	private String attrparams;// 属性params

	@Column(name = "details")
	private String details;// 具体内容

	/**
	 * sourceid, sourceContent and noticeimg describe the item the notice is about. They are kept
	 * apart from the sender fields idenId, idenName and headimg.
	 */
	@Column(name = "sourceid")
	private String sourceid;// 来源ID

	@Column(name = "sourceContent")
	private String sourceContent;// 来源内容

	@Column(name = "noticeimg")
	private String noticeimg;// 来源缩略图

	@Column(name = "noticehf")
	private String noticehf;// 回复内容

	@Column(name = "ftype")
	private String ftype;// 内容类型

	/**
	 * ignore and newflag start false on a new object, and a loaded row takes the stored values.
	 */
	@Column(name = "ignore")
	private boolean ignore;// 是否已忽略

	@Column(name = "newflag")
	private boolean newflag;// 是否新通知

	private boolean linkUrl;// 链接地址是否可打开（不存库，由Bll计算）

	public String getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBusinessTypetype() {
		return businessTypetype;
	}

	public void setBusinessTypetype(String businessTypetype) {
		this.businessTypetype = businessTypetype;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getIdenName() {
		return idenName;
	}

	public void setIdenName(String idenName) {
		this.idenName = idenName;
	}

	public String getIdenId() {
		return idenId;
	}

	public void setIdenId(String idenId) {
		this.idenId = idenId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLinkAddr() {
		return linkAddr;
	}

	public void setLinkAddr(String linkAddr) {
		this.linkAddr = linkAddr;
	}

	public String getAttrparams() {
		return attrparams;
	}

	public void setAttrparams(String attrparams) {
		this.attrparams = attrparams;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getSourceid() {
		return sourceid;
	}

	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}

	public String getSourceContent() {
		return sourceContent;
	}

	public void setSourceContent(String sourceContent) {
		this.sourceContent = sourceContent;
	}

	public String getNoticeimg() {
		return noticeimg;
	}

	public void setNoticeimg(String noticeimg) {
		this.noticeimg = noticeimg;
	}

	public String getNoticehf() {
		return noticehf;
	}

	public String getFtype() {
		return ftype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public boolean isIgnore() {
		return ignore;
	}

	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}

	public void setNewflag(boolean newflag) {
		this.newflag = newflag;
	}

	public boolean isLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(boolean linkUrl) {
		this.linkUrl = linkUrl;
	}
}
