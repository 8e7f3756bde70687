package com.dranovan.baselib.smack.listener;

import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.baselib.smack.domain.MessagePacketDomain;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 系统通知（headline消息）监听，通知msgType 2。chatid为服务器的通知游标（数字）
 */
public class HeadLineListener implements PacketListener {

	@Override
	public void processPacket(Packet packet) {
		Message message = (Message) packet;
		if (message.getBody() == null) {
			return;
		}
		MessagePacketDomain messagePacketDomain = ChatListener.toDomain(message);
		String sender = StringUtils.parseName(message.getFrom());
		// A From with no local part, such as a bare domain, yields an empty name, so -1 becomes
		// the default when the sender property is missing.
		messagePacketDomain.setSender(ChatListener.getProperty(message, XmppUtil.PROP_SENDER,
				sender.length() == 0 ? "-1" : sender));
		messagePacketDomain.setTouser(StringUtils.parseName(message.getTo()));
		MessageListenerContext.getInstance().callMsgAddListener(2, messagePacketDomain);
	}
}
