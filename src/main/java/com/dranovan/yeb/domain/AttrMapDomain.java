/*
 * Holds a user's account attributes: the top organization, permission flags, the current platform
 * id, the identity type and the relation to a student. There are no persistence annotations, and
 * the accessors pass values through unchanged except getMobileCount, which turns an empty value
 * into the default "1". The boolean flags read false until set, and the object fields read null.
 */
package com.dranovan.yeb.domain;

import android.text.TextUtils;

public class AttrMapDomain {
    private String topOrgName;// 机构名称
    private String topOrgCode;// 机构ID
    /**
     * stuId is an Integer, so getStuId returns null until it is set; unboxing that into an int
     * would throw NullPointerException.
     */
    private Integer stuId;// 用户ID
    /**
     * The boolean flags default to false, so a permission counts as absent unless it is set to
     * true.
     */
    private boolean ssqFlag;// 是否有省市区的权限
    private boolean bjqFlag;// 是否有本级区相关的权限
    /**
     * The field name starts with a capital letter, so the setter assigns it without this, because
     * the parameter name differs in case.
     */
    private String CurrentPlatformId;// 用户当前的机构平台号
    private String mobPlubicFlag;// 公务机开关，1-关，2-开
    private String mobileCount;// 1-表示默认月限制次数；2-表示不用月限制，为空时按1处理
    private boolean contactFlag;// 是否可以使用校园通讯录的标记
    private String areaCode;// 地区code，为sqcodes或者是bjcodes
    private String idenType;//身份类型
    private String idenTypeName;
    private boolean qlFlag;// 是否展示亲友圈
    private String relationStatus;//与学生的关系

    public String getCurrentPlatformId() {
        return CurrentPlatformId;
    }

    public void setCurrentPlatformId(String currentPlatformId) {
        CurrentPlatformId = currentPlatformId;
    }

    /**
     * The boolean getters here are named get*, not is*.
     */
    public boolean getContactFlag() {
        return contactFlag;
    }

    public void setContactFlag(boolean contactFlag) {
        this.contactFlag = contactFlag;
    }

    public boolean getQlFlag() {
        return qlFlag;
    }

    public void setQlFlag(boolean qlFlag) {
        this.qlFlag = qlFlag;
    }

    public String getMobPlubicFlag() {
        return mobPlubicFlag;
    }

    public void setMobPlubicFlag(String mobPlubicFlag) {
        this.mobPlubicFlag = mobPlubicFlag;
    }

    public String getTopOrgName() {
        return topOrgName;
    }

    public void setTopOrgName(String topOrgName) {
        this.topOrgName = topOrgName;
    }

    public String getTopOrgCode() {
        return topOrgCode;
    }

    public void setTopOrgCode(String topOrgCode) {
        this.topOrgCode = topOrgCode;
    }

    public Integer getStuId() {
        return stuId;
    }

    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }

    public boolean getBjqFlag() {
        return bjqFlag;
    }

    public void setBjqFlag(boolean bjqFlag) {
        this.bjqFlag = bjqFlag;
    }

    public boolean getSsqFlag() {
        return ssqFlag;
    }

    public void setSsqFlag(boolean ssqFlag) {
        this.ssqFlag = ssqFlag;
    }

    /**
     * Returns "1" when mobileCount is null or empty, as the field comment describes; for example,
     * null gives "1" and "2" gives "2". The field itself keeps the raw value.
     */
    public String getMobileCount() {
        return TextUtils.isEmpty(mobileCount) ? "1" : mobileCount;
    }

    public void setMobileCount(String mobileCount) {
        this.mobileCount = mobileCount;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

	public String getIdenType() {
		return idenType;
	}

	public void setIdenType(String idenType) {
		this.idenType = idenType;
	}

	public String getIdenTypeName() {
		return idenTypeName;
	}

	public void setIdenTypeName(String idenTypeName) {
		this.idenTypeName = idenTypeName;
	}

	public String getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(String relationStatus) {
		this.relationStatus = relationStatus;
	}
}
