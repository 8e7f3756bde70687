package com.dranovan.baselib.smack.listener;

import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.smack.XmppMsgUtil;
import com.dranovan.baselib.smack.XmppUtil;
import com.dranovan.baselib.smack.domain.MessagePacketDomain;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 单聊消息监听：收到消息通知msgType 1并回执给发送方；收到回执通知msgType 1（isSendreceipt）
 */
public class ChatListener implements PacketListener {

	@Override
	public void processPacket(Packet packet) {
		Message message = (Message) packet;
		// A missing property or a non-Boolean value counts as false.
		boolean isReceipt = Boolean.TRUE.equals(message.getProperty(XmppUtil.PROP_RECEIPT));
		// Receipts carry no body but must pass; any other message without a body is dropped.
		if (!isReceipt && message.getBody() == null) {
			return;
		}
		MessagePacketDomain messagePacketDomain = toDomain(message);
		messagePacketDomain.setSender(StringUtils.parseName(message.getFrom()));
		messagePacketDomain.setTouser(StringUtils.parseName(message.getTo()));
		messagePacketDomain.setSendreceipt(isReceipt);
		// The listener is notified before the receipt is sent.
		MessageListenerContext.getInstance().callMsgAddListener(1, messagePacketDomain);
		if (!isReceipt) {
			// 回执：同chatid的单聊消息
			Message receipt = new Message(StringUtils.parseBareAddress(message.getFrom()), Message.Type.chat);
			receipt.setProperty(XmppUtil.PROP_CHATID, messagePacketDomain.getChatid());
			receipt.setProperty(XmppUtil.PROP_RECEIPT, Boolean.TRUE);
			XMPPConnection conn = XmppConnectionManager.getInstance().getConnection();
			// When the connection is down the receipt is simply not sent, and nothing retries it.
			if (conn != null && conn.isConnected()) {
				conn.sendPacket(receipt);
			}
		}
	}

	/**
	 * 由消息的正文和属性生成消息包
	 */
	static MessagePacketDomain toDomain(Message message) {
		MessagePacketDomain messagePacketDomain = new MessagePacketDomain();
		// Falls back to the packet ID when the sender set no chatid property.
		String chatid = getProperty(message, XmppUtil.PROP_CHATID, message.getPacketID());
		// A missing msgtype counts as text "1", so the body is stored as it is and no data is
		// extracted.
		String msgType = getProperty(message, XmppUtil.PROP_MSGTYPE, "1");
		messagePacketDomain.setChatid(chatid);
		messagePacketDomain.setSendtype(msgType);
		// For a receipt the body is null, so both msginfo and senddata end up null.
		messagePacketDomain.setMsginfo(XmppMsgUtil.getContentForDB(msgType, message.getBody()));
		messagePacketDomain.setSenddata(XmppMsgUtil.getSendData(msgType, message.getBody()));
		Date createtime = new Date();
		try {
			String time = getProperty(message, XmppUtil.PROP_CREATETIME, null);
			if (time != null) {
				// The format matches the createtime property "yyyyMMddHHmmssSSS". A parse failure
				// keeps the receive time set above.
				createtime = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		messagePacketDomain.setCreatetime(createtime);
		// The shareinfo property ends up in msgurl, with "" when absent.
		messagePacketDomain.setMsgurl(getProperty(message, XmppUtil.PROP_SHAREINFO, ""));
		messagePacketDomain.setBusinesstype(getProperty(message, XmppUtil.PROP_BUSINESSTYPE, ""));
		messagePacketDomain.setAttrparams(getProperty(message, XmppUtil.PROP_ATTRPARAMS, ""));
		messagePacketDomain.setDetails(getProperty(message, XmppUtil.PROP_DETAILS, ""));
		messagePacketDomain.setNoticeMsg(Boolean.TRUE.equals(message.getProperty(XmppUtil.PROP_NOTICEMSG)));
		return messagePacketDomain;
	}

	static String getProperty(Message message, String name, String defaultValue) {
		Object value = message.getProperty(name);
		// Non-string values are converted with toString, so a Boolean TRUE gives "true".
		return value == null ? defaultValue : value.toString();
	}
}
