/*
 * Application class that sets up the xUtils database config at startup: "zhxy.db" at schema
 * version 3, write-ahead logging switched on each time it opens, and an upgrade listener that adds
 * columns step by step. The config is kept in the inherited daoConfig field and handed out by
 * getDaoConfig.
 */
package com.dranovan.yeb.base;

import android.util.Log;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.log.LogFile;
import com.dranovan.yeb.dbmodel.GTMessageGroupModel;
import com.dranovan.yeb.dbmodel.GTUserGroupMembersModel;

import org.xutils.DbManager;

public class ZhxyAndroidContext extends DcAndroidContext {
	private static final String DB_NAME = "zhxy.db";
	/**
	 * Raising this runs onUpgrade with the stored old version, so each new version needs its own
	 * step there.
	 */
	private static final int DB_VERSIN = 3;//数据库版本号

	@Override
	public void onCreate() {
		super.onCreate();
		daoConfig = new DbManager.DaoConfig().setDbName(DB_NAME)
				.setDbVersion(DB_VERSIN).setDbOpenListener(new DbManager.DbOpenListener() {
					@Override
					public void onDbOpened(DbManager db) {
						// 开启WAL
						db.getDatabase().enableWriteAheadLogging();
					}
				}).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
						Log.e("db",String.valueOf(newVersion));
						// Steps chain: a database at version 1 runs the first block, is marked 2,
						// then runs the second block too; version 2 runs only the second.
						int upgradeVersion = oldVersion;
						if (upgradeVersion == 1) {
							try {
								db.addColumn(GTUserGroupMembersModel.class, "usertype");
								db.addColumn(GTMessageGroupModel.class, "tbgzRead");
								db.addColumn(GTMessageGroupModel.class, "tbgzDel");
							} catch (Exception e) {
								Log.e("db", " add GTUserGroupMembersModel usertype error ");
							}
							upgradeVersion = 2;
						}
						// Each column add has its own try, so a column that already exists, for
						// example from the version 1 step, only logs an error and the other add
						// still runs.
						if (upgradeVersion == 2) {
							try {
								db.addColumn(GTMessageGroupModel.class, "tbgzRead");
							} catch (Exception e) {
								Log.e("db", " add GTMessageGroupModel tbgzRead error ");
								LogFile.writeLog(" add GTMessageGroupModel tbgzRead error");
							}
							try {
								db.addColumn(GTMessageGroupModel.class, "tbgzDel");

							} catch (Exception e) {
								Log.e("db", " add GTMessageGroupModel tbgzDel error ");
								LogFile.writeLog(" add GTMessageGroupModel tbgzDel error");
							}

						}
					}
				});

	}

	public DbManager.DaoConfig getDaoConfig() {
		return daoConfig;
	}
}
