/*
 * Describes one group the user belongs to. XmppUtil.newGroup fills id, name (falling back to id),
 * an empty headurl, soundflag "1", orderid 1 and the current time. These objects reach listeners
 * alone as iqtype 1 or in the iqtype 2 list.
 */
package com.dranovan.baselib.smack.domain;

import java.util.Date;

/**
 * 用户所在群组（群聊房间）
 */
public class UserGroupDomain {
	/** 群组ID（房间名） */
	private String id;
	/** 群组名称 */
	private String name;
	/** 群组头像 */
	private String headurl;
	/** 新消息提醒 1开启 0关闭 */
	private String soundflag;
	/**
	 * Always 1 when built by XmppUtil.newGroup.
	 */
	private int orderid;
	/** 群组人数 */
	private String persionNumber;
	/**
	 * The time the object was built locally, not a time reported by the server.
	 */
	private Date createtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getSoundflag() {
		return soundflag;
	}

	public void setSoundflag(String soundflag) {
		this.soundflag = soundflag;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getPersionNumber() {
		return persionNumber;
	}

	public void setPersionNumber(String persionNumber) {
		this.persionNumber = persionNumber;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
