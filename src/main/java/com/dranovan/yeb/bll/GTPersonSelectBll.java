/*
 * Builds a cached, flattened tree of contact groups and people for a person-picker screen, then
 * drives selection and expand/collapse state over that list. getDataSave reloads contacts when
 * stale, rebuilds each category's rows from the local group and contact tables and from HTTP
 * calls, saves every category through personSelectDBDal, and stamps a log record. Each row carries
 * a parentIds path such as ",0,A,B," plus isChild and childCount, and all selection and visibility
 * logic matches rows by searching that path for ",id,". Callers load the full list with
 * getDataByType and the visible top level with getShowDataByType, then pass both lists to the
 * toggle and expand methods, which change the shared row objects in place.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.dbdal.GTContactDBDal;
import com.dranovan.yeb.dbdal.GTGroupDBDal;
import com.dranovan.yeb.dbdal.GTPersonSelectDBDal;
import com.dranovan.yeb.dbmodel.GTContactModel;
import com.dranovan.yeb.dbmodel.GTGroupModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.dbmodel.GTPersonSelectModel;
import com.dranovan.yeb.domain.PersonSelectOrgGroupDomain;
import com.dranovan.yeb.domain.contact.CourseDomain;
import com.dranovan.yeb.domain.contact.GroupByUserListDomain;
import com.dranovan.yeb.domain.contact.PersonDomain;
import com.dranovan.yeb.httpdal.SelectPersonHttpDal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uses mContext, userid, idenType and access_token, which are declared in the supertypes; every
 * query and saved row is scoped to userid.
 */
public class GTPersonSelectBll extends GTBaseBll implements GTIDataGet  {

	/**
	 * Tab codes used by getTypeList to build tabs and by getContactType to pick the stored
	 * category; they are compared as strings.
	 */
	public final String SELECT_TYPE_DEPT = "0";// 部门
	public final String SELECT_TYPE_GRADETECH = "1";// 年级老师
	public final String SELECT_TYPE_GRADESTU = "2";// 年级学生
	public final String SELECT_TYPE_USERGROUPMEMBER  = "3";// 用户组成员
	public final String SELECT_TYPE_GRADECLASS  = "4";// 年级班级（班级圈）
	public final String SELECT_TYPE_SCHADMIN  = "5";// 校管
	public final String SELECT_TYPE_JYJDEPT = "7";//集用机构人员
	public final String SELECT_TYPE_JYJSCH = "8";//集用校
	public final String SELECT_TYPE_SCHSTU = "9"; //集用机构下全部学生 

	/**
	 * Interval in milliseconds, 30 × 60 × 1000 = 1,800,000. It decides both whether contacts are
	 * reloaded and whether the person-select rows are rebuilt.
	 */
	private final long time_ver = 1800000;//30分钟后刷新通讯录
	// -------------------------------------------------
	// Constructor
	// -------------------------------------------------
	GTPersonSelectDBDal personSelectDBDal;
	/**
	 * Source for data that is not in the local tables: user groups, all students,
	 * sub-organisations, grades, courses and teachers.
	 */
	SelectPersonHttpDal selectPersonHttpDal;

	public GTPersonSelectBll(Context context) {
		super(context);
		personSelectDBDal = new GTPersonSelectDBDal();
		selectPersonHttpDal = new SelectPersonHttpDal();
	}

	// -------------------------------------------------
	// Public Methods
	// -------------------------------------------------
	@Override
	public boolean getDataSave() {
		// Stays false only if an exception escapes the outer try; a run that rebuilds nothing
		// because the cache is fresh still returns true.
		boolean result = false;
		try {
			GTLogBll logBll = new GTLogBll(mContext);
			GTContactBll contactBll = new GTContactBll(mContext);
			// The "logcontacttime" record holds when contacts were last reloaded; if there is no
			// record, a reload is forced.
			GTLogModel contactLogModel = logBll
					.getModelByName("logcontacttime");
			boolean isUpdateContact=false;
			long lastTime=0;
			if(contactLogModel!=null){
				lastTime=contactLogModel.getUpdatetime().getTime();
				if(System.currentTimeMillis()-lastTime>time_ver){
					isUpdateContact=true;
				}
			}else {
				isUpdateContact=true;
			}
			// A separate try, so a failed contact reload is only logged and the rebuild below
			// still runs on whatever tables exist.
			try {
				if(isUpdateContact){
					// Only a LOADSUCCESS result moves the in-memory contact timestamp to now,
					// which then makes the check below see contacts as newer than the last rebuild
					// and forces it.
					if(contactBll.loadAllContacts(DcDateUtils.now())==GTContactBll.LOADSUCCESS){//更新通讯录时间
						if(contactLogModel!=null)
							contactLogModel.setUpdatetime(DcDateUtils.now());
						GTSpecialFocusBll specialFocusBll=new GTSpecialFocusBll(mContext);
						specialFocusBll.saveSpecialFocusList();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			GTLogModel logModel = logBll
					.getModelByName("logselectpersonime");
			// Example: the rebuild ran 10 minutes ago, so isNeedUpdate is false, but if contacts
			// were reloaded after that rebuild, the newer contact time switches it back to true. A
			// missing log record or timestamp always rebuilds.
			boolean isNeedUpdate = true;
			//若获取日志中有更新时间，判断是否在一定间隔时间（半小时）里，若是，则不要更新，若不是，则更新
			if (logModel != null && logModel.getUpdatetime() != null) {
				long lasttime = logModel.getUpdatetime().getTime();
				if (System.currentTimeMillis() - lasttime < time_ver)
					isNeedUpdate = false;
	
				//若通讯录有更新，也都更新
				if (!isNeedUpdate) {
					if (contactLogModel != null) {
						if (contactLogModel.getUpdatetime().getTime()> logModel.getUpdatetime().getTime())
							isNeedUpdate = true;
					}
				}
			}
			
			if (isNeedUpdate) {
				GTGroupDBDal groupDBDal = new GTGroupDBDal();
				GTContactDBDal contactDBDal = new GTContactDBDal();
				// These five categories come from the local group and contact tables, and each is
				// saved under its own name, the same names getContactType returns.
				for (String group : new String[] { "depts",
						"teachers",
						"parents",
						"schAdmins",
						"orgUsers"}) {
					List<GTPersonSelectModel> personSelectModels = new ArrayList<GTPersonSelectModel>();
					List<GTGroupModel> groupModels = groupDBDal.getGroupModelsByTypeName(userid, group);
					// Maps a group orgCode to the person rows built for it. The rows wait here
					// until the ordering pass below splices them in after their group.
					HashMap personlistHashMap = new HashMap();
					if (groupModels != null) {
						// A running ancestor stack that assumes each group comes after its parent
						// in groupModels. For groups A(top 0), B(top A), C(top B), D(top A), the
						// paths are ",0,", ",0,A,", ",0,A,B," and ",0,A,", with levels 1, 2, 3, 2.
						ArrayList listParent=new ArrayList();
						String topOrgCode="";
						// For identity "2", a synthetic root row ("110" for teachers, "111" for
						// parents) is added first, and groups whose top is "0" are moved under it
						// below.
						if ("2".equals(idenType)){//若是家长身份，则在教师联系人中添加全校教师，学生联系人中添加全校学生
							if("teachers".equals(group)){
								topOrgCode="110";//全校教师的teacherContacts存在表中的组标识
								personSelectModels.add(getPersonSelectModel("0", ",0,","0",group, topOrgCode, 1,"全校教师", "", false,0,""));
							}
							if("parents".equals(group)){
								topOrgCode="111";//全校学生的parentContacts存在表中的组标识
								personSelectModels.add(getPersonSelectModel("0", ",0,","0",group, topOrgCode, 1,"全校学生", "", false,0,""));
							}
						}
						
						for (GTGroupModel groupModel : groupModels) {
							int typeLevel=0;
							String topCode=groupModel.getTopOrgCode();//取表中查询出的各组的TopOrgCode
							String parentIds="";
							if("2".equals(idenType)){
								if ("teachers".equals(group) || "parents".equals(group)) {
									// The starting level of 1 accounts for the synthetic root, so
									// a group directly under it gets level 2 and path ",110," or
									// ",111,".
									typeLevel=1;
									if("0".equals(topCode)&&!TextUtils.isEmpty(topOrgCode)){//若是全校教师或全校学生下的组，则挂到全校教师或全校学生下
										topCode=topOrgCode;
									}
								}
							}
							
							// Appending topCode and then cutting the stack at its first occurrence
							// keeps only the ancestors up to the parent. A group whose top is "0"
							// resets the stack to ["0"].
							if(!topCode.equals("0")){
								listParent.add(topCode);
								ArrayList listParentTemp=new ArrayList();
								for(int i=0;i<listParent.size();i++){
									listParentTemp.add(listParent.get(i).toString());
									if(topCode.equals(listParent.get(i).toString())){
										break;
									}
								}
								listParent = listParentTemp;
							}else{
								listParent=new ArrayList();
								listParent.add("0");
							}
							
							typeLevel +=listParent.size();
							for(int i=0;i<listParent.size();i++){
								parentIds += "," + listParent.get(i).toString();
							}
							parentIds += ",";
							
							// Group rows are not children. childCount stays 0 until
							// setPersonCountList counts the people under them.
							personSelectModels.add(getPersonSelectModel(topCode,
									parentIds, groupModel.getOrgType(),group, groupModel.getOrgCode(),typeLevel,
									groupModel.getOrgName(), "", false,0,""));

							// The group's own code is added to the path, so its people sit one
							// level deeper and match searches for any ancestor as well as the
							// group itself.
							if (!TextUtils.isEmpty(groupModel.getOrgUsers())) {
								parentIds+=groupModel.getOrgCode() + ",";
								List<GTContactModel> contactModels = contactDBDal.getContactListByOrgTypeName(userid, group, groupModel.getOrgCode());
								if (contactModels != null) {
									List<GTPersonSelectModel> personModels = new ArrayList<GTPersonSelectModel>();
									for (GTContactModel contactModel : contactModels) {
										// Under "parents", each row stands for the student
										// (stuIdenId and stuIdenName) with idenType "0". Other
										// categories use the contact's own identity and idenType.
										if ("parents".equals(group)) {
											//家长组下的人员取学生信息，parentId为组orgCode
											personModels.add(getPersonSelectModel(groupModel.getOrgCode(), parentIds,contactModel.getOrgType(),group, contactModel.getStuIdenId(),typeLevel + 1,contactModel.getStuIdenName(), contactModel.getHeadImg(), true,0,"0"));
										} else {
											personModels.add(getPersonSelectModel(groupModel.getOrgCode(), parentIds,contactModel.getOrgType(),group, contactModel.getIdenId(),typeLevel + 1,contactModel.getIdenName(), contactModel.getHeadImg(), true,0,contactModel.getIdenType()));
										}
									}
									
									// When two groups share an orgCode, only the first group's
									// people are kept.
									if(!personlistHashMap.containsKey(groupModel.getOrgCode())){
										personlistHashMap.put(groupModel.getOrgCode(), personModels);
									}
								}
							}
						}
					}

					if(personSelectModels.size()>0){
						// The loop runs backwards because insertions at i+1 only shift rows
						// already visited. Rows still to visit, at indices below i, keep their
						// positions.
						for (int i = personSelectModels.size() -1; i >= 0; i--) {
							//配合后续添加子级人员，需要从最后开始循环
							GTPersonSelectModel personSelectTypeModel = personSelectModels.get(i);
							// Pending people of any ancestor on this row's path ("0" skipped) are
							// placed right after this row, then this row's own people ahead of
							// them. For rows [A, B under A] with pending {A:[a1], B:[b1]},
							// visiting B yields [A, B, b1, a1], and A later finds nothing left.
							String[] strParent=personSelectTypeModel.getParentIds().split(",");
							for(int j=0;j<strParent.length;j++){
								if(!TextUtils.isEmpty(strParent[j])&&!strParent[j].equals("0")){
									if (personlistHashMap.containsKey(strParent[j])) {
										int index=i+1;
										for(GTPersonSelectModel personSelectModel:(List<GTPersonSelectModel>)personlistHashMap.get(strParent[j])){
											//先根据personSelectTypeModel的父级（其内含的父ID通过父级的id在其中的位置）查看对应id的父级下的人员是否在personlistHashMap中
											personSelectModels.add(index,personSelectModel);
											index=index+1;
										}
										personlistHashMap.remove(strParent[j]);
									}
								}
							}
							
						    //循环personSelectTypeModel的tpyeid,查看其子级联系人personlistHashMap是否有
							if (personlistHashMap.containsKey(personSelectTypeModel.getTypeId())) {
								int index=i+1;
								for(GTPersonSelectModel personSelectModel:(List<GTPersonSelectModel>)personlistHashMap.get(personSelectTypeModel.getTypeId())){
									personSelectModels.add(index,personSelectModel);
									index=index+1;
								}
								personlistHashMap.remove(personSelectTypeModel.getTypeId());
							}
						}
					
						//设置父部门包含的联系人数
						personSelectModels=setPersonCountList(personSelectModels);
						personSelectDBDal.savePersonSelectModels(personSelectModels, group,userid);
					}
				}

				// Classes are built as two levels: grades are the "parents" groups whose top is
				// "0", and classes are the groups under each grade. Class rows are marked as
				// children, so they act as selectable leaves and a grade's childCount counts its
				// classes.
				List<GTPersonSelectModel> personSelectClassModels = new ArrayList<GTPersonSelectModel>();//先对年级班级处理，同部门对此处理一样
				List<GTGroupModel> gradeModels = groupDBDal.getGroupModelsByTypeName(userid, "parents", "0");//取联系人权限表中家长联系人组里的组
				if (gradeModels != null) {
					for (GTGroupModel gradeModel : gradeModels) {
						// 年级
						personSelectClassModels.add(getPersonSelectModel("0",
								",0,", gradeModel.getOrgType(),
								"class", gradeModel
										.getOrgCode(), 1, gradeModel
										.getOrgName(), "", false, 0, ""));
						// 年级下的多个班级
						List<GTGroupModel> classModels = groupDBDal
								.getGroupModelsByTypeName(userid,
										"parents",
										gradeModel.getOrgCode());
						if (classModels != null) {
							for (GTGroupModel classModel : classModels) {
								// 班级
								personSelectClassModels.add(getPersonSelectModel(
										gradeModel.getOrgCode(), ",0,"
												+ gradeModel.getOrgCode() + ",",
										classModel.getOrgType(),
										"class",
										classModel.getOrgCode(), 2,
										classModel.getOrgName(), "", true, 0, ""));
							}
						}
					}

					if (personSelectClassModels.size() > 0) {
						// 设置人数
						personSelectClassModels = setPersonCountList(personSelectClassModels);//设置部门下联系人数（包括子级部门下的），最终在组名前显示
						personSelectDBDal.savePersonSelectModels(
								personSelectClassModels,
								"class", userid);
					}
				}

				//先对用户组处理
				PersonSelectOrgGroupDomain personSelectOrgGroupDomain = selectPersonHttpDal.getPersonGroupMembers(access_token);
				if (personSelectOrgGroupDomain != null) {
					List<GTPersonSelectModel> personSelectModels = new ArrayList<GTPersonSelectModel>();

					for (PersonSelectOrgGroupDomain.PersonSelectOrgGroupGroupInfoDomain personSelectOrgGroupGroupInfoDomain : personSelectOrgGroupDomain
							.getGroups()) {

						int usersCount = 0;
						List<PersonSelectOrgGroupDomain.PersonSelectOrgGroupGroupMemberDomain> personSelectOrgGroupGroupMemberDomains = new ArrayList<PersonSelectOrgGroupDomain.PersonSelectOrgGroupGroupMemberDomain>();
						// usersCount stays 0 when the group has no member list, so no member rows
						// are added and the group row shows zero children.
						if (personSelectOrgGroupGroupInfoDomain.getOrgUsers() != null) {
							personSelectOrgGroupGroupMemberDomains = personSelectOrgGroupGroupInfoDomain.getOrgUsers();
							if (personSelectOrgGroupGroupMemberDomains!=null) {
								usersCount = personSelectOrgGroupGroupMemberDomains
										.size();
							}

						}

						// 用户组
						personSelectModels.add(getPersonSelectModel("0", ",0,",
							personSelectOrgGroupGroupInfoDomain.getOrgType(), "groups", 
							personSelectOrgGroupGroupInfoDomain.getOrgCode(), 1, personSelectOrgGroupGroupInfoDomain.getOrgName(),
							"", false,usersCount, ""));
						
						if (usersCount>0) {
							for (PersonSelectOrgGroupDomain.PersonSelectOrgGroupGroupMemberDomain personSelectOrgGroupGroupMemberDomain : personSelectOrgGroupGroupMemberDomains) {
								//组成员
								personSelectModels.add(getPersonSelectModel(personSelectOrgGroupGroupInfoDomain.getOrgCode(), 
									",0,"+ personSelectOrgGroupGroupInfoDomain.getOrgCode()+ ",", 
									personSelectOrgGroupGroupInfoDomain.getOrgType(),"groups", 
									personSelectOrgGroupGroupMemberDomain.getIdenId(), 2,
									personSelectOrgGroupGroupMemberDomain.getIdenName(), personSelectOrgGroupGroupMemberDomain.getHeadImg(),true,
									0,personSelectOrgGroupGroupMemberDomain.getIdenType()));

							}

						}
					}

					// 保存用户组
					personSelectDBDal.savePersonSelectModels(personSelectModels,
							"groups", userid);
				}
				
				// The "allparents" category has three levels: organisation, class, then student.
				// Only identity "1" or "2" builds it.
				if ("1".equals(idenType) || "2".equals(idenType)) {//若是教师或家长身份，则有allparents
					List<GroupByUserListDomain> parents = selectPersonHttpDal.getAllStudents(access_token);
					if (parents != null&&parents.size()>0) {
						List<GTPersonSelectModel> personSelectModels = new ArrayList<GTPersonSelectModel>();
						for (GroupByUserListDomain domain : parents) {
							//先添加domain这一组，再添加其下的子组及组内学生
							personSelectModels.add(getPersonSelectModel("0", ",0,", domain.getOrgType(),"allparents", domain.getOrgCode(), 1, domain.getOrgName(),"", false,0,""));
							List<GroupByUserListDomain> classModels = domain.getChildOrgs();
							if (classModels!=null) {
								// Class rows are not children here, unlike the "class" category,
								// so setPersonCountList gives each class a count of its students
								// and each organisation a count of all its students.
								for(GroupByUserListDomain classDomain:classModels){
									// 班级
									personSelectModels.add(getPersonSelectModel(domain.getOrgCode(), 
										",0," + domain.getOrgCode()+ ",", classDomain.getOrgType(),
										"allparents",classDomain.getOrgCode(),
										2, classDomain.getOrgName(), "", false,0, ""));
									List<PersonDomain> personDomainList = classDomain.getOrgUsers(); 
									if (personDomainList!=null&&personDomainList.size()>0) {
										// Student rows use the class's orgType and idenType "0",
										// and their path includes both the organisation and the
										// class codes.
										for (PersonDomain personDomain : personDomainList) {
											//学生
											personSelectModels.add(getPersonSelectModel(classDomain.getOrgCode(), 
												",0,"+domain.getOrgCode()+","+classDomain.getOrgCode()+",", 
												classDomain.getOrgType(), "allparents", 
												personDomain.getIdenId(), 3, personDomain.getIdenName(),
												personDomain.getHeadImg(), true, 0,"0"));
										}
									}
								}
							}
						}

						if (personSelectModels.size()>0) {
							// 设置人数
							personSelectModels = setPersonCountList(personSelectModels);
							personSelectDBDal.savePersonSelectModels(personSelectModels,"allparents", userid);
						}
					}
				}
				
				//添加日志
				if(logModel==null)
					logModel=new GTLogModel();
				logModel.setName("logselectpersonime");
				logModel.setCreatetime(DcDateUtils.now());
				logModel.setUpdatetime(DcDateUtils.now());
				logModel.setUserid(userid);
				logBll.saveLog(logModel);
			}
			result=true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * @Title: getPersonSelectModel
	 * @Description: TODO(获取人员选择邦定的Model实体)
	 * @param parentId
	 * @param parentIds
	 * @param userGroupType
	 * @param type
	 * @param typeID
	 * @param typeLvel
	 * @param typeName
	 * @param isChild
	 * @param childCount
	 * @return
	 */
	private GTPersonSelectModel getPersonSelectModel(String parentId,
			String parentIds, String userGroupType, String type, String typeID,
			int typeLvel, String typeName,String typeImg, boolean isChild,int childCount,String userIdenType) {
		// Every row starts open, unselected, with selectCount 0, owned by the current userid, and
		// with creation and update times both set to now.
		GTPersonSelectModel personSelectModel = new GTPersonSelectModel();
		personSelectModel.setOpen(true);
		personSelectModel.setSelected(false);
		personSelectModel.setChild(isChild);
		personSelectModel.setChildCount(childCount);
		personSelectModel.setParentId(parentId);
		personSelectModel.setParentIds(parentIds);
		personSelectModel.setSelectCount(0);
		personSelectModel.setType(type);
		personSelectModel.setTypeId(typeID);
		personSelectModel.setTypeLevel(typeLvel);
		personSelectModel.setTypeName(typeName);
		personSelectModel.setUserGroupType(userGroupType);
		personSelectModel.setUserid(userid);
		personSelectModel.setTypeImg(typeImg);
		personSelectModel.setIdenType(userIdenType);
		personSelectModel.setCreatetime(DcDateUtils.now());
		personSelectModel.setUpdatetime(DcDateUtils.now());
		return personSelectModel;
	}

	/**
	 * @Title: getTypeList
	 * @Description: TODO(获取选择类型Tab)
	 * @param typelist
	 * @return mList
	 */
	public ArrayList<HashMap<String, Object>> getTypeList(String typelist) {
		// Unknown codes are ignored and duplicates are removed. Tabs always come out in the fixed
		// order below, whatever the input order; for example "5;0;;5" gives the 部门 tab then the 校管
		// tab.
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();

		HashMap msps = new HashMap();
		// Empty entries from a leading, trailing or doubled ";" are skipped by the check below.
		String[] strtype = typelist.split(";");
		for (int j = 0; j < strtype.length; j++) {
			if (strtype[j].equals("") == false
					&& msps.containsKey(strtype[j]) == false) {
				msps.put(strtype[j], strtype[j]);
			}
		}

		// 先做类型,可以继续修改Key值,判断扩充
		if (msps.containsKey(SELECT_TYPE_DEPT)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", SELECT_TYPE_DEPT);
			map.put("ItemName", "部门");
			map.put("ItemSel", "0");
			mList.add(map);
		}
		if (msps.containsKey(SELECT_TYPE_GRADETECH)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", SELECT_TYPE_GRADETECH);
			map.put("ItemName", "教师");
			map.put("ItemSel", "0");
			mList.add(map);
		}
		
		if (msps.containsKey(SELECT_TYPE_GRADESTU)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", SELECT_TYPE_GRADESTU);
			map.put("ItemName", "学生");
			map.put("ItemSel", "0");
			mList.add(map);
		}
		
		if (msps.containsKey(SELECT_TYPE_USERGROUPMEMBER)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", SELECT_TYPE_USERGROUPMEMBER);
			map.put("ItemName", "分组");
			map.put("ItemSel", "0");
			mList.add(map);
		}
		
		if (msps.containsKey(SELECT_TYPE_GRADECLASS)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", SELECT_TYPE_GRADECLASS);
			map.put("ItemName", "班级");
			map.put("ItemSel", "0");
			mList.add(map);
		}
		
		if (msps.containsKey(SELECT_TYPE_SCHADMIN)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", SELECT_TYPE_SCHADMIN);
			map.put("ItemName", "校管");
			map.put("ItemSel", "0");
			mList.add(map);
		}
		
		if (msps.containsKey(SELECT_TYPE_JYJDEPT)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", SELECT_TYPE_JYJDEPT);
			map.put("ItemName", "成员");
			map.put("ItemSel", "0");
			mList.add(map);
		}
		if (msps.containsKey(SELECT_TYPE_JYJSCH)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", SELECT_TYPE_JYJSCH);
			// Codes "1" and "8" both produce a tab labelled 教师, and getContactType maps both to
			// the "teachers" data.
			map.put("ItemName", "教师");
			map.put("ItemSel", "0");
			mList.add(map);
		}
		if (msps.containsKey(SELECT_TYPE_SCHSTU)) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemID", SELECT_TYPE_SCHSTU);
			map.put("ItemName", "学生");
			map.put("ItemSel", "0");
			mList.add(map);
		}

		// 默认标签中的第一个为选择状态
		if (mList.size() > 0) {
			HashMap<String, Object> map = mList.get(0);
			map.put("ItemSel", "1");
			mList.set(0, map);// 将修改后的map更新到mList中
		}

		return mList;
	}
	
	/**
	 * @Title: getPersonListForSelectPerson
	 * @Description: TODO(获取选择之后的联系人数据指定人员)
	 * @param datas
	 * @param showDatas
	 * @param typeId
	 * @param selected
	 * @return personDatas
	 */
	private List<GTPersonSelectModel> getPersonListForSelectPerson(
			List<GTPersonSelectModel> datas,
			List<GTPersonSelectModel> showDatas, String typeId, boolean selected) {
		// Toggles one person. Every person row with this id in the full list is updated, because
		// one person can appear under several groups; then the visible group rows are recounted.
		for (int i = 0; i < datas.size(); i++) {
			//遍历循环人员列表，若是人员类型是联系人，且typeId相等，则selct状态为参数值
			GTPersonSelectModel personSelectModel = datas.get(i);
			if (personSelectModel.isChild()&&personSelectModel.getTypeId().equals(typeId)) {
				personSelectModel.setSelected(selected);
				datas.set(i, personSelectModel);
			}
		}

		for (int i = 0; i < showDatas.size(); i++) {
			GTPersonSelectModel personSelectModel = showDatas.get(i);
			if (personSelectModel.isChild()&&personSelectModel.getTypeId().equals(typeId)) {
				personSelectModel.setSelected(selected);
			} else {
				//若人员类型为联系人组且其id与参数值相等，则其被选中；若人员类型为联系人组，但其id与参数值不相等，则逐个联系人遍历，若其联系人人员id与该联系人组的联系人id相等，且被选中，则该联系人组的被选联系人数量加1，若被选中联系人数量等于childCount，则为该联系人组被选中
				int selectCount = 0;
				// Groups with no countable children keep their current state, and so do people
				// with other ids, since their childCount is 0.
				if (personSelectModel.getChildCount() <= 0) {
					showDatas.set(i, personSelectModel);
					continue;
				}
				
				// Counts selected person rows whose path contains this group's id, stopping once
				// the count reaches childCount. For a group with childCount 3, two selected gives
				// selectCount 2 and unselected; three marks the group selected.
				for (int j = 0; j < datas.size(); j++) {
					GTPersonSelectModel personModel = datas.get(j);
					if (personModel.isChild()&&personModel.isSelected()&&personModel
							.getParentIds().indexOf(
									"," + personSelectModel.getTypeId() + ",") > -1) {
						selectCount += 1;

						if (selectCount >= personSelectModel.getChildCount()) {
							break;
						}
					}
				}

				personSelectModel.setSelectCount(selectCount);
				personSelectModel.setSelected(false);
				if (personSelectModel.getChildCount() == selectCount) {
					personSelectModel.setSelected(true);
				}

			}

			showDatas.set(i, personSelectModel);
		}
		return showDatas;
	}
	
	/**
	 * @Title: getPersonListForSelectType
	 * @Description: TODO(获取选择之后的联系人数据指定联系人组)
	 * @param datas
	 * @param showDatas
	 * @param typeId
	 * @param selected
	 * @return personDatas
	 */
	private List<GTPersonSelectModel> getPersonListForSelectType(
			List<GTPersonSelectModel> datas,
			List<GTPersonSelectModel> showDatas, String typeId, boolean selected) {
		// Toggles a group. Every person row whose path contains ",typeId," is set, which also
		// covers people in nested subgroups. The group row's own flag is recomputed below, not set
		// directly.
		for (int i = 0; i < datas.size(); i++) {
			GTPersonSelectModel personSelectModel = datas.get(i);
			//根据datas里人员类型若是人员，且其parentIds中存在该联系人组typeid，则修改该联系人状态为被选（参数值），若联系人属于该联系人组的子级下联系人组，那么其也会被选中
			if (personSelectModel.isChild()&&personSelectModel.getParentIds().indexOf(
					"," + typeId + ",") > -1) {
				personSelectModel.setSelected(selected);
				datas.set(i, personSelectModel);
			}
		}

		for (int i = 0; i < showDatas.size(); i++) {
			GTPersonSelectModel personSelectModel = showDatas.get(i);
			// In the visible list, matched people are set directly; the toggled group and all
			// other groups are recounted from the full list.
			if (personSelectModel.isChild()&&personSelectModel.getParentIds().indexOf(
					"," + typeId + ",") > -1) {
				personSelectModel.setSelected(selected);
			} else {
				int selectCount = 0;
				if (personSelectModel.getChildCount() <= 0) {
					showDatas.set(i, personSelectModel);
					continue;
				}
				
				//若showdatas中人员为联系人组，判断datas中是否为联系人、是否被选中、以及其parentIds中是否含有该联系人组的typeid，若有，则被选人员数加1，若该联系人组被选人员数量等于其联系人数量，则被选中
				for (int j = 0; j < datas.size(); j++) {
					GTPersonSelectModel personModel = datas.get(j);
					if (personModel.isChild()&&personModel.isSelected()&& personModel.getParentIds().indexOf(
									"," + personSelectModel.getTypeId() + ",") > -1) {
						selectCount += 1;

						if (selectCount >= personSelectModel.getChildCount()) {
							break;
						}
					}
				}

				personSelectModel.setSelectCount(selectCount);
				personSelectModel.setSelected(false);
				if (personSelectModel.getChildCount() == selectCount) {
					personSelectModel.setSelected(true);
				}
			}

			showDatas.set(i, personSelectModel);
		}
		return showDatas;
	}
	
	/**
	 * @Title: getPersonListForSelect
	 * @Description: TODO(获取选择之后的联系人数据)
	 * @param datas
	 * @param showDatas
	 * @param psModel
	 * @param selected
	 * @return personDatas
	 */
	public List<GTPersonSelectModel> getPersonListForSelect(
			List<GTPersonSelectModel> datas,
			List<GTPersonSelectModel> showDatas, GTPersonSelectModel psModel,
			boolean selected){
		//根据类型获取选择之后的联系人数据
		if(psModel.isChild())
			return getPersonListForSelectPerson(datas, showDatas,psModel.getTypeId(), selected);
		else
			return getPersonListForSelectType(datas, showDatas,psModel.getTypeId(), selected);
	}

	/**
	 * @Title: getPersonListForShow
	 * @Description: TODO(部门联系人展开或隐藏设置)
	 * @param datas
	 * @param showDatas
	 * @param psModel
	 * @param isOpen
	 * @return list
	 */
	public List<GTPersonSelectModel> getPersonListForShow(List<GTPersonSelectModel> datas, List<GTPersonSelectModel> showDatas, GTPersonSelectModel psModel,boolean isOpen) {
		// Expanding marks the first matching row in the full list as open, then rebuilds the
		// visible list. Each visible row is kept, and after the expanded row, in full-list order,
		// come all rows whose path contains it, except those under a collapsed group.
		if (isOpen) {
			// 展开
			for (int i = 0; i < datas.size(); i++) {
				GTPersonSelectModel personModel = datas.get(i);
				if (personModel.getTypeId().equals(psModel.getTypeId())) {
					personModel.setOpen(true);
					datas.set(i, personModel);
					break;
				}
			}

			List<GTPersonSelectModel> list = new ArrayList<GTPersonSelectModel>();
			for (GTPersonSelectModel personSelectModel : showDatas) {
				if (personSelectModel.getTypeId().equals(psModel.getTypeId())) {
					personSelectModel.setOpen(true);
					list.add(personSelectModel);
					// Collapsed rows are collected in full-list order. Because a parent comes
					// before its descendants there, a collapsed subgroup is recorded before its
					// own descendants are tested.
					HashMap hideIds=new HashMap();
					for (GTPersonSelectModel personModel : datas) {
						// 改变指定部门下的状态
						if (!personModel.getTypeId().equals(psModel.getTypeId())) {
							//若该联系人类型不是指定部门，且其未展开，则把其id记录在哈希表中
							if(!personModel.isOpen())
								hideIds.put(personModel.getTypeId(), personModel.getTypeId());
							
							if (personModel.getParentIds().indexOf("," + psModel.getTypeId() + ",") > -1) {
								//若该联系人类型不是指定部门，且其父ids中含有指定部门id，则将其添加到显示列表中
								if(!isShowChild(hideIds,personModel.getParentIds()))
									list.add(personModel);
							}
						}
					}
				} else {
					list.add(personSelectModel);
				}
			}

			// 重新构建部门人数
			for (int i = 0; i < list.size(); i++) {
				GTPersonSelectModel personSelectModel = list.get(i);
				if (personSelectModel.isChild()) {
					continue;
				}

				if (personSelectModel.getParentIds().indexOf("," + psModel.getTypeId() + ",") > -1) {
					int selectCount = 0;
					if (personSelectModel.getChildCount() <= 0) {
						list.set(i, personSelectModel);
						continue;
					}

					for (int j = 0; j < datas.size(); j++) {
						GTPersonSelectModel personModel = datas.get(j);
						if (personModel.isChild()&&personModel.isSelected()
								&& personModel.getParentIds().indexOf(
										"," + personSelectModel.getTypeId() + ",") > -1) {
							selectCount += 1;

							if (selectCount >= personSelectModel.getChildCount()) {
								break;
							}
						}
					}

					personSelectModel.setSelectCount(selectCount);
					personSelectModel.setSelected(false);
					if (personSelectModel.getChildCount() == selectCount) {
						personSelectModel.setSelected(true);
					}
				}
				list.set(i, personSelectModel);
			}
			return list;
		} else {
			// 隐藏
			for (int i = 0; i < datas.size(); i++) {
				GTPersonSelectModel personModel = datas.get(i);
				if (personModel.getTypeId().equals(psModel.getTypeId())) {
					personModel.setOpen(false);
					datas.set(i, personModel);
					break;
				}
			}

			for (int i = 0; i < showDatas.size(); i++) {
				GTPersonSelectModel personModel = showDatas.get(i);
				if (personModel.getTypeId().equals(psModel.getTypeId())) {
					personModel.setOpen(false);
					showDatas.set(i, personModel);
				}

				// 改变指定部门下的状态
				if (!personModel.getTypeId().equals(psModel.getTypeId())) {
					// Every visible row whose path contains the collapsed id is removed, which
					// covers nested levels too.
					if (personModel.getParentIds().indexOf(
							"," + psModel.getTypeId() + ",") > -1) {
						//若该联系人类型不是指定部门,且其parentIds中存在该联系人的typeid，则删除该联系人，其记录往前提一位
						showDatas.remove(i);
						// Stepping back keeps the loop on the row that moved into the removed
						// slot, so consecutive descendants are all removed.
						i -= 1;
					}
				}
			}

			return showDatas;
		}

	}

	/**
	 * @Title: isShowChild
	 * @Description: TODO(遍历判断parentIds是否可显示，即其父部门是否有原本应隐藏)
	 * @param hideIds
	 * @param parentIds
	 * @return
	 */
	private boolean isShowChild(HashMap hideIds,String parentIds) {
		// Returns true as soon as any collected id appears as ",id," in the path, and false when
		// hideIds is empty.
		Iterator iter = hideIds.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			if (parentIds.indexOf("," + entry.getKey().toString() + ",") > -1) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * @Title: cleanPersonListSelect
	 * @Description: TODO(初始化人员可选数据)
	 * @param datas
	 * @param showDatas
	 * @return showDatas
	 */
	public List<GTPersonSelectModel> cleanPersonListSelect(
			List<GTPersonSelectModel> datas,
			List<GTPersonSelectModel> showDatas) {
		// Clears selection flags and counts on both lists, so rows shared by both are reset twice
		// without harm. childCount and open state are kept.
		for (int i = 0; i < datas.size(); i++) {
			GTPersonSelectModel personModel = datas.get(i);
			personModel.setSelectCount(0);
			personModel.setSelected(false);
			datas.set(i, personModel);
		}
		
		for (int i = 0; i < showDatas.size(); i++) {
			GTPersonSelectModel personModel = showDatas.get(i);
			personModel.setSelectCount(0);
			personModel.setSelected(false);
			showDatas.set(i, personModel);
		}
		
		return showDatas;
	}
	
	/**
	 * @Title: setPersonListSelect
	 * @Description: TODO(获取人员选择数据的可选数量和选中情况)
	 * @param datas
	 * @param selectHtable
	 * @return datas
	 */
	private List<GTPersonSelectModel> setPersonListSelect(List<GTPersonSelectModel> datas,
			Hashtable selectHtable) {
		// Person rows are selected exactly when their id is a key in selectHtable. Group rows are
		// then recounted over the whole list, so the first pass must finish before the second.
		for (int i = 0; i < datas.size(); i++) {
			GTPersonSelectModel personModel = datas.get(i);
			if (personModel.isChild()) {
				personModel.setSelected(false);
				if (selectHtable.containsKey(personModel.getTypeId())) {
					personModel.setSelected(true);
				}
				datas.set(i, personModel);
			}
		}

		for (int i = 0; i < datas.size(); i++) {
			GTPersonSelectModel personModel = datas.get(i);
			if (personModel.isChild() || personModel.getChildCount() <= 0) {
				continue;
			}

			int selectCount = 0;
			for (int j = 0; j < datas.size(); j++) {
				GTPersonSelectModel personSelectModel = datas.get(j);
				if (personSelectModel.isChild()&&personSelectModel.isSelected()
						&& personSelectModel.getParentIds().indexOf(
								"," + personModel.getTypeId() + ",") > -1) {
					selectCount += 1;

					if (selectCount >= personModel.getChildCount()) {
						break;
					}
				}
			}

			personModel.setSelectCount(selectCount);
			personModel.setSelected(false);
			if (personModel.getChildCount() == selectCount) {
				personModel.setSelected(true);
			}

			datas.set(i, personModel);
		}

		return datas;
	}

	/**
	 * @Title: getPersonSelect
	 * @Description: TODO(获取选择的人员的数据)
	 * @param datas
	 * @return selectHtable
	 */
	public Hashtable getPersonSelect(List<GTPersonSelectModel> datas) {
		// Maps each selected person id to its name. A person selected under several groups appears
		// once, with the first name found; null or empty input gives an empty table.
		Hashtable hashtable = new Hashtable();
		if (datas == null || datas.size() <= 0)
			return hashtable;

		for (GTPersonSelectModel personModel : datas) {
			if (personModel.isChild() && personModel.isSelected()
					&& !hashtable.containsKey(personModel.getTypeId())) {
				hashtable.put(personModel.getTypeId(), personModel.getTypeName());
			}
		}

		return hashtable;
	}

	/**
	 * @Title: getPersonCount
	 * @Description: TODO(获取选择的对应人员的人数)
	 * @param datas
	 * @return
	 */
	public int getPersonCount(List<GTPersonSelectModel> datas) {
		// Counts distinct person ids whether selected or not; for example, one person under two
		// groups plus one other gives 2.
		Hashtable hashtable = new Hashtable();
		for (GTPersonSelectModel personModel : datas) {
			if (personModel.isChild()
					&& !hashtable.containsKey(personModel.getTypeId())) {
				hashtable.put(personModel.getTypeId(), personModel.getTypeName());
			}
		}

		return hashtable.size();
	}

	/**
	 * @Title: getContactType
	 * @Description: TODO(对接联系人类型和Tab显示类型)
	 * @param type
	 * @return
	 */
	private String getContactType(String type) {
		// Codes "1" and "8" both map to "teachers". An unknown code gives "", which is passed
		// straight to the store as the category name.
		if (SELECT_TYPE_DEPT.equals(type)){
			return "depts";
		} else if (SELECT_TYPE_GRADETECH.equals(type)){
			return "teachers";
		} else if (SELECT_TYPE_GRADESTU.equals(type)){
			return "parents";
		} else if (SELECT_TYPE_USERGROUPMEMBER.equals(type)){
			return "groups";
		} else if (SELECT_TYPE_GRADECLASS.equals(type)){
			return "class";
		} else if(SELECT_TYPE_SCHADMIN.equals(type)){
			return "schAdmins";
		} else if(SELECT_TYPE_JYJDEPT.equals(type)){
			return "orgUsers";
		} else if(SELECT_TYPE_JYJSCH.equals(type)){
			return "teachers";
		} else if(SELECT_TYPE_SCHSTU.equals(type)){
			return "allparents";
		} else{
			return "";
		}
	}

	/**
	 * @Title: getDataByType
	 * @Description: TODO(根据联系人类型获取联系人数据)
	 * @param type
	 * @return datas
	 */
	public List<GTPersonSelectModel> getDataByType(String type,Hashtable selectHtable) {
		// A null result from the store becomes an empty list. Selection is applied only when
		// selectHtable is non-empty; otherwise rows keep whatever flags and counts the store
		// returned.
		List<GTPersonSelectModel> datas = new ArrayList<GTPersonSelectModel>();
		datas = personSelectDBDal.getPersonListData(getContactType(type),userid);
		if(datas==null)
			datas = new ArrayList<GTPersonSelectModel>();
		
		//设置可选人数和是否选中
		if(selectHtable.size()>0)
			datas=setPersonListSelect(datas, selectHtable);
		
		return datas;
	}
	
	/**
	 * @Title: getDataByTypeAndGtoupType
	 * @Description: TODO(根据联系人类型和分类获取联系人数据)
	 * @param type
	 * @return datas
	 */
	public List<GTPersonSelectModel> getDataByTypeAndGtoupType(String type,Hashtable selectHtable,String groupType) {
		// Same as getDataByType, but the store filters by groupType as well.
		List<GTPersonSelectModel> datas = new ArrayList<GTPersonSelectModel>();
		datas = personSelectDBDal.getPersonListDataByGroupType(getContactType(type),userid,groupType);
		if(datas==null)
			datas = new ArrayList<GTPersonSelectModel>();
		
		//设置可选人数和是否选中
		if(selectHtable.size()>0)
			datas=setPersonListSelect(datas, selectHtable);
		
		return datas;
	}
	

	/**
	 * @Title: getShowDataByType
	 * @Description: TODO(组装联系人当前数据)
	 * @param datas
	 * @return showDatas
	 */
	public List<GTPersonSelectModel> getShowDataByType(
			List<GTPersonSelectModel> datas,Hashtable selectHtable) {
		// Shows only level-1 rows that are not children. Every group row in the full list is set
		// collapsed first, so a later expand starts from a closed tree. Person rows are returned
		// neither hidden nor shown.
		List<GTPersonSelectModel> showDatas = new ArrayList<GTPersonSelectModel>();
		
		for (int i = 0; i < datas.size(); i++) {
			GTPersonSelectModel personModel = datas.get(i);
			if (personModel.isChild())
				continue;
			
			personModel.setOpen(false);
			if (personModel.getTypeLevel()==1) {
				showDatas.add(personModel);
			}
			
			datas.set(i, personModel);
		}
		
		return showDatas;
	}

	/**
	 * @Title: getShowDataSelectByType
	 * @Description: TODO(组装联系人当前数据)
	 * @param datas 
	 * @param showDatas
	 * @return showDatas
	 */
	public List<GTPersonSelectModel> getShowDataSelectByType(
			List<GTPersonSelectModel> datas,List<GTPersonSelectModel> showDatas,
			Hashtable selectHtable) {
		// Person rows in the visible list are selected by selectHtable. Group counts read the
		// selected flags in datas, not selectHtable, so datas must already carry the same
		// selection, as getDataByType sets it up.
		for (int i = 0; i < showDatas.size(); i++) {
			GTPersonSelectModel personModel = showDatas.get(i);
			if (personModel.isChild()) {
				personModel.setSelected(false);
				if (selectHtable.containsKey(personModel.getTypeId())) {
					personModel.setSelected(true);
				}
				showDatas.set(i, personModel);
			}
		}

		for (int i = 0; i < showDatas.size(); i++) {
			GTPersonSelectModel personSelectModel = showDatas.get(i);
			if(personSelectModel.isChild())
				continue;
			
			int selectCount = 0;
			if (personSelectModel.getChildCount() <= 0) {
				showDatas.set(i, personSelectModel);
				continue;
			}
			
			for (int j = 0; j < datas.size(); j++) {
				GTPersonSelectModel personModel = datas.get(j);
				if (personModel.isChild()&&personModel.isSelected()
						&& personModel.getParentIds().indexOf(
								"," + personSelectModel.getTypeId() + ",") > -1) {
					selectCount += 1;

					if (selectCount >= personSelectModel.getChildCount()) {
						break;
					}
				}
			}

			personSelectModel.setSelectCount(selectCount);
			personSelectModel.setSelected(false);
			if (personSelectModel.getChildCount() == selectCount) {
				personSelectModel.setSelected(true);
			}

			showDatas.set(i, personSelectModel);
		}

		return showDatas;
	}

	/**
	 * @Title: findByName
	 * @Description: TODO(检索即时查询)
	 * @param name
	 * @return names
	 */
	public List<GTPersonSelectModel> findByName(String name,
			String type,String groupType) {
		// An empty or null groupType runs the unfiltered name search in the category; otherwise
		// the search also filters by groupType.
		if(TextUtils.isEmpty(groupType))
			return personSelectDBDal.getPsByName(name, getContactType(type),userid);
		else
			return personSelectDBDal.getPsByNameByGroupType(name,getContactType(type),userid,groupType);
	}
	
	/**
	 * @Title: setPersonCountList
	 * @Description: TODO(设置部门下联系人数,返回最初的datas)
	 * @param datas
	 * @return datas
	 */
	private List<GTPersonSelectModel> setPersonCountList(
			List<GTPersonSelectModel> datas){
		// Each group's childCount is the number of child rows anywhere below it, not only direct
		// ones. With A ",0,", B ",0,A,", a1 ",0,A," and b1 ",0,A,B,", A gets 2 and B gets 1; the
		// nested scan makes this quadratic.
		for (int i = 0; i < datas.size(); i++) {
			GTPersonSelectModel personModel = datas.get(i);
			if(personModel.isChild())
				continue;
			
			int count = 0;
			for(GTPersonSelectModel personSelectModel:datas){
				if(personSelectModel.isChild()&&
						personSelectModel.getParentIds().indexOf(
								"," +personModel.getTypeId() + ",") > -1){//若列表中联系人人员含有联系人组的组ID，则该联系人组联系人加1
					count+=1;
				}
			}
			
			personModel.setChildCount(count);
			datas.set(i, personModel);
		}
		
		return datas;
	}
	
	/**
	 * 获取下级机构
	 */
	public List<CourseDomain> getSchools() {
		// Passes the session token straight to the HTTP layer and returns its result unchanged.
		List<CourseDomain> schoolList = selectPersonHttpDal.getChildOrgs(access_token);
		return schoolList;
	}
	
	/**
	 * 获取校本所有年级
	 */
	public List<CourseDomain> getGrades(String selectSchIds) {
		// selectSchIds is forwarded as given; its format is whatever the HTTP call expects.
		List<CourseDomain> gradeList = selectPersonHttpDal.getGrades(access_token, selectSchIds);
		return gradeList;
	}
	
	
	/**
	 * 获取校本所有课程
	 */
	public List<CourseDomain> getCourses(String schoolIds, String gradeIds) {
		// Both id arguments are forwarded unchanged along with the session token.
		List<CourseDomain> courseList = selectPersonHttpDal.getCourses(access_token, schoolIds, gradeIds);
		return courseList;
	}
	
	/**
	 * 获取校本所有老师
	 */
	public List<String> getTeachers(String orgCode, String gradeTypes,String courseNames) {
		// Returns the HTTP layer's list unchanged, including null if that is what it returns.
		List<String> teacherList = selectPersonHttpDal.getTeachers(access_token, orgCode, gradeTypes,courseNames);
		return teacherList;
	}
}
