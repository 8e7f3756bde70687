/*
 * Maps one operation icon row in INFO_OPICON: a type ID and type, a name, and two image URLs, one
 * for the normal state and one for the selected state. The class has only accessors.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 操作图标
 */
@Table(name = "INFO_OPICON")
public class GTOPIconInfoDBModel extends GTBaseDBModel {

	@Column(name = "typeid")
	private String typeid;// 图标类型ID

	@Column(name = "type")
	private String type;// 图标类型

	@Column(name = "name")
	private String name;// 名称

	/**
	 * Both URLs are only stored; nothing in this class fetches or checks them.
	 */
	@Column(name = "imgurl")
	private String imgurl;// 图标地址

	@Column(name = "selImgurl")
	private String selImgurl;// 选中图标地址

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getSelImgurl() {
		return selImgurl;
	}

	public void setSelImgurl(String selImgurl) {
		this.selImgurl = selImgurl;
	}
}
