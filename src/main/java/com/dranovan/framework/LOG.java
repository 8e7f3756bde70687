/*
 * Forwards debug output unchanged to the baselib LOG.d.
 */
package com.dranovan.framework;

/**
 * 日志输出，交给 com.dranovan.baselib.log.LOG
 */
public class LOG {

	public static void d(String tag, String msg) {
		com.dranovan.baselib.log.LOG.d(tag, msg);
	}
}
