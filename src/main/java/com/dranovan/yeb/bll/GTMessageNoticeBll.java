/*
 * Keeps the current user's message-center notices in step with a remote service and three local
 * tables: notices, chat rows and one summary row per business type. The constructor reads the user
 * id from the application context, and most queries here are scoped by it.
 * getMsgNoticeListFromRemote fetches notices after a cursor kept in a log row, skips ones already
 * stored, saves each new one as a notice and a chat row, and creates or updates the summary row
 * for its type. Read-marking and single deletes call the remote service first and change local
 * rows only when it reports success. Icon paths are cached per instance in appImgPathMap.
 */
package com.dranovan.yeb.bll;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.dbdal.GTAppDBDal;
import com.dranovan.yeb.dbdal.GTMessageChatDBDal;
import com.dranovan.yeb.dbdal.GTMessageDBDal;
import com.dranovan.yeb.dbdal.GTMessageNoticeDBDal;
import com.dranovan.yeb.dbmodel.GTAppDBModel;
import com.dranovan.yeb.dbmodel.GTLogModel;
import com.dranovan.yeb.dbmodel.GTMessageChatModel;
import com.dranovan.yeb.dbmodel.GTMessageModel;
import com.dranovan.yeb.dbmodel.GTMessageNoticeModel;
import com.dranovan.yeb.domain.MessageNoticeDomain;
import com.dranovan.yeb.httpdal.MessageNoticeHttpDal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息通知 业务逻辑
 */
public class GTMessageNoticeBll {

	// 当前用户id
	private String identityId;
	/**
	 * Used to reach the application context, which holds shared params such as the user id and the
	 * open chat's business type.
	 */
	private Context mContext;
	// 表示 消息中心 所有的应用 icon 的缓存数据
	HashMap<String,String> appImgPathMap = new HashMap<String,String>();
	// 消息通知
	GTMessageNoticeDBDal messageNoticeDBDal;
	MessageNoticeHttpDal messageNoticeHttpDal;
	GTMessageDBDal messageDBDal;
	GTMessageChatDBDal messageChatDBDal;
	GTAppDBDal appDBDal;

	/**
	 * Stores the fetch cursor as a log row named "logmsgcursor".
	 */
	GTLogBll logBll;

	public GTMessageNoticeBll(Context context) {
		this.mContext = context;
		// The application context must be a DcAndroidContext, or this cast throws.
		DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext
				.getApplicationContext();
		// With no "identityId" param, identityId stays null and every user-scoped query and remote
		// call receives null.
		if (dcAndroidContext.getParam("identityId") != null)
			identityId = dcAndroidContext.getParam("identityId")
					.toString();

		messageNoticeDBDal = new GTMessageNoticeDBDal();
		messageNoticeHttpDal = new MessageNoticeHttpDal();
		messageDBDal = new GTMessageDBDal();
		messageChatDBDal = new GTMessageChatDBDal();
		appDBDal = new GTAppDBDal();

		logBll = new GTLogBll(context);
	}

	/**
	 * 保存 消息通知 对象
	 */
	public void doSaveMessageNotice(GTMessageNoticeModel messageNoticeModel) {
		messageNoticeDBDal.addData(messageNoticeModel);
	}

	/**
	 * 获取消息记录 数据
	 */
	public GTMessageNoticeModel doGetMessageNotice(long id) {
		return messageNoticeDBDal.get(GTMessageNoticeModel.class, id);
	}

	/**
	 * 获取业务消息中 未读聊天数据 消息条数
	 * 
	 * @param businesstype
	 * @return
	 */
	public long getUnReadMsgNoticeListCount(String businesstype) {
		return messageNoticeDBDal.getUnReadMsgNoticeListCount(businesstype,
				identityId);
	}

	/**
	 * 获取
	 * 
	 * 业务消息中 未读聊天数据
	 * 
	 * @param businessType
	 * @return
	 */
	public List<GTMessageNoticeModel> getUnReadMsgNoticeListData(
			String businessType) {
		return messageNoticeDBDal.getUnReadMsgNoticeListData(businessType,
				identityId);
	}

	/**
	 * 按限制条件 获取消息记录 下的 消息
	 * 
	 * @param businesstype
	 *            消息业务类型
	 * @param minMsgCreatetime
	 *            时间条件
	 * @param number
	 *            限制条数
	 * @return
	 */
	public List<GTMessageNoticeModel> getMsgNoticeListByUpdateTime(
			String businesstype, Date minMsgCreatetime, int number) {
		return messageNoticeDBDal.getMsgNoticeListByUpdateTime(businesstype,
				minMsgCreatetime, number, identityId);
	}

	/**
	 * 从远程获取 消息中心 消息列表
	 * 
	 * @return 是否有新数据
	 */
	public boolean getMsgNoticeListFromRemote() {
		// 远程获取数据
		GTLogModel logModel = logBll.getModelByName("logmsgcursor");
		// The first sync uses cursor "0". The new log row is saved only once the response has at
		// least one item.
		String cursor = "0";
		if (logModel != null) {
			cursor = logModel.getLogVersion();
		} else {
			logModel = new GTLogModel();
			logModel.setName("logmsgcursor");
			logModel.setUserid(identityId);
			logModel.setLogVersion(cursor);
		}
		List<MessageNoticeDomain> messageNoticeDomains = messageNoticeHttpDal
				.doGetMessageList(identityId, cursor);

		boolean isHaveNotice = false;
		// 新添加的数据是否需要更新 消息记录 表中的最后一条数据
		if (messageNoticeDomains != null) {

			// The shared "chatuserid" param is compared with each notice's business type to find
			// notices of the type whose chat screen is open.
			Object bussType = ((DcAndroidContext)mContext.getApplicationContext()).getParam("chatuserid");
			// 新添加数据的消息列表
			Map<String, String> currentMsgType = new HashMap<String, String>();

			// 表示当前聊天界面是否是 显示业务消息聊天
			boolean isCurrentBussTypeAcitivty = false;
		
			// 判断当前聊天界面是否需要更新 未读信息数量为0
			String currentBussType = null;
			// The response's first item supplies the next cursor, so the list is taken as newest
			// first.
			for (int index=0;index<messageNoticeDomains.size();index++) {
				MessageNoticeDomain messageNoticeDomain = messageNoticeDomains.get(index);
				// 更新下标
				if (index == 0) {
					// The cursor is saved before the duplicate check, so it moves on even when
					// every item in the batch is already known.
					logModel.setLogVersion(messageNoticeDomain.getId().toString());
					logBll.saveLog(logModel);
				}
				// 已存在的通知不做操作
				if (messageChatDBDal.isHaveNoticeChatID(messageNoticeDomain
						.getId().toString(), identityId)) {
					// A notice counts as known when a chat row already has its id as chat id.
					// addChatNoticeMsg writes that row.
					continue;
				}
				// 转换成对象
				GTMessageNoticeModel messageNoticeModel = convertDomainToModel(messageNoticeDomain);
				// 是否当前界面是 通知聊天界面
				// Decided for each item, so only notices of the open type are added with an
				// unread count of 0.
				isCurrentBussTypeAcitivty = bussType != null
						&& bussType.toString().equals(
								String.valueOf(messageNoticeModel
										.getBusinesstype()));
				// Keeps the last open-type business type met in the batch, so it can be marked
				// read once after the loop.
				if(isCurrentBussTypeAcitivty)
					currentBussType = messageNoticeModel.getBusinesstype();

				// 解析消息通知
				boolean isCurrentMessgeNew = messageNoticeDBDal.addData(messageNoticeModel);
				// 添加聊天数据
				addChatNoticeMsg(messageNoticeModel);

				// 如果消息记录表中不包含 相同业务类型
				if (!currentMsgType
						.containsKey(messageNoticeModel.getBusinesstype())) {
					// 如果有新数据 并且当前不是消息记录界面
					if (!isCurrentBussTypeAcitivty && isCurrentMessgeNew
							&& !"1".equals(messageNoticeModel.getReadFlag())) {
						// 1、添加消息记录表
						addNoitceMsg(messageNoticeModel,1);
					} else {
						// 1、未读信息数量为0
						addNoitceMsg(messageNoticeModel,0);
					}
					// 添加编号
					currentMsgType.put(messageNoticeModel.getBusinesstype(),
							messageNoticeModel.getBusinesstype());
				} else if ("0".equals(messageNoticeModel.getReadFlag())&&isCurrentMessgeNew) {
					// Later new unread notices of a type already summarised in this batch adjust
					// that type's summary row instead of adding another.
					messageDBDal.updateMsgNoticeUnReadCount(
							messageNoticeModel.getBusinesstype(), identityId);
				}
				// The method returns true if at least one notice was newly added locally. Skipped
				// duplicates do not count.
				if (isCurrentMessgeNew) {
					isHaveNotice = true;
				}
			}
			
			// Marks every unread notice of the open type as read, remotely and then locally, so
			// the open screen shows no unread count.
			if(currentBussType!=null){
				this.updateMessageStatusRead(currentBussType);
			}
			
		}
		return isHaveNotice;
	}

	/**
	 * 添加聊天数据
	 * 
	 * @param messageNoticeModel
	 */
	private void addChatNoticeMsg(GTMessageNoticeModel messageNoticeModel) {
		// Copies a notice into a chat row where the user is both owner and receiver and the sender
		// is the notice's sender.
		GTMessageChatModel messageChatModel = new GTMessageChatModel();
		messageChatModel.setUserid(identityId);
		messageChatModel.setContent(messageNoticeModel.getMsg());
		messageChatModel.setReceiver(identityId);
		messageChatModel.setStatus("0");
		messageChatModel.setSender(messageNoticeModel.getSender());
		messageChatModel.setSendertype("1");
		messageChatModel.setSendername(messageNoticeModel.getSender());
		messageChatModel.setSenderheadurl(messageNoticeModel.getImgPath());
		messageChatModel.setMsgType("1");
		messageChatModel.setCreatetime(messageNoticeModel.getCreatetime());
		messageChatModel.setAddtime(DcDateUtils.now());
		messageChatModel.setUpdatetime(messageNoticeModel.getUpdatetime());
		messageChatModel.setMsglinkurl(messageNoticeModel.getMsgLinkUrl());
		messageChatModel.setAttrParams(messageNoticeModel.getAttrParams());
		messageChatModel.setDetails(messageNoticeModel.getDetails());
		messageChatModel.setIsNoticeMsg(true);
		messageChatModel.setBusinesstype(messageNoticeModel.getBusinesstype());
		// The chat id is the notice id. This is the key isHaveNoticeChatID checks, and it stops
		// the notice being processed again on later fetches.
		messageChatModel.setChatid(messageNoticeModel.getNoticeId());
		// 添加聊天数据
		messageChatDBDal.addData(messageChatModel);
	}

	/**
	 * 按 消息业务类型 将未读消息 全部更新为已读
	 * 
	 * @param businessType
	 * @return
	 */
	public boolean updateMessageStatusRead(String businessType) {
		// Starts as true, so a type with no unread notices returns true without any remote call.
		boolean isReadStatus = true;
		// 获取未读消息列表
		List<GTMessageNoticeModel> messageNoticeModels = messageNoticeDBDal
				.getUnReadMsgNoticeListData(businessType, identityId);
		// 如果未读消息列表不为空
		if (!messageNoticeModels.isEmpty()) {
			// 远程 更新消息状态
			isReadStatus = updateMessageStatusReadRemote(messageNoticeModels,
					identityId);
			// The local read flags for the type are reset only after the remote update succeeds.
			// On failure the notices stay unread locally.
			if (isReadStatus) {
				// 更新未读信息数量为0
				this.messageNoticeDBDal.updateAllMsgNoticeReadFlag(businessType, identityId);
			}
		}
		return isReadStatus;
	}

	/**
	 * 更新 消息数据阅读状态
	 * 
	 * @param messageNoticeModel
	 * @return
	 */
	public boolean updateMessageStatusRead(
			GTMessageNoticeModel messageNoticeModel) {
		// If the notice's read flag is not "0", the remote helper sends nothing and returns true,
		// and the notice is still saved locally with flag "1".
		boolean isReadStatus = true;
		List<GTMessageNoticeModel> messageNoticeModels = new ArrayList<GTMessageNoticeModel>();
		messageNoticeModels.add(messageNoticeModel);
		// 远程 更新消息状态
		isReadStatus = updateMessageStatusReadRemote(messageNoticeModels,
				identityId);
		if (isReadStatus) {
			// ---> 本地更新消息状态为已读
			messageNoticeModel.setReadFlag("1");
			this.messageNoticeDBDal.saveOrUpdate(messageNoticeModel);
		}
		return isReadStatus;
	}

	/**
	 * 更新 消息数据阅读状态
	 * 
	 * @param messageNoticeModels
	 */
	public void updateMessageStatusRead(
			List<GTMessageNoticeModel> messageNoticeModels) {
		if (messageNoticeModels != null && !messageNoticeModels.isEmpty()) {
			// Local rows are updated by notice id, including ones that were already read and so
			// were not sent to the server.
			List<String> tempIds = new ArrayList<String>();
			for (GTMessageNoticeModel messageNoticeModel : messageNoticeModels) {
				tempIds.add(messageNoticeModel.getNoticeId());
			}
			// 远程 更新消息状态
			boolean isReadStatus = updateMessageStatusReadRemote(
					messageNoticeModels, identityId);
			if (isReadStatus) {
				// ---> 本地更新消息状态为已读
				this.messageNoticeDBDal.updateAllMsgNoticeReadFlag(tempIds);
			}
		}
	}

	/**
	 * 远程 更新消息阅读状态
	 * 
	 * @param messageNoticeModels
	 * @param idenId
	 * @return
	 */
	public boolean updateMessageStatusReadRemote(
			List<GTMessageNoticeModel> messageNoticeModels, String idenId) {
		// A null or empty list, or one with no unread items, returns true without contacting the
		// server.
		boolean isReadStatus = true;
		if (messageNoticeModels != null && !messageNoticeModels.isEmpty()) {
			String noticeIds = "";
			for (GTMessageNoticeModel tempmessageNoticeModel : messageNoticeModels) {
				// 只提交未读消息
				if ("0".equals(tempmessageNoticeModel
						.getReadFlag())) {
					// The comma goes before every id except the first. For example, unread ids "7"
					// and "9" become "7,9".
					if (!TextUtils.isEmpty(noticeIds))
						noticeIds += ",";
					noticeIds += tempmessageNoticeModel.getNoticeId();
				}
			}
			// Only notices whose read flag is exactly "0" are sent. Other flag values are skipped.
			if (!TextUtils.isEmpty(noticeIds)) {
				isReadStatus = messageNoticeHttpDal
						.updateMessageStatusReadToRemote(noticeIds, idenId);
			}
		}
		return isReadStatus;
	}

	/**
	 * 删除单条消息通知，远程删除成功后删除本地数据
	 * 
	 * @param messageModel
	 * @return
	 */
	public boolean delMsgNoticeData(GTMessageNoticeModel messageModel) {
		boolean isDel = false;
		// The local row is deleted by its row key, and only after the remote delete succeeds.
		if (messageNoticeHttpDal.deleteMessageToRemote(messageModel.getNoticeId(), identityId)) {
			messageNoticeDBDal.delete(GTMessageNoticeModel.class, messageModel.getId());
			isDel = true;
		}
		return isDel;
	}

	/**
	 * 按 消息业务类型 删除 消息记录下所有的消息数据
	 * 
	 * @param businesstype
	 * @param userid
	 * @return
	 */
	public boolean delMsgNoticeData(String businesstype, String userid) {
		// Returns false only when the type has no local notices. Otherwise it returns true,
		// whatever the remote call returns.
		boolean isDel = false;
		List<GTMessageNoticeModel> tempMessageNoticeModels = messageNoticeDBDal
				.getMsgNoticeListData(businesstype, userid);
		if (tempMessageNoticeModels != null
				&& !tempMessageNoticeModels.isEmpty()) {
			// All the type's notice ids are joined with commas, so one remote call covers the
			// whole type.
			String noticeIds = "";
			for (GTMessageNoticeModel messageNoticeModel : tempMessageNoticeModels) {
				if (!TextUtils.isEmpty(noticeIds))
					noticeIds += ",";
				noticeIds += messageNoticeModel.getNoticeId();
			}
			// 执行本地数据库删除
			messageNoticeDBDal.delMsgNoticeData(businesstype, userid);
			// 删除远程数据库的数据
			messageNoticeHttpDal.deleteMessageToRemote(noticeIds,
					identityId);
			isDel = true;
		}
		return isDel;
	}

	/**
	 * 删除 消息中心 数据
	 * 
	 * 远程删除成功后 执行本地数据库删除
	 */
	public void delMsgNoticeData(String noticeId) {
		// The local row is found by its notice id, not by its row key.
		if (messageNoticeHttpDal.deleteMessageToRemote(noticeId, identityId)) {
			// Runs only if the remote delete reports success. Otherwise the local row is kept.
			this.messageNoticeDBDal.delMsgNoticeDataByNoticeId(noticeId, identityId);
		}
	}
 
	/**
	 * 领域模型转成对象模型
	 * 
	 * @param messageNoticeDomain
	 * @return
	 */
	private GTMessageNoticeModel convertDomainToModel(
			MessageNoticeDomain messageNoticeDomain) {
		// The read flag is taken from the server status, and the update time is set from the
		// create time, so ordering by update time follows creation.
		GTMessageNoticeModel messageNoticeModel = new GTMessageNoticeModel();
		messageNoticeModel.setBusinesstype(messageNoticeDomain
				.getBusinessType());
		messageNoticeModel.setNoticeId(messageNoticeDomain.getId().toString());
		messageNoticeModel.setName(messageNoticeDomain.getSenderName());
		messageNoticeModel.setMsg(messageNoticeDomain.getContent());
		messageNoticeModel.setReadFlag(messageNoticeDomain.getStatus());
		messageNoticeModel.setSender(messageNoticeDomain.getSender().toString());
		messageNoticeModel.setMsgLinkUrl(messageNoticeDomain.getLinkAddr());
		messageNoticeModel.setAttrParams(messageNoticeDomain.getAttrParams());
		messageNoticeModel.setMsgType(messageNoticeDomain.getMsgType());
		messageNoticeModel.setCreatetime(messageNoticeDomain.getCreateTime());
		messageNoticeModel.setUpdatetime(messageNoticeDomain.getCreateTime());
		messageNoticeModel.setUserid(identityId);
		return messageNoticeModel;
	}

	/**
	 * 按未读消息条数 保存业务消息到 消息记录表
	 * 
	 * @param messageNoticeModel
	 * @param unReadCount
	 */
	public void addNoitceMsg(GTMessageNoticeModel messageNoticeModel,int unReadCount) {
		// 通知
		GTMessageModel messageModel = new GTMessageModel();
		// The summary row's chat id is the notice id, and its name is the business type.
		messageModel.setChatid(messageNoticeModel.getNoticeId());
		messageModel.setMsgcount(unReadCount);
		messageModel.setBusinesstype(messageNoticeModel.getBusinesstype());
		messageModel.setName(messageNoticeModel.getBusinesstype());
		messageModel.setImgPath(getNoticeMsgImgPath(messageNoticeModel.getBusinesstype()));
		// The preview reads "来自" followed by the sender name, a full-width colon and the text. For
		// example, sender "A" and text "hi" give "来自A：hi".
		messageModel.setMsg("来自"+messageNoticeModel.getName()+"："
				+ messageNoticeModel.getMsg());
		messageModel.setType("0");
		messageModel.setCreatetime(messageNoticeModel.getCreatetime());
		messageModel.setUpdatetime(messageNoticeModel.getUpdatetime());
		messageModel.setSender(messageNoticeModel.getSender());
		messageModel.setUserid(identityId);
		// 保存 数据到 消息纪录表
		messageDBDal.addData(messageModel);
	}
	
	/**
	 * 获取业务类型 图标地址
	 * @param businesstype
	 * @return
	 */
	private String getNoticeMsgImgPath(String businesstype){
		//用于避免业务类型存在重复ID
		String tempBussType = businesstype + identityId;
		// The cache key joins business type and user id, so the same type seen by different users
		// is cached apart.
		String path = "";
		if(appImgPathMap.containsKey(tempBussType)){
			path=appImgPathMap.get(tempBussType);
		}else{
		    GTAppDBModel gtAppDBModel =	appDBDal.getAppDBByName(businesstype,identityId);
		    if(gtAppDBModel!=null){
		    	appImgPathMap.put(tempBussType,gtAppDBModel.getImgPath());
		    	path=gtAppDBModel.getImgPath();
		    }else{
		    	// A type with no app row is cached as "", so later calls skip the database lookup
		    	// and return the empty path.
		    	appImgPathMap.put(tempBussType,path);
		    }
		}
		return path;
	}

	
	/**
	 * 获取最新消息记录 消息
	 * 
	 * @param lastMsgUpdatetime
	 * @param bussType
	 * @return
	 */
	public List<GTMessageNoticeModel> getMsgNewData(Date lastMsgUpdatetime,
			String bussType) {
		// Always returns a list. A null result from the database gives an empty one.
		List<GTMessageNoticeModel> messageList = new ArrayList<GTMessageNoticeModel>();
		List<GTMessageNoticeModel> mData = messageNoticeDBDal.getMsgNewData(
				lastMsgUpdatetime, bussType, identityId);
		if (mData != null) {
			for (GTMessageNoticeModel messageNoticeModel : mData) {
				messageList.add(messageNoticeModel);
			}
		}
		return messageList;
	}

}
