/*
 * Groups local photo paths by day. It is not a table model and is set only through the
 * constructor, and getPaths returns the same list that was passed in, not a copy.
 */
package com.dranovan.yeb.dbmodel;

import java.util.List;

/**
 * 按日期分组的本地照片
 */
public class GTLocalPhotoModel {

	private long strtime;// 日期（当天0点的毫秒数），用于排序
	private String strdate;// 日期文字，如 2016年01月01日
	private List<String> paths;// 当天的照片路径

	public GTLocalPhotoModel(long strtime, String strdate, List<String> paths) {
		this.strtime = strtime;
		this.strdate = strdate;
		this.paths = paths;
	}

	public long getStrtime() {
		return strtime;
	}

	public String getStrdate() {
		return strdate;
	}

	public List<String> getPaths() {
		return paths;
	}
}
