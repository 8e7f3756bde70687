/*
 * Stores the user's group list (GTUserGroupModel), with each group identified by groupid plus
 * userid. The list form of addData syncs a fetched list: it inserts or updates each group, then
 * deletes the user's rows whose createtime is not the given stamp. The other methods read, check,
 * delete, or set the soundflag of a single group. Errors are printed and swallowed.
 */
package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTUserGroupModel;

import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GTUserGroupDBDal extends GTBaseDBDal {

	public void addData(GTUserGroupModel userGroupModel) {
		try {
			db.save(userGroupModel);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public GTUserGroupModel getData(String groupid, String userid) {
		GTUserGroupModel gtUserGroupModel = null;
		try {
			gtUserGroupModel = db.selector(GTUserGroupModel.class).where("groupid", "=", groupid)
			.and("userid","=",userid).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return gtUserGroupModel;
	}

	public List<GTUserGroupModel> getAllData(String userid) {
		List<GTUserGroupModel> userGroupModellist = null;
		try {
			// Sorted by orderid descending, because true is the descending flag.
			userGroupModellist = db.selector(GTUserGroupModel.class).where("userid","=",userid).orderBy("orderid",true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return userGroupModellist;
	}

	public void delData(String groupid, String userid) {
		try {
			db.delete(GTUserGroupModel.class, WhereBuilder.b("groupid", "=", groupid).and("userid","=",userid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public boolean isHaveGroupid(String groupid, String userid) {
		try {
			// A failed count also ends in false.
			if (db.selector(GTUserGroupModel.class).where("groupid", "=", groupid).and("userid","=",userid).count() > 0) {
				return true;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each model must carry the same createtime passed here, because the final delete removes any
	 * row with a different one. Syncing with stamp T keeps groups saved with T and drops rows left
	 * from an earlier stamp.
	 */
	public void addData(List<GTUserGroupModel> userGroupModelList,
			Date createtime, String userid) {
		try {
			for (GTUserGroupModel userGroupModel : userGroupModelList) {
				if (db.selector(GTUserGroupModel.class)
						.where("groupid", "=", userGroupModel.getGroupid()).and("userid","=",userGroupModel.getUserid())
						.count() == 0) {
					db.save(userGroupModel);
				} else {
					// Only name, createtime and orderid are copied, so a soundflag set locally
					// survives a sync.
					db.update(GTUserGroupModel.class, WhereBuilder.b("groupid", "=", userGroupModel.getGroupid()).and("userid","=",userGroupModel.getUserid()),
							new KeyValue("name", userGroupModel.getName()),
							new KeyValue("createtime", userGroupModel.getCreatetime()),
							new KeyValue("orderid", userGroupModel.getOrderid()));
				}
			}
			// This prune filters on the userid argument, while the matching above uses each
			// model's own userid.
			db.delete(GTUserGroupModel.class,
					WhereBuilder.b("createtime", "!=", createtime).and("userid","=",userid));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void updateGroupSoundflag(String groupId, String userid,String soundflag) {
		try {
			db.update(GTUserGroupModel.class, WhereBuilder.b("groupid", "=", groupId).and("userid","=",userid),
					new KeyValue("soundflag", soundflag));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
