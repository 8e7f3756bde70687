/*
 * One user group (a group chat), stored by xUtils in table USER_GROUP. Each row is identified by
 * groupid and carries the name, avatar, sort order, sound setting and member count. Accessors
 * store values as given, with no checks.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 用户群（群聊）
 */
@Table(name = "USER_GROUP")
public class GTUserGroupModel extends GTBaseDBModel {

	@Column(name = "groupid")
	private String groupid;// 群ID

	@Column(name = "name")
	private String name;// 群名称

	@Column(name = "groupimgurl")
	private String groupimgurl;// 群头像

	/**
	 * An int that defaults to 0, so groups whose order was never set tie at 0.
	 */
	@Column(name = "orderid")
	private int orderid;// 排序

	/**
	 * Text flag: compare its value as a String, and treat null as a flag that was never set rather
	 * than as off.
	 */
	@Column(name = "soundflag")
	private String soundflag;// 声音提醒：1-开启

	/**
	 * The member count is held as a String in column persionNumber; parse it before arithmetic.
	 * Nothing in this class derives it from USER_GROUP_MEMBERS rows.
	 */
	@Column(name = "persionNumber")
	private String persionNumber;// 群人数

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupimgurl() {
		return groupimgurl;
	}

	public void setGroupimgurl(String groupimgurl) {
		this.groupimgurl = groupimgurl;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public String getSoundflag() {
		return soundflag;
	}

	public void setSoundflag(String soundflag) {
		this.soundflag = soundflag;
	}

	public String getPersionNumber() {
		return persionNumber;
	}

	public void setPersionNumber(String persionNumber) {
		this.persionNumber = persionNumber;
	}
}
