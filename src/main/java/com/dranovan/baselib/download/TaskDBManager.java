/*
 * Keeps one database row per download URL, recording where the file is saved, its last state and
 * its sizes. init must open the database before saveTask records anything. DownloadFileManager
 * calls saveTask at each state change.
 */
package com.dranovan.baselib.download;

import android.content.Context;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 下载任务记录库：每个下载地址一条记录（保存路径、状态、大小）
 */
public class TaskDBManager {

	public static final int STATE_WAITING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_STOPPED = 3;
	public static final int STATE_ERROR = 4;

	/**
	 * Null until init; saveTask checks it under the same class lock.
	 */
	private static DbManager db;

	/**
	 * 打开任务库，已打开时不再处理
	 *
	 * @param clearTasks 是否清除以前的任务记录
	 * @param dbName     数据库文件名
	 */
	public static synchronized void init(Context context, boolean clearTasks, String dbName) {
		// Later calls, even with another dbName, keep the first database.
		if (db != null) {
			return;
		}
		db = x.getDb(new DbManager.DaoConfig().setDbName(dbName).setDbVersion(1));
		if (clearTasks) {
			try {
				// Deletes every task row but leaves the table itself.
				db.delete(TaskDBModel.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 记录任务状态；任务库未打开时不记录
	 */
	static synchronized void saveTask(Request request, int state, long curSize, long totalSize) {
		// Updates made before init are dropped without error.
		if (db == null) {
			return;
		}
		// url is the id, so saveOrUpdate replaces the existing row for that URL instead of adding
		// one; each save overwrites every column.
		TaskDBModel model = new TaskDBModel();
		model.setUrl(request.requestUrl);
		model.setFilePath(request.dstFilePath);
		model.setState(state);
		model.setCurSize(curSize);
		model.setTotalSize(totalSize);
		model.setUpdateTime(System.currentTimeMillis());
		try {
			db.saveOrUpdate(model);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载任务记录
	 */
	@Table(name = "DOWNLOAD_TASK")
	public static class TaskDBModel {

		/**
		 * Primary key supplied by the caller rather than generated, which is what lets one URL map
		 * to one row.
		 */
		@Column(name = "url", isId = true, autoGen = false)
		private String url;// 下载地址

		@Column(name = "filePath")
		private String filePath;// 保存路径

		@Column(name = "state")
		private int state;// 状态 STATE_*

		@Column(name = "curSize")
		private long curSize;// 已下载字节

		@Column(name = "totalSize")
		private long totalSize;// 总字节

		@Column(name = "updateTime")
		private long updateTime;// 更新时间

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public long getCurSize() {
			return curSize;
		}

		public void setCurSize(long curSize) {
			this.curSize = curSize;
		}

		public long getTotalSize() {
			return totalSize;
		}

		public void setTotalSize(long totalSize) {
			this.totalSize = totalSize;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}
	}
}
