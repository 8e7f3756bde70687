/*
 * Plain in-memory holder for a person's name, identity label, department and avatar, with no table
 * mapping. One constructor takes an avatar URL and leaves resUrl at 0. The other takes an int
 * avatar value in resUrl and leaves headUrl null, so each constructor sets exactly one avatar
 * source.
 */
package com.dranovan.yeb.dbmodel;

public class GTIdentityModel {

    //姓名
    private String name;

    //身份
    private String iden;

    //头像路径
    private String headUrl;

    //所属部门
    private String department;

    //默认显示的图片
    private int resUrl;


    public GTIdentityModel(String name, String iden, String headUrl, String department) {

        this.name = name;
        this.iden = iden;
        this.headUrl = headUrl;
        this.department = department;
    }

    public GTIdentityModel(String name, String iden, int headUrl, String department) {

        this.name = name;
        this.iden = iden;
        this.resUrl = headUrl;
        this.department = department;
    }


    //姓名
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    //身份
    public String getIden() {
        return iden;
    }

    public void setIden(String iden) {
        this.iden = iden;
    }


    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }


    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }


    /**
     * resUrl has no setter, so only the int constructor assigns it. A value of 0 means it was
     * never given.
     */
    public int getResUrl() {
        return resUrl;
    }


}
