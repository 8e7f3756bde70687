/*
 * Maps one feedback row of INFO_FEEDBACK, holding only fbId besides the inherited base columns.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 意见反馈（本地缓存），按反馈ID查询
 */
@Table(name = "INFO_FEEDBACK")
public class GTFeedbackDBModel extends GTBaseDBModel {

	@Column(name = "fbId")
	private String fbId;// 反馈ID
}
