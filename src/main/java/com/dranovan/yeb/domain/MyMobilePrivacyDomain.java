/*
 * Holds one user's mobile-number visibility settings for friends, students and teachers, plus the
 * time they were read. Each value is a plain String with no checks, so callers compare text rather
 * than flags.
 */
package com.dranovan.yeb.domain;

/**
 * 手机号隐私设置（mobPlubicFlag 的三位：好友、学生、老师）
 */
public class MyMobilePrivacyDomain {

	private String friendSet;// 好友可见
	private String stuSet;// 学生可见
	private String techSet;// 老师可见
	private String createtime;// 读取时间

	public String getFriendSet() {
		return friendSet;
	}

	public void setFriendSet(String friendSet) {
		this.friendSet = friendSet;
	}

	public String getStuSet() {
		return stuSet;
	}

	public void setStuSet(String stuSet) {
		this.stuSet = stuSet;
	}

	public String getTechSet() {
		return techSet;
	}

	public void setTechSet(String techSet) {
		this.techSet = techSet;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
