/*
 * One search-history entry, kept by xUtils in table INFO_SEARCH_HISTORY, that records the id,
 * type, display name and icon of something searched for. All four are plain string columns whose
 * accessors do no checks.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 搜索历史
 */
@Table(name = "INFO_SEARCH_HISTORY")
public class GTSearchHistoryDBModel extends GTBaseDBModel {

	/**
	 * The column carries no isId attribute, so these annotations do not stop duplicate rows for
	 * the same searchId.
	 */
	@Column(name = "searchId")
	private String searchId;// 搜索对象ID

	@Column(name = "searchType")
	private String searchType;// 搜索对象类型

	@Column(name = "searchName")
	private String searchName;// 名称

	@Column(name = "searchIcon")
	private String searchIcon;// 图标

	public String getSearchId() {
		return searchId;
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getSearchIcon() {
		return searchIcon;
	}

	public void setSearchIcon(String searchIcon) {
		this.searchIcon = searchIcon;
	}
}
