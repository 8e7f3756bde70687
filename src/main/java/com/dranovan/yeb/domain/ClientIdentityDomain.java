/*
 * Carries one client identity: head image, name, type code and name, review status, organization
 * and id. Every field is a String, and the accessors pass values through unchanged.
 */
package com.dranovan.yeb.domain;

import org.xutils.http.annotation.HttpResponse;

/**
 * xUtils hands response bodies for this type to JsonResponseParser, which parses the body with
 * JSON.parseArray when ClientIdentityDomain is the requested class. The result is therefore a
 * List<ClientIdentityDomain>, not a single object.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ClientIdentityDomain {
    private String headImg;// 用户头像
    private String idenName;// 用户身份名称
    private String idenType;// 用户身份类型（1-老师；2-家长）
    private String idenTypeName;// 用户身份类型中文描述
    /**
     * idenStatus and idenType hold codes as text, so callers compare them with equals.
     */
    private String idenStatus;// 群用户身份状态（1-审核通过；2-未审核）
    private String orgCode;// 身份orgCode（老师必填）
    private String orgName;// 身份orgName（老师必填）
    private String idenId;// idenId

    public String getIdenId() {
        return idenId;
    }

    public void setIdenId(String idenId) {
        this.idenId = idenId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getIdenName() {
        return idenName;
    }

    public void setIdenName(String idenName) {
        this.idenName = idenName;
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

    public String getIdenStatus() {
        return idenStatus;
    }

    public void setIdenStatus(String idenStatus) {
        this.idenStatus = idenStatus;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
