/*
 * Wraps the friend-related remote calls of FriendsHttpDal and passes each one the access token
 * held by this instance. The token is read once, in the constructor, from the application
 * context's "access_token" param. Each method catches any exception, prints its stack trace and
 * returns a fallback value (0, null, false or an empty string). Callers therefore learn of a
 * failure only through the return value.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.yeb.domain.contact.FriendDomain;
import com.dranovan.yeb.httpdal.FriendsHttpDal;

import java.util.List;

public class GTFriendBll{
	
	private Context mContext = null;
	private FriendsHttpDal friendsHttpDal;
	/**
	 * Set only in the constructor, so it stays null if no "access_token" param existed then; later
	 * token changes are not seen by this instance.
	 */
	private String token;

	/**
	 * @param context
	 */
	public GTFriendBll(Context context){
		this.mContext = context;
		friendsHttpDal = new FriendsHttpDal();
		DcAndroidContext app = (DcAndroidContext) mContext.getApplicationContext();
		// getParam is called twice; the null check is what keeps toString from being called on a
		// missing param.
		if(app.getParam("access_token")!=null){
			this.token = app.getParam("access_token").toString();
		}
	}

	public int getNewFriendCount(){
		String count = null;
		try{
			count = friendsHttpDal.getNewFriendCount(token);
		}catch(Exception e){
			e.printStackTrace();
		}
		// A reply of "3" gives 3, and a null or empty reply from a failed call gives 0. parseInt
		// runs outside the try, so a non-numeric reply reaches the caller as
		// NumberFormatException.
		return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
	}
	
	public List<FriendDomain> getNewFriend(){
		List<FriendDomain> list = null;
		try{
			list = friendsHttpDal.getNewFriend(token);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Null when the call throws, so callers must null-check the list.
		return list;
	}
	
	/**
	 * 删除/忽略好友请求
	 * @param friendIdenId 好友的id或对应好友请求的id
	 * @return 删除/忽略 是否成功
	 */
	public boolean deleteFriend(String friendIdenId){
		boolean success = false;
		try{
			success = friendsHttpDal.deleteFriend(token,friendIdenId);
		}catch(Exception e){
			e.printStackTrace();
		}
		return success;
	}
	/**
	 * 同意/拒绝 好友申请
	 * @param friendIdenId 请求者的id
	 * @param dealFlag 同意/拒绝标识
	 * @return 同意/拒绝申请 是否成功
	 */
	public boolean dealRequest(String friendIdenId, String dealFlag){
		boolean success = false;
		try{
			success = friendsHttpDal.dealRequest(token,friendIdenId,dealFlag);
		}catch(Exception e){
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * 根据手机号查找用户
	 * @param mobile
	 */
	public List<FriendDomain> getListByMobile(String mobile){
		List<FriendDomain> list = null;
		try{
			list = friendsHttpDal.getListByMobile(token, mobile);
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	public boolean doFriendMessageBack(String friendIdenId){
		boolean isupdate = false;
		try {
			isupdate = friendsHttpDal.doFriendMessageBack(token, friendIdenId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isupdate;
	}
	/**
	 * 申请添加好友的方法
	 */
	public String sendFriendMessage(String friendIdenId,String applyContent){
		// Starts as an empty string, so a failed request returns "" rather than null. Unlike the
		// other methods this one catches Throwable, so Errors are also swallowed.
		String id = "";
		try {
			id = friendsHttpDal.sendFriendMessage(token, friendIdenId, applyContent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return id;
	}
}
