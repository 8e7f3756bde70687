/*
 * Saves and looks up named log records through GTLogDBDal; each constant is the name under which
 * one timestamp or cursor record is stored. Lookups by name are scoped to the inherited userid,
 * while deleteAll passes no user to the DAL.
 */
package com.dranovan.yeb.bll;

import android.content.Context;

import com.dranovan.yeb.dbdal.GTLogDBDal;
import com.dranovan.yeb.dbmodel.GTLogModel;

public class GTLogBll extends GTBaseBll{

	
	/**
	 * 获取消息最大的 游标
	 */
	public final static String LOG_MSG_CURSOR = "logmsgcursor";
	
	/**
	 * 日志记录，记录联系人列表 最后修改时间
	 */
	public final static String LOG_CONTACT_TIME = "logcontacttime";
	
	/**
	 * Records are matched by this string value, not by the constant's name, so changing the value
	 * would leave saved records unreachable.
	 */
	public final static String LOG_CONTACT_SELECTPERSON_TIME = "logselectpersonime";

	/**
	 * 日志记录，记录应用列表 最后修改时间
	 */
	public final static String LOG_APP_TIME = "logapptime";
	/**
	 * 日志记录，记录获取Fragment模块 最后修改的时间
	 */
	public final static String LOG_APP_FRAGMENT_TIME = "logappfragmenttime";
	/**
	 * 日志记录;记录家校空间最新的修改时间。
	 */
	public final static String LOG_SPACE_TIME = "logspacetime";
	/**
	 * 日志记录;记录动态消息列表最后修改时间。
	 */
	public final static String LOG_Dynamic_TIME = "logdynamictime";
	
	/**
	 * 日志记录;记录获取安全联盟的返回URL 并记录时间
	 */
	public final static String LOG_GET_CARDURL = "getcardurl";
	/**
	 * 日志记录;记录获取主界面广告滚动 的返回时间
	 */
	public final static String LOG_GET_MAIN_ADTS_TIME = "getmainadtstime";
	
	/**
	 * Created in the constructor after super has run.
	 */
	private GTLogDBDal dal;
	
	public GTLogBll(Context context) {
		super(context);
		dal = new GTLogDBDal();
	}

	public void saveLog(GTLogModel model){
		dal.saveLog(model);
	}
	
	public GTLogModel getModelByName(String name){
		// GTLoginBll treats a null result here as "no record yet" and creates one.
		return dal.getByName(name, userid);
	}
	
	/**
	 * 删除本地数据
	 */
	public void deleteAll(){
		dal.delAll();
	}
}
