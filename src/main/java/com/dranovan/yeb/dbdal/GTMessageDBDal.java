package com.dranovan.yeb.dbdal;

import com.dranovan.yeb.dbmodel.GTMessageModel;
import com.dranovan.yeb.dbmodel.GTPersonalInfoModel;

import java.util.Date;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 消息列表数据库操作类
 */
public class GTMessageDBDal extends GTBaseDBDal {
    // 添加新数据
    public void addData(GTMessageModel info) {
        GTMessageModel c = null;
        boolean isadd = true;
        try {
            // getType() must not be null, or this throws NullPointerException before any query
            // runs. A type other than "0", "1" or "2" finds nothing and is always inserted as a
            // new row.
            if (info.getType().equals("1")) {
                c = db.selector(GTMessageModel.class)
                        .where("type", "=", info.getType())
                        .and("sender", "=", info.getSender())
                        .and("userid", "=", info.getUserid()).findFirst();
            }
            if (info.getType().equals("2")) {
                c = db.selector(GTMessageModel.class)
                        .where("type", "=", info.getType())
                        .and("groupid", "=", info.getGroupid())
                        .and("userid", "=", info.getUserid()).findFirst();
            }
            if (info.getType().equals("0")) {
                c = db.selector(GTMessageModel.class)
                        .where("type", "=", info.getType())
                        .and("businesstype", "=", info.getBusinesstype())
                        .and("userid", "=", info.getUserid()).findFirst();
            }
            if (c != null)
                isadd = false;

            // An existing conversation is updated in place and its unread count is accumulated.
            // For example, a stored msgcount of 3 plus an incoming 1 gives 4.
            if (isadd)
                db.save(info);
            else
                db.update(GTMessageModel.class, WhereBuilder.b("id", "=", c.getId()),
                        new KeyValue("name", info.getName()),
                        new KeyValue("msg", info.getMsg()),
                        new KeyValue("msgcount", info.getMsgcount() + c.getMsgcount()),
                        new KeyValue("createtime", info.getCreatetime()),
                        new KeyValue("updatetime", info.getUpdatetime()),
                        new KeyValue("chatid", info.getChatid()),
                        new KeyValue("sender", info.getSender()),
                        new KeyValue("imgPath", info.getImgPath()));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //添加群
    public void addGroupData(GTMessageModel info) {
        // Upserts a group conversation by type, groupid and userid. The update uses the same key
        // rather than the row id, so every duplicate row gets the same values.
        boolean isadd = true;
        try {
            GTMessageModel c = db.selector(GTMessageModel.class).where("type", "=", info.getType())
                    .and("groupid", "=", info.getGroupid())
                    .and("userid", "=", info.getUserid()).findFirst();
            if (c != null)
                isadd = false;

            if (isadd)
                db.save(info);
            else
                db.update(GTMessageModel.class, WhereBuilder.b("type", "=", info.getType())
                                .and("groupid", "=", info.getGroupid())
                                .and("userid", "=", info.getUserid()),
                        new KeyValue("name", info.getName()),
                        new KeyValue("msg", info.getMsg()),
                        new KeyValue("msgcount", info.getMsgcount() + c.getMsgcount()),
                        new KeyValue("createtime", info.getCreatetime()),
                        new KeyValue("id", info.getChatid()),
                        new KeyValue("imgPath", info.getImgPath()));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 删除会话记录
    public void delData(String type, String info, String userid) {
        try {
            // The meaning of info depends on type: a sender for "1", a groupid for "2", a
            // businesstype for "0". Any other type deletes nothing.
            if (type.equals("1"))
                db.delete(GTMessageModel.class,
                        WhereBuilder.b("type", "=", type)
                                .and("sender", "=", info)
                                .and("userid", "=", userid));
            if (type.equals("2"))
                db.delete(GTMessageModel.class,
                        WhereBuilder.b("type", "=", type)
                                .and("groupid", "=", info)
                                .and("userid", "=", userid));

            if (type.equals("0"))
                db.delete(GTMessageModel.class,
                        WhereBuilder.b("type", "=", type)
                                .and("businesstype", "=", info)
                                .and("userid", "=", userid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 获取所有记录
    public List<GTMessageModel> getAllData(String userid) {
        List<GTMessageModel> list = null;
        try {
            list = db.selector(GTMessageModel.class).where("userid", "=", userid)
                    .orderBy("createtime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 返回固定条数
    public List<GTMessageModel> getNewData(String userid, int number) {
        List<GTMessageModel> list = null;
        try {
            // The empty WhereBuilder with two ORs keeps only type "1" or "2" rows, so notices are
            // excluded. The limit applies after ordering by createtime descending.
            list = db.selector(GTMessageModel.class).where("userid", "=", userid)
                    .limit(number).orderBy("createtime", true)
                    .and(WhereBuilder.b().or("type", "=", "1").or("type", "=", "2")).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 更新数据
     *
     */
    public void updateMsgGroupChat(String groupid, String newMsg, Date newCreateTime, String userid) {
        try {
            db.update(GTMessageModel.class, WhereBuilder.b("groupid", "=", groupid)
                            .and("userid", "=", userid).and("type", "=", "2"),
                    new KeyValue("msg", newMsg),
                    new KeyValue("createtime", newCreateTime));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据
     *
     */
    public void updateMsgChat(String sender, String newMsg, Date newCreateTime, String userid) {
        try {
            db.update(GTMessageModel.class, WhereBuilder.b("sender", "=", sender)
                            .and("userid", "=", userid).and("type", "=", "1"),
                    new KeyValue("msg", newMsg),
                    new KeyValue("createtime", newCreateTime));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据
     *
     */
    public void updateMsgNotice(String businesstype, String newMsg, Date newCreateTime, String userid) {
        try {
            db.update(GTMessageModel.class, WhereBuilder.b("businesstype", "=", businesstype)
                            .and("userid", "=", userid).and("type", "=", "0"),
                    new KeyValue("msg", newMsg),
                    new KeyValue("createtime", newCreateTime));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新通知信息未读数量加1
     */
    public void updateMsgNoticeUnReadCount(String businesstype, String userid) {
        try {
            // Raw SQL is used so the increment happens in the database in a single statement, with
            // no read-then-write gap. The bind args are positional, so userid must be added before
            // businesstype.
            SqlInfo sqlInfo = new SqlInfo("update MESSAGE_INFO set msgcount=msgcount+1 where userid=? and type='0' and businesstype=?");
            sqlInfo.addBindArg(new KeyValue("userid", userid));
            sqlInfo.addBindArg(new KeyValue("businesstype", businesstype));
            db.execNonQuery(sqlInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据
     *
     */
    public void updateMsgCount(long id, int msgcount, String userid) {
        try {
            db.update(GTMessageModel.class, WhereBuilder.b("id", "=", id)
                            .and("userid", "=", userid),
                    new KeyValue("msgcount", msgcount));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //获取未读消息数
    public int getWeiduData(String userid) {
        int number = 0;
        try {
            // Counts conversations that have any unread message, not the total number of unread
            // messages.
            long c = db.selector(GTMessageModel.class).where("userid", "=", userid)
                    .and("msgcount", ">", 0).count();
            // Converting through a string turns the long into an int. A count above the int range
            // would throw NumberFormatException, which is not caught by the DbException handler.
            number = Integer.parseInt(String.valueOf(c));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return number;
    }

    //按更新时间获取全部信息
    public List<GTMessageModel> getMsgNewData(String userid) {
        List<GTMessageModel> list = null;
        try {
            list = db.selector(GTMessageModel.class).where("userid", "=", userid)
                    .orderBy("updatetime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    //根据识别的用户信息更新MSG信息 用户信息存在时
    public void updateMsgByIdenId(GTPersonalInfoModel info, String userid, String groupid) {
        try {
            // Renames only rows still carrying the placeholder name "未识别用户", so a row that has
            // already been named keeps its name.
            db.update(GTMessageModel.class, WhereBuilder.b("sender", "=", info.getPersonalId())
                            .and("name", "=", "未识别用户")
                            .and("userid", "=", userid).and("groupid", "=", groupid),
                    new KeyValue("name", info.getNickName()),
                    new KeyValue("imgPath", info.getHeadImg()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
