/*
 * Marks one identity as specially followed. Only its idenId is stored, as one row in table
 * SPECIAL_FOCUS through xUtils.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 特别关注
 */
@Table(name = "SPECIAL_FOCUS")
public class GTSpecialFocusModel extends GTBaseDBModel {

	@Column(name = "idenId")
	private String idenId;// 关注对象身份ID

	public String getIdenId() {
		return idenId;
	}

	public void setIdenId(String idenId) {
		this.idenId = idenId;
	}
}
