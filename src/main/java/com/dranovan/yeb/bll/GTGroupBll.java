/*
 * Business layer over GTGroupDBDal for locally stored class and grade group records. Every query
 * and delete is scoped to the userid inherited from GTBaseBll. Two static helpers turn contact and
 * group models into ClassOrPersonDomain nodes that start out collapsed and hidden.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.yeb.dbdal.GTGroupDBDal;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.dbmodel.GTUserGroupModel;
import com.dranovan.yeb.domain.contact.ClassOrPersonDomain;

import java.util.ArrayList;
import java.util.List;

public class GTGroupBll extends GTBaseBll{
	/**
	 * One DAL instance per bll; every method delegates to it without caching.
	 */
	private GTGroupDBDal gtDal = new GTGroupDBDal();
	
	public GTGroupBll(Context mContext){
		super(mContext);
	}
	/**
	 * 保存一条班级/年级数据
	 * @param model
	 */
	public void save(GTGroupModel model){
		gtDal.save(model);
	}
	
	/**
	 * 保存多条班级/年级数据
	 * @param groupModelList
	 */
	public void saveList(List<GTGroupModel> groupModelList){
		gtDal.saveList(groupModelList);
	}
	
	/**
	 * 删除当前登录人所对应的班级(年级)列表全部的信息
	 */
	public void delData(String orgTypeName){
		// Removes only the rows of the current userid that carry the given type name; other users'
		// rows stay.
		gtDal.delData(userid, orgTypeName);
	}

	/**
	 * 获取当前登录用户班级列表信息
	 */
	public List<GTGroupModel> findByTypeName(String orgTypeName){
		// Filters on userid and orgTypeName; findByTypeNameAndOrgType and findByTopOrgCode narrow
		// the same query by orgType and then topOrgCode.
		return gtDal.findByTypeName(userid, orgTypeName);
	}
	
	/**
	 * 获取当前登录用户班级(年级)列表信息
	 */
	public List<GTGroupModel> findByTypeNameAndOrgType(String orgTypeName,String orgType){
		return gtDal.findByTypeNameAndOrgType(userid, orgTypeName, orgType);
	}
	
	/**
	 * 根据当前登录用户信息和根节点信息获取班级(年级)列表信息
	 */
	public List<GTGroupModel> findByTopOrgCode(String orgTypeName,String orgType,
			String topOrgCode){
		return gtDal.findByTopOrgCode(userid,orgTypeName,orgType, topOrgCode);
	}
	
	/**
	 * 根据班级编码获取班级信息
	 * @param orgCode 班级编码
	 * @param orgTypeName
	 */
	public GTGroupModel findByOrgCode(String orgCode,String orgTypeName){
		return gtDal.findByOrgCode(userid,orgCode, orgTypeName);
	}
	
	/**
	 * 根据组织名称模糊检索该组织列表信息
	 * @param orgName:组织/班级名称
	 * @param limit
	 */
	public List<GTUserGroupModel> getGroupByName(String orgName,int limit){
		// Note the DAL's argument order is name, userid, limit, unlike the other calls, which put
		// userid first.
		return gtDal.getGroupByName(orgName,userid, limit);
	}
	
	/**
	 * Builds a leaf node of type "person" from a contact. The node's id is the contact's idenId,
	 * and it starts hidden.
	 */
	public static ClassOrPersonDomain contactModel2ClassOrPersonDomain(GTContactModel model){
		ClassOrPersonDomain classOrPersonDomain = new ClassOrPersonDomain();
		classOrPersonDomain.setId(model.getIdenId());
		classOrPersonDomain.setName(model.getIdenName());
		classOrPersonDomain.setHeadImage(model.getHeadImg());
		classOrPersonDomain.setType("person");
		classOrPersonDomain.setFirstSpellLetter(model.getFirstSpellLetter());
		classOrPersonDomain.setShow(false);
		return classOrPersonDomain;
	}

	/**
	 * Always returns a new list: a null or empty input gives an empty list, never null.
	 */
	public static List<ClassOrPersonDomain> groupList2ClassOrPersonList(List<GTGroupModel> modelList){
		List<ClassOrPersonDomain> classOrPersonDomainList = new ArrayList<ClassOrPersonDomain>();
		if(modelList != null && modelList.size()>0){
			for(GTGroupModel model : modelList){
				ClassOrPersonDomain classOrPersonDomain = new ClassOrPersonDomain();
				classOrPersonDomain.setId(model.getOrgCode());
				classOrPersonDomain.setTopId(model.getTopOrgCode());
				classOrPersonDomain.setName(model.getOrgName());
				// An orgType of "2" maps to "class" and "1" to "grade"; any other value leaves the
				// node's type unset.
				if("2".equals(model.getOrgType())){
					classOrPersonDomain.setType("class");
				}else if("1".equals(model.getOrgType())){
					classOrPersonDomain.setType("grade");
				}
				// Every converted node starts closed and hidden, regardless of its previous state.
				classOrPersonDomain.setOpen(false);
				classOrPersonDomain.setShow(false);
				classOrPersonDomainList.add(classOrPersonDomain);
			}
		}
		return classOrPersonDomainList;
	}
	
	

}
