/*
 * Provides an eagerly created singleton that tracks open activities in a list guarded by the
 * instance lock. Activities add and remove themselves. The clear methods first take the matching
 * entries out of the list under the lock, then call finish outside it. As a result, a
 * removeActivity triggered by finish finds nothing left to remove and cannot deadlock.
 */
package com.dranovan.baselib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的Activity列表，用于退出、切换账号时关闭页面
 */
public class CompleteQuit {

	private static final CompleteQuit instance = new CompleteQuit();

	private final List<Activity> activityList = new ArrayList<Activity>();

	private CompleteQuit() {
	}

	public static CompleteQuit getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Ignores null and duplicates, so each activity appears once and is finished once.
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 当前列表的副本
	 */
	public synchronized List<Activity> getActivityList() {
		return new ArrayList<Activity>(activityList);
	}

	/**
	 * 关闭全部页面（如重新登录前）
	 */
	public void clearActivity() {
		for (Activity activity : takeAll(null)) {
			activity.finish();
		}
	}

	/**
	 * 关闭除 keep 之外的全部页面
	 */
	public void clearOtherActivity(Activity keep) {
		for (Activity activity : takeAll(keep)) {
			activity.finish();
		}
	}

	/**
	 * 退出程序：关闭全部页面
	 */
	public void exit() {
		clearActivity();
	}

	/**
	 * 从列表中取出（并移除）除 keep 之外的页面
	 */
	private synchronized List<Activity> takeAll(Activity keep) {
		List<Activity> list = new ArrayList<Activity>();
		for (Activity activity : activityList) {
			// Compares by identity; with keep null, every activity is taken.
			if (activity != keep) {
				list.add(activity);
			}
		}
		// Entries are removed before finish is called, so a later clear will not finish the same
		// activity again.
		activityList.removeAll(list);
		return list;
	}
}
