/*
 * Keeps an XMPP chat session alive in the background and turns incoming packets into stored chat
 * records and status-bar notifications. onCreate polls until the network and the login identity
 * are available, then init builds the business objects and packet listeners and starts a
 * background login. A successful login posts to handlerLogin, which attaches the listeners,
 * keep-alive pinging and presence through initChatManager and registers a connectivity receiver. A
 * 30-second task and type-99 messages lead to reConnect, with islogin and the lock keeping logins
 * from overlapping. Bound clients get a proxy that starts or stops PushService, and onTrimMemory
 * restarts it if the push process is gone.
 */
package com.dranovan.yeb.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.smack.SmackLogin;
import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.broadcast.NetWorkConnectionBroadcastReceiver;
import com.dranovan.baselib.smack.domain.MessagePacketDomain;
import com.dranovan.baselib.smack.domain.UserGroupDomain;
import com.dranovan.baselib.smack.domain.UserGroupMembersDomain;
import com.dranovan.baselib.smack.listener.ChatConnectionListener;
import com.dranovan.baselib.smack.listener.ChatGroupListener;
import com.dranovan.baselib.smack.listener.ChatListener;
import com.dranovan.baselib.smack.listener.ChatPingFailedListener;
import com.dranovan.baselib.smack.listener.GroupManageListener;
import com.dranovan.baselib.smack.listener.HeadLineListener;
import com.dranovan.baselib.smack.listener.MessageIQProviderListener;
import com.dranovan.baselib.smack.listener.MessageIQProviderListenerContext;
import com.dranovan.baselib.smack.listener.MessageListener;
import com.dranovan.baselib.smack.listener.MessageListenerContext;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.MainActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.ZhxyService;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTDisturbSetBll;
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.bll.GTMessageGroupBll;
import com.dranovan.yeb.bll.GTUserGroupBll;
import com.dranovan.yeb.bll.GTUserGroupMembersBll;
import com.dranovan.yeb.dbmodel.GTMessageGroupModel;

import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.keepalive.KeepAliveManager;
import org.jivesoftware.smack.packet.Presence;

/**
 * Runs as a sticky background service, and its listeners reach the UI only through notifications,
 * shared application parameters and MainActivity's static handler.
 */
public class IMChatService extends Service {

	private static final String TAG = "smack"; // 调试Tag
	private ChatConnectionListener chatConnectionListener;
	private ChatGroupListener chatGroupListener;
	private ChatListener chatListener;
	private ChatPingFailedListener chatPingFailedListener;
	XMPPConnection conn;
	private Context context;
	private GroupManageListener groupManageListener;
	GTMessageGroupBll groupmsgbll;
	private HeadLineListener headLineListener;

	/**
	 * Created in init, so it stays null until the login identity is known; the message callback is
	 * registered only after this is set.
	 */
	GTMessageBll msgbll;
	private NotificationManager notificationManager;
	private static final int NOTIFICATION_FLAG = 1;
	/**
	 * Login attempts stop once logincount exceeds this, so with the value 10 the eleventh failed
	 * attempt ends the loop.
	 */
	protected int maxlogin = 10;
	/**
	 * Never reset, so it counts attempts across the whole service lifetime and caps the one login
	 * started from init.
	 */
	protected int logincount = 0;
	private String userid = "";
	private String passWord = "";

	Handler handler_relogin = new Handler();
	Runnable relogin_task = null;
	Handler handler_check_login = new Handler();
	Runnable check_login_task = null;

	private NetWorkConnectionBroadcastReceiver netWorkConnectionBroadcastReceiver = new NetWorkConnectionBroadcastReceiver();
	/**
	 * True while a login or reconnect is in progress; startReConnect, reConnect and the 30-second
	 * check read it to avoid starting a second login.
	 */
	private boolean islogin = false;
	/**
	 * Counts 30-second ticks skipped while a login is running, so a stuck login is overridden
	 * after four skipped ticks.
	 */
	private int relogincount = 0;

	/**
	 * Created on the thread that builds the service, so handleMessage runs on the main thread and
	 * must hand the network work to a new thread.
	 */
	final Handler handlerLogin = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// initLogin sends arg1 = 1 only after a successful login; no message is sent when all
			// attempts fail.
			if (msg.arg1 == 1) {

				Thread thread = new Thread() {
					public void run() {
						initChatManager();

						IntentFilter mFilter = new IntentFilter();
						mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
						// Registered only after a successful login, which is why onDestroy wraps
						// unregisterReceiver in a try.
						IMChatService.this.registerReceiver(netWorkConnectionBroadcastReceiver, mFilter);
					}
				};
				thread.start();

			}
		}

	};

	/**
	 * Held across reconnects so the old instance's pinging can be stopped before a new one is
	 * obtained.
	 */
	KeepAliveManager km = null;
	/**
	 * Time in milliseconds when a notification last played a sound; 0 means the first notification
	 * always plays one.
	 */
	private long showtime = 0;

	Lock lock = new ReentrantLock();

	/**
	 * Receives decoded packets from the smack listeners; msgType selects the branch, and several
	 * branches may store data and then converge on the shared notification block at the end.
	 */
	MessageListener messageListener = new MessageListener() {

		// 1:chatlistener 2:headlineListener
		@Override
		public void onMsgAdd(int msgType, MessagePacketDomain messagePacketDomain) {
			try {
				boolean isSendNotity = false;
				DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplication();
				String notiTypeTitle = "";
				// 简单消息
				if (msgType == 1) {

					// Receipts only mark the stored outgoing message as sent and return before any
					// notification logic.
					if (messagePacketDomain.isSendreceipt()) {
						msgbll.updateSendMsgStatusByChatid("1", messagePacketDomain.getChatid(),
								String.valueOf(messagePacketDomain.getSender()));
						return;
					}

					// Duplicate delivery is detected by sender plus chat id, so a resent packet is
					// logged and not stored twice.
					if (!msgbll.isHaveChatID(String.valueOf(messagePacketDomain.getSender()),
							messagePacketDomain.getChatid())) {
						// A message sent by this user or from the person whose chat is open gets a
						// count of 0, which is what suppresses its notification below.
						if (userid.equals(String.valueOf(messagePacketDomain.getSender()))) {
							messagePacketDomain.setMsgcount(0);
						}
						// 正在与该发送者聊天时不计未读
						Object chatuserid = dcAndroidContext.getParam("chatuserid");
						if (chatuserid != null && chatuserid.toString().equals(String.valueOf(messagePacketDomain.getSender()))) {
							messagePacketDomain.setMsgcount(0);
						}
						msgbll.getSenderInfo(messagePacketDomain);
						// The sender name replaces the business type so it can serve as the
						// notification title.
						messagePacketDomain.setBusinesstype(messagePacketDomain.getSendername());
						msgbll.addChatMsg(messagePacketDomain);
						if (messagePacketDomain.getMsgcount() > 0) {
							notiTypeTitle = messagePacketDomain.getBusinesstype();
							isSendNotity = true;
						}
					} else {
						Log.e("zhxychat", messagePacketDomain.getChatid() + "重复接收," + messagePacketDomain.getSender());
					}
				}
				// 群组简单消息
				if (msgType == 3) {

					if (messagePacketDomain.isSendreceipt()) {

						groupmsgbll.updateMsgStatusByChatid(messagePacketDomain.getGroupid(), "1",
								messagePacketDomain.getChatid());
						return;
					}

					// Duplicates are keyed by group id plus chat id here, unlike private chats
					// which use the sender.
					if (!groupmsgbll.isHaveChatID(messagePacketDomain.getGroupid(), messagePacketDomain.getChatid())) {
						if (userid.equals(String.valueOf(messagePacketDomain.getSender()))) {
							messagePacketDomain.setMsgcount(0);
						}
						// Own messages take the display name from the application parameter "name"
						// and an empty head URL rather than a sender lookup.
						if (String.valueOf(messagePacketDomain.getSender()).equals(userid)) {
							messagePacketDomain.setSendername(dcAndroidContext.getParam("name").toString());
							messagePacketDomain.setSenderHeadurl("");
						} else {
							msgbll.getSenderInfo(messagePacketDomain);
						}
						// 正在该群组聊天时不计未读
						Object chatuserid = dcAndroidContext.getParam("chatuserid");
						if (chatuserid != null && chatuserid.toString().equals(messagePacketDomain.getGroupid())) {
							messagePacketDomain.setMsgcount(0);
						}
						groupmsgbll.addGroupChatMsg(messagePacketDomain);

						if (messagePacketDomain.getMsgcount() > 0) {
							// Marks unread chat even when the group's sound flag is off; only the
							// notification depends on that flag.
							dcAndroidContext.setParam("chathavemsg", "1");

							GTUserGroupBll usergroupbll = new GTUserGroupBll(context);
							boolean isopensound = usergroupbll.getGroupSoundflag(messagePacketDomain.getGroupid());
							if (isopensound) {
								notiTypeTitle = messagePacketDomain.getSendername();
								isSendNotity = true;
							}
						}

					} else {
						Log.e("zhxychat", messagePacketDomain.getChatid() + "重复接收,groupid:" + messagePacketDomain.getGroupid());
					}
				}

				// Headline messages are stored like chats, and their chat id is also recorded as
				// the highest notice id, so it must parse as a long or the outer catch logs the
				// failure after the message was already added.
				if (msgType == 2 && !msgbll.isHaveChatID(String.valueOf(messagePacketDomain.getSender()),
						messagePacketDomain.getChatid())) {
					msgbll.getSenderInfo(messagePacketDomain);
					msgbll.addChatMsg(messagePacketDomain);
					msgbll.insertMaxNotcieMsgID(Long.parseLong(messagePacketDomain.getChatid()));
					if (messagePacketDomain.getMsgcount() > 0) {
						isSendNotity = true;
						notiTypeTitle = messagePacketDomain.getBusinesstype();
					}
				}

				// Membership change: the sender is the member who left or was removed.
				if (msgType == 4) {

					// 自已已退出群组
					if (String.valueOf(messagePacketDomain.getSender()).equals(dcAndroidContext.getParam("identityId").toString())) {

						GTUserGroupBll usergroupbll = new GTUserGroupBll(context);
						String groupname = usergroupbll.getGroupName(messagePacketDomain.getGroupid());
						// The deleted group id is published so screens showing that group can
						// react.
						dcAndroidContext.setParam("chatgroup_isdel", messagePacketDomain.getGroupid());
						groupmsgbll.delGroupMessage(messagePacketDomain.getGroupid());
						dcAndroidContext.setParam("chathavemsg", "1");
						usergroupbll.delGroup(messagePacketDomain.getGroupid());
						// 提示信息
						String contentTitle = context.getString(R.string.app_name);
						// Sent through setNotiType, so it is subject to the do-not-disturb setting
						// like chat messages.
						setNotiType(contentTitle, "已退出群组(" + groupname + ")", "系统提示");
					} else {
						// 其它人退出了群组

						// 添加消息通知
						GTMessageGroupModel item = new GTMessageGroupModel();
						// A system row with chat id "0", sender "0" and message type "-1" records
						// the departure in the group's history.
						item.setChatid("0");
						item.setGroupid(messagePacketDomain.getGroupid());
						if (messagePacketDomain.iskick()) {
							item.setContent(messagePacketDomain.getSendername() + " 被移除了群组");
						} else {
							item.setContent(messagePacketDomain.getSendername() + " 退出了群组");
						}

						item.setCreatetime(DcDateUtils.now());
						item.setSender("0");
						item.setStatus("0");
						item.setSendername("系统");
						item.setSenderheadurl("");
						item.setMsgType("-1");
						item.setAddtime(DcDateUtils.now());
						item.setUserid(userid);
						groupmsgbll.addData(item);
						// 删除群成员信息
						GTUserGroupMembersBll usergroupmemberbll = new GTUserGroupMembersBll(context);
						// Only the departing member's row is removed; the group itself stays.
						usergroupmemberbll.delGroupMemberData(messagePacketDomain.getGroupid(),
								String.valueOf(messagePacketDomain.getSender()));

					}
				}

				// Group dissolved: the name is read before delGroup removes it, so the
				// notification can still show it.
				if (msgType == 5) {

					GTUserGroupBll usergroupbll = new GTUserGroupBll(context);
					dcAndroidContext.setParam("chatgroup_isdel", messagePacketDomain.getGroupid());
					String groupname = usergroupbll.getGroupName(messagePacketDomain.getGroupid());
					// 提示信息
					String contentTitle = context.getString(R.string.app_name);
					setNotiType(contentTitle, groupname + " 群组已解散！", "系统提示");
					groupmsgbll.delGroupMessage(messagePacketDomain.getGroupid());
					dcAndroidContext.setParam("chathavemsg", "1");
					usergroupbll.delGroup(messagePacketDomain.getGroupid());
				}

				if (msgType == 99) {
					// Reconnect runs on its own thread, so this callback returns at once.
					startReConnect();
				}
				
				// Forced relogin: the service and the smack connection are shut down, and
				// MainActivity, if running, is told to update its login state.
				if(msgType == 98){//需重新登录
					
					//取消service
					ManageService.stopService(context);
					// 断开smack服务
					try{
						XmppConnectionManager.getInstance().getConnection().disconnect();
					}catch(Exception e){
						e.printStackTrace();
					}
					//通知handler处理，主要是更新登录状态
					if(MainActivity.updateCaozuohandler != null){
						MainActivity.updateCaozuohandler.sendEmptyMessage(MainActivity.RELOGIN);
					}
					
					//清除通知消息列表
				    try {
						// Any notifications already shown are removed along with the session.
						NotificationManager messageNM = (NotificationManager)
						context.getSystemService(NOTIFICATION_SERVICE);
						messageNM.cancelAll();
					} catch (Exception e) {
					}
				}
				
				// Reached only by the private, group and headline branches, and only for messages
				// with a positive unread count.
				if (isSendNotity) {
					dcAndroidContext.setParam("chathavemsg", "1");
					String contentTitle = context.getString(R.string.app_name);

					String contentText = msgbll.getContentShow(messagePacketDomain.getSendtype(),
							messagePacketDomain.getMsginfo());

					// Long previews are cut to 20 characters plus "...", so a 25-character text is
					// shown as 23 characters.
					if (contentText.length() > 20) {
						contentText = contentText.substring(0, 20) + "...";
					}

					setNotiType(contentTitle, contentText, notiTypeTitle);
				}
			} catch (Exception e) {
				Log.e("zhxychat", "处理失败msgType:" + msgType);
			}

		}
	};
	/**
	 * Receives parsed IQ results; each branch casts the payload to the type that iqtype implies
	 * and skips a null payload.
	 */
	MessageIQProviderListener messageIQProviderListener = new MessageIQProviderListener() {

		@Override
		public void onParseIQ(int iqtype, Object object) {

			// 1:加入新群组 2:群组列表数据 3:群组成员数据
			try {

				// Read once up front, even though only the new-group branch shows a notification.
				String contentTitle = context.getString(R.string.app_name);

				if (iqtype == 1) {
					GTUserGroupBll userGroupBll = new GTUserGroupBll(context);
					UserGroupDomain userGroupDomain = (UserGroupDomain) object;
					if (userGroupDomain != null) {
						userGroupBll.addNewGroupByIQDomain(userGroupDomain);
						setNotiType(contentTitle, "您加入群组!", userGroupDomain.getName());
						// Adds a local group message so the join appears in the group's history as
						// well as in the notification.
						groupmsgbll.addGroupAddMsg("您加入群组!", userGroupDomain.getName(), userGroupDomain.getId());
					}
				}

				if (iqtype == 2) {
					@SuppressWarnings("unchecked")
					List<UserGroupDomain> usergroups = (List<UserGroupDomain>) object;
					if (usergroups != null) {
						GTUserGroupBll userGroupBll = new GTUserGroupBll(context);
						// Stores the whole group list in one call.
						userGroupBll.addGroupDataByIQDomain(usergroups);
					}
				}

				if (iqtype == 3) {
					@SuppressWarnings("unchecked")
					List<UserGroupMembersDomain> userGroupMembersDomainList = (List<UserGroupMembersDomain>) object;
					if (userGroupMembersDomainList != null) {
						GTUserGroupMembersBll userGroupMembersBll = new GTUserGroupMembersBll(context);
						userGroupMembersBll.addGroupMemberDataByIQDomain(userGroupMembersDomainList);
					}
				}

			} catch (Exception e) {
				Log.e("zhxyIQchat", "处理失败iqtype:" + iqtype);
			}
		}

	};

	@Override
	public void onCreate() {

		// context is set before anything else because the callbacks and the retry tasks below all
		// use it.
		context = this;
		super.onCreate();
		DcAndroidContext dcAndroidContext = (DcAndroidContext) this.getApplicationContext();
		String loginUserid = "";

		Object useridInfo = dcAndroidContext.getParam("identityId");
		if (null != useridInfo)
			loginUserid = useridInfo.toString();

		// With no identity in memory, the login data is reloaded; if that fails the service stops
		// itself, since it cannot log in.
		if (TextUtils.isEmpty(loginUserid)) {
			try {
				ContextProperties.reLoadLogin(context);
			} catch (Exception e) {
				stopSelf();
				return;
			}
		}

		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

		// 等待网络与登录信息就绪后初始化smack，未就绪则3秒后重试
		check_login_task = new Runnable() {
			@Override
			public void run() {
				boolean ischeck = true;
				try {
					// 启动登陆smack
					if (AndroidUtil.isHasNetWork(context)) {
						DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplication();
						if (dcAndroidContext.getParam("identityId") != null) {
							// Credentials are copied into fields because both the first login and
							// every reconnect read them from there.
							userid = (String) dcAndroidContext.getParam("identityId");
							passWord = (String) dcAndroidContext.getParam("userPwd");
							init();
							// Cleared only after init returns, so an exception inside init reposts
							// the task and init runs again.
							ischeck = false;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (ischeck)
						handler_check_login.postDelayed(this, 3000);
				}
			}
		};
		handler_check_login.postDelayed(check_login_task, 1000);
	}

	/**
	 * Must run once credentials are set; it creates the listeners before initLogin so
	 * initChatManager can attach them after login.
	 */
	private void init() {

		msgbll = new GTMessageBll(context);
		groupmsgbll = new GTMessageGroupBll(context);
		chatListener = new ChatListener();
		chatGroupListener = new ChatGroupListener();
		headLineListener = new HeadLineListener();
		chatConnectionListener = new ChatConnectionListener(context);
		groupManageListener = new GroupManageListener();

		initLogin(context);

		// 定时检查smack连接，断开则重连
		relogin_task = new Runnable() {
			@Override
			public void run() {
				try {
					if (AndroidUtil.isHasNetWork(context)) {
						// While a login runs, up to four ticks are skipped (relogincount 0 to 4,
						// about two minutes); the fifth tick checks the connection anyway.
						if (islogin && relogincount <= 3) {
							relogincount++;
						} else {
							XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
							if (!connection.isConnected() || !connection.isAuthenticated()) {
								startReConnect();
							}
							relogincount = 0;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Reposted even after an error, so the check keeps running until onDestroy removes
				// it.
				handler_relogin.postDelayed(this, 30000);
			}
		};
		handler_relogin.postDelayed(relogin_task, 30000);

		// Registering under fixed keys lets the shared contexts deliver decoded packets to this
		// service's callbacks.
		MessageListenerContext.getInstance().addListener("chatlistener", messageListener);
		MessageIQProviderListenerContext.getInstance().addListener("chat_iq_listener", messageIQProviderListener);

	}

	private void initLogin(final Context context) {
		// 启动登陆smack
		Thread thread = new Thread() {
			public void run() {
				Message message = handlerLogin.obtainMessage();
				int result = 0;
				// Set before the loop so the 30-second check and startReConnect leave this login
				// alone.
				islogin = true;
				while (result == 0)
					try {
						SmackLogin smackbll = new SmackLogin();
						int status = smackbll.login(userid, passWord, "im.chat.example", 5222,
								"im.chat.example");
						Log.d(TAG, " smack login:" + String.valueOf(status));
						// A status of 0 means success; any other status counts as a failed attempt
						// and is retried after 2 s.
						if (status == 0) {
							result = 1;
							message.arg1 = 1;
							handlerLogin.sendMessage(message);
						}

						logincount++;
						if (result == 0) {
							if (logincount > maxlogin) {
								result = 2;
							} else {
								Thread.sleep(2000);
							}
						} 

					} catch (Exception ex) {
						ex.printStackTrace();
						logincount++;
						if (logincount > maxlogin) {
							result = 2;
						} else {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException ie) {
							}
						}
					}
				// Cleared whether login succeeded or gave up, letting the periodic check take
				// over.
				islogin = false;
			}
		};
		thread.start();
	}

	@Override
	public void onDestroy() {
		// Each teardown step has its own try so a failure, such as conn still being null when
		// login never finished, does not skip the later steps.
		try {
			conn.removePacketListener(chatListener);
			conn.removePacketListener(headLineListener);
			conn.removePacketListener(chatGroupListener);
			conn.removePacketListener(groupManageListener);
			conn.removeConnectionListener(chatConnectionListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.unregisterReceiver(netWorkConnectionBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The pending tasks are removed so they do not keep running against a destroyed service.
		if (relogin_task != null) {// 删除网络登陆监听
			handler_relogin.removeCallbacks(relogin_task);
		}
		if (check_login_task != null) {
			handler_check_login.removeCallbacks(check_login_task);
		}
		super.onDestroy();
	}

	/**
	 * Called after the first login and after each reconnect; reConnect removes the listeners first
	 * so this does not attach them twice.
	 */
	private void initChatManager() {
		try {

			conn = XmppConnectionManager.getInstance().getConnection();

			// Each listener is attached with a filter for one message type: chat, headline or
			// group chat.
			conn.addPacketListener(chatListener, new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat));

			conn.addPacketListener(headLineListener, new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.headline));

			conn.addPacketListener(chatGroupListener, new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.groupchat));

			// Presence packets go to the group management listener.
			PacketFilter filter = new AndFilter(new PacketTypeFilter(Presence.class));
			conn.addPacketListener(groupManageListener, filter);
			conn.addConnectionListener(chatConnectionListener);

			if (km == null) {
				km = KeepAliveManager.getInstanceFor(conn);
			} else {
				// Pinging from the previous instance is stopped before a new one is obtained for
				// the current connection.
				km.stopPinging();
				km = KeepAliveManager.getInstanceFor(conn);
			}

			km.setPingInterval(SmackConfiguration.getKeepAliveInterval());

			chatPingFailedListener = new ChatPingFailedListener(km);
			km.addPingFailedListener(chatPingFailedListener);

			Presence presence = new Presence(Presence.Type.available);
			// Announcing available presence makes the session visible to the server after login.
			conn.sendPacket(presence);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a single notification whose title is the sender or type name; it is skipped entirely
	 * when do-not-disturb is on for this user.
	 */
	private void setNotiType(String contentTitle, String contentText, String sendername) {
		// 未开启免打扰时才发通知
		if (!GTDisturbSetBll.getInstance(context).isDndstable(userid)) {
			Intent notificationIntent = new Intent(context, MainActivity.class);

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			DcAndroidContext dcAndroidContext = (DcAndroidContext) this.getApplication();
			// The "backservice" parameter is set to "1" whenever a notification is built, so the
			// app can tell it was opened from here.
			dcAndroidContext.setParam("backservice", "1");

			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

			Notification notify2;

				notify2 = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker(contentTitle)
						.setContentTitle(sendername).setContentText(contentText).setContentIntent(pendingIntent).setNumber(1)
						.getNotification();
				notify2.flags |= Notification.FLAG_AUTO_CANCEL;
			

			Date now = DcDateUtils.now();
			// Integer division means sound plays only if at least 3 s passed since the last sound:
			// 2999 ms gives 2 and stays silent, 3000 ms gives 3 and plays.
			if ((now.getTime() - showtime) / 1000 > 2) {
				showtime = now.getTime();
				notify2.defaults = Notification.DEFAULT_SOUND;
			}

			notify2.flags |= Notification.FLAG_SHOW_LIGHTS;
			// 通知灯闪烁
			notify2.ledOnMS = 1; // 亮的时间
			notify2.ledOffMS = 0; // 灭的时间
			notify2.ledARGB = Color.GREEN;

			// The fixed id means each new notification replaces the previous one instead of
			// stacking.
			notificationManager.notify(NOTIFICATION_FLAG, notify2);
		}
	}

	/*
	 * 重新启动Smack连接
	 */
	public void startReConnect() {
		// 断网重连线程
		try {

			// The reconnect runs off the calling thread because the relogin blocks on the network.
			Thread thread = new Thread() {
				public void run() {
					// Skipped while another login or reconnect is running.
					if (!islogin) {
						XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();

						reConnect(connection);

					}
				}

			};
			thread.start();
		} catch (Exception ex) {

		}
	}

	/**
	 * Smack网络重连
	 * 
	 * @param connection
	 */
	public void reConnect(XMPPConnection connection) {

		// islogin is checked before the lock is taken, so a thread that arrives during a reconnect
		// returns at once instead of waiting.
		if (!islogin) {
			try {
				// smack登陆情况
				lock.lock();
				islogin = true;
				Log.e("zhxychat", "重连smack中");

				// Listeners are removed from the current connection before relogin so that
				// initChatManager can add them again without duplicates.
				try {
					conn.removePacketListener(chatListener);
					conn.removePacketListener(headLineListener);
					conn.removePacketListener(chatGroupListener);
					conn.removePacketListener(groupManageListener);
					conn.removeConnectionListener(chatConnectionListener);
					km.removePingFailedListener(chatPingFailedListener);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				SmackLogin smackbll = new SmackLogin();
				int status = smackbll.relogin(userid, passWord, "im.chat.example", 5222,
						"im.chat.example", connection);
				Log.d(TAG, " smack login:" + String.valueOf(status));

				// Listeners are reattached only if the relogin left the connection connected;
				// otherwise the 30-second check retries later.
				if (connection.isConnected()) {
					initChatManager();
				}

				Log.e("zhxychat", "重连smack完毕");
			} catch (Exception e) {
				Log.e("ERROR", "XMPP连接失败!", e);
				// islogin is still true here, so this retry call does nothing past its first check;
				// the finally below clears it and releases the lock, and the 30-second check retries.
				reConnect(connection);
			} finally {
				// Cleared and unlocked on every path so later reconnects are not blocked.
				islogin = false;
				lock.unlock();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after it is killed; the start intent itself is
		// not used.
		return START_STICKY;
	}

	@Override
	public void onTrimMemory(int level) {
		// Any memory-trim signal is used as a moment to check that the push process is still
		// alive.
		keepPushService();
	}

	private String Process_Name = "com.dranovan.yeb:push";

	private void keepPushService() {
		// The push service is identified by its process name, so a change to that process name
		// needs a matching change here.
		boolean isRun = AndroidUtil.isProessRunning(this, Process_Name);
		if (isRun == false) {
			// 推送进程未运行时重新启动推送服务
			try {
				startPush.startService();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	// push远程服务接口代理实例对象
		private ZhxyService startPush = new ZhxyService.Stub() {
			/****
			 * 停止后台推送服务
			 ***/
			@Override
			public void stopService() throws RemoteException {
				Intent i = new Intent(getBaseContext(), PushService.class);
				getBaseContext().stopService(i);
			}

			/****
			 * 开启后台推送服务
			 ***/
			@Override
			public void startService() throws RemoteException {
				Intent i = new Intent(getBaseContext(), PushService.class);
				getBaseContext().startService(i);
			}
		};
		
		/**
		 * 返回push远程服务接口代理实例对象
		 */
		@Override
		public IBinder onBind(Intent arg0) {
			
			// Every bind returns the same stub instance, so all clients control the same
			// PushService.
			return (IBinder) startPush;
		}
}
