/*
 * Provides a lazily created singleton that holds the app's MessageListener entries by key. Every
 * receiver in the XMPP layer broadcasts its msgType events through callMsgAddListener.
 */
package com.dranovan.baselib.smack.listener;

import com.dranovan.baselib.smack.domain.MessagePacketDomain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息监听管理，按key注册，同一key再次注册时替换原监听
 */
public class MessageListenerContext {
	private static MessageListenerContext instance;
	/**
	 * Insertion-ordered, so listeners are called in the order their keys were first added;
	 * re-registering a key keeps its slot.
	 */
	private final Map<String, MessageListener> listeners = new LinkedHashMap<String, MessageListener>();

	public static synchronized MessageListenerContext getInstance() {
		if (instance == null) {
			instance = new MessageListenerContext();
		}
		return instance;
	}

	public synchronized void addListener(String key, MessageListener listener) {
		listeners.put(key, listener);
	}

	/**
	 * 通知所有监听，可在任意线程调用
	 */
	public void callMsgAddListener(int msgType, MessagePacketDomain messagePacketDomain) {
		MessageListener[] all;
		synchronized (this) {
			// Takes a snapshot under the lock and notifies outside it, so a slow or re-registering
			// listener never holds the lock while the others wait.
			all = listeners.values().toArray(new MessageListener[0]);
		}
		for (MessageListener listener : all) {
			listener.onMsgAdd(msgType, messagePacketDomain);
		}
	}
}
