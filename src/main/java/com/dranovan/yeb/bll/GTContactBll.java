/*
 * Keeps the signed-in user's contact book in step with the server and serves local lookups from
 * it. Every query and write goes through GTContactDBDal for contact rows and GTGroupDBDal for
 * group rows, scoped by the userid and idenType inherited from GTBaseBll. loadAllContacts fetches
 * the whole book and skips the write when its MD5 matches the last stored hash. Otherwise it
 * parses the book in one of two shapes chosen by idenType, saves parents, teachers, friends,
 * admins or org users, and then departments. Departments come last because dept membership copies
 * names from rows already saved.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.yeb.dbdal.GTContactDBDal;
import com.dranovan.yeb.dbdal.GTGroupDBDal;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.domain.contact.ClassOrPersonDomain;
import com.dranovan.yeb.domain.contact.GroupByUserListDomain;
import com.dranovan.yeb.domain.contact.GroupByUsersDomain;
import com.dranovan.yeb.domain.contact.GtContactByJYDomain;
import com.dranovan.yeb.domain.contact.GtContactBySCDomain;
import com.dranovan.yeb.domain.contact.PersonDomain;
import com.dranovan.yeb.httpdal.ContactHttpDal;
import com.dranovan.yeb.util.Utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.util.MD5;

/**
 * Each public getter is a thin pass-through to the DAL with the current userid. The helpers from
 * teachersToModelsAndSaveInDB down are only reached from loadAllContacts.
 */
public class GTContactBll extends GTBaseBll {

	/** 请求加载状态 */
	// 成功
	static public int LOADSUCCESS = 0;
	// 失败
	static public int LOADFALSE = 1;
	// 数据无变化(不刷新)
	static public int LOADNONE = 2;

	/**
	 * DAL and helper objects are all built once in the constructor; app gives access to session
	 * params such as access_token and identityId.
	 */
	private ContactHttpDal httpDal;
	private GTContactDBDal gtDal;
	private DcAndroidContext app;
	private GTLogBll logBll;
	private GTGroupDBDal groupDBDal;

	/**
	 * These lists hold the most recently parsed slices of the server response. loadAllContacts
	 * overwrites them on every non-trivial load, and in the org branch they are reassigned for
	 * each child org in turn.
	 */
	private List<PersonDomain> friends;
	private List<GroupByUserListDomain> parents;
	private List<GroupByUserListDomain> teachers;
	private List<GroupByUsersDomain> depts;
	private List<PersonDomain> schAdmins;
	private List<PersonDomain> orgUsers;

	/**
	 * Selectors passed to adminsCovertToModelsAndSaveInDB to pick the local set to compare against
	 * and the orgTypeName label; "1" (teacher) is declared but not passed there.
	 */
	private String dataType_Teacher = "1";
	private String dataType_SchAdmin = "2";
	private String dataType_Friend = "3";
	private String dataType_OrgUser = "4";

	public GTContactBll(Context mContext) {
		super(mContext);
		httpDal = new ContactHttpDal(mContext);
		gtDal = new GTContactDBDal();
		app = (DcAndroidContext) mContext.getApplicationContext();
		logBll = new GTLogBll(mContext);
		groupDBDal = new GTGroupDBDal();
	}

	/**
	 * 获取所有的班级老师(去重复)
	 * 
	 * @return
	 */
	public List<GTContactModel> getLocalTeachers() {
		// The same teacher can be stored once per class, so the DAL may return several rows with
		// one idenId.
		List<GTContactModel> contactModelListImpl = this.gtDal
				.getLocalTeacherts(this.userid);
		// 去重复数据
		List<GTContactModel> contactModelList = new ArrayList<GTContactModel>();
		// The map is only a seen-set; the first row for each idenId wins and list order is kept.
		// For example, rows for ids [5,9,5] give [5,9].
		Map<String, GTContactModel> contactModelMap = new HashMap<String, GTContactModel>();
		if (contactModelListImpl != null) {
			for (GTContactModel contactModel : contactModelListImpl) {
				if (!contactModelMap.containsKey(contactModel.getIdenId())) {
					contactModelMap.put(contactModel.getIdenId(), contactModel);
					contactModelList.add(contactModel);
				}
			}
		}
		return contactModelList;
	}

	/**
	 * 获取所有家长
	 * 
	 * @return
	 */
	public List<GTContactModel> getLocalParents() {
		// Returned as the DAL gives it, with no de-duplication, unlike getLocalTeachers.
		return this.gtDal.getLocalParents(this.userid);
	}

	/**
	 * 获取所有用户组中的成员（如：机构内成员）
	 * 
	 * @return
	 */
	public List<GTContactModel> getLocalOrgUsers() {
		return this.gtDal.getLocalOrgUsers(this.userid);
	}

	/**
	 * 获取所有的部门成员
	 * 
	 * @return
	 */
	public List<GTContactModel> getLocalDeptPersons() {
		return this.gtDal.getLocalDeptPersons(this.userid);
	}

	/**
	 * 根据姓名搜索联系人
	 * 
	 * @return
	 */
	public List<GTContactModel> getLocalDeptPersonsByInputText(String inputText) {
		return this.gtDal
				.getLocalDeptPersonsByInputText(this.userid, inputText);
	}

	/**
	 * 根据输入内容和部门代码搜索部门成员
	 * 
	 * @param inputText
	 * @param orgCode
	 * @return
	 */
	public List<GTContactModel> getLocalDeptPersonsByInputTextOrgCode(
			String inputText, String orgCode) {
		return this.gtDal.getLocalDeptPersonsByInputTextOrgCode(this.userid,
				inputText, orgCode);
	}

	/**
	 * 获取所有的学校管理员
	 * 
	 * @return
	 */
	public List<GTContactModel> getLocalSchAdmins() {
		return this.gtDal.getLocalSchAdmins(this.userid);
	}

	/**
	 * 获取所有的好友
	 * 
	 * @return
	 */
	public List<GTContactModel> getLocalFriends() {
		return this.gtDal.getLocalFriends(this.userid);
	}

	/**
	 * 根据输入内容搜索好友
	 * 
	 * @return
	 */
	public List<GTContactModel> getLocalFriendsByInputText(String inputText) {
		return this.gtDal.getLocalFriendsByInputText(this.userid, inputText);
	}

	/***
	 * 保存单条数据
	 * 
	 * @param model
	 */
	public void saveData(GTContactModel model) {
		this.gtDal.save(model);
	}

	/***
	 * 保存集合数据
	 * 
	 * @param models
	 */
	public void saveList(List<GTContactModel> models) {
		this.gtDal.saveList(models);
	}

	/**
	 * 删除非本次更新的数据
	 * 
	 * @param updatetime
	 */
	public void delNoUpdateData(Date updatetime) {
		// Removes the user's rows whose update time differs from the given date, as this class
		// uses it after a full load.
		this.gtDal.delNoUpdateData(this.userid, updatetime);
	}

	/**
	 * 根据IdenId获取详细信息
	 * 
	 * @param idenId
	 * @return
	 */
	public GTContactModel getByIdenId(String idenId, String orgTypeName) {
		return this.gtDal.getByIdenId(this.userid, idenId, orgTypeName);
	}

	/***
	 * 根据IdenId获取详细信息
	 * 
	 * @param contactModel
	 * @param orgTypeName
	 */
	public GTContactModel getIdenTypeByIdenId(GTContactModel contactModel,
			String orgTypeName) {
		// First tries the row filed under orgTypeName, then any stored row with that idenId; the
		// result only feeds the first-letter choice below.
		GTContactModel modelImpl = this.getByIdenId(contactModel.getIdenId(),
				orgTypeName);
		if (modelImpl == null) {
			modelImpl = this.getContactByIdenId(contactModel.getIdenId());
		}
		if (contactModel != null
				&& !TextUtils.isEmpty(contactModel.getIdenType())) {
			// Only "1" and "2" get a label; any other non-empty type leaves the existing label
			// untouched.
			if ("1".equals(contactModel.getIdenType())) {
				contactModel.setIdenTypeName("教师");
			} else if ("2".equals(contactModel.getIdenType())) {
				contactModel.setIdenTypeName("学校管理员");
			}
		} else {
			// An empty or missing type clears the label, so stale text from an earlier use of the
			// model does not show.
			contactModel.setIdenTypeName("");
		}

		// "*" marks an unknown letter, so a stored "*" is treated like no value and the letter is
		// recomputed from the name; if that also yields nothing, "*" is set again.
		if (modelImpl != null
				&& !TextUtils.isEmpty(modelImpl.getFirstSpellLetter())
				&& !"*".equals(modelImpl.getFirstSpellLetter())) {
			contactModel.setFirstSpellLetter(modelImpl.getFirstSpellLetter());
		} else {
			String firstSpell = Utils.getFirstLetter(contactModel.getIdenName());
			if (!TextUtils.isEmpty(firstSpell)) {
				contactModel.setFirstSpellLetter( firstSpell);
			}else {
				contactModel.setFirstSpellLetter("*");
			}
		}
		return contactModel;
	}

	/**
	 * 根据IdenId获取详细信息
	 * 
	 * @param idenIds
	 * @return
	 */
	public List<GTContactModel> getByIdenIds(String idenIds, String orgTypeName) {
		// Returns null, not an empty list, when idenIds is null or empty; callers must handle
		// both.
		List<GTContactModel> contactByIdenIdList = null;
		if (!TextUtils.isEmpty(idenIds)) {
			// Plain comma split: "12,34" gives ["12","34"], and "12,,34" gives an empty id in the
			// middle, which is passed to the DAL as is.
			String[] idenIdsImpl = idenIds.split(",");
			List<String> idenIdList = new ArrayList<String>();
			for (int i = 0; i < idenIdsImpl.length; i++) {
				idenIdList.add(idenIdsImpl[i]);
			}
			contactByIdenIdList = this.gtDal.getContactByIdenIdList(
					this.userid, idenIdList, orgTypeName);
		}
		return contactByIdenIdList;
	}

	/**
	 * 根据IDenId集合查询IDenId集合中的联系人
	 * 
	 * 
	 * @param idenIdList
	 * @return
	 */
	public List<GTContactModel> getByIdenIdList(Set<String> idenIdList) {
		// Issues one lookup per id across all org types; ids with no stored row are skipped, so
		// the result may be shorter than the set, and it is never null.
		List<GTContactModel> modelList = new ArrayList<GTContactModel>();
		if (null != idenIdList && idenIdList.size() > 0) {
			Iterator<String> idenIdIterator = idenIdList.iterator();
			while (idenIdIterator.hasNext()) {
				String idenId = idenIdIterator.next();
				GTContactModel model = this.gtDal.getByIdenIdByAll(this.userid,
						idenId);
				if (null != model) {
					modelList.add(model);
				}
			}
		}

		return modelList;
	}

	/***
	 * 根据DeptCode获取详细信息
	 * 
	 * @param orgCode
	 * @return
	 */
	public List<GTContactModel> getByOrgCode(String orgCode, String orgTypeName) {
		return this.gtDal
				.getContactByOrgCode(this.userid, orgCode, orgTypeName);
	}

	/**
	 * 获取d集合中所有首字母
	 * 
	 * @param models
	 * @return
	 */
	public HashMap<String, Integer> getSortKey(List<GTContactModel> models) {
		// Maps each first letter to the index of the first model carrying it, which only gives
		// section starts if the list is already sorted by letter. Letters [A,A,B] give {A:0,B:2};
		// a null letter becomes a null key.
		HashMap<String, Integer> mpdata = new HashMap<String, Integer>();
		if (models != null && models.size() > 0) {
			for (int i = 0; i < models.size(); i++) {
				String firstzm = models.get(i).getFirstSpellLetter();
				if (!mpdata.containsKey(firstzm)) {
					mpdata.put(firstzm, i);
				} else {
					if (mpdata.get(firstzm) == null) {
						mpdata.put(firstzm, i);
					}
				}
			}
		}
		return mpdata;
	}

	/**
	 * 获取d集合中所有首字母
	 * 
	 * @param models
	 * @return
	 */
	public HashMap<String, Integer> getSortKeyByList(
			List<ClassOrPersonDomain> models) {
		// Same section index as getSortKey, but null items and empty letters are skipped rather
		// than keyed.
		HashMap<String, Integer> mpdata = new HashMap<String, Integer>();
		if (models != null && models.size() > 0) {
			for (int i = 0; i < models.size(); i++) {
				if (models.get(i) != null
						&& !TextUtils
								.isEmpty(models.get(i).getFirstSpellLetter())) {
					if (!mpdata.containsKey(models.get(i).getFirstSpellLetter())) {
						mpdata.put(models.get(i).getFirstSpellLetter(), i);
					}
				}
			}
		}
		return mpdata;
	}

	/***
	 * 根据IdenId获取详细信息
	 * 
	 * @param idenId
	 * @return
	 */
	public GTContactModel getContactByIdenId(String idenId) {
		return this.gtDal.getByIdenIdByAll(this.userid, idenId);
	}

	/**
	 * 删除此联系人
	 * 
	 * @param idenType
	 * @param idenId
	 */
	public void deleteByIdenId(String idenType, String idenId) {
		this.gtDal.deleteByIdenId(this.userid, idenType, idenId);
	}

	/**
	 * 根据名称查询本地联系人
	 * 
	 * @return
	 */
	public List<GTContactModel> getContactsByName(String name, int contactsId) {
		// Note the DAL argument order here is name, userid, contactsId.
		return this.gtDal.getContactsByName(name, userid, contactsId);
	}

	/**
	 * 根据名称查询朋友和朋友组
	 * 
	 * @param name
	 * @param isMainFriends
	 * @return
	 */
	public List<GTContactModel> getUserGroupByName(String name,
			boolean isMainFriends) {
		return this.gtDal.getUserGroupByName(name, userid, isMainFriends,
				idenType);
	}

	/**
	 * Returns LOADSUCCESS, LOADFALSE or LOADNONE. The date passed in stamps every row and the log
	 * record written by this run, so the same Date must be used throughout.
	 */
	public int loadAllContacts(Date date) {
		int result;
		// A string literal is interned, so this lock is shared by every instance of this class and
		// by any other code locking on the same literal; concurrent loads run one at a time.
		synchronized ("require") {
			access_token = ((DcAndroidContext) mContext
					.getApplicationContext()).getParam("access_token")
					.toString();
			String contactStr = httpDal.loadAllContacts(access_token);
			// The "logcontacttime" log row stores the MD5 of the last response applied and when it
			// was checked.
			GTLogModel logModel = logBll.getModelByName("logcontacttime");
			// An empty or null response is the only case reported as a failure without touching
			// the database.
			if (TextUtils.isEmpty(contactStr)) {
				// 加载失败
				result = LOADFALSE;
			} else if ("result:suuccess".equals(contactStr)) {
				// 无变化
				if (logModel == null) {
					// First run for this user: create the log row, keyed by name and tagged with
					// identityId when that param exists.
					logModel = new GTLogModel();
					logModel.setName("logcontacttime");
					if (app.getParam("identityId") != null) {
						logModel.setUserid(app.getParam("identityId")
								.toString());
					}
				}
				// The hash stored here is that of the marker string itself, so a later full
				// response will not match it and will be applied.
				logModel.setLogVersion(MD5.md5(contactStr));
				logModel.setUpdatetime(date);
				logBll.saveLog(logModel);
				result = LOADSUCCESS;
			} else {
				// Same hash as last time: only the check time is refreshed and nothing is parsed,
				// so callers can skip redrawing.
				if (logModel != null
						&& !TextUtils.isEmpty(logModel.getLogVersion())
						&& logModel.getLogVersion().equals(
								MD5.md5(contactStr))) {
					logModel.setUpdatetime(date);
					logBll.saveLog(logModel);
					result = LOADNONE;
				} else {
					// 教师、学校管理员
					if ("1".equals(this.idenType) || "5".equals(this.idenType)
							|| "2".equals(this.idenType)) {
						// idenType "1", "5" or "2" receive a school-shaped book; "4", "6" or "3"
						// receive an org-shaped one with nested child orgs. For any other idenType
						// neither branch runs, yet the hash is still saved and LOADSUCCESS
						// returned.
						GtContactBySCDomain contactDomain = JSON.parseObject(
								contactStr, GtContactBySCDomain.class);
						if (contactDomain == null) {
							// Returning here skips the log save, so the hash stays unchanged and
							// the next call parses again.
							return LOADFALSE;
						}
						parents = contactDomain.getParents();
						depts = contactDomain.getDepts();
						teachers = contactDomain.getTeachers();
						friends = contactDomain.getFriends();
						schAdmins = contactDomain.getSchAdmins();

						// Empty or null slices are skipped, so existing rows of that kind are not
						// rewritten in this step.
						if (parents != null && parents.size() > 0)
							parentsCovertToModelsAndSaveInDB(parents,
									GTContactModel.CONTACt_TYPE_DEFAULT, date);
						if (teachers != null && teachers.size() > 0)
							teachersToModelsAndSaveInDB(teachers,
									GTContactModel.CONTACt_TYPE_DEFAULT, date);
						if (friends != null && friends.size() > 0)
							adminsCovertToModelsAndSaveInDB(friends,
									GTContactModel.CONTACt_TYPE_FRIEND,
									dataType_Friend, date);
						if (schAdmins != null && schAdmins.size() > 0)
							adminsCovertToModelsAndSaveInDB(schAdmins,
									GTContactModel.CONTACt_TYPE_DEFAULT,
									dataType_SchAdmin, date);

						// 转换部门成员模型并保存
						deptsCovertPersonAndSaveInDB(depts,
								GTContactModel.CONTACt_TYPE_DEFAULT, date);
					} else if ("4".equals(this.idenType)
							|| "6".equals(this.idenType)
							|| "3".equals(this.idenType)) {
						// Org-shaped book: org users and friends sit at the top, and parents,
						// teachers and admins sit inside each child org.
						GtContactByJYDomain contactDomain = JSON.parseObject(
								contactStr, GtContactByJYDomain.class);
						if (contactDomain == null) {
							return LOADFALSE;
						}
						orgUsers = contactDomain.getOrgUsers();
						if (orgUsers != null && orgUsers.size() > 0)
							adminsCovertToModelsAndSaveInDB(orgUsers,
									GTContactModel.CONTACt_TYPE_DEFAULT,
									dataType_OrgUser, date);

						depts = contactDomain.getDepts();
						friends = contactDomain.getFriends();
						if (friends != null && friends.size() > 0)
							adminsCovertToModelsAndSaveInDB(friends,
									GTContactModel.CONTACt_TYPE_FRIEND,
									dataType_Friend, date);
						List<GtContactBySCDomain> childOrgs = contactDomain
								.getChildOrgs();
						// A null childOrgs is treated as empty. Each call below first clears the
						// parents or teachers group rows, so with several child orgs the group
						// rows left are those of the last org that had that slice.
						for (GtContactBySCDomain childOrg : childOrgs != null ? childOrgs
								: new ArrayList<GtContactBySCDomain>()) {
							parents = childOrg.getParents();
							teachers = childOrg.getTeachers();
							schAdmins = childOrg.getSchAdmins();
							if (parents != null && parents.size() > 0)
								parentsCovertToModelsAndSaveInDB(parents,
										GTContactModel.CONTACt_TYPE_DEFAULT,
										date);
							if (teachers != null && teachers.size() > 0)
								teachersToModelsAndSaveInDB(teachers,
										GTContactModel.CONTACt_TYPE_DEFAULT,
										date);
							if (schAdmins != null && schAdmins.size() > 0)
								adminsCovertToModelsAndSaveInDB(schAdmins,
										GTContactModel.CONTACt_TYPE_DEFAULT,
										dataType_SchAdmin, date);
						}
						// 转换部门成员模型并保存
						deptsCovertPersonAndSaveInDB(depts,
								GTContactModel.CONTACt_TYPE_DEFAULT, date);
					}

					// Same log handling as the unchanged case, but the hash now records the full
					// response just applied.
					if (logModel == null) {
						logModel = new GTLogModel();
						logModel.setName("logcontacttime");
						if (app.getParam("identityId") != null) {
							logModel.setUserid(app.getParam("identityId")
									.toString());
						}
					}
					logModel.setLogVersion(MD5.md5(contactStr));
					logModel.setUpdatetime(date);
					logBll.saveLog(logModel);
					result = LOADSUCCESS;
				}
			}
		}
		return result;
	}

	/**
	 * 将教师组对象 转换成模型并保存
	 * 
	 * @param teacherDomainList
	 * @param type
	 * @param updateDate
	 */
	private void teachersToModelsAndSaveInDB(
			List<GroupByUserListDomain> teacherDomainList, String type,
			Date updateDate) {
		// 保存本次请求到的组
		String orgTypeName = "teachers";
		// 删除教师组
		groupDBDal.delData(userid, orgTypeName);
		// Teacher groups are wiped and rewritten each load, all as top-level groups under the
		// "teachers" label.
		List<GTGroupModel> groupModelList = this.groupByUserList2GroupModel(
				teacherDomainList, GTGroupModel.isTop, orgTypeName);
		// 保存所有组
		groupDBDal.saveList(groupModelList);

		List<GTContactModel> newModels = new ArrayList<GTContactModel>();
		// Stored teachers are read before any saves so updateOrSaveData can reuse their row ids.
		List<GTContactModel> oldModels = this.gtDal.getLocalTeacherts(userid);
		for (GroupByUserListDomain groupDomain : teacherDomainList) {
			// A teacher listed in two groups yields two rows, one per group's org fields.
			for (PersonDomain domain : groupDomain.getOrgUsers()) {
				GTContactModel model = personDomain2ContactModel(domain);
				model.setUpdatetime(updateDate);
				model.setType(type);
				model.setOrgTypeName(orgTypeName);
				// 设置部门信息
				model.setOrgCode(groupDomain.getOrgCode());
				model.setOrgName(groupDomain.getOrgName());
				model.setOrgType(groupDomain.getOrgType());
				newModels.add(model);
			}
		}
		updateOrSaveData(newModels, oldModels);
	}

	/**
	 * 将部门递归遍历，并讲相应成员保存
	 * 
	 * @param deptDomains
	 *            部门递归结果集
	 * @param type
	 *            数据类型
	 * @param updateDate
	 *            更新时间
	 */
	private void deptsCovertPersonAndSaveInDB(
			List<GroupByUsersDomain> deptDomains, String type, Date updateDate) {
		// 删除部门和成员中间表，重新添加数据
		groupDBDal.delData(userid, "depts");

		// With no departments, one synthetic top group with code "-1" and orgType "3" is created,
		// and the people loaded in this run are filed under it.
		if (deptDomains == null || deptDomains.size() == 0) {
			// 无部门时添加orgType=3的未归属部门

			GTGroupModel groupModel = new GTGroupModel();
			groupModel.setUserid(userid);
			groupModel.setOrgCode("-1");
			groupModel.setOrgType("3");
			groupModel.setOrgName("未归属部门");
			groupModel.setTopOrgCode(GTGroupModel.isTop);
			groupModel.setOrgTypeName("depts");
			groupDBDal.save(groupModel);
			List<GTContactModel> list = null;
			// Which people are filed depends on idenType, matching the branches in
			// loadAllContacts: teachers for the school shape, org users for the org shape.
			if ("1".equals(idenType) || "5".equals(idenType)
					|| "2".equals(idenType)) {
				list = this.gtDal.getLocalTeacherts(userid);
			} else if ("4".equals(idenType) || "6".equals(idenType)
					|| "3".equals(idenType)) {
				list = this.gtDal.getLocalOrgUsers(userid);
			}
			List<GTContactModel> contactModelList = new ArrayList<GTContactModel>();
			Set<GTContactModel> contactModelSet = new HashSet<GTContactModel>();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// Date.equals compares milliseconds, so only rows stamped with exactly this
					// run's date are copied; rows left over from earlier loads are skipped.
					if (list.get(i).getUpdatetime().equals(updateDate)) {
						// HashSet.add returns false for a model equal to one already added, so
						// such a row is copied only once.
						if (contactModelSet.add(list.get(i))) {
							// A fresh row is built rather than reusing the stored one, so the
							// original teacher or org-user row keeps its own org fields.
							GTContactModel model = new GTContactModel();
							model.setUserid(userid);
							model.setIdenId(list.get(i).getIdenId());
							model.setIdenName(list.get(i).getIdenName());
							model.setFirstSpellLetter(list.get(i)
									.getFirstSpellLetter());
							model.setIdenType(list.get(i).getIdenType());
							model.setOrgTypeName("depts");
							// 设置部门信息
							model.setOrgCode(groupModel.getOrgCode());
							model.setOrgName(groupModel.getOrgName());
							model.setOrgType(groupModel.getOrgType());
							model.setUpdatetime(updateDate);
							model.setType(type);
							contactModelList.add(model);
						}
					}
				}
				List<GTContactModel> oldModels = this.gtDal
						.getLocalDeptPersons(userid);
				updateOrSaveData(contactModelList, oldModels);
			}
		} else {
			for (GroupByUsersDomain deptDomain : deptDomains) {
				String firstOrgName = deptDomain.getOrgName();
				// 保存部门
				GTGroupModel groupModel = groupByUsers2GroupModel(deptDomain);
				groupModel.setTopOrgCode(GTGroupModel.isTop);
				groupModel.setOrgUsers(deptDomain.getOrgUsers());
				if (!TextUtils.isEmpty(deptDomain.getOrgCode())) {
					groupModel.setTreeNodeId(deptDomain.getOrgCode());
				} else {
					// A department without a code gets a random tree node id in 0..99999 so it can
					// still be placed in the tree.
					groupModel.setTreeNodeId((int) (Math.random() * 100000));
				}
				groupModel.setTopTreeNodeId(GTGroupModel.isTop);
				groupModel.setOrgTypeName("depts");
				groupDBDal.save(groupModel);
				// 保存部门中间表
				String[] idenIds = deptDomain.getOrgUsers();
				if (idenIds != null && idenIds.length > 0) {
					List<GTContactModel> contactModelList = new ArrayList<GTContactModel>();
					for (int i = 0; i < idenIds.length; i++) {
						String idenId = idenIds[i];
						// Membership lists hold only ids, so name, photo and letter are copied
						// from whatever row is already stored under that idenId.
						GTContactModel model = this.gtDal.getByIdenIdByAll(
								userid, idenId);
						GTContactModel newModel = new GTContactModel();
						// Unknown member: a placeholder with a single-space name and "*" letter
						// still records the membership.
						if (model == null) {
							newModel.setUserid(userid);
							newModel.setIdenId(idenId);
							newModel.setIdenName(" ");
							newModel.setFirstSpellLetter("*");
						} else {
							newModel.setUserid(model.getUserid());
							newModel.setIdenId(model.getIdenId());
							newModel.setIdenName(model.getIdenName());
							newModel.setHeadImg(model.getHeadImg());
							newModel.setFirstSpellLetter(model
									.getFirstSpellLetter());
						}
						newModel.setOrgTypeName("depts");
						// 设置部门信息
						newModel.setOrgCode(groupModel.getOrgCode());
						newModel.setOrgName(groupModel.getOrgName());
						newModel.setOrgType(groupModel.getOrgType());
						newModel.setUpdatetime(updateDate);
						newModel.setType(type);
						contactModelList.add(newModel);
					}

					List<GTContactModel> oldModels = this.gtDal
							.getLocalDeptPersons(userid);
					updateOrSaveData(contactModelList, oldModels);
				}

				// 如果有子部门，则添加对应的子集部门代码，递归保存
				List<GroupByUsersDomain> childOrgs = deptDomain.getChildOrgs();
				if (childOrgs != null && childOrgs.size() > 0) {
					// The loop runs one step past the last child. That extra step adds a node for
					// the department's own direct members beside its sub-departments.
					for (int i = 0; i <= childOrgs.size(); i++) {
						GTGroupModel groupClildModel = new GTGroupModel();
						if (i != childOrgs.size()) {
							groupClildModel = groupByUsers2GroupModel(childOrgs
									.get(i));
							groupClildModel.setTopOrgCode(groupModel
									.getOrgCode());
							groupClildModel.setTopTreeNodeId(groupModel
									.getTreeNodeId());
							groupClildModel.setTreeNodeId(groupClildModel
									.getOrgCode());
							groupClildModel.setOrgUsers(childOrgs.get(i)
									.getOrgUsers());
							groupClildModel.setOrgTypeName("depts");
							groupClildModel.setFirtOrgName(firstOrgName);
							groupDBDal.save(groupClildModel);
							recursionChildOrg(type, childOrgs.get(i),
									groupClildModel.getTreeNodeId(),
									firstOrgName, updateDate);
						} else {
							if (deptDomain.getOrgUsers() != null
									&& deptDomain.getOrgUsers().length > 0) {
								groupClildModel.setUserid(userid);
								groupClildModel.setTopOrgCode(groupModel
										.getOrgCode());
								groupClildModel.setTopTreeNodeId(groupModel
										.getTreeNodeId());
								// The synthetic node's code is the parent code plus a random int
								// in 0..9999999. For example, "A01" with 4821733 gives
								// "A014821733", which also becomes its tree node id.
								groupClildModel.setOrgCode(groupClildModel
										.getTopOrgCode()
										+ ((int) (Math.random() * 10000000)));
								groupClildModel.setOrgName("");
								// orgType "-99" with an empty name marks this node as the parent's
								// direct members rather than a real department.
								groupClildModel.setOrgType("-99");
								groupClildModel
										.setOrgTypeName("depts");
								groupClildModel
										.setTreeNodeId(groupClildModel
												.getOrgCode());
								groupClildModel.setOrgUsers(groupModel
										.getOrgUsers());
								groupDBDal.save(groupClildModel);
							}
						}
					}
				}
			}
		}
		// 删除非本次更新的
		this.gtDal.delNoUpdateData(userid, updateDate);
	}

	/**
	 * 递归部门成员
	 * 
	 * @param type
	 *            数据类型
	 * @param childDomain
	 *            子级部门
	 * @param topTreeNodeId
	 *            子级部门的上一级树节点ID
	 * @param updateDate
	 *            更新时间
	 */
	private void recursionChildOrg(String type,
			GroupByUsersDomain childDomain, int topTreeNodeId,
			String firstOrgName, Date updateDate) {
		// 保存部门中间表
		String[] idenIds = childDomain.getOrgUsers();
		// Same member-row building as the top level, but org fields come from this child domain.
		if (idenIds != null && idenIds.length > 0) {
			List<GTContactModel> contactModelList = new ArrayList<GTContactModel>();
			for (int i = 0; i < idenIds.length; i++) {
				String idenId = idenIds[i];
				GTContactModel model = this.gtDal.getByIdenIdByAll(userid,
						idenId);
				GTContactModel newModel = new GTContactModel();
				if (model == null) {
					newModel.setUserid(userid);
					newModel.setIdenId(idenId);
					newModel.setIdenName(" ");
					newModel.setFirstSpellLetter("*");
				} else {
					newModel.setHeadImg(model.getHeadImg());
					newModel.setUserid(model.getUserid());
					newModel.setIdenId(model.getIdenId());
					newModel.setIdenName(model.getIdenName());
					newModel.setFirstSpellLetter(model.getFirstSpellLetter());
				}
				newModel.setOrgTypeName("depts");
				// 设置部门信息
				newModel.setOrgCode(childDomain.getOrgCode());
				newModel.setOrgName(childDomain.getOrgName());
				newModel.setOrgType(childDomain.getOrgType());
				newModel.setUpdatetime(updateDate);
				newModel.setType(type);
				contactModelList.add(newModel);
			}

			List<GTContactModel> oldModels = this.gtDal
					.getLocalDeptPersons(userid);
			updateOrSaveData(contactModelList, oldModels);
		}
		// 再次递归判断是否又子集
		List<GroupByUsersDomain> childOrgs = childDomain.getChildOrgs();
		if (childOrgs != null && childOrgs.size() > 0) {
			for (int i = 0; i <= childOrgs.size(); i++) {
				GTGroupModel groupClildModel = new GTGroupModel();
				if (i != childOrgs.size()) {
					groupClildModel = groupByUsers2GroupModel(childOrgs.get(i));
					groupClildModel.setTopOrgCode(childDomain.getOrgCode());
					// topTreeNodeId is this level's own tree node id, so each child points at its
					// parent. firstOrgName is carried down unchanged, so every depth records the
					// top-level department's name.
					groupClildModel.setTopTreeNodeId(topTreeNodeId);
					groupClildModel.setTreeNodeId(groupClildModel.getOrgCode());
					groupClildModel.setOrgUsers(childOrgs.get(i).getOrgUsers());
					groupClildModel.setOrgTypeName("depts");
					groupClildModel.setFirtOrgName(firstOrgName);
					groupDBDal.save(groupClildModel);
					recursionChildOrg(type, childOrgs.get(i),
							groupClildModel.getTreeNodeId(), firstOrgName,
							updateDate);
				} else {
					// As at the top level, the extra step files this department's direct members
					// under a "-99" node with a random code suffix.
					if (childDomain.getOrgUsers() != null
							&& childDomain.getOrgUsers().length > 0) {
						groupClildModel.setUserid(userid);
						groupClildModel.setTopOrgCode(childDomain.getOrgCode());
						groupClildModel.setTopTreeNodeId(topTreeNodeId);
						groupClildModel.setOrgCode(groupClildModel
								.getTopOrgCode()
								+ ((int) (Math.random() * 10000000)));
						groupClildModel.setOrgName("");
						groupClildModel.setOrgType("-99");
						groupClildModel.setOrgTypeName("depts");
						groupClildModel.setTreeNodeId(groupClildModel
								.getOrgCode());
						groupClildModel.setOrgUsers(childDomain.getOrgUsers());
						groupDBDal.save(groupClildModel);
					}
					break;
				}
			}
		}
	}

	/**
	 * 转换好友/学校管理员等类型的对象为模型并保存
	 * 
	 * @param domains
	 * @param type
	 * @param idenType
	 * @param updateDate
	 */
	private void adminsCovertToModelsAndSaveInDB(
			List<PersonDomain> domains, String type, String idenType,
			Date updateDate) {
		// idenType here is the dataType selector and shadows the field of the same name.
		List<GTContactModel> newModels = new ArrayList<GTContactModel>();
		String orgTypeName = "";
		List<GTContactModel> oldModels = null;
		// An unrecognised selector leaves oldModels null and the label empty, so every model is
		// saved as new.
		if (dataType_SchAdmin.equals(idenType)) {
			oldModels = this.gtDal.getLocalSchAdmins(userid);
			orgTypeName = "schAdmins";
		} else if (dataType_Friend.equals(idenType)) {
			oldModels = this.gtDal.getLocalFriends(userid);
			orgTypeName = "friends";
		} else if (dataType_OrgUser.equals(idenType)) {
			oldModels = this.gtDal.getLocalOrgUsers(userid);
			orgTypeName = "orgUsers";
		}

		// Unlike teachers and parents, these people get no group rows and no org fields.
		for (PersonDomain domain : domains) {
			GTContactModel model = personDomain2ContactModel(domain);
			model.setUpdatetime(updateDate);
			model.setType(type);
			model.setOrgTypeName(orgTypeName);
			newModels.add(model);
		}
		updateOrSaveData(newModels, oldModels);
	}

	/**
	 * 将家长转换成模型并保存
	 * 
	 * @param gradeDomains
	 * @param type
	 * @param updateDate
	 */
	private void parentsCovertToModelsAndSaveInDB(
			List<GroupByUserListDomain> gradeDomains, String type, Date updateDate) {
		// 删除家长组中间表
		groupDBDal.delData(userid, "parents");

		// Walks grade, then class, then person. Grades are saved as top groups, classes are saved
		// under their grade's code, and each person row carries its class's org fields.
		List<GTContactModel> newModels = new ArrayList<GTContactModel>();
		if (gradeDomains != null) {
			for (int i = 0; i < gradeDomains.size(); i++) {
				// 保存年级
				GTGroupModel gradeModel = groupByUserList2GroupModel(gradeDomains
						.get(i));
				gradeModel.setTopOrgCode(GTGroupModel.isTop);
				gradeModel.setOrgTypeName("parents");

				// 保存班级
				List<GroupByUserListDomain> classDomains = gradeDomains.get(i)
						.getChildOrgs();
				groupDBDal.save(gradeModel);
				// Class groups are saved with topOrgCode set to the grade code, linking them under
				// the grade.
				groupDBDal.saveList(groupByUserList2GroupModel(classDomains,
						gradeDomains.get(i).getOrgCode(), "parents"));
				for (int j = 0; j < classDomains.size(); j++) {
					GroupByUserListDomain classDomain = classDomains.get(j);
					List<PersonDomain> personsDomains = classDomain
							.getOrgUsers();
					for (int z = 0; z < personsDomains.size(); z++) {
						PersonDomain personDomain = personsDomains.get(z);
						// 转成联系人对象模型
						GTContactModel model = personDomain2ContactModel(personDomain);
						model.setUpdatetime(updateDate);
						model.setType(type);
						model.setOrgTypeName("parents");
						model.setOrgCode(classDomain.getOrgCode());
						model.setOrgName(classDomain.getOrgName());
						model.setOrgType(classDomain.getOrgType());
						newModels.add(model);
					}
				}
			}
			// Stored parents are read after the group writes but before any contact save, so ids
			// of existing parent rows can be reused.
			List<GTContactModel> oldModels = gtDal.getLocalParents(userid);
			updateOrSaveData(newModels, oldModels);
		}
	}

	/**
	 * 将家长、老师组转化成组模型
	 * 
	 * @param groupByUserListDomainList
	 * @param topOrgCode
	 * @param orgTypeName
	 * @return
	 */
	private List<GTGroupModel> groupByUserList2GroupModel(
			List<GroupByUserListDomain> groupByUserListDomainList,
			String topOrgCode, String orgTypeName) {
		// Null or empty input gives an empty list.
		List<GTGroupModel> groupModelList = new ArrayList<GTGroupModel>();
		if (groupByUserListDomainList != null
				&& groupByUserListDomainList.size() > 0) {
			for (GroupByUserListDomain groupByUserListDomain : groupByUserListDomainList) {
				GTGroupModel groupModel = new GTGroupModel();
				groupModel.setUserid(userid);
				groupModel.setOrgCode(groupByUserListDomain.getOrgCode());
				// A missing orgType is stored as "-1".
				groupModel
						.setOrgType(groupByUserListDomain.getOrgType() != null ? groupByUserListDomain
								.getOrgType() : "-1");
				groupModel.setOrgName(groupByUserListDomain.getOrgName());
				// Empty topOrgCode or orgTypeName leaves those fields at the model's default,
				// which the callers then set or accept.
				if (!TextUtils.isEmpty(topOrgCode)) {
					groupModel.setTopOrgCode(topOrgCode);
				}
				if (!TextUtils.isEmpty(orgTypeName)) {
					groupModel.setOrgTypeName(orgTypeName);
				}
				// 记录组内成员数量
				if (groupByUserListDomain.getOrgUsers() != null
						&& groupByUserListDomain.getOrgUsers().size() > 0) {
					groupModel.setOrgUsers(""
							+ groupByUserListDomain.getOrgUsers().size());
				}
				groupModelList.add(groupModel);
			}
		}
		return groupModelList;
	}

	/**
	 * 将部门对象转换成模型
	 * 
	 * @param groupByUsersDomain
	 * @return
	 */
	private GTGroupModel groupByUsers2GroupModel(
			GroupByUsersDomain groupByUsersDomain) {
		// Only identity fields are filled; the caller sets tree ids, parent codes and the label.
		GTGroupModel groupModel = new GTGroupModel();
		groupModel.setUserid(userid);
		groupModel.setOrgCode(groupByUsersDomain.getOrgCode());
		groupModel.setOrgType(groupByUsersDomain.getOrgType() != null ? groupByUsersDomain
				.getOrgType() : "-1");
		groupModel.setOrgName(groupByUsersDomain.getOrgName());
		return groupModel;
	}

	/**
	 * 将personDomain转化成个人对象模型
	 * 
	 * @param personDomain
	 * @return
	 */
	private GTContactModel personDomain2ContactModel(PersonDomain personDomain) {
		// Each result carries the current userid, not one from the server.
		GTContactModel model = new GTContactModel();
		model.setUserid(userid);
		model.setIdenId(personDomain.getIdenId());
		model.setIdenName(personDomain.getIdenName());
		model.setIdenType(personDomain.getIdenType());
		model.setHeadImg(personDomain.getHeadImg());
		model.setFirstSpellLetter(personDomain.getFirstSpellLetter());
		// Student fields are set only when non-empty, so an empty string from the server leaves
		// the model default.
		if (!TextUtils.isEmpty(personDomain.getStuIdenId())) {
			model.setStuIdenId(personDomain.getStuIdenId());
		}
		if (!TextUtils.isEmpty(personDomain.getStuIdenName())) {
			model.setStuIdenName(personDomain.getStuIdenName());
		}
		return model;
	}

	/**
	 * 将JYContactchild转换关系组model
	 * 
	 * @param groupByUsersDomain
	 * @return
	 */
	private GTGroupModel groupByUserList2GroupModel(
			GroupByUserListDomain groupByUsersDomain) {
		// Single-group form used for grades; same fields and "-1" default as the list form.
		GTGroupModel groupModel = new GTGroupModel();
		groupModel.setUserid(userid);
		groupModel.setOrgCode(groupByUsersDomain.getOrgCode());
		groupModel
				.setOrgType(groupByUsersDomain.getOrgType() != null ? groupByUsersDomain
						.getOrgType() : "-1");
		groupModel.setOrgName(groupByUsersDomain.getOrgName());
		return groupModel;
	}

	/**
	 * 更新并保存数据
	 * 
	 * @param newModels
	 *            新数据
	 * @param oldModels
	 *            本地数据
	 */
	private void updateOrSaveData(List<GTContactModel> newModels,
			List<GTContactModel> oldModels) {
		// An empty or null newModels list writes nothing.
		if (newModels != null && newModels.size() > 0) {
			if (oldModels != null && oldModels.size() > 0) {
				// Quadratic match of each new model against stored rows by idenId.
				for (int i = 0; i < newModels.size(); i++) {
					GTContactModel newmodel = newModels.get(i);
					for (int k = 0; k < oldModels.size(); k++) {
						GTContactModel oldmodel = oldModels.get(k);
						if (newmodel.getIdenId().equals(
								oldmodel.getIdenId())) {
							// The stored id is reused only when both org codes are empty or both
							// equal, so a person stored under one class and now sent under another
							// does not get that row's id.
							if ((TextUtils.isEmpty(newmodel.getOrgCode()) && TextUtils
									.isEmpty(oldmodel.getOrgCode()))
									|| (!TextUtils.isEmpty(newmodel
											.getOrgCode())
											&& !TextUtils.isEmpty(oldmodel
													.getOrgCode()) && newmodel
											.getOrgCode().equals(
													oldmodel.getOrgCode()))) {
								newmodel.setId(oldmodel.getId());
							}
							// The scan stops at the first stored row with the same idenId, even if
							// its org code differs. With stored (7,"C1") then (7,"C2") and new
							// (7,"C2"), the scan stops at C1 and no id is copied.
							break;
						}
					}
					this.gtDal.save(newmodel);
				}
			} else {
				// Nothing stored yet, so all models are written in one batch call.
				this.gtDal.saveList(newModels);
			}
		}
	}

	/**
	 * 根据类型获取列表
	 * 
	 * @param type
	 * @return
	 */
	public List<GTContactModel> getContactByType(String type) {
		return this.gtDal.getContactByType(type, userid);
	}

	/**
	 * 获取某个好友
	 * 
	 * @param idenId
	 * @return
	 */
	public GTContactModel getFriendByIdenId(String idenId) {
		// Argument order for this DAL call is idenId before userid.
		return this.gtDal.getFriendByIdenId(idenId, userid);
	}
}
