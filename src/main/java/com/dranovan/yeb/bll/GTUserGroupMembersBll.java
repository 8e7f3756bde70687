/*
 * Wraps the group-member database layer so that every query and write is scoped to the current
 * user's id, which is read once in the constructor from the application context's "identityId"
 * parameter. Most methods forward straight to GTUserGroupMembersDBDal with that userid put first.
 * addGroupMemberDataByIQDomain does the real conversion work. It deletes the user's older member
 * rows, then turns server domain objects into models that all share one timestamp, prefixes
 * non-empty head image names with a fixed base URL, and saves the batch. If identityId is not set,
 * userid stays null and is passed as null to every call.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.smack.domain.UserGroupMembersDomain;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.dbdal.GTUserGroupMembersDBDal;
import com.dranovan.yeb.dbmodel.GTUserGroupMembersModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>文件名:	GTUserGroupMembersBll.java</p>
 * <p>功能描述:	群组成员业务逻辑</p>
 *
 */
public class GTUserGroupMembersBll {
	/**
	 * 引用dbdal层类对象
	 */
	GTUserGroupMembersDBDal userGroupMembersDBDal = new GTUserGroupMembersDBDal();

	/**
	 * 当前用户ID
	 */
	private String userid;
	/**
	 * 定义context属性
	 */
	private Context context;

	/**
	 * 构造方法
	 * @param context - 参数，手机上下文对象
	 */
	public GTUserGroupMembersBll(Context context) {
		// 获取全局变量
		DcAndroidContext mContext = (DcAndroidContext) context.getApplicationContext();
		// 获取用户id
		if (mContext.getParam("identityId")!=null) {
			// Only set when the parameter exists, and the value is taken at construction time. A
			// user switch after this object is built is not picked up.
			userid = mContext.getParam("identityId").toString();
		}

		this.context = context;
	}

	/**
	 *
	 * 功能描述:根据群组id查询成员数据<br>
	 *
	 * @param groupid - 参数，群组id
	 *
	 * @return List<GTUserGroupMembersModel> - 成员数据
	 */

	public List<GTUserGroupMembersModel> getDataByGroupID(String groupid){
		// Rows are filtered by both the current userid and the group id.
		return userGroupMembersDBDal.getDataByGroupID(userid,groupid);
	}

	/**
	 * 功能描述:根据群组id和搜索框信息搜索成员数据<br>
	 *
	 * @param groupid - 参数，群组id
	 * @param inputText - 参数，搜索框内容
	 *
	 * @return List<GTUserGroupMembersModel> - 搜索到的成员数据
	 */

	public List<GTUserGroupMembersModel> getSearchResultBygroupID(String groupid,String inputText){
		// The search text goes to the database layer unchanged, together with userid and groupid.
		return userGroupMembersDBDal.getSearchResultBygroupID(userid,groupid, inputText);
	}
	/**
	 *
	 * 功能描述:通过领域对象插入群组成员表<br>
	 *
	 * @param userGroupMembersDomainList - 参数，领域对象
	 */

	public void addGroupMemberDataByIQDomain(List<UserGroupMembersDomain> userGroupMembersDomainList){
		// Ends up holding the group id of the last domain in the list, which is the id given to
		// addData. With an empty list it stays "".
		String groupid = "";
		List<GTUserGroupMembersModel>  userGroupMembersModelList = new ArrayList<GTUserGroupMembersModel>();
		// One instant is used both for the cleanup in deleteByUpdateTime and as createtime on
		// every new row, so the whole batch carries the same timestamp.
		Date createtime = DcDateUtils.now();
		//清除小于当前时间的数据
		deleteByUpdateTime(createtime);
		String headimg;
		String headimgurl = "http://203.0.113.10/zhxy-resource-web/public/file/";
		for(UserGroupMembersDomain userGroupMembersDomain:userGroupMembersDomainList){
			groupid = userGroupMembersDomain.getGroupid();
			GTUserGroupMembersModel userGroupMembersModel = new GTUserGroupMembersModel();
			userGroupMembersModel.setCreatetime(createtime);
			userGroupMembersModel.setGroupid(userGroupMembersDomain.getGroupid());
			userGroupMembersModel.setMid(userGroupMembersDomain.getId());
			userGroupMembersModel.setName(userGroupMembersDomain.getName());
			//对接口头像地址进行特殊处理
			headimg = userGroupMembersDomain.getHeadurl();
			// Null, empty and the literal text "null" all count as no image and are stored as "".
			// For example, "a.png" becomes the base URL followed by "a.png", and "null" becomes
			// "".
			if(headimg!=null&&!headimg.equals("")&&!headimg.equals("null")){
				headimg =headimgurl+headimg;
			}else{
				headimg = "";
			}
			userGroupMembersModel.setHeadurl(headimg);
			userGroupMembersModel.setUserid(userid);
			userGroupMembersModel.setOrderid(userGroupMembersDomain.getOrderid());
			userGroupMembersModel.setUserType(userGroupMembersDomain.getUserType());
			userGroupMembersModelList.add(userGroupMembersModel);
		}
		// Runs even for an empty list, in which case it passes an empty model list and groupid "".
		userGroupMembersDBDal.addData(userGroupMembersModelList, groupid, userid);
	}

	/**
	 *
	 * 功能描述:根据创建时间来删除过期的群组成员数据<br>
	 *
	 * @param createtime - 参数，创建时间
	 */

	public void deleteByUpdateTime(Date createtime){
		// Deletes only the current user's rows, using createtime as the cutoff.
		userGroupMembersDBDal.deleteByUpdateTime(userid, createtime);
	}

	/**
	 *
	 * 功能描述:保存群组成员数据<br>
	 *
	 * @param usergroupmembers - 参数，群组成员数据的数据模型
	 * @param groupid - 参数，群组id
	 */

	public void addGroupMemberData(List<GTUserGroupMembersModel> usergroupmembers,String groupid){
		// Callers supply ready-built models, so no head URL prefixing or timestamping happens
		// here.
		userGroupMembersDBDal.addData(usergroupmembers,groupid,userid);
	}

	/**
	 *
	 * 功能描述:根据群组id获取该群组的排在第一的成员<br>
	 *
	 * @param groupid - 参数，群组id
	 *
	 * @return GTUserGroupMembersModel - 排在第一的成员
	 */

	public GTUserGroupMembersModel getTop1MemberByGroupid(String groupid){
		// The choice of which member counts as first is made by the database layer.
		return userGroupMembersDBDal.getTop1MemberByGroupid(userid,groupid);
	}

	/**
	 * 功能描述：根据群组id获取群组成员个数<br>
	 *
	 * @param groupid 群组ID
	 *
	 * @return
	 */
	public long getCountByGroupId(String groupid){
		// Counts only rows stored under the current userid for this group.
		return userGroupMembersDBDal.getCountByGroupId(userid,groupid);
	}

	/**
	 * 功能描述：根据群组id获取用于群组标题的成员数据<br>
	 *
	 * @return
	 */
	public List<GTUserGroupMembersModel> getDataByGroupIdForTitle(String groupid){
		// Returns the members the database layer selects for building a group's title.
		return userGroupMembersDBDal.getDataByGroupIdForTitle(userid,groupid);
	}

	/**
	 *功能描述：根据成员id，删除群组中的成员<br>
	 * @param groupid - 参数：群组id
	 * @param id - 参数：成员的id
	 */
	public void delGroupMemberData(String groupid, String id) {
		// The member is matched by its id within the given group for the current user.
		userGroupMembersDBDal.delGroupMemberData(userid, groupid, id);
	}

	/**
	 * 功能描述：获取群组成员列表根据群组id和排序号<br>
	 * @param groupid 群组ID
	 * @param orderid 排序号
	 * @return
	 */
	public List<GTUserGroupMembersModel> getDataByGroupId(String groupid, int orderid) {
		// orderid is passed through unchanged. How it filters the rows is decided by the database
		// layer.
		return userGroupMembersDBDal.getDataByGroupId(userid, groupid, orderid);
	}

	/**
	 * 功能描述：分页获取群组成员<br>
	 * @param groupid 群组ID
	 * @param size 获取数量
	 * @param orderid 排序号
	 * @return
	 */
	public List<GTUserGroupMembersModel> getDataByGroupId(String groupid, int size, int orderid) {
		// Paged variant: size and orderid go to the database layer, which applies them as the page
		// size and position.
		return userGroupMembersDBDal.getDataByGroupId(userid, groupid, size, orderid);
	}
}
