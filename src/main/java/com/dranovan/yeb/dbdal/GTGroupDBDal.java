/*
 * Stores local organisation records (GTGroupModel) per user and searches the user's group chats
 * (GTUserGroupModel) by name. A category is cleared with delData and refilled with saveList or
 * save. Readers then filter by userId and orgTypeName, optionally also by orgType, orgCode or
 * topOrgCode. On a database exception each method prints the stack trace and returns null or does
 * nothing.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.dbmodel.GTUserGroupModel;

import java.util.List;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GTGroupDBDal extends GTBaseDBDal {

	// 保存机构
	public void save(GTGroupModel groupModel) {
		try {
			// saveOrUpdate replaces a row with the same primary key, whereas saveList below only
			// inserts.
			db.saveOrUpdate(groupModel);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void saveList(Object groupModelList) {
		try {
			db.save(groupModelList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// 删除指定查询类型的机构
	public void delData(String userId, String orgTypeName) {
		try {
			// SQLite matches column names without regard to case, so "userid" here and "userId" in
			// the queries name the same column.
			db.delete(GTGroupModel.class,
					WhereBuilder.b("userid", "=", userId)
							.and("orgTypeName", "=", orgTypeName));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据类型获取机构
	 * 
	 * @param orgTypeName
	 * @return
	 */
	public List<GTGroupModel> findByTypeName(String userId, String orgTypeName) {
		List<GTGroupModel> list = null;
		try {
			// Ordered by id with the descending flag false, so ascending.
			list = db.selector(GTGroupModel.class).where("userId", "=", userId)
					.and("orgTypeName", "=", orgTypeName).orderBy("id", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据类型和orgType获取机构
	 * 
	 * @param orgType
	 * @return
	 */
	public List<GTGroupModel> findByTypeNameAndOrgType(String userId,
			String orgTypeName, String orgType) {
		List<GTGroupModel> list = null;
		try {

			list = db.selector(GTGroupModel.class).where("userId", "=", userId)
					.and("orgTypeName", "=", orgTypeName)
					.and("orgType", "=", orgType).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据orgCode和orgTypeName查询对应的机构信息
	 */
	public GTGroupModel findByOrgCode(String userId, String orgCode,
			String orgTypeName) {
		GTGroupModel groupModel = null;
		try {
			// findFirst returns one row, or null when no organisation matches all three values.
			groupModel = db.selector(GTGroupModel.class)
					.where("userId", "=", userId)
					.and("orgCode", "=", orgCode)
					.and("orgTypeName", "=", orgTypeName).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return groupModel;
	}

	public List<GTGroupModel> findByTopOrgCode(String userId,
			String orgTypeName, String orgType, String topOrgCode) {

		List<GTGroupModel> list = null;
		try {
			list = db.selector(GTGroupModel.class).where("userId", "=", userId)
					.and("orgTypeName", "=", orgTypeName)
					.and("orgType", "=", orgType)
					.and("topOrgCode", "=", topOrgCode).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据orgTypeName获取对应的机构信息
	 */
	public List<GTGroupModel> getGroupModelsByTypeName(String userId,
			String orgTypeName, String topOrgCode) {
		List<GTGroupModel> list = null;
		try {
			// Rows whose orgType is the string "-99" are left out; rows with a NULL orgType are
			// dropped too, since != against NULL is never true in SQL.
			list = db.selector(GTGroupModel.class).where("userId", "=", userId)
					.and("orgTypeName", "=", orgTypeName)
					.and("orgType", "!=", "-99")
					.and("topOrgCode", "=", topOrgCode)
					.orderBy("id", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 根据orgTypeName获取对应的机构信息
	 */
	public List<GTGroupModel> getGroupModelsByTypeName(String userId,
			String orgTypeName) {
		List<GTGroupModel> list = null;
		try {
			list = db.selector(GTGroupModel.class).where("userId", "=", userId)
					.and("orgTypeName", "=", orgTypeName)
					.and("orgType", "!=", "-99").orderBy("id", false).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	
	/**
	 * 查询群聊
	 * @param orgName
	 * @param limit
	 * @param userId
	 * @return
	 */
	public List<GTUserGroupModel> getGroupByName(String orgName, String userId, int limit) {
		List<GTUserGroupModel> orgList = null;
		try {
			// A positive limit caps the number of chats returned; zero or a negative limit returns
			// all matches, ordered by name ascending.
			if (limit > 0) {
				orgList = db.selector(GTUserGroupModel.class).where("userId", "=", userId).
						and("name", "like", "%"+orgName+"%")
						.orderBy("name", false).limit(limit).findAll();
			} else {
				orgList = db.selector(GTUserGroupModel.class).where("userId", "=", userId).
						and("name", "like", "%"+orgName+"%").orderBy("name", false).findAll();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return orgList;
	}

}
