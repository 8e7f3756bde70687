/*
 * Reads and writes the user's locally stored contacts through the db handle inherited from
 * GTBaseDBDal, and every query here filters on the userid column. Most queries pick a category by
 * the orgTypeName column (teachers, parents, orgUsers, schAdmins, depts, friends) or by the type
 * column. Some then narrow by orgCode, idenId or a substring of idenName, and sort by
 * firstSpellLetter with ties broken by idenName. Each method catches the database exception,
 * prints the stack trace and falls back to its starting value, which is null everywhere except
 * getContactByType. A refresh writes rows with saveList or save and can then prune older rows with
 * delNoUpdateData.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTContactModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GTContactDBDal extends GTBaseDBDal {

	/**
	 * 获取所有老师
	 */
	public List<GTContactModel> getLocalTeacherts(String userid) {
		// Stays null when the query throws, so callers of this and the similar getters below must
		// handle null as well as an empty list.
		List<GTContactModel> contactModelList = null;
		try {
			// Sorted by firstSpellLetter first, and rows with the same firstSpellLetter are sorted
			// by idenName.
			contactModelList = db
					.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("orgTypeName", "=", "teachers")
					.orderBy("firstSpellLetter").orderBy("idenName")
					.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	/**
	 * 获取所有家长
	 */
	public List<GTContactModel> getLocalParents(String userid) {
		List<GTContactModel> contactModelList = null;
		try {
			contactModelList = db
					.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("orgTypeName", "=", "parents")
					.orderBy("firstSpellLetter").orderBy("idenName").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	/**
	 * 获取机构用户
	 * 
	 * @param userid
	 * @return list
	 */
	public List<GTContactModel> getLocalOrgUsers(String userid) {
		List<GTContactModel> contactModelList = null;
		try {
			contactModelList = db
					.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("orgTypeName", "=", "orgUsers")
					.orderBy("firstSpellLetter").orderBy("idenName").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	/**
	 * 获取管理员
	 * 
	 * @param userid
	 * @return list
	 */
	public List<GTContactModel> getLocalSchAdmins(String userid) {
		List<GTContactModel> contactModelList = null;
		try {
			contactModelList = db
					.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("orgTypeName", "=", "schAdmins")
					.orderBy("firstSpellLetter").orderBy("idenName").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	/**
	 * 获取存的好友列表
	 */
	public List<GTContactModel> getLocalFriends(String userid) {
		List<GTContactModel> contactModelList = null;
		try {
			// Friends are picked by the type column equal to GTContactModel.CONTACt_TYPE_FRIEND,
			// not by orgTypeName as the other category getters do; getUserGroupByName instead
			// treats friends as orgTypeName "friends".
			contactModelList = db
					.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("type", "=", GTContactModel.CONTACt_TYPE_FRIEND)
					.orderBy("firstSpellLetter").orderBy("idenName").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	/**
	 * 获取好友的信息
	 * 
	 * @param idenId
	 * @param userid
	 * @return
	 */
	public GTContactModel getFriendByIdenId(String idenId, String userid) {
		GTContactModel contactModel = null;
		try {
			// Ordering before findFirst decides which row is returned when several friend rows
			// share this idenId: the one with the lowest firstSpellLetter, then idenName.
			contactModel = db
					.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("idenId", "=", idenId)
					.and("type", "=", GTContactModel.CONTACt_TYPE_FRIEND)
					.orderBy("firstSpellLetter").orderBy("idenName")
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModel;
	}

	/**
	 * 根据用户输入 查询 好友
	 */
	public List<GTContactModel> getLocalFriendsByInputText(String userid,
			String inputText) {
		List<GTContactModel> contactModelList = null;
		try {
			// The input is wrapped as %text% for LIKE, so it matches anywhere in idenName; for
			// example "an" matches both "Anna" and "Dan".
			contactModelList = db
					.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("type", "=", GTContactModel.CONTACt_TYPE_FRIEND)
					.and("idenName", "like", "%" + inputText + "%")
					.orderBy("firstSpellLetter").orderBy("idenName").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	public List<GTContactModel> getLocalDeptPersons(String userid) {
		List<GTContactModel> contactModelList = null;
		try {
			contactModelList = db
					.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("orgTypeName", "=", "depts")
					.orderBy("firstSpellLetter").orderBy("idenName").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	public List<GTContactModel> getLocalDeptPersonsByInputText(String userid,
			String inputText) {
		List<GTContactModel> contactModelList = null;
		try {
			contactModelList = db
					.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("orgTypeName", "=", "depts")
					.and("idenName", "like", "%" + inputText + "%")
					.orderBy("firstSpellLetter").orderBy("idenName").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	/**
	 * 部门中 指定输入的机构 获取 人员信息
	 */
	public List<GTContactModel> getLocalDeptPersonsByInputTextOrgCode(
			String userid, String inputText, String orgCode) {
		List<GTContactModel> contactModelList = null;
		try {
			// Same search as getLocalDeptPersonsByInputText plus an exact orgCode match, so only
			// members under that one code are returned.
			contactModelList = db
					.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("orgTypeName", "=", "depts")
					.and("idenName", "like", "%" + inputText + "%")
					.and("orgCode", "=", orgCode).orderBy("firstSpellLetter")
					.orderBy("idenName").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	/**
	 * 根据IdenId获取对应的联系人信息对象
	 */
	public GTContactModel getByIdenIdByAll(String userid, String idenId) {
		GTContactModel personInfo = null;
		try {
			// No orgTypeName filter and no ordering, so if the same idenId is stored under several
			// categories, whichever row the database yields first is returned.
			personInfo = db.selector(GTContactModel.class)
					.where("userid", "=", userid).and("idenId", "=", idenId)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return personInfo;
	}

	/**
	 * 根据IdenId获取对应的联系人信息对象
	 */
	public GTContactModel getByIdenId(String userid, String idenId,
			String orgTypeName) {
		GTContactModel personInfo = null;
		try {
			personInfo = db.selector(GTContactModel.class)
					.where("userid", "=", userid).and("idenId", "=", idenId)
					.and("orgTypeName", "=", orgTypeName).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return personInfo;
	}

	public void save(GTContactModel contactModel) {
		try {
			// saveOrUpdate replaces a row that has the same primary key instead of adding a second
			// one.
			db.saveOrUpdate(contactModel);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void saveList(Object contactList){
		try {
			// Takes a single entity or a list as Object and uses plain save, unlike save above,
			// which uses saveOrUpdate.
			db.save(contactList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void delNoUpdateData(String userid, Date updatetime){
		try {
			// Removes this user's rows whose updatetime differs from the given value. If a refresh
			// stamps each saved contact with time T and then passes T, rows stamped at any other
			// time are deleted. Rows with a NULL updatetime are kept, because <> against NULL is
			// never true in SQL.
			db.delete(GTContactModel.class, WhereBuilder.b("userid", "=", userid).and(WhereBuilder.b("updatetime", "<>", updatetime)));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<GTContactModel> getContactByOrgCode(String userid,
			String orgCode, String orgTypeName) {
		List<GTContactModel> contactModelList = null;
		try {
			contactModelList = db.selector(GTContactModel.class)
					.where("userid", "=", userid).and("orgCode", "=", orgCode)
					.and("orgTypeName", "=", orgTypeName)
					.orderBy("firstSpellLetter").orderBy("idenName").findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	/**
	 * 根据IdenId列表获取联系人列表
	 * 
	 * @return
	 */
	public List<GTContactModel> getContactByIdenIdList(String userid,
			List<String> idenIdList, String orgTypeName) {
		List<GTContactModel> contactModelList = null;
		// A null or empty id list returns null without querying, not an empty list.
		if (null != idenIdList && idenIdList.size() > 0) {
			contactModelList = new ArrayList<GTContactModel>();
			for (String idenId : idenIdList) {
				// One query runs per id. An id with no matching row is skipped.
				GTContactModel contactModel = getByIdenId(userid, idenId,
						orgTypeName);
				if (null != contactModel) {
					contactModelList.add(contactModel);
				}
			}

			// Sorting relies on GTContactModel's own compareTo. Unmatched ids were skipped
			// above, so no null element reaches this sort.
			Collections.sort(contactModelList);
		}
		return contactModelList;
	}

	/**
	 * 根据类型获取联系人
	 * 
	 * @param orgTypeName
	 *            类型
	 * @return
	 */
	public List<GTContactModel> getContactListByOrgTypeName(String userid,
			String orgTypeName) {
		List<GTContactModel> contactModelList = null;
		try {
			// Ordered by id with the descending flag false, so in ascending id order rather than
			// by name.
			contactModelList = db.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("orgTypeName", "=", orgTypeName).orderBy("id", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	/**
	 * 根据类型和机构获取联系人
	 * 
	 * @param orgTypeName
	 *            类型
	 * @return
	 */
	public List<GTContactModel> getContactListByOrgTypeName(String userid,
			String orgTypeName, String orgCode) {
		List<GTContactModel> contactModelList = null;
		try {
			contactModelList = db.selector(GTContactModel.class)
					.where("userid", "=", userid)
					.and("orgTypeName", "=", orgTypeName)
					.and("orgCode", "=", orgCode).orderBy("id", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactModelList;
	}

	/**
	 * 根据联系人标识删除
	 * 
	 * @param orgTypeName
	 * @param idenId
	 */
	public void deleteByIdenId(String userid, String orgTypeName, String idenId) {
		try {
			db.delete(GTContactModel.class,
					WhereBuilder.b("userid", "=", userid)
							.and("orgTypeName", "=", orgTypeName)
							.and("idenId", "=", idenId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据名称查找联系人
	 * @param name
	 * @param limit
	 * @param userid
	 * @return
	 */
	public List<GTContactModel> getContactsByName(String name,String userid, int limit) {
		List<GTContactModel> contactList = null;
		try {
			// A positive limit caps the number of rows; zero or a negative limit returns every
			// match. Every category is searched and only idenName orders the result.
			if (limit > 0) {
				contactList = db.selector(GTContactModel.class)
						.where("userid", "=", userid)
	                        .and("idenName", "like", "%"+name+"%").orderBy("idenName").limit(limit).findAll();
			} else {
				contactList = db.selector(GTContactModel.class).
						where("userid", "=", userid)
	                        .and("idenName", "like", "%"+name+"%").orderBy("idenName").findAll();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return contactList;
	}

	/**
	 * 从接收者列表中查找 所有人
	 * @param name
	 * @param userid
	 * @return
	 */
	public List<GTContactModel> getUserGroupByName(String name,String userid, boolean isOnlyFriend,
			String idenType) {
		List<GTContactModel> userList = null;
		try {
			// With isOnlyFriend set, only orgTypeName "friends" is searched and idenType is
			// ignored.
			if (isOnlyFriend) {
				userList = db.selector(GTContactModel.class)
						.where("userid", "=", userid)
                        .and("idenName", "like", "%"+name+"%")
						.and("orgTypeName", "=", "friends").orderBy("idenName").findAll();
			} else {
				// For idenType "4", "6" or "3" the search covers friends and orgUsers. Any other
				// value, including null, covers friends, parents and teachers.
				if( "4".equals(idenType)|| "6".equals(idenType) || "3".equals(idenType)){ // 这些身份类型查找好友和机构用户
					userList = db.selector(GTContactModel.class)
							.where("userid", "=", userid)
                            .and("idenName", "like", "%"+name+"%")
							.and(WhereBuilder.b("orgTypeName", "=", "friends").
									or("orgTypeName", "=", "orgUsers"))
									.orderBy("idenName").findAll();
				}else{
					userList = db.selector(GTContactModel.class)
							.where("userid", "=", userid)
                            .and("idenName", "like", "%"+name+"%")
							.and(WhereBuilder.b("orgTypeName", "=", "friends").
									or("orgTypeName", "=", "parents").
									or("orgTypeName", "=", "teachers"))
									.orderBy("idenName").findAll();
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userList;
	}
	
	public List<GTContactModel> getContactByType(String type, String userid){
		List<GTContactModel> contactList = new ArrayList<GTContactModel>();
		try {
			// Unlike the other getters this never returns null: no rows, or any Exception and not
			// just DbException, gives a new empty list.
			contactList = db.selector(GTContactModel.class).where("type", "=", type).and("userid", "=", userid).orderBy("idenName")
					.findAll();
			if(null==contactList || contactList.size()<=0){
				contactList = new ArrayList<GTContactModel>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			contactList = new ArrayList<GTContactModel>();
		}
		return contactList;
	}
}
