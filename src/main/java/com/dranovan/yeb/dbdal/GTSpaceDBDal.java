/*
 * Reads and writes the local xUtils SQLite tables for space posts (GTSpaceDBModel) and their likes
 * (GTZanDBModel) and comments (GTCommentDBModel), with most queries scoped by userid. Readers
 * build a WhereBuilder from whichever filters are non-empty, and some of them page results with a
 * size limit and a spaceinfoid cutoff. The delNoUpdate methods work with rows written under one
 * updatetime stamp: rows whose stamp differs are removed, and the space variants also limit this
 * to a spaceinfoid range. Every method catches database errors and prints them, so callers get
 * null, an empty list or nothing instead of an exception.
 */
package com.dranovan.yeb.dbdal;

import android.text.TextUtils;

import com.dranovan.baselib.log.LOG;
import com.dranovan.yeb.dbmodel.space.GTCommentDBModel;
import com.dranovan.yeb.dbmodel.space.GTSpaceDBModel;
import com.dranovan.yeb.dbmodel.space.GTZanDBModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GTSpaceDBDal extends GTBaseDBDal {

    //按类型去加载个人和系统相关的数据
    public List<GTSpaceDBModel> getLocalDataBy(String userid,String identype,String classcode,long startInt,long endInt,String idenid) {
        WhereBuilder builder =WhereBuilder.b("userid", "=", userid);
        if(!TextUtils.isEmpty(identype)){
            builder.and("identype", "=", identype);
        }
        if(!TextUtils.isEmpty(classcode)){
            // classcode is a substring match, so classcode "12" matches stored values such as
            // "A12" or "3,12,5".
            builder.and("classcode", "like","%"+classcode+"%");
        }
        if(!TextUtils.isEmpty(idenid)){
            builder.and("idenid", "=", idenid);
        }
        if(startInt>0){
            builder.and("spaceinfoid", ">=", startInt);
        }
        if(endInt>0){
            builder.and("spaceinfoid", "<=", endInt);
        }
        List<GTSpaceDBModel> list = null;
        try {
            list = db.selector(GTSpaceDBModel.class).where(builder).orderBy("createtime").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Uses the same range rules as getLocalDataBy, but filters only by userid, an optional idenid
     * and the spaceinfoid range.
     */
    public List<GTSpaceDBModel> getLocalPersonDataBy(String userid,long startInt,long endInt,String idenid) {
        WhereBuilder builder =WhereBuilder.b("userid", "=", userid);
        if(!TextUtils.isEmpty(idenid)){
            builder.and("idenid", "=", idenid);
        }
        if(startInt>0){
            builder.and("spaceinfoid", ">=", startInt);
        }
        if(endInt>0){
            builder.and("spaceinfoid", "<=", endInt);
        }
        List<GTSpaceDBModel> list = null;
        try {
            list = db.selector(GTSpaceDBModel.class).where(builder).orderBy("createtime").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
    //按类型去加载个人和系统相关的数据
    public List<GTSpaceDBModel> getLocalPersonSysDataBy(String userid,long startInt,long endInt,String idenid) {
        WhereBuilder builder =WhereBuilder.b("userid", "=", userid);
        if(!TextUtils.isEmpty(idenid)){
            // The type = "0" filter is added only together with idenid. With an empty idenid this
            // returns rows of every type, just as getLocalPersonDataBy does.
            builder.and("idenid", "=", idenid).and("type","=","0");
        }
        if(startInt>0){
            builder.and("spaceinfoid", ">=", startInt);
        }
        if(endInt>0){
            builder.and("spaceinfoid", "<=", endInt);
        }
        List<GTSpaceDBModel> list = null;
        try {
            list = db.selector(GTSpaceDBModel.class).where(builder).orderBy("createtime").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //获取本地全部成长足迹
    public List<GTSpaceDBModel> getLocalAllSpace(String userid) {
        List<GTSpaceDBModel> list = null;
        try {
            // Reads every row for the user in ascending createtime, with no range or limit.
            list = db.selector(GTSpaceDBModel.class).where("userid", "=", userid).orderBy("createtime").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }
    //根据关注对象类型获取本地全部成长足迹
    public List<GTSpaceDBModel> getLocalAllSpaceByStudent(String userid,String type) {
        List<GTSpaceDBModel> list = null;
        try {
            // Same as getLocalAllSpace, but restricted to one identype.
            list = db.selector(GTSpaceDBModel.class).where("userid", "=", userid).and("identype", "=", type).orderBy("createtime").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes the user's rows in the inclusive spaceinfoid range endInt..startInt whose updatetime
     * differs from the stamp. The bounds are the other way round from the readers: startInt 500
     * and endInt 100 covers ids 100 to 500. Both bounds are always applied, so a zero in either
     * one shrinks the range to id 0 or empties it.
     */
    public void delNoUpdateData(String userid,Date updatetime,String type,String classcode,long startInt,long endInt) {
        try {
            int i=0;
            // The four branches cover every combination of empty and non-empty type and classcode,
            // so exactly one delete runs. != and <> are both SQL not-equal.
            if(TextUtils.isEmpty(type)&&TextUtils.isEmpty(classcode)){
                i = db.delete(GTSpaceDBModel.class, WhereBuilder.b("userid", "=", userid).and("updatetime","!=",updatetime).and("spaceinfoid", ">=", endInt).and("spaceinfoid", "<=", startInt));
            }else if(!TextUtils.isEmpty(type)&&TextUtils.isEmpty(classcode)){
                i = db.delete(GTSpaceDBModel.class, WhereBuilder.b("userid", "=", userid).and("updatetime","<>",updatetime).and("spaceinfoid", ">=", endInt).and("spaceinfoid", "<=", startInt).and("identype", "=", type));
            }else if(TextUtils.isEmpty(type)&&!TextUtils.isEmpty(classcode)){
                i = db.delete(GTSpaceDBModel.class, WhereBuilder.b("userid", "=", userid).and("updatetime","<>",updatetime).and("spaceinfoid", ">=", endInt).and("spaceinfoid", "<=", startInt).and("classcode", "like","%"+classcode+"%"));
            }else if(!TextUtils.isEmpty(type)&&!TextUtils.isEmpty(classcode)){
                i = db.delete(GTSpaceDBModel.class, WhereBuilder.b("userid", "=", userid).and("updatetime","<>",updatetime).and("spaceinfoid", ">=", endInt).and("spaceinfoid", "<=", startInt).and("identype", "=", type).and("classcode", "like","%"+classcode+"%"));
            }
            LOG.i("删除条数",""+i);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void delNoUpdatePersonData(String userid,Date updatetime,long startInt,long endInt,String idenid) {
        try {
            int j=0;
            // Here idenid is always part of the filter, so an empty idenid is compared as a value
            // rather than skipped.
            j=db.delete(GTSpaceDBModel.class, WhereBuilder.b("userid", "=", userid). and("updatetime","<>",updatetime).and("spaceinfoid", ">=", endInt).and("spaceinfoid", "<=", startInt).and("idenid", "=", idenid));
            LOG.i("删除条数",""+j);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    //删除未更新的个人系统数据
    public void delNoUpdatePersonSysData(String userid,Date updatetime,long startInt,long endInt,String idenid) {
        try {
            int j=0;
            // Same as delNoUpdatePersonData but limited to type "0" rows, which matches what
            // getLocalPersonSysDataBy returns when idenid is set.
            j=db.delete(GTSpaceDBModel.class, WhereBuilder.b("userid", "=", userid) .and("updatetime","<>",updatetime).and("spaceinfoid", ">=", endInt).and("spaceinfoid", "<=", startInt).and("idenid", "=", idenid).and("type","=","0"));
            LOG.i("删除条数",""+j);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    //删除本地赞记录
    public void delNoUpdateZanData(String userid,Date updatetime,String spaceinfoid) {
        try {
            int i;
            // Removes this user's likes for one post whose updatetime differs from the stamp. The
            // nested WhereBuilder is ANDed in as its own group, which gives the same result as a
            // plain and() here.
            i = db.delete(GTZanDBModel.class, WhereBuilder.b("userid", "=", userid).and("spaceinfoid", "=", spaceinfoid).and(WhereBuilder.b("updatetime", "<>", updatetime)));
            LOG.i("", i + "");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    //删除本地赞记录
    public void delZanData(String userid,String spaceinfoid) {
        try {
            // Removes every like on the post for this user, whatever its updatetime.
            db.delete(GTZanDBModel.class,WhereBuilder.b("userid", "=", userid).and("spaceinfoid", "=", spaceinfoid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    //删除本地评论记录
    public void delNoUpdateCommentData(String userid,Date updatetime,String spaceinfoid) {
        try {
            int i;
            // Comment counterpart of delNoUpdateZanData, with the same filter.
            i = db.delete(GTCommentDBModel.class, WhereBuilder.b("userid", "=", userid).and("spaceinfoid", "=", spaceinfoid).and(WhereBuilder.b("updatetime", "<>", updatetime)));
            LOG.i("", i + "");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    //删除本地评论记录
    public void delCommentData(String userid,String spaceinfoid) {
        try {
            db.delete(GTCommentDBModel.class,WhereBuilder.b("userid", "=", userid).and("spaceinfoid", "=", spaceinfoid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * xUtils save accepts a single entity or a List of them, which is why the parameter is Object.
     * It inserts and does not update rows that already exist.
     */
    public void saveAll(Object entity) {
        try {
            db.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * 存储留言
	 * @param gtSpaceDBModel
	 */
	public void saveSpaceComment(GTCommentDBModel gtSpaceDBModel){
		try {
			db.save(gtSpaceDBModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 点赞
     * @param gtZanModel
     */
    public void saveDianZan(GTZanDBModel gtZanModel){
        try {
            db.save(gtZanModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancleDianZan(String idenid, String spaceinfoid) {
        try {
            // Matches on idenId and spaceinfoid with no userid filter, so it removes that pair's
            // likes for every user stored locally.
            db.delete(GTZanDBModel.class, WhereBuilder.b("idenId", "=", idenid).and("spaceinfoid","=",spaceinfoid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a query error this returns an empty list rather than null, unlike the space readers.
     */
    public List<GTZanDBModel> getZans(String spaceinfoid, String userid) {
        List<GTZanDBModel> zans = null;
        try {
            zans = db.selector(GTZanDBModel.class).where("spaceinfoid", "=", spaceinfoid).and("userid","=",userid).findAll();
        } catch (Exception e) {
                e.printStackTrace();
            zans = new ArrayList<>();
        }
        return zans;
    }

	public void delSpaceInfo(long spaceinfoid) {
		try {
			// Deletes by spaceinfoid alone, with no userid scope. The post's likes and comments
			// are not touched here.
			db.delete(GTSpaceDBModel.class, WhereBuilder.b("spaceinfoid", "=", spaceinfoid));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public GTSpaceDBModel getSpacebyId(String spaceId, String userid) {
        GTSpaceDBModel spaceDBModel = null;
        try {
            // Returns the first post matching both spaceId and userid, or null when there is none
            // or the query fails.
            spaceDBModel = db.selector(GTSpaceDBModel.class).where("spaceinfoid", "=", spaceId).and("userid","=",userid).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spaceDBModel;
    }

    public void updateVideoFlag(long spaceinfoid,String flag,String filePath,String userid) {
        try {
            // Only videoFlag and videoPath are changed; every other column is left as it is.
            db.update(GTSpaceDBModel.class, WhereBuilder.b("spaceinfoid","=",spaceinfoid).and("userid","=",userid),new KeyValue("videoFlag",flag),new KeyValue("videoPath",filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据留言id删除留言
     * @param commentId
     */
    public void delCommentById(String commentId,String userid) {
        try {
            db.delete(GTCommentDBModel.class, WhereBuilder.b("commentId", "=", commentId).and("userid","=",userid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某条成长足迹的评论
     * @param spaceinfoid
     * @param userid
     * @return
     */
    public List<GTCommentDBModel> getSpaceComments(String spaceinfoid, String userid) {
        List<GTCommentDBModel> comments = null;
        try {
            // The second orderBy argument is the descending flag, so false lists comments oldest
            // first. An error gives an empty list.
            comments = db.selector(GTCommentDBModel.class).where("spaceinfoid","=",spaceinfoid).and("userid", "=", userid).orderBy("createtime",false).findAll();
        } catch (Exception e) {
            e.printStackTrace();
            comments = new ArrayList<>();
        }
        return comments;
    }

    public void delCommentBySpaceinfoidId(String spaceinfoid,String userid) {
        try {
            db.delete(GTCommentDBModel.class, WhereBuilder.b("spaceinfoid", "=", spaceinfoid).and("userid","=",userid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public List<GTSpaceDBModel> getMainLocalSpaceData(String userid,int size) {
		List<GTSpaceDBModel> list = null;
		try {
			// First page for the user: newest createtime first, at most size rows.
			list = db.selector(GTSpaceDBModel.class).where("userid", "=", userid).orderBy("createtime",true)
					.limit(size).findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<GTSpaceDBModel> getPersonLocalSpaceData(String userid,String idenid,int size) {
		List<GTSpaceDBModel> list = null;
		try {
			list = db.selector(GTSpaceDBModel.class).where("idenid", "=", idenid).and("userid", "=", userid).orderBy("createtime",true)
					.limit(size).findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<GTSpaceDBModel> getMainLocalHistorySpaceData(String userid,
			long spaceId,int size) {
		List<GTSpaceDBModel> list = null;
		try {
			// Returns rows whose spaceinfoid is below spaceId, newest first, at most size. Passing
			// the smallest spaceinfoid of the previous page continues the list; for example, a
			// page ending at id 120 is followed by ids under 120.
			list = db.selector(GTSpaceDBModel.class).where("userid", "=", userid)
					.and("spaceinfoid", "<", spaceId).orderBy("createtime",true).limit(size).findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<GTSpaceDBModel> getPersonLocalHistorySpaceData(String userid,
			String idenid, long spaceId,int size) {
		List<GTSpaceDBModel> list = null;
		try {
			// Per-person version of getMainLocalHistorySpaceData, also filtered by idenid.
			list = db.selector(GTSpaceDBModel.class).where("userid", "=", userid).and("idenid", "=", idenid)
					.and("spaceinfoid", "<", spaceId).orderBy("createtime",true)
					.limit(size).findAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

    public List<GTSpaceDBModel> getPersonSys(String userid, String idenid, String type) {
        List<GTSpaceDBModel> list = null;
        try {
            // No orderBy is set, so SQLite decides which 20 rows are returned. The history variant
            // below does sort newest first.
            list = db.selector(GTSpaceDBModel.class).where("userid", "=", userid).and("idenid", "=", idenid)
                    .and("type", "=", type)
                    .limit(20).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<GTSpaceDBModel> getHistoryPersonSys(String userid,
                                                           String idenid, String type, long spaceId) {
        List<GTSpaceDBModel> list = null;
        try {
            // Pages rows of the given type below spaceId, newest createtime first, with a fixed 20
            // rows per call.
            list = db.selector(GTSpaceDBModel.class).where("userid", "=", userid).and("idenid", "=", idenid)
                    .and("type", "=", type).and("spaceinfoid", "<", spaceId).orderBy("createtime",true)
                    .limit(20).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
