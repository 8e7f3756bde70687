/*
 * Business layer over the app launcher's local tables and the app server. A background sync pulls
 * the server app list and skips work when its MD5 matches the one stored in ContextProperties.
 * Otherwise it rewrites the type and app tables, reusing local row ids and stamping every row with
 * one shared timestamp. Read methods page, group or search those rows for the current user, and
 * edit methods persist click counts and favourite order. openAppInfo launches a native component,
 * a WebActivity page or a download prompt depending on the app's type.
 */
package com.dranovan.yeb.bll;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.MD5Generator;
import com.dranovan.yeb.WebActivity;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.dbdal.GTAppDBDal;
import com.dranovan.yeb.dbdal.GTAppTypeDBDal;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.dbmodel.GTAppTypeDBModel;
import com.dranovan.yeb.domain.AppInfoDomain;
import com.dranovan.yeb.domain.AppListDomain;
import com.dranovan.yeb.httpdal.AppHttpDal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 应用BLL类
 */
public class GTAppBll extends GTBaseBll implements GTIDataGet {

	/**
	 * Package suffix compared case-insensitively in openAppInfo; a native app whose package ends
	 * with it is opened through its URL in WebActivity instead of being launched.
	 */
	private static String APP_PKG_SERVER = "com.dranovan.SuzhouOA";// 用户服务程序
	/**
	 * Timestamp of the current sync. converAppTypeToModels sets it, and converAppDBToModels and
	 * both deleteNoUpdateData calls read it, so the type conversion must run first in each sync.
	 */
	private Date updateDate;
	private GTAppTypeDBDal appTypeDBDal = new GTAppTypeDBDal();
	private GTAppDBDal appDBDal = new GTAppDBDal();
	private AppHttpDal httpDal = new AppHttpDal();

	public GTAppBll(Context context) {
		super(context);
	}

	/**
	 * 返回主页应用数据
	 * 
	 * @return
	 */
	public List<List<GTAppDBModel>> getMainAppList() {
		// Builds at most two pages for the home grid. Page one holds up to eight apps, and with
		// fewer than eight it gets a trailing 全部 entry, e.g. 5 apps give 6 cells.
		List<List<GTAppDBModel>> appLists = new ArrayList<List<GTAppDBModel>>();
		List<GTAppDBModel> appDBModels = appDBDal
				.getCommonAppListData(this.userid);
		if (appDBModels == null) {
			appDBModels = new ArrayList<GTAppDBModel>();
		}

		int size = appDBModels.size();
		// Eight or more apps fill page one completely and push the 全部 entry to page two.
		if (appDBModels.size() > 7) {
			size = 8;// 一页显示8条，剩余的在第2页
		}

		List<GTAppDBModel> appDBModelsTemp = new ArrayList<GTAppDBModel>();
		for (int i = 0; i < size; i++) {
			appDBModelsTemp.add(appDBModels.get(i));
		}

		if (appDBModels.size() < 8) {
			GTAppDBModel appDBModel = new GTAppDBModel();
			appDBModel.setImgPath("");
			appDBModel.setName("全部");
			appDBModel.setAppId(GTAppDBModel.APP_ID_ALL);
			appDBModelsTemp.add(appDBModel);
		}
		appLists.add(appDBModelsTemp);

		// Page two takes the apps from index 8 on, then 全部, then placeholders; no third page is
		// ever built.
		if (appDBModels.size() > 7) {
			List<GTAppDBModel> appDBModelsTemp2 = new ArrayList<GTAppDBModel>();// 添加第2页
			for (int i = 8; i < appDBModels.size(); i++) {
				appDBModelsTemp2.add(appDBModels.get(i));
			}
			GTAppDBModel appDBModel = new GTAppDBModel();
			appDBModel.setImgPath("");
			appDBModel.setName("全部");
			appDBModel.setAppId(GTAppDBModel.APP_ID_ALL);
			appDBModelsTemp2.add(appDBModel);
			// 补差像
			int expecsize = (7 - (appDBModels.size() - 8));
			// Pads page two to eight cells, so 10 apps give 2 apps + 全部 + 5 placeholders. With
			// more than 15 apps the count is negative, the loop does not run, and the page holds
			// more than eight cells.
			for (int i = 0; i < expecsize; i++) {
				GTAppDBModel appDBModelPlace = new GTAppDBModel();
				appDBModelPlace.setImgPath("");
				appDBModelPlace.setName("");
				appDBModelPlace.setAppId(GTAppDBModel.APP_ID_PLACEHOLDER);
				appDBModelsTemp2.add(appDBModelPlace);
			}
			appLists.add(appDBModelsTemp2);
		}
		return appLists;
	}

	/**
	 * 应用图标的点击事件
	 * 
	 * @param appDBModel
	 */
	public void clickAppCommonDBModel(GTAppDBModel appDBModel) {
		// Clears the update and new-message badges and counts the click before writing the row
		// back.
		appDBModel.setUpdateFlag(false);
		appDBModel.setHaveNewMsg(false);
		appDBModel.setClicknum(appDBModel.getClicknum() + 1);// 点击的次数
		appDBDal.saveOrUpdate(appDBModel);
	}

	/**
	 * 返回列表的应用种类数据
	 * 
	 * @return
	 */
	public List<GTAppTypeDBModel> getAppTypeList() {
		List<GTAppTypeDBModel> appTypeLists = appTypeDBDal
				.getAllAppTypeListData();
		if (appTypeLists == null) {
			appTypeLists = new ArrayList<GTAppTypeDBModel>();
		}
		// Attaches each type's apps for the current user; a null result becomes an empty list so
		// callers can iterate without checks.
		for (int i = 0; i < appTypeLists.size(); i++) {
			GTAppTypeDBModel appTypeDBModel = appTypeLists.get(i);
			List<GTAppDBModel> appDBModels = appDBDal.getAppDBByType(
					appTypeDBModel.getAppid(), this.userid);
			if (appDBModels == null)
				appDBModels = new ArrayList<GTAppDBModel>();
			appTypeDBModel.setAppDBModels(appDBModels);
		}
		return appTypeLists;
	}

	/**
	 * 查找推荐应用
	 * 
	 * @return
	 */
	public List<GTAppDBModel> getRecommendAppListData() {
		List<GTAppDBModel> appDBModels = appDBDal
				.getRecommendFlagData(this.userid);
		if (appDBModels == null)
			appDBModels = new ArrayList<GTAppDBModel>();
		return appDBModels;
	}

	/**
	 * 查找快捷方式（能移除）
	 * 
	 * @return
	 */
	public List<GTAppDBModel> getAppCommonList() {
		List<GTAppDBModel> appDBModels = appDBDal
				.getShortCutFlagData(this.userid);
		if (appDBModels == null)
			appDBModels = new ArrayList<GTAppDBModel>();
		return appDBModels;
	}

	/**
	 * 根据应用名称查找相似应用
	 * 
	 * @param name
	 * @return
	 */
	public GTAppDBModel getAppDBByName(String name) {
		return appDBDal.getAppDBByName(name, this.userid);
	}

	/**
	 * 根据应用名称模糊查找相似应用
	 * 
	 * @param name
	 * @param rownum
	 *            前几条相似数据
	 * @return
	 */
	public List<GTAppDBModel> getAppDBListByName(String name, int rownum) {
		return appDBDal.getAppDBListByName(name, this.userid, rownum);
	}

	/**
	 * 保存应用列表
	 * 
	 * @param appTypeDBModels
	 * @param appCommonDBModels
	 */
	public void saveAppList(List<GTAppTypeDBModel> appTypeDBModels,
			List<GTAppDBModel> appCommonDBModels) {
		List<GTAppDBModel> appDBModels = new ArrayList<GTAppDBModel>();
		for (GTAppTypeDBModel appTypeDBModel : appTypeDBModels) {
			for (GTAppDBModel appDBModel : appTypeDBModel.getAppDBModels()) {
				// 设定lsort,判断是否需要收藏
				for (int i = 0; i < appCommonDBModels.size(); i++) {
					if (appCommonDBModels.get(i).getAppId()
							.equals(appDBModel.getAppId())) {
						// An app's lsort becomes its index in the favourite list. With duplicate
						// ids the last index wins, and apps not in that list keep their current
						// lsort; all apps from all types are then saved in one call.
						appDBModel.setLsort(i);
					}
				}
				appDBModels.add(appDBModel);
			}
		}
		appDBDal.saveOrUpdate(appDBModels);
	}

	/*********************** 同步数据 **********************************************************/
	@Override
	public boolean getDataSave() {
		// Always reports false.
		return false;
	}

	/**
	 * 从服务器同步本地应用相关数据
	 */
	public void syncLocalAppTypeData(final Handler handler) {
		// The sync runs on a worker thread and reports back only through the handler. Code waiting
		// on message 11 still gets it if an exception is thrown, after the catch prints it.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					// The token is read from the application here, not from the base field. If it
					// is missing, toString throws and the catch still sends message 11.
					List<AppInfoDomain> appInfoDomains = new ArrayList<AppInfoDomain>();
					String access_token = app.getParam("access_token")
							.toString();
					// 获得所有app数据
					List<AppListDomain> appList = httpDal
							.getAppList(access_token);
					// A null or empty server list changes nothing locally and only leads to
					// message 11.
					if (appList != null && appList.size() > 0) {
						String lastAppListMd5 = "";
						if (ContextProperties.readRemember(mContext,
								ContextProperties.REM_APPISTINFOS) != null) {
							lastAppListMd5 = ContextProperties.readRemember(
									mContext,
									ContextProperties.REM_APPISTINFOS)
									.toString();
						}
						String currentAppListMd5 = MD5Generator
								.generateMD5(appList.toString());
						// Work is skipped when the MD5 of the list's string form matches the
						// stored one. The new hash is written only after all saves finish, so a
						// sync that throws keeps the old hash and is redone next time.
						if (TextUtils.isEmpty(lastAppListMd5)
								|| !currentAppListMd5.equals(lastAppListMd5)) {
							// 区分数据
							for (AppListDomain appListDomain : appList) {
								if (appListDomain.getAppList() != null) {
									appInfoDomains.addAll(appListDomain
											.getAppList());
								}
							}
							// Must run before converAppDBToModels because it sets updateDate,
							// which both conversions stamp on their rows.
							List<GTAppTypeDBModel> newtypeModels = converAppTypeToModels(appList);
							List<GTAppTypeDBModel> oldtypeModels = appTypeDBDal
									.getAllAppTypeListData();
							// With existing rows, each new type copies the id of the local type
							// with the same appid, so the save updates that row rather than adding
							// a second one. deleteNoUpdateData is then given this run's timestamp,
							// which every saved type carries. An empty table instead gets all
							// types inserted at once.
							if (oldtypeModels != null && oldtypeModels.size() > 0) {
								for (int i = 0; i < newtypeModels.size(); i++) {
									GTAppTypeDBModel httpmodel = newtypeModels
											.get(i);
									for (int j = 0; j < oldtypeModels.size(); j++) {
										GTAppTypeDBModel locamodel = oldtypeModels
												.get(j);
										if (locamodel != null
												&& httpmodel.getAppid()
														.equals(locamodel
																.getAppid())) {
											httpmodel.setId(locamodel.getId());
											break;
										}
									}
									appTypeDBDal.saveAppTypeModel(httpmodel);
								}
								// 数据库删除不用的
								appTypeDBDal.deleteNoUpdateData(updateDate);
							} else appTypeDBDal.saveAllData(newtypeModels);// 保存全部数据

							// 保存所有AppDBModels
							if (appInfoDomains != null) {
								// 保存数据
								List<GTAppDBModel> newdbModels = converAppDBToModels(appInfoDomains);
								// Apps follow the same merge as types: match by appId, reuse the
								// local id, save, then pass updateDate to deleteNoUpdateData. An
								// empty table is filled with saveAllData.
								List<GTAppDBModel> oldbModels = appDBDal
										.getAllAppDBListData();
								if (oldbModels != null && oldbModels.size() > 0) {
									for (int i = 0; i < newdbModels.size(); i++) {
										GTAppDBModel newmodel = newdbModels
												.get(i);
										for (int k = 0; k < oldbModels.size(); k++) {
											GTAppDBModel oldmodel = oldbModels
													.get(k);
											if (oldmodel.getAppId().equals(
													newmodel.getAppId())) {
												newmodel.setId(oldmodel.getId());
												break;
											}
										}
										appDBDal.saveData(newmodel);// 保存数据
									}
									// 数据库删除不用的
									appDBDal.deleteNoUpdateData(updateDate);
								} else // 保存所有
								appDBDal.saveAllData(newdbModels);
							}
							// 填写本地，记录下开始的这次更新
							ContextProperties.writeRemember(mContext,
									ContextProperties.REM_APPISTINFOS,
									currentAppListMd5);
						}
					}
					Message msg = handler.obtainMessage();
					msg.what = 11;
					handler.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.sendEmptyMessage(11);
				}
			}
		};
		thread.start();
	}

	/**
	 * Maps server app entries to rows owned by the application's identityId param, each stamped
	 * with updateDate.
	 */
	private List<GTAppDBModel> converAppDBToModels(List<AppInfoDomain> domains) {
		List<GTAppDBModel> models = new ArrayList<GTAppDBModel>();
		AppInfoDomain domain = null;
		GTAppDBModel model = null;
		for (int i = 0; i < domains.size(); i++) {
			domain = domains.get(i);
			model = new GTAppDBModel();
			model.setClassName(domain.getClassName());
			model.setCode(domain.getCode());
			model.setAppId(domain.getId());
			model.setImgPath(domain.getImgPath());
			model.setName(domain.getName());
			model.setPackageName(domain.getPackageName());
			model.setParams(domain.getParams());
			model.setPlatformId(domain.getPlatformId());
			// Recommended only when the server flag equals COMMONFLAG_TRUE; any other value,
			// including null, gives false.
			model.setRecommendFlag(GTAppDBModel.COMMONFLAG_TRUE
					.equals(domain.getRecommendFlag()));
			model.setShortcutFlag(domain.getShortcutFlag());
			model.setShortcutFlagOeder(domain.getShortcutFlagOrder());
			model.setSort(domain.getSort());
			model.setType(domain.getType());
			model.setUrl(domain.getUrl());
			model.setUpdatetime(updateDate);// 时间
			model.setUserid(this.app.getParam("identityId").toString());
			// 快捷标志判断
			String shortcutflag = domain.getShortcutFlag();
			// Only shortcut flags 8501 and 8502 mark an app as common; an empty or other value
			// clears it.
			if (TextUtils.isEmpty(shortcutflag) == false
					&& ("8501".equals(shortcutflag) || "8502".equals(shortcutflag))) {// 如果快捷中包括此APP
				model.setCommonFlag(true);
			} else model.setCommonFlag(false);// 设定为非常用APP
			models.add(model);
		}
		return models;
	}

	private List<GTAppTypeDBModel> converAppTypeToModels(
			List<AppListDomain> domains) {
		// Formatting now and parsing it back drops the milliseconds, so every row of this sync
		// gets the same second-precision time.
		updateDate = DcDateUtils.toDate(
				DcDateUtils.toString(DcDateUtils.now(), "yyyy-MM-dd HH:mm:ss"),
				"yyyy-MM-dd HH:mm:ss");// 精确到秒
		List<GTAppTypeDBModel> models = new ArrayList<GTAppTypeDBModel>();
		AppListDomain domain = null;
		GTAppTypeDBModel model = null;
		for (int i = 0; i < domains.size(); i++) {
			domain = domains.get(i);
			model = new GTAppTypeDBModel();
			model.setAppid(domain.getId());
			model.setPlatformid(domain.getId());
			model.setName(domain.getName());
			model.setImgpath(domain.getImgPath());
			model.setSort(domain.getSort());
			model.setUpdatetime(updateDate);
			model.setUserid(this.app.getParam("identityId").toString());
			model.setShowflag(false);
			models.add(model);
		}
		return models;
	}

	/**
	 * 把修改好的列表上传到服务器
	 * 
	 * @param appCommonDBModels
	 */
	public int uploadApps(List<GTAppDBModel> appCommonDBModels) {
		// Sends the edited favourite list with the token read from the application at call time
		// and returns the http layer's int result unchanged.
		return httpDal.uploadAppList(this.app.getParam("access_token")
				.toString(), appCommonDBModels);
	}

	/**
	 * 打开应用,或进入web页面使用
	 * 
	 * @param appDBModel
	 */
	public void openAppInfo(GTAppDBModel appDBModel) {
		if (appDBModel != null) {
			// Type 0 is a native app and type 1 a web page; any other type, or a null model, does
			// nothing.
			if (appDBModel.getType().equals("0")) {// 原生
				String packagename = "";
				if (appDBModel.getPackageName() != null) {
					packagename = appDBModel.getPackageName();
				}
				// 如果是跳转本系统
				if (packagename.toLowerCase().endsWith(
						APP_PKG_SERVER.toLowerCase())) {// 跳转本地的服务
					// Apps of the own service package open their URL in WebActivity; with an empty
					// URL nothing happens.
					if (TextUtils.isEmpty(appDBModel.getUrl()) == false) {
						openWeb(appDBModel.getUrl(), appDBModel.getName());
					}
				} else {
					try {
						// Any exception while building or starting the component, such as the app
						// not being installed, falls through to the download prompt below.
						ComponentName componetName = new ComponentName(
								packagename, appDBModel.getClassName());
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// 加入参数
						if (TextUtils.isEmpty(appDBModel.getParams()) == false) {
							try {
								String[] paramslist = appDBModel.getParams()
										.split("\\|");
								for (int i = 0; i < paramslist.length; i++) {
									String[] strparams = paramslist[i]
											.split(":");
									// An entry must split into exactly two parts unless its key is
									// webloadurl; other entries are skipped.
									if (strparams.length == 2
											|| strparams[0]
													.equals("webloadurl")) {// 严格要求是这种格式,才能传参
										String paramsvalue = strparams[1];
										// A webloadurl value is rebuilt by rejoining every part
										// after the key with colons, since URLs contain colons.
										if (strparams[0].equals("webloadurl")) {// 是网页浏览的时候参数有可能出现参数如：xx:xx:xx
											for (int j = 1; j < strparams.length; j++) {
												if (j == 1) {
													paramsvalue = strparams[j];
												} else {
													paramsvalue = paramsvalue
															+ ":"
															+ strparams[j];
												}
											}
										}

										// Values written as @username, @access_token, @usertype or
										// @userid are replaced by the matching application param,
										// read at launch time.
										if (strparams[1].equals("@username")) {// 用户名字
											paramsvalue = this.app.getParam(
													"userName").toString();
										}
										if (strparams[1]
												.equals("@access_token")) {// 返回token
											paramsvalue = this.app.getParam(
													"access_token").toString();
										}
										if (strparams[1].equals("@usertype")) {// 用户的证件类型
											paramsvalue = this.app.getParam(
													"userType").toString();
										}
										if (strparams[1].equals("@userid")) {// 用户的id
											paramsvalue = this.app.getParam(
													"identityId").toString();
										}
										bundle.putString(strparams[0],
												paramsvalue);
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						intent.putExtras(bundle);
						intent.setComponent(componetName);
						mContext.startActivity(intent);
					} catch (Exception e1) {
						// With no URL to download from, only a toast is shown.
						final String apkurl = appDBModel.getUrl();
						if (TextUtils.isEmpty(apkurl)) {
							Toast.makeText(this.mContext, "下载地址异常。",
									Toast.LENGTH_SHORT).show();
						} else {
							new AlertDialog.Builder(mContext)
									.setTitle("下载")
									.setMessage("您的机器还没有安装此软件,是否下载安装？")
									.setPositiveButton(
											"下载",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													try {
														// 下载地址
														Uri uri = Uri
																.parse(apkurl);
														// The download URL is handed to whatever handles
														// ACTION_VIEW; if starting it fails, a retry toast
														// is shown.
														Intent downloadIntent = new Intent(
																"android.intent.action.VIEW",
																uri);
														mContext.startActivity(downloadIntent);
													} catch (Exception e) {
														Toast.makeText(
																mContext,
																"操作失败，请稍后重试！",
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											}).show();
						}
					}
				}
			} else // 打开网页
			if (appDBModel.getType().equals("1")) {
				if (TextUtils.isEmpty(appDBModel.getUrl()) == false) {
					openWeb(appDBModel.getUrl(), appDBModel.getName());
				}
			}
		}
	}

	/**
	 * 根据appid查找对应的appdbmodule
	 * 
	 * @param appid
	 * @return
	 */
	public GTAppDBModel getAppDBByAppId(String appid) {
		return appDBDal.getAppDBByAppId(appid, this.userid);
	}

	/**
	 * 打开Web页面
	 */
	private void openWeb(String url, String title) {
		// Title and URL travel to WebActivity as bundle extras.
		Intent intent = new Intent(mContext, WebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(WebActivity.EXTRA_TITLE, title);
		bundle.putString(WebActivity.EXTRA_WEBURL, url);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
}
