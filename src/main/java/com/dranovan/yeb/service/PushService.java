/*
 * Runs as a sticky background service that exposes a binder able to start or stop the chat
 * service. On creation and on each memory-trim callback, it checks whether the named process is
 * running. If it is not, it calls the binder's start method directly, which starts the chat
 * service.
 */
package com.dranovan.yeb.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.yeb.ZhxyService;

public class PushService extends Service {
	
	private String Process_Name="com.dranovan.yeb";
	 
    @Override
    public void onTrimMemory(int level) {
    	keepBackRunService();
    }

    @Override
    public void onCreate() {
    	keepBackRunService();
    }

    /**
     * 判断服务是否开启,没有开启则开启
     */
    private void keepBackRunService() {
        // The name is passed to the process check exactly as stored in Process_Name.
        boolean isRun = AndroidUtil.isProessRunning(this, Process_Name);
        if(!isRun){
            try {
                // This is a plain method call on the local stub, not a cross-process call, so it
                // runs on the current thread.
                startBackRunService.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and the process check again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The cast works because the stub extends Binder, which implements IBinder.
        return (IBinder) startBackRunService;
    }

    private ZhxyService startBackRunService=new ZhxyService.Stub() {
        @Override
        public void stopService() throws RemoteException {
            Intent im = new Intent(getBaseContext(), IMChatService.class);
            getBaseContext().stopService(im);
        }

        @Override
        public void startService() throws RemoteException {
            Intent im = new Intent(getBaseContext(), IMChatService.class);
            getBaseContext().startService(im);
        }



    };
}
