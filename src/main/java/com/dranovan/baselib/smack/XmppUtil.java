/*
 * Sends one-to-one and group chat messages over an authenticated Smack connection and manages
 * group rooms on the multi-user chat service. Every outgoing message goes through fillMessage,
 * which fixes the chatid used as both packet ID and property, so resends and receipts match the
 * original. Group operations rely on XmppConnectionManager to create or join rooms and on request
 * for raw IQ exchanges. They report through MessageIQProviderListenerContext with iqtype 1 (one
 * new group), 2 (the synced group list) or 3 (a member list). Public operations call checkLogin
 * first and throw XMPPException unless the connection is connected and authenticated.
 */
package com.dranovan.baselib.smack;

import com.dranovan.baselib.smack.domain.ChatSendDomain;
import com.dranovan.baselib.smack.domain.UserGroupDomain;
import com.dranovan.baselib.smack.domain.UserGroupMembersDomain;
import com.dranovan.baselib.smack.listener.MessageIQProviderListenerContext;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.MUCAdmin;
import org.jivesoftware.smackx.packet.VCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 消息发送与群组管理。<br>
 * 消息格式：正文为传输内容（见XmppMsgUtil），消息ID及属性chatid为消息唯一标识，属性（Smack消息属性）msgtype、createtime、shareinfo；
 * 收到单聊消息后回一条带receipt属性的同chatid单聊消息作为回执；群聊消息经房间回传给发送者即为回执。<br>
 * 群组为群聊服务上的持久、仅成员可进、公开列出、成员可见真实JID的房间，成员资格即群成员。
 */
public class XmppUtil {
	/** 消息属性：消息唯一标识 */
	public static final String PROP_CHATID = "chatid";
	/** 消息属性：消息类型 */
	public static final String PROP_MSGTYPE = "msgtype";
	/** 消息属性：创建时间 yyyyMMddHHmmssSSS */
	public static final String PROP_CREATETIME = "createtime";
	/** 消息属性：分享来源 */
	public static final String PROP_SHAREINFO = "shareinfo";
	/** 消息属性：回执标记（Boolean） */
	public static final String PROP_RECEIPT = "receipt";
	/** 系统通知属性：发送人身份ID，-1为系统 */
	public static final String PROP_SENDER = "sender";
	/** 系统通知属性：业务类型（通知标题） */
	public static final String PROP_BUSINESSTYPE = "businesstype";
	/** 系统通知属性：业务参数 */
	public static final String PROP_ATTRPARAMS = "attrparams";
	/** 系统通知属性：详情 */
	public static final String PROP_DETAILS = "details";
	/** 系统通知属性：是否公告通知（Boolean） */
	public static final String PROP_NOTICEMSG = "noticemsg";

	/** 本机发出的群聊消息chatid，房间回传时据此识别回执 */
	private static final Set<String> sentGroupChatids = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * 发送单聊消息，chatid为空时新建，否则沿用（重发）
	 * @return chatid
	 */
	public static String sendMessage(XMPPConnection conn, ChatSendDomain chatSendDomain) throws Exception {
		checkLogin(conn);
		// The recipient is addressed as touser@serviceName, so touser must be a bare user name on
		// this server.
		Message message = new Message(chatSendDomain.getTouser() + "@" + conn.getServiceName(), Message.Type.chat);
		// fillMessage may generate a new chatid without writing it back into chatSendDomain. The
		// caller must keep this return value to match receipts and to resend.
		String chatid = fillMessage(message, chatSendDomain);
		conn.sendPacket(message);
		return chatid;
	}

	/**
	 * 以原chatid重发单聊消息
	 */
	public static void reSendMessage(XMPPConnection conn, ChatSendDomain chatSendDomain) throws Exception {
		// A resend keeps the original identity only if chatSendDomain still holds the earlier
		// chatid; a blank one produces a brand-new message.
		sendMessage(conn, chatSendDomain);
	}

	/**
	 * 发送群聊消息，chatid为空时新建，否则沿用（重发）
	 * @return chatid
	 */
	public static String sendGroupMessage(XMPPConnection conn, MultiUserChat muc, String groupid,
			ChatSendDomain chatSendDomain) throws Exception {
		checkLogin(conn);
		Message message = muc.createMessage();
		String chatid = fillMessage(message, chatSendDomain);
		// The chatid is recorded before sending, so that when the room echoes the message back,
		// ChatGroupListener can already recognise it as this device's own.
		sentGroupChatids.add(chatid);
		muc.sendMessage(message);
		return chatid;
	}

	/**
	 * 以原chatid重发群聊消息
	 */
	public static void reSendGroupMessage(XMPPConnection conn, MultiUserChat muc, String groupid,
			ChatSendDomain chatSendDomain) throws Exception {
		sendGroupMessage(conn, muc, groupid, chatSendDomain);
	}

	/**
	 * 是否为本机发出的群聊消息
	 */
	public static boolean isSentGroupChatid(String chatid) {
		// Checked by ChatGroupListener together with the sender nickname to mark a room echo as a
		// receipt.
		return sentGroupChatids.contains(chatid);
	}

	/**
	 * 创建群组：新建持久房间，加入成员并邀请
	 * @param memberJids 成员JID（按用户名部分取本服务器账号）
	 * @param groupid 群组ID
	 * @param groupName 群组名称
	 * @param ownerId 创建人身份ID
	 */
	public static void creatMultiRoom(XMPPConnection conn, List<String> memberJids, String groupid, String groupName,
			String ownerId) throws Exception {
		checkLogin(conn);
		MultiUserChat muc = XmppConnectionManager.getInstance().createRoom(ownerId, groupid);
		// The answer form makes the room persistent, publicly listed and members only, and shows
		// real JIDs to anyone. sendConfigurationForm then submits it.
		Form form = muc.getConfigurationForm().createAnswerForm();
		form.setAnswer("muc#roomconfig_roomname", groupName);
		form.setAnswer("muc#roomconfig_persistentroom", true);
		form.setAnswer("muc#roomconfig_publicroom", true);
		form.setAnswer("muc#roomconfig_membersonly", true);
		// whois is a list-valued field, so its answer is given as a one-element list.
		form.setAnswer("muc#roomconfig_whois", Arrays.asList("anyone"));
		muc.sendConfigurationForm(form);
		for (String jid : memberJids) {
			// Only the user-name part of each JID is kept and bound to this server, so
			// "u1@other/res" becomes "u1@" plus the service name.
			String member = StringUtils.parseName(jid) + "@" + conn.getServiceName();
			// Membership is granted before the invitation is sent, because a members-only room
			// admits only members.
			muc.grantMembership(member);
			muc.invite(member, groupName);
		}
		// The creator learns of the new group through this iqtype 1 call rather than through an
		// invitation.
		MessageIQProviderListenerContext.getInstance().callParseIQListener(1, newGroup(groupid, groupName));
	}

	/**
	 * 退出群组：取消自己在房间的成员资格，服务器随后发出成员移除的出席信息
	 */
	public static void leaveMultiLinkRoom(XMPPConnection conn, String userid, String groupid) throws Exception {
		checkLogin(conn);
		// 在房间内才能收到自己被移除的出席信息
		XmppConnectionManager.getInstance().linkRoom(userid, null, groupid);
		// A set registration with a "remove" attribute, addressed to the room, cancels this user's
		// own membership. request waits for the reply and throws on an error or a timeout.
		Registration registration = new Registration();
		registration.setType(IQ.Type.SET);
		registration.setTo(XmppConnectionManager.getRoomJid(conn, groupid));
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("remove", "");
		registration.setAttributes(attributes);
		request(conn, registration);
	}

	/**
	 * 解散群组（群主），服务器随后向房间内成员发出房间销毁的出席信息
	 */
	public static void destroyMultiLinkRoom(XMPPConnection conn, String userid, String groupid) throws Exception {
		checkLogin(conn);
		// linkRoom joins the room and returns it; destroy needs that joined instance and is given
		// no alternate room.
		MultiUserChat muc = XmppConnectionManager.getInstance().linkRoom(userid, null, groupid);
		muc.destroy("群组已解散", null);
	}

	/**
	 * 查询群组成员（群主、管理员、成员），结果以iqtype 3通知
	 */
	public static void sendGroupMemberIQ(XMPPConnection conn, String groupid, String userid) throws Exception {
		checkLogin(conn);
		String roomJid = XmppConnectionManager.getRoomJid(conn, groupid);
		List<MUCAdmin.Item> items = new ArrayList<MUCAdmin.Item>();
		// Affiliations are queried in the order owner, admin, member, so owners come first in
		// items. Any one failing query aborts the whole listing.
		for (String affiliation : new String[] { "owner", "admin", "member" }) {
			items.addAll(getAffiliates(conn, roomJid, affiliation));
		}
		List<UserGroupMembersDomain> members = new ArrayList<UserGroupMembersDomain>();
		// orderid counts down from the item count. An owner, an admin and two members get 4, 3, 2
		// and 1, so the owner has the largest number.
		int orderid = items.size();
		for (MUCAdmin.Item item : items) {
			UserGroupMembersDomain member = new UserGroupMembersDomain();
			// The id is the user-name part of each member's real JID, which the room exposes
			// because whois is set to anyone.
			String id = StringUtils.parseName(item.getJid());
			member.setGroupid(groupid);
			member.setId(id);
			member.setName(id);
			member.setOrderid(orderid--);
			// One vCard load per member. Without a vCard, name stays the id, and headurl and
			// userType stay unset.
			VCard vCard = getVCard(conn, id);
			if (vCard != null) {
				// FN replaces the name only when present, so an empty card still shows the id.
				if (vCard.getField("FN") != null) {
					member.setName(vCard.getField("FN"));
				}
				member.setHeadurl(vCard.getField("URL"));
				member.setUserType(vCard.getField("ROLE"));
			}
			members.add(member);
		}
		MessageIQProviderListenerContext.getInstance().callParseIQListener(3, members);
	}

	/**
	 * 取用户名片（FN姓名、ROLE身份类型、URL头像相对地址），失败返回null
	 */
	public static VCard getVCard(Connection conn, String id) {
		// Any load failure, including a missing card or a timeout, returns null instead of
		// throwing.
		try {
			VCard vCard = new VCard();
			vCard.load(conn, id + "@" + conn.getServiceName());
			return vCard;
		} catch (Exception e) {
			// 没有名片
			return null;
		}
	}

	/**
	 * 上线后同步群组：列出群聊服务上自己是成员的房间，以iqtype 2通知，并加入这些房间以接收群聊消息
	 */
	static void syncGroups(XMPPConnection conn) {
		try {
			// The own user name is also used as the nickname when joining each room below.
			String own = StringUtils.parseName(conn.getUser());
			List<UserGroupDomain> groups = new ArrayList<UserGroupDomain>();
			// Lists every room hosted on the group chat service, then keeps only those where a
			// member-list query succeeds.
			for (HostedRoom room : MultiUserChat.getHostedRooms(conn, XmppConnectionManager.MUC_SERVICE_PREFIX
					+ conn.getServiceName())) {
				try {
					// 仅成员可查询成员列表
					getAffiliates(conn, room.getJid(), "member");
				} catch (XMPPException e) {
					// An error on the member-list query is taken to mean this user is not a
					// member, so the room is skipped.
					continue;
				}
				groups.add(newGroup(StringUtils.parseName(room.getJid()), room.getName()));
			}
			// The full list is reported before any room is joined, so the listener sees every
			// group even if some joins fail.
			MessageIQProviderListenerContext.getInstance().callParseIQListener(2, groups);
			for (UserGroupDomain group : groups) {
				try {
					// Each join is caught on its own, so one failing room does not stop the rest.
					XmppConnectionManager.getInstance().linkRoom(own, null, group.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// A failure before the report, such as listing rooms, drops the whole sync and leaves
			// only a stack trace.
			e.printStackTrace();
		}
	}

	/**
	 * 收到邀请：加入房间，以iqtype 1通知
	 */
	static void joinInvitedRoom(Connection conn, String room, String reason, String password) {
		try {
			// The node of the room JID is the group id.
			String groupid = StringUtils.parseName(room);
			XmppConnectionManager.getInstance().linkRoom(StringUtils.parseName(conn.getUser()), password, groupid);
			// The invitation reason is used as the group name unless service discovery returns an
			// identity for the room.
			String name = reason;
			DiscoverInfo info = ServiceDiscoveryManager.getInstanceFor(conn).discoverInfo(room);
			Iterator<DiscoverInfo.Identity> identities = info.getIdentities();
			// Only the first identity's name is used.
			if (identities.hasNext()) {
				name = identities.next().getName();
			}
			MessageIQProviderListenerContext.getInstance().callParseIQListener(1, newGroup(groupid, name));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static UserGroupDomain newGroup(String groupid, String name) {
		UserGroupDomain group = new UserGroupDomain();
		group.setId(groupid);
		// A null or empty name falls back to the group id, so a group never shows without a label.
		group.setName(name == null || name.length() == 0 ? groupid : name);
		// The defaults are an empty head URL, sound on ("1"), orderid 1 and the local creation
		// time.
		group.setHeadurl("");
		group.setSoundflag("1");
		group.setOrderid(1);
		group.setCreatetime(new Date());
		return group;
	}

	@SuppressWarnings("unchecked")
	private static List<MUCAdmin.Item> getAffiliates(Connection conn, String roomJid, String affiliation)
			throws XMPPException {
		MUCAdmin query = new MUCAdmin();
		query.setType(IQ.Type.GET);
		query.setTo(roomJid);
		// An item with only an affiliation and a null nickname asks the room for every holder of
		// that affiliation.
		query.addItem(new MUCAdmin.Item(affiliation, null));
		MUCAdmin answer = (MUCAdmin) request(conn, query);
		List<MUCAdmin.Item> items = new ArrayList<MUCAdmin.Item>();
		for (Iterator<MUCAdmin.Item> it = answer.getItems(); it.hasNext();) {
			items.add(it.next());
		}
		return items;
	}

	/**
	 * 发送IQ请求并等待结果，出错或超时抛出异常
	 */
	private static IQ request(Connection conn, IQ iq) throws XMPPException {
		// The collector is created before sending, so a fast reply cannot be missed; it matches
		// only replies with this IQ's packet ID.
		PacketCollector collector = conn.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		try {
			conn.sendPacket(iq);
			// Waits up to the Smack packet-reply timeout; a null result means the server did not
			// answer in time.
			IQ answer = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
			if (answer == null) {
				throw new XMPPException("No response from server.");
			}
			if (answer.getType() == IQ.Type.ERROR) {
				throw new XMPPException(answer.getError());
			}
			return answer;
		} finally {
			// The collector is cancelled in finally, so it is removed on success, on an error
			// reply and on a timeout alike.
			collector.cancel();
		}
	}

	private static String fillMessage(Message message, ChatSendDomain chatSendDomain) {
		String chatid = chatSendDomain.getChatid();
		// A null or empty chatid becomes a random UUID with the dashes removed, that is 32 hex
		// characters.
		if (chatid == null || chatid.length() == 0) {
			chatid = UUID.randomUUID().toString().replace("-", "");
		}
		// The same value is used as the packet ID and as the chatid property. Receivers read the
		// property first and fall back to the packet ID.
		message.setPacketID(chatid);
		// A null content is sent as an empty body, because ChatListener drops non-receipt messages
		// whose body is null.
		message.setBody(chatSendDomain.getContent() == null ? "" : chatSendDomain.getContent());
		message.setProperty(PROP_CHATID, chatid);
		String[][] properties = { { PROP_MSGTYPE, chatSendDomain.getMsgtype() },
				{ PROP_CREATETIME, chatSendDomain.getCreatetime() }, { PROP_SHAREINFO, chatSendDomain.getShareinfo() } };
		for (String[] property : properties) {
			// Properties with a null value are left off the message rather than set.
			if (property[1] != null) {
				message.setProperty(property[0], property[1]);
			}
		}
		return chatid;
	}

	private static void checkLogin(XMPPConnection conn) throws XMPPException {
		// A connection that is open but not yet authenticated also counts as not logged in.
		if (conn == null || !conn.isConnected() || !conn.isAuthenticated()) {
			throw new XMPPException("未登录IM服务器");
		}
	}
}
