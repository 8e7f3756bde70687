/*
 * Starts the push and chat services after a broadcast once a remembered user id exists. It waits
 * five seconds, then starts them when a network is available. Without a network it retries every
 * ten seconds until the services are started.
 */
package com.dranovan.yeb.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.yeb.base.ContextProperties;

public class BootCastReceiver extends BroadcastReceiver {
	/**
	 * Created with the receiver, so delayed tasks run on the looper of the thread that constructed
	 * it.
	 */
	Handler handler = new Handler();

	Runnable service_task = null;
	


	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			String userid = ContextProperties.readRemember(context,ContextProperties.REM_UID);
			// No user id means nobody is remembered as logged in, and nothing is scheduled.
			if (!TextUtils.isEmpty(userid)) {
				service_task = new Runnable(){
					@Override
					public void run() {
						boolean isstart = false;
						try {
							if(AndroidUtil.isHasNetWork(context)){
								ManageService.startService(context);
								isstart = true;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}finally{
								if(!isstart){
									// The runnable reposts itself, so retries go on with no limit
									// until a network check succeeds. An exception from the start
									// call also leads to a retry, because isstart is still false.
									handler.postDelayed(this, 10 * 1000); // 未启动则10秒后重试
								}
						}
					}};
				handler.postDelayed(service_task, 5 * 1000); // 5秒后执行
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
