/*
 * Turns multi-user-chat presence packets into MessageListenerContext events. A presence without
 * the muc#user extension is ignored. A destroy element makes XmppConnectionManager forget the room
 * and fires msgType 5 with only the group id set. Otherwise only an unavailable presence whose
 * item affiliation is none or outcast fires msgType 4, carrying the member, a kick flag and a
 * display name. The name lookup finishes before the event is fired.
 */
package com.dranovan.baselib.smack.listener;

import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.baselib.smack.domain.MessagePacketDomain;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.MUCUser;
import org.jivesoftware.smackx.packet.VCard;

/**
 * 群聊房间出席信息监听：房间销毁通知msgType 5；成员失去成员资格（退出或被移除）通知msgType 4。
 * 成员只是下线时不通知。
 */
public class GroupManageListener implements PacketListener {

	@Override
	public void processPacket(Packet packet) {
		Presence presence = (Presence) packet;
		MUCUser mucUser = (MUCUser) presence.getExtension("x", "http://jabber.org/protocol/muc#user");
		if (mucUser == null) {
			return;
		}
		// The bare address drops the resource (the occupant nickname), and its local part becomes
		// the group id; for example, a From of g1@service/nick gives group id g1.
		String roomJid = StringUtils.parseBareAddress(presence.getFrom());
		MessagePacketDomain messagePacketDomain = new MessagePacketDomain();
		messagePacketDomain.setGroupid(StringUtils.parseName(roomJid));
		if (mucUser.getDestroy() != null) {
			XmppConnectionManager.getInstance().forgetRoom(roomJid);
			MessageListenerContext.getInstance().callMsgAddListener(5, messagePacketDomain);
			return;
		}
		MUCUser.Item item = mucUser.getItem();
		// Skips available presences, presences without an item, and any affiliation other than
		// none or outcast, so a member who keeps their affiliation while going offline produces no
		// event.
		if (presence.getType() != Presence.Type.unavailable || item == null
				|| !("none".equals(item.getAffiliation()) || "outcast".equals(item.getAffiliation()))) {
			return;
		}
		// Prefers the real JID from the item when the room exposes it; otherwise it falls back to
		// the occupant nickname in the presence resource.
		String member = item.getJid() != null ? StringUtils.parseName(item.getJid())
				: StringUtils.parseResource(presence.getFrom());
		messagePacketDomain.setSender(member);
		// 由他人移除（或禁止）为被移除，自己取消成员资格为退出
		messagePacketDomain.setKick(item.getActor().length() > 0 || "outcast".equals(item.getAffiliation()));
		// With no connection, neither the self check nor the VCard lookup runs, and the display
		// name stays the raw member value.
		XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
		String name = member;
		if (conn != null) {
			// When the departing member is the logged-in user, the room is forgotten and no VCard
			// is fetched.
			if (member.equals(StringUtils.parseName(conn.getUser()))) {
				XmppConnectionManager.getInstance().forgetRoom(roomJid);
			} else {
				VCard vCard = XmppUtil.getVCard(conn, member);
				// The VCard full name replaces the member id only when the FN field is present.
				if (vCard != null && vCard.getField("FN") != null) {
					name = vCard.getField("FN");
				}
			}
		}
		messagePacketDomain.setSendername(name);
		MessageListenerContext.getInstance().callMsgAddListener(4, messagePacketDomain);
	}
}
