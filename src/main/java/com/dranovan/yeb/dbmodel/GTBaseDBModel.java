/*
 * Supplies the primary key, owner and timestamps shared by every table model here. Subclasses add
 * their own columns on top of these four.
 */
package com.dranovan.yeb.dbmodel;

import java.util.Date;

import org.xutils.db.annotation.Column;

/**
 * 所有数据表Model的基类：自增主键id、所属用户userid、创建时间、更新时间
 */
public class GTBaseDBModel {

	/**
	 * autoGen lets the database assign the id on insert; before that, the primitive long holds 0.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private long id;

	@Column(name = "userid")
	private String userid;

	@Column(name = "createtime")
	private Date createtime;

	@Column(name = "updatetime")
	private Date updatetime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}
}
