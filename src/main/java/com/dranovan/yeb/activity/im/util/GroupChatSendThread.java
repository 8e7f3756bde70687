/*
 * Sends one group chat message on a background thread, following the same upload, send, poll and
 * resend flow as the one-to-one sender. It sends through a MultiUserChat room and reads status
 * from GTMessageGroupBll by group id and chat id. The room is joined first, and that room object
 * is reused for the first send and every resend. Results go to ChatSendListener as "0" sending,
 * "1" sent or "2" not sent. The stored status is set to "2" only when the resend and reconnect
 * rounds end unconfirmed.
 */
package com.dranovan.yeb.activity.im.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.baselib.smack.domain.ChatSendDomain;
import com.dranovan.baselib.smack.listener.MessageListenerContext;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.Base64Util;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.yeb.bll.GTMessageGroupBll;
import com.dranovan.yeb.httpdal.GTImagesHttpDal;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 群聊消息发送类，进行消息发送及重发控制
 *
 */
public class GroupChatSendThread extends Thread {
	private Activity context;
	private ChatSendDomain chatSendDomain;
	private ChatSendListener chatSendListener;
	/**
	 * groupid goes through String.valueOf for joining and is passed as-is to sending and status
	 * lookups.
	 */
	private String groupid = "";
	private String userid = "";
	GTMessageGroupBll messageGroupBll;
	/**
	 * With 3, the loop below makes up to four five-second checks per round and allows one
	 * reconnect round, since reCon starts at 1 and must stay below 2.
	 */
	private static int resendcount=3;
	public GroupChatSendThread(Activity context,String userid,String groupid,ChatSendDomain chatSendDomain,ChatSendListener chatSendListener){
		this.context=context;
		this.chatSendDomain=chatSendDomain;
		this.chatSendListener=chatSendListener;
		this.userid=userid;
		this.groupid=groupid;
		messageGroupBll = new GTMessageGroupBll(context);

	}
	@Override
	public void run() {
		try {
			if(AndroidUtil.isHasNetWork(context)){
				// The room is joined before the image branch, so an exception from linkRoom lands
				// in the outer catch and reports "2", even for a message that needs no upload.
				MultiUserChat muc =XmppConnectionManager.getInstance().linkRoom(userid, "123456", String.valueOf(groupid));
				//如果传入的是图片 ，则先将其转化成url地址 后，再执行发送等操作
				if("8".equals(chatSendDomain.getMsgtype())&&TextUtils.isEmpty(chatSendDomain.getContent())){
					DcAndroidContext dcAndroidContext=(DcAndroidContext)context.getApplication();;
					Bitmap bitmap=ImageUtil.compressImageFromFile1280(chatSendDomain.getFilepath());
					byte[] buffer=ImageUtil.getStrByCompressImage(bitmap,500);
					String fileScream= Base64Util.encode(buffer);
					String creatorId=dcAndroidContext.getParam("identityId").toString();
					String originalName= DcDateUtils.getCurrentTimeAsString()+".jpg";
					GTImagesHttpDal imagesHttpDal=new GTImagesHttpDal();
					String httppath=  imagesHttpDal.uploadImages(originalName,fileScream,creatorId,"");
					// An empty upload path ends the thread with "2" before anything is sent;
					// content stays empty, so a retry of the same object uploads again.
					if (TextUtils.isEmpty(httppath)) {
						chatSendListener.onMsgSend(chatSendDomain, "2");
						return;
					}
					chatSendDomain.setContent("<picture_zhxy>"+httppath+"</picture_zhxy>");
				}
				//发送聊天消息
				if(TextUtils.isEmpty(chatSendDomain.getChatid())){
					// A new message gets its chat id from sendGroupMessage and reports it through
					// onGetMsgSendChatid, not "0". An existing chat id means a resend, reported as
					// "0". Either way the chat id is the key for every status lookup below.
					String chatid= XmppUtil.sendGroupMessage(XmppConnectionManager.getInstance().getConnection(),muc,groupid,chatSendDomain);
					chatSendDomain.setChatid(chatid);
					chatSendListener.onGetMsgSendChatid(chatSendDomain);
				}else{
					XmppUtil.sendGroupMessage(XmppConnectionManager.getInstance().getConnection(),muc,groupid, chatSendDomain);
					chatSendListener.onMsgSend(chatSendDomain, "0");
				}
				//等待300毫秒，再判断此条聊天记录是否已经得到服务器ack确认
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// "1" means the acknowledgement is already recorded, which ends the thread at once
				// with "1".
				if(messageGroupBll.getStatusByGroupChatID(groupid,chatSendDomain.getChatid()).equals("1")){
					chatSendListener.onMsgSend(chatSendDomain, "1");
				}else{
					int reCon=1;
					// Each pass sleeps five seconds, then checks; on runcount 1 to 3 it resends
					// through the same room. The first time runcount reaches 4 it reconnects and
					// resets runcount to 1, so the next checks are 2 and 3. The second time it
					// settles the final status. runcount 100 exits.
					for(int runcount=1;runcount<=resendcount+1;runcount++){
						try {
							Thread.sleep(5000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(messageGroupBll.getStatusByGroupChatID(groupid,chatSendDomain.getChatid()).equals("1")){
							runcount=100;
							chatSendListener.onMsgSend(chatSendDomain, "1");
						}else{
							if(runcount>=resendcount+1){
								if(reCon<resendcount-1){
									Log.e("zhxygroupchat", "重连服务器："+chatSendDomain.getChatid());
									// Code 99 requests a reconnect; the five-second wait and up to
									// ten one-second polls give the connection time to come back.
									MessageListenerContext.getInstance().callMsgAddListener(99,null);
									//等待重连后，每隔1000毫秒检查一次连接状态，最多10次
									int linkcount=0;
									try {
										Thread.sleep(5000);
										for (; linkcount<10; linkcount++) {
											Thread.sleep(1000);
											XMPPConnection mXmppConnection= XmppConnectionManager.getInstance().getConnection();
											if(mXmppConnection.isConnected()==true){
												linkcount=100;
												break;
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
									// Only a poll that saw isConnected sets linkcount to 100.
									// After the resend, reCon rises to 2, so no further reconnect
									// is tried.
									if(linkcount==100){
										Log.e("zhxygroupchat", "重连后重发消息："+chatSendDomain.getChatid());
										try {
											XmppUtil.reSendGroupMessage(XmppConnectionManager.getInstance().getConnection(), muc,groupid, chatSendDomain);
										} catch (Exception e) {
											e.printStackTrace();
											Log.e("zhxygroupchat", "重连后重发发送消息出错 ："+ e.getMessage());
										}
										runcount=1;
										reCon++;
									}else{

										Log.e("zhxygroupchat", "重连等待失败,终止发送："+chatSendDomain.getChatid());
										runcount=100;
										// Checked once more because the acknowledgement may have
										// been stored during the wait; only an unconfirmed message
										// is marked "2".
										if(messageGroupBll.getStatusByGroupChatID(groupid,chatSendDomain.getChatid()).equals("1")){
											chatSendListener.onMsgSend(chatSendDomain, "1");
										}else{
											messageGroupBll.updateMsgStatusByChatid("2", chatSendDomain.getChatid());
											chatSendListener.onMsgSend(chatSendDomain, "2");
										}
									}
								}else{
									if(messageGroupBll.getStatusByGroupChatID(groupid,chatSendDomain.getChatid()).equals("1")){
										chatSendListener.onMsgSend(chatSendDomain, "1");
									}else{
										messageGroupBll.updateMsgStatusByChatid("2", chatSendDomain.getChatid());
										chatSendListener.onMsgSend(chatSendDomain, "2");
									}
									runcount=100;
								}
							}else{

								Log.e("zhxygroupchat", "重发消息："+chatSendDomain.getChatid());
								try {
									XmppUtil.reSendGroupMessage(XmppConnectionManager.getInstance().getConnection(), muc,groupid, chatSendDomain);
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("zhxygroupchat", "重发发送消息出错 ："+ e.getMessage());
								}
							}
						}

					}
				}
			}else{
				chatSendListener.onMsgSend(chatSendDomain, "2");
			}
		} catch (Exception e) {
			// Reached from join, upload, send or lookup failures. With network present it also
			// requests a reconnect, then pauses one second and reports "2" without writing it to
			// the store.
			e.printStackTrace();
			if(AndroidUtil.isHasNetWork(context)){
				MessageListenerContext.getInstance().callMsgAddListener(99,null);
			}
			try {
				Thread.sleep(1000);
			} catch (Exception e1) {
				e1.printStackTrace();
			}



			Log.e("zhxygroupchat", "发送消息出错 ："+ e.getMessage());
			chatSendListener.onMsgSend(chatSendDomain, "2");

		}


	}

}
