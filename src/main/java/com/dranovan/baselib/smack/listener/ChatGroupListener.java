package com.dranovan.baselib.smack.listener;

import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.baselib.smack.domain.MessagePacketDomain;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 群聊消息监听，通知msgType 3。发送人为房间内昵称（身份ID）；本机发出的消息经房间回传即为回执
 */
public class ChatGroupListener implements PacketListener {

	@Override
	public void processPacket(Packet packet) {
		Message message = (Message) packet;
		// The resource of the occupant JID is the nickname. Messages from the room itself have an
		// empty resource.
		String nick = StringUtils.parseResource(message.getFrom());
		// 房间自身发出的消息（主题等）不处理
		if (nick.length() == 0 || message.getBody() == null) {
			return;
		}
		MessagePacketDomain messagePacketDomain = ChatListener.toDomain(message);
		// The node of the room JID is the group id, which also serves as touser for group
		// messages.
		String groupid = StringUtils.parseName(message.getFrom());
		messagePacketDomain.setGroupid(groupid);
		messagePacketDomain.setSender(nick);
		messagePacketDomain.setTouser(groupid);
		XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
		// Both conditions are needed. The same account sending from another device matches the
		// nickname but not the locally recorded chatid, so its message stays a normal incoming
		// one.
		if (conn != null && nick.equals(StringUtils.parseName(conn.getUser()))
				&& XmppUtil.isSentGroupChatid(messagePacketDomain.getChatid())) {
			messagePacketDomain.setSendreceipt(true);
		}
		MessageListenerContext.getInstance().callMsgAddListener(3, messagePacketDomain);
	}
}
