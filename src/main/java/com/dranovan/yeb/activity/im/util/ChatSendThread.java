/*
 * Sends one one-to-one chat message on a background thread and reports the outcome through
 * ChatSendListener as "0" sending, "1" sent or "2" not sent. An image message with no content is
 * first compressed, Base64-encoded and uploaded, and the returned path becomes its content. After
 * sending, the thread polls the status GTMessageBll stores for the chat id, resending every five
 * seconds and running one reconnect round when resends run out. If the status never becomes "1",
 * it writes "2" to the store. Without network, or on any exception, it reports "2".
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
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.httpdal.GTImagesHttpDal;

import org.jivesoftware.smack.XMPPConnection;

/**
 * 聊天消息发送类，主要进行消息发送,发送相关的重发机制控制，及发送相关逻辑处理
 *
 */
public class ChatSendThread extends Thread {
	private Activity context;
	private ChatSendDomain chatSendDomain;
	private ChatSendListener chatSendListener;
	GTMessageBll messagebll;
	/**
	 * With 3, each round makes up to four five-second checks, and reCon must stay below 2, which
	 * allows one reconnect round.
	 */
	private static int resendcount=3;
	public ChatSendThread(Activity context,ChatSendDomain chatSendDomain,ChatSendListener chatSendListener){
		this.context=context;
		this.chatSendDomain=chatSendDomain;
		this.chatSendListener=chatSendListener;
		messagebll = new GTMessageBll(context);

	}
	@Override
	public void run() {
		try {
			// No network skips everything and reports "2" without changing the stored status.
			if(AndroidUtil.isHasNetWork(context)){
				//如果传入的是图片 ，则先将其转化成url地址 后，再执行发送等操作
				if("8".equals(chatSendDomain.getMsgtype())&&TextUtils.isEmpty(chatSendDomain.getContent())){
					DcAndroidContext dcAndroidContext=(DcAndroidContext)context.getApplication();;
					Bitmap bitmap=ImageUtil.compressImageFromFile1280(chatSendDomain.getFilepath());
					byte[] buffer=ImageUtil.getStrByCompressImage(bitmap,500);
					String fileScream=Base64Util.encode(buffer);
					// The getParam result is dereferenced, so a missing "identityId" throws into
					// the outer catch and reports "2".
					String creatorId=dcAndroidContext.getParam("identityId").toString();
					String originalName=DcDateUtils.getCurrentTimeAsString()+".jpg";
					GTImagesHttpDal imagesHttpDal=new GTImagesHttpDal();
					String httppath=  imagesHttpDal.uploadImages(originalName,fileScream,creatorId,"");
					// A failed upload ends the thread with "2" before any XMPP send; content stays
					// empty, so a later run on the same object uploads again.
					if (TextUtils.isEmpty(httppath)) {
						chatSendListener.onMsgSend(chatSendDomain, "2");
						return;
					}
					chatSendDomain.setContent("<picture_zhxy>"+httppath+"</picture_zhxy>");
				}
				//发送聊天消息,如果没chatid 发送，有chatid，则执行重发
				if(TextUtils.isEmpty(chatSendDomain.getChatid())){
					// A new message takes its chat id from sendMessage and reports it through
					// onGetMsgSendChatid, not "0". An existing chat id means a resend, reported as
					// "0". Every status lookup below is keyed by this chat id.
					String chatid=XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(),chatSendDomain);
					chatSendDomain.setChatid(chatid);
					//及时返回chatid
					chatSendListener.onGetMsgSendChatid(chatSendDomain);
				}else{
					XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(), chatSendDomain);
					chatSendListener.onMsgSend(chatSendDomain, "0");
				}
				//等待300毫秒，再判断此条聊天记录是否已经得到服务器ack确认
				try {
					Thread.sleep(300);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Stored status "1" means the server acknowledgement has been recorded; anything
				// else enters the resend loop.
				if(messagebll.getStatusByChatID(chatSendDomain.getTouser(), chatSendDomain.getChatid()).equals("1")){
					chatSendListener.onMsgSend(chatSendDomain, "1");
				}else{
					// Trace with resendcount 3: checks at runcount 1, 2 and 3 resend on failure.
					// At 4 the first reconnect runs (reCon 1 < 2), resends and resets runcount to
					// 1, which the loop raises to 2, so checks 2 and 3 resend again. At 4 reCon is
					// 2 and the final status is settled. Setting runcount to 100 leaves the loop.
					int reCon=1;
					for(int runcount=1;runcount<=resendcount+1;runcount++){
						//等待5秒，再判断本条消息是否已经发送成功，如果没收到服务器ack确认，则执行重发操作
						try {
							Thread.sleep(5000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(messagebll.getStatusByChatID(chatSendDomain.getTouser(), chatSendDomain.getChatid()).equals("1")){
							runcount=100;
							chatSendListener.onMsgSend(chatSendDomain, "1");
						}else{
							//如果重发次数达到设置的数目，则重连服务器后继续重发

							if(runcount>=resendcount+1){
								if(reCon<resendcount-1){
									Log.e("zhxychat", "重连服务器："+ chatSendDomain.getChatid());
									// Event code 99 through MessageListenerContext requests a
									// reconnect. The thread then waits five seconds and polls the
									// connection once a second, up to ten times.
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
									// linkcount is 100 only if a poll saw a connected connection;
									// ten failed polls, or an exception while polling, leave it
									// lower and end sending.
									if(linkcount==100){
										Log.e("zhxychat", "重连后重发消息："+ chatSendDomain.getChatid());
										try {
											XmppUtil.reSendMessage(XmppConnectionManager.getInstance().getConnection(), chatSendDomain);
										} catch (Exception e) {
											e.printStackTrace();
											Log.e("zhxychat", "重连后重发发送消息出错 ："+ e.getMessage());
										}
										runcount=1;
										reCon++;
									}else{
										Log.e("zhxychat", "重连等待失败,终止发送："+ chatSendDomain.getChatid());
										runcount=100;

										// One last check before giving up, since the
										// acknowledgement may have arrived during the wait; only a
										// still-unconfirmed message is marked "2" in the store.
										if(messagebll.getStatusByChatID(chatSendDomain.getTouser(), chatSendDomain.getChatid()).equals("1")){
											chatSendListener.onMsgSend(chatSendDomain, "1");
										}else{
											messagebll.updateMsgStatusByChatid("2", chatSendDomain.getChatid());
											chatSendListener.onMsgSend(chatSendDomain, "2");
										}
									}
								}else{
									if(messagebll.getStatusByChatID(chatSendDomain.getTouser(), chatSendDomain.getChatid()).equals("1")){
										chatSendListener.onMsgSend(chatSendDomain, "1");
									}else{
										messagebll.updateMsgStatusByChatid("2", chatSendDomain.getChatid());
										chatSendListener.onMsgSend(chatSendDomain, "2");
									}
									runcount=100;
								}
							}else{

								Log.e("zhxychat", "重发消息："+ chatSendDomain.getChatid());
								try {
									XmppUtil.reSendMessage(XmppConnectionManager.getInstance().getConnection(), chatSendDomain);
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("zhxychat", "重发发送消息出错 ："+ e.getMessage());
								}
							}
						}
					}
				}
			}else{
				chatSendListener.onMsgSend(chatSendDomain, "2");
			}
		} catch (Exception e) {
			// Any exception from upload, send or status lookup ends here; it reports "2" after a
			// one-second pause but does not write "2" to the stored status.
			e.printStackTrace();
			if(AndroidUtil.isHasNetWork(context)){
				//通知重连IM服务器
				MessageListenerContext.getInstance().callMsgAddListener(99,null);
			}
			try {
				Thread.sleep(1000);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Log.e("zhxychat", "发送消息出错 ："+ e.getMessage());
			chatSendListener.onMsgSend(chatSendDomain, "2");
		}


	}

}
