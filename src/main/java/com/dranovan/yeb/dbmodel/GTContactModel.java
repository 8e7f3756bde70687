/*
 * Persists contact rows in the CONTACT table, each describing one identity with its role,
 * department, avatar and a first spelling letter. The type column tells a default identity entry
 * apart from cached friend entries by means of the CONTACt_TYPE_ constants. The relationship
 * constants give string codes from "0" to "3". compareTo orders contacts by firstSpellLetter
 * alone, so sorting a list of these groups the entries by that letter. The three-argument
 * constructor builds a lightweight row that carries only a name, a letter and the show-letter
 * flag.
 */
package com.dranovan.yeb.dbmodel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 通讯录Model
 */
@Table(name = "CONTACT")
public class GTContactModel extends GTBaseDBModel implements Comparable<GTContactModel> {

    /**
     * 表示默认的身份信息
     */
    public static String CONTACt_TYPE_DEFAULT = "default";

    /**
     * 表示缓存的好友信息
     */
    public static String CONTACt_TYPE_FRIEND = "friend";

    /**
     * The relationship codes are strings, so a stored value must be compared with equals against
     * these constants and not read as a number.
     */
    public static String CONTACt_RELATIONSHIP_FRIEDN = "0";
    public static String CONTACt_RELATIONSHIP_TEACHER = "1";
    public static String CONTACt_RELATIONSHIP_PARENT = "2";
    public static String CONTACt_RELATIONSHIP_DEPT = "3";

    /**
     * 所属角色名称
     */
    @Column(name = "idenName")
    private String idenName;
    /**
     * 所属角色id
     */
    @Column(name = "idenId")
    private String idenId;

    /**
     * 所属角色类型
     */
    @Column(name = "idenType")
    private String idenType;
    /**
     * 所属角色类型名称
     */
    @Column(name = "idenTypeName")
    private String idenTypeName;
    /**
     * 所属部门编码
     */
    @Column(name = "orgCode")
    private String orgCode;
    /**
     * 所属部门名称
     */
    @Column(name = "orgName")
    private String orgName;
    /**
     * 当前联系人的头像图片地址
     */
    @Column(name = "headImg")
    private String headImg;
    /**
     * 标签代码，表示当前类型数据是属性群联系人，还是属于默认的信息
     */
    @Column(name = "type")
    private String type;

    /**
     * Serves as the sort key for compareTo. Both objects being compared need a non-null value
     * here.
     */
    @Column(name = "firstSpellLetter")
    private String firstSpellLetter;

    /**
     * 是否显示拼音
     */
    @Column(name = "isShowAsc")
    private boolean isShowAsc;

    /**
     * Stored independently of orgCode and orgName, so changing a contact's department means
     * updating all four fields together.
     */
    @Column(name = "orgType")
    private String orgType;
    @Column(name = "orgTypeName")
    private String orgTypeName;

    /**
     * 当前用户孩子身份id
     */
    @Column(name = "stuIdenId")
    private String stuIdenId;

    /**
     * 当前用户孩子身份姓名
     */
    @Column(name = "stuIdenName")
    private String stuIdenName;

    /**
     * Keeps a no-argument constructor alongside the three-argument one, which reflection-based
     * mappers such as xUtils need to create rows from query results.
     */
    public GTContactModel() {
        super();
    }

    /**
     * Sets only idenName, firstSpellLetter and isShowAsc. Every other field, including type and
     * idenId, stays null, so such an object matches no type constant.
     */
    public GTContactModel(String name, String asc, boolean isShowAsc) {
        super();
        idenName = name;
        firstSpellLetter = asc;
        this.isShowAsc = isShowAsc;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstSpellLetter() {
        return firstSpellLetter;
    }

    public void setFirstSpellLetter(String firstSpellLetter) {
        this.firstSpellLetter = firstSpellLetter;
    }

    public boolean isShowAsc() {
        return isShowAsc;
    }

    public void setShowAsc(boolean showAsc) {
        isShowAsc = showAsc;
    }


    public String getOrgTypeName() {
        return orgTypeName;
    }

    public void setOrgTypeName(String orgTypeName) {
        this.orgTypeName = orgTypeName;
    }

    public String getStuIdenId() {
        return stuIdenId;
    }

    public void setStuIdenId(String stuIdenId) {
        this.stuIdenId = stuIdenId;
    }

    public String getStuIdenName() {
        return stuIdenName;
    }

    public void setStuIdenName(String stuIdenName) {
        this.stuIdenName = stuIdenName;
    }

    @Override
    public int compareTo(GTContactModel o) {
        // Uses String.compareTo, which orders by UTF-16 code units. Uppercase therefore sorts
        // before lowercase and "#" sorts before "A"; for example, "B".compareTo("A") returns 1.
        return firstSpellLetter.compareTo(o.firstSpellLetter);
    }
}
