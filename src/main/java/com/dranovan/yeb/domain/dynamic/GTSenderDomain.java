/*
 * Holds the sender of a dynamic item: identity, display name and avatar, as three strings with
 * plain getters and setters and no validation.
 */
package com.dranovan.yeb.domain.dynamic;

public class GTSenderDomain {
	private String idenId;
	private String idenName;
	private String headImg;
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
