/*
 * Maps one like row (赞) in INFO_SPACE_ZAN for the xUtils ORM. The row ties to a space entry by
 * spaceInfoid and holds the liker's id, name and head image; the accessors pass values through
 * unchanged. GTSpaceDBModel carries a list of these objects, which callers attach after loading.
 */
package com.dranovan.yeb.dbmodel.space;

import com.dranovan.yeb.dbmodel.GTBaseDBModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**   
 * @Description: 赞的Model
 */

@Table(name = "INFO_SPACE_ZAN")
public class GTZanDBModel extends GTBaseDBModel{
	
	/**
	 * Stored as a String although GTSpaceDBModel keeps spaceInfoid as a long, so matching likes to
	 * an entry needs a conversion.
	 */
	@Column(name="spaceinfoid")
	private String spaceInfoid;
	@Column(name="idenId")
	private String idenId;
	@Column(name="idenname")
	private String idenName;
	@Column(name="headimg")
	private String headImg;

	public String getSpaceInfoid() {
		return spaceInfoid;
	}

	public void setSpaceInfoid(String spaceInfoid) {
		this.spaceInfoid = spaceInfoid;
	}

	public String getIdenId() {
		return idenId;
	}

	public void setIdenId(String idenId) {
		this.idenId = idenId;
	}

	public String getIdenName() {
		return idenName;
	}

	public void setIdenName(String idenName) {
		this.idenName = idenName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	
}
