/*
 * Starts or stops the push and chat services together: start issues its two service requests on a
 * new thread, while stop issues them on the calling thread.
 */
package com.dranovan.yeb.service;

import android.content.Context;
import android.content.Intent;

public class ManageService {
	public static void startService(final Context context) {
		// The start requests are made on a new thread, so startService returns at once and the
		// services may not have started yet.
		Thread t = new Thread() {
			public void run() {
				//开启推送服务
				Intent pushservice = new Intent(context, PushService.class);
				context.startService(pushservice);
				//开启即时聊天服务
				Intent chatServer = new Intent(context, IMChatService.class);
				context.startService(chatServer);

			}
		};
		t.start();
	}
	
	public static void stopService(final Context context) {
		Intent pushservice = new Intent(context, PushService.class);
		context.stopService(pushservice);
		Intent chatServer = new Intent(context, IMChatService.class);
		context.stopService(chatServer);
	}
}
