/*
 * Provides a lazily created singleton that keeps keyed MessageIQProviderListener entries and fans
 * each parsed group IQ result out to all of them, in registration order.
 */
package com.dranovan.baselib.smack.listener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 群组数据监听管理，按key注册，同一key再次注册时替换原监听
 */
public class MessageIQProviderListenerContext {
	private static MessageIQProviderListenerContext instance;
	/**
	 * LinkedHashMap keeps first-insertion order, and re-putting an existing key replaces the
	 * listener without moving its position.
	 */
	private final Map<String, MessageIQProviderListener> listeners = new LinkedHashMap<String, MessageIQProviderListener>();

	public static synchronized MessageIQProviderListenerContext getInstance() {
		if (instance == null) {
			instance = new MessageIQProviderListenerContext();
		}
		return instance;
	}

	public synchronized void addListener(String key, MessageIQProviderListener listener) {
		listeners.put(key, listener);
	}

	/**
	 * 通知所有监听
	 * @param iqtype 1加入新群组 2群组列表 3群组成员
	 */
	public void callParseIQListener(int iqtype, Object obj) {
		MessageIQProviderListener[] all;
		synchronized (this) {
			// Copies the listeners under the lock and calls them outside it. A listener may
			// therefore register another during a callback without a
			// ConcurrentModificationException, and the newcomer is not called for the current
			// dispatch.
			all = listeners.values().toArray(new MessageIQProviderListener[0]);
		}
		for (MessageIQProviderListener listener : all) {
			listener.onParseIQ(iqtype, obj);
		}
	}
}
