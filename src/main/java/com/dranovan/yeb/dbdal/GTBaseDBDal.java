/*
 * Gives every DAL subclass one shared DbManager and wraps its basic calls. Each wrapper catches
 * DbException and prints it, so no database failure ever reaches the caller.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.base.ZhxyAndroidContext;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 所有DBDal的基类：持有应用daoConfig对应的DbManager，并提供通用的增删查方法
 */
public class GTBaseDBDal {

	protected DbManager db;

	public GTBaseDBDal() {
		// Requires x to be initialised and x.app() to be a ZhxyAndroidContext; otherwise the cast
		// throws as soon as any DAL is constructed.
		db = x.getDb(((ZhxyAndroidContext) x.app()).getDaoConfig());
	}

	/**
	 * 保存对象（单个Model或List），只插入不更新
	 */
	public void save(Object entity) {
		try {
			db.save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存或更新对象（单个Model或List），id已存在时更新
	 */
	public void saveOrUpdate(Object entity) {
		try {
			db.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按主键id删除
	 */
	public void delete(Class<?> entityType, Object id) {
		try {
			db.deleteById(entityType, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除表中所有数据
	 */
	public void deleteAll(Class<?> entityType) {
		try {
			db.delete(entityType);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按主键id查询，失败时返回null
	 */
	public <T> T get(Class<T> entityType, Object id) {
		try {
			return db.findById(entityType, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Null means either that no row has that id or that a database error occurred; the caller
		// cannot tell the two apart.
		return null;
	}
}
