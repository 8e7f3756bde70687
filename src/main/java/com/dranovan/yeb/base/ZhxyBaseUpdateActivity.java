/*
 * Checks for a newer build when the screen is created and, if the user agrees, downloads either a
 * full APK or a patch, merges a patch with the installed APK, and opens the system installer on
 * the result. onCreate starts UpdateVersionApkPatch, whose replies arrive in UpdateHandler. The
 * confirm dialog picks the download kind and registers DownloadTaskListener, which either installs
 * the APK directly or runs PatchApkTask to merge the patch. Any patch failure falls back to
 * goToDownApk, which reuses the stored full-APK URL. The fields filled by the handler (URLs, MD5s,
 * target paths, downType) are shared by all these steps, and subclasses continue through
 * updateFinish.
 */
package com.dranovan.yeb.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidConsts;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.download.DownloadFileManager;
import com.dranovan.baselib.download.Request;
import com.dranovan.baselib.download.TaskDBManager;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.ApkSignUtils;
import com.dranovan.baselib.util.ApkUtils;
import com.dranovan.baselib.util.PatchUtils;
import com.dranovan.baselib.version.UpdateVersionApkPatch;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;

import java.io.File;
import java.io.IOException;

public abstract class ZhxyBaseUpdateActivity extends BaseActivity{

    private static final String TAG = "download";
	/**
	 * Created only when the user confirms the update; the download listener and startDownApk use
	 * it without null checks, so they rely on that confirm step having run first.
	 */
	ProgressDialog progressDialog;  
	Dialog m_dialog;
	
	final int PROGRESS_DIALOG = 0;		
	/**
	 * Result codes returned by PatchApkTask.doInBackground and switched on in onPostExecute; only
	 * WHAT_SUCCESS leads to installation, and the handled negative codes fall back to a full
	 * download.
	 */
	private static final int WHAT_SUCCESS = 1;
	private static final int WHAT_FAIL_OLD_MD5 = -1;
	private static final int WHAT_FAIL_GEN_MD5 = -2;
	private static final int WHAT_FAIL_PATCH = -3;
	private static final int WHAT_FAIL_GET_SOURCE = -4;
	private static final int WHAT_FAIL_UNKNOWN = -5;
	
	/**
	 * Either "apk" or "patch", set just before each download and read in onTaskFinished to choose
	 * between installing and merging.
	 */
	private String downType;

	private String apkPathServer = ""; 
	private String lastestVersion=""; 
	/**
	 * Destination of the current download; for a patch this is the patch file later passed to
	 * PatchUtils.patch.
	 */
	private String apkFilePath=""; 
	
	private String newApkMd5;
	private String currentApkMd5;
	private String versionDesc = ""; 
	private String patchUrl = ""; 
	/**
	 * Stays "1" unless the server sends a non-empty value; decides whether declining closes the
	 * screen or continues through updateFinish.
	 */
	private String isupdateapk = "1"; 

	
	private UpdateHandler mHandler;
	private DownloadTaskListener mDownloadListener = new DownloadTaskListener();
	public final String versionServletAddress = "http://update.example/zhxy-mobile-server/client/public/checkVersion"; 
    /**
     * Output of the patch merge and the file installed after a successful merge; replaced once the
     * server reports a version, e.g. version 2.1 gives APK_PATH + "2.1.apk".
     */
    private String newApkPathName=DcAndroidConsts.APK_PATH+"zhxyOldtoNew.apk";

    
    static {
        // Runs once when the class is first loaded; if the library cannot be found
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be initialised.
        System.loadLibrary("ApkPatchLibrary");
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskDBManager.init(this, false, "task.db");
		// Without a network the check is skipped and updateFinish runs at once from onCreate.
		if (AndroidUtil.isHasNetWork(this)) {
			mHandler = new UpdateHandler();
			String versionName = AndroidUtil.getVerName(this);
			// Kept for PatchApkTask, which compares it with the installed source APK before
			// merging a patch.
			currentApkMd5 = AndroidUtil.getCurrentApkMd5(this);
			UpdateVersionApkPatch updateVersion = new UpdateVersionApkPatch(
					mHandler, versionName, currentApkMd5, "bbzx",
					versionServletAddress);

			// The check runs asynchronously and posts its results to mHandler, so onCreate returns
			// without waiting.
			updateVersion.start();
		} else {
			Toast.makeText(this, "请保持手机联网,否则无法正常使用软件",
					Toast.LENGTH_LONG).show();
			updateFinish();
		}
	}

	class UpdateHandler extends Handler{
		int fileSize=0;
		
		@Override
		public void handleMessage(Message msg) {
			// Replies can arrive after the user has left; ignoring them keeps dialogs off a
			// finishing activity.
			if (ZhxyBaseUpdateActivity.this.isFinishing()) return;
			Bundle extras = msg.getData();
			switch (msg.what) {
			// Reads the update details from the message bundle into the shared fields, then shows
			// a non-cancelable dialog offering to update now or later.
			case 263:
				apkPathServer = extras.getString("apkUrl"); 
				lastestVersion = extras.getString("lastestVersion");
				versionDesc = extras.getString("versionDesc");
				newApkMd5=extras.getString("apkMd5");
				patchUrl=extras.getString("patchPath");
				
				if(TextUtils.isEmpty(versionDesc)){
					versionDesc = "发现新版本，请更新！";
				}
				if(!TextUtils.isEmpty(lastestVersion)){
					newApkPathName=DcAndroidConsts.APK_PATH+lastestVersion+".apk";
				}
				
				if(extras.containsKey("isupdateapk")){
					isupdateapk = extras.getString("isupdateapk");
					if(TextUtils.isEmpty(isupdateapk)){
						isupdateapk = "1";
					}
				}
				
				
				DownloadFileManager.getInstance();
				m_dialog = new AlertDialog.Builder(ZhxyBaseUpdateActivity.this)
				.setTitle("发现新版本")
				.setMessage(versionDesc.replace("@","\n"))
				.setPositiveButton("立即更新",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							m_dialog.cancel();
							progressDialog = new ProgressDialog(ZhxyBaseUpdateActivity.this);
							progressDialog.setMax(100);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progressDialog.setTitle("软件更新");
							progressDialog.setCancelable(false);
							// Subtracting the current progress resets the bar to zero before the
							// download starts.
							progressDialog.incrementProgressBy(-progressDialog.getProgress());
                            
							progressDialog.show();								
							
							File file = new File(DcAndroidConsts.APK_PATH);
							if(!file.exists()){
								file.mkdirs();
							}
							
							String uri = "";
                            // The patch route needs both a patch URL and the expected new MD5; if
                            // either is empty the full APK is downloaded instead.
                            if (TextUtils.isEmpty(patchUrl) || TextUtils.isEmpty(newApkMd5)) {
                                apkFilePath = DcAndroidConsts.APK_PATH+ lastestVersion + ".apk";// 保存路径
                                // Backslashes from the server are turned into forward slashes
                                // before the URL is requested.
                                apkPathServer = apkPathServer.replace("\\", "/");
                                uri = apkPathServer;
                                downType = "apk";
                            } else if (!TextUtils.isEmpty(patchUrl) && !TextUtils.isEmpty(newApkMd5)) {
                                patchUrl = patchUrl.replace("\\", "/");
                                uri = patchUrl;
                                apkFilePath = DcAndroidConsts.APK_PATH
                                        + "yeb.patch";// 保存路径
                                downType = "patch";
                            }
							
							Request request = new Request();
							request.requestUrl = uri;
							request.dstFilePath = apkFilePath;
							// The listener is registered for this exact URL before the download
							// starts so no callback is missed.
							DownloadFileManager.getInstance().registDownloadTaskListener(uri,mDownloadListener);
							DownloadFileManager.getInstance().downloadFile(request);
						}
					})
				.setNegativeButton("稍后再说",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.cancel();							
							try{
								// With "1" declining closes the screen; any other value lets the
								// subclass continue via updateFinish.
								if(isupdateapk.equals("1")){									
									finish();
								}else{
									updateFinish();
								}							
							}catch(Throwable e){
								e.printStackTrace();
							}
						}
					}).create();
				m_dialog.setCancelable(false);
				m_dialog.show();
				break;
			// Nothing to install; hand control to the subclass.
			case 264:
				updateFinish();
				break;
			// Shows an error toast, closes the progress dialog if one exists, then continues via
			// updateFinish.
			case 265:
				Toast.makeText(ZhxyBaseUpdateActivity.this, "系统更新异常，未能自动更新", Toast.LENGTH_LONG)
						.show();				
				try{
					progressDialog.dismiss();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				updateFinish();
				updateFinish();
				break;
			default:
				break;
			}
		}

	}
	
	
	// 跳转到apk移动应用
	public boolean reboot(String rebootApkPath){
		boolean isSuccess=true;
		try {
			if(!AndroidUtil.isHasSDCard()){
				// Without an SD card the file's directory and the file itself get wider
				// permissions via chmod so the installer can read them.
				chmodRw(rebootApkPath);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + rebootApkPath),
                    "application/vnd.android.package-archive");
            ZhxyBaseUpdateActivity.this.startActivity(intent);
		} catch (Exception e) {
			isSuccess=false;
			Toast.makeText(ZhxyBaseUpdateActivity.this,
					"程序出错，无法重新安装主程序,请卸载后重新安装.", Toast.LENGTH_LONG)
					.show();
			Log.e("error", e.getMessage());			
		}
		return isSuccess;
	}
	
	
	private void chmodRw(String temApkPath) {
		try {
				// 705 gives the owner full access and others read and execute on the directory;
				// 604 gives others read on the file. Only IOException from exec is caught, and the
				// exit status is not checked.
				String[] args1 = { "chmod", "705",
						DcAndroidConsts.APK_PATH };
				Runtime.getRuntime().exec(args1);
				String[] args2 = { "chmod", "604",
						temApkPath };
				Runtime.getRuntime().exec(args2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	private class DownloadTaskListener implements com.dranovan.baselib.download.DownloadTaskListener{

		@Override
		public void onTaskAdded() {
            Log.d(TAG, "onTaskAdded()");
		}

		@Override
		public void onTaskWaiting() {
            Log.d(TAG, "onTaskWaiting()");
		}

		@Override
		public void onTaskStart() {
            Log.d(TAG, "onTaskStart()");
		}

		@Override
		public void onTaskRunning(long curSize, long totalSize) {
			// Sizes are scaled by 1000, e.g. 1,000,000 of 2,500,000 bytes gives max 2500 and
			// progress 1000; inct is 0 until curSize reaches totalSize.
			Log.d(TAG, String.format("onTaskRunning() [%d,%d]",curSize,totalSize));
			progressDialog.setMax((int)(totalSize)/1000);
			int inct = (int)(curSize/totalSize);
			progressDialog.setProgress((int)(curSize)/1000);
			progressDialog.incrementProgressBy(inct);
		}

		@Override
		public void onTaskStop() {
            Log.d(TAG, "onTaskStop()");
			progressDialog.dismiss();
			Toast.makeText(ZhxyBaseUpdateActivity.this, "已停止更新任务！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTaskFinished(String filepath) {
            Log.d(TAG, "onTaskFinished()");
			progressDialog.dismiss();
			
			// downType, set when the download started, decides whether to install directly or to
			// merge the patch first.
			if (downType.equals("apk")) {
				if (!reboot(apkFilePath)) {
					reboot(apkFilePath);
				}
			} else if (downType.equals("patch")) {

				File file = new File(apkFilePath);
				Log.i("info", "file是否存在：" + file.exists());
                // Merging is attempted only when the app is installed and the patch file exists;
                // otherwise a toast is shown and no full download follows.
                if (!ApkUtils.isInstalled(ZhxyBaseUpdateActivity.this, getPackageName())) {
                    Toast.makeText(ZhxyBaseUpdateActivity.this, "未发现应用", Toast.LENGTH_SHORT).show();
                } else if (!file.exists()) {
                    Toast.makeText(ZhxyBaseUpdateActivity.this, "差异包不存在", Toast.LENGTH_SHORT).show();
                } else {
                    ProgressDialogUtil.show(ZhxyBaseUpdateActivity.this, "正在升级...请稍等", false);
                    // Merging runs off the main thread; the outcome is handled in onPostExecute.
                    new PatchApkTask().execute();
                }
			}
		}

		@Override
		public void onTaskError(int errorCode,String error) {
            Log.d(TAG, "onTaskError()");
			Toast.makeText(ZhxyBaseUpdateActivity.this, "自动更新失败,请稍后重试！",Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
		}
	}

    // 实现异步任务
    private class PatchApkTask extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Stays WHAT_FAIL_UNKNOWN when no package info is found; that code matches no case in
            // onPostExecute, so nothing further happens.
            int result = WHAT_FAIL_UNKNOWN;

            PackageInfo pi = ApkUtils.getInstalledApkPackageInfo(ZhxyBaseUpdateActivity.this, getPackageName());
            if (pi != null) {
                String oldApk = ApkUtils.getSourceApkPath(ZhxyBaseUpdateActivity.this, getPackageName());
                if (TextUtils.isEmpty(oldApk)) {
                    result = WHAT_FAIL_GET_SOURCE;
                }

                if (!TextUtils.isEmpty(oldApk)){
                    // The merge only runs when the installed APK matches the MD5 computed in
                    // onCreate.
                    boolean checkResult = ApkSignUtils.checkMd5(oldApk, currentApkMd5);
                    // 若数据包对应的基础包的md5和旧md5不一致，提示依然更新最新版本
                    if(checkResult){
                        // 合并apk
                        int mergeResult = PatchUtils.patch(oldApk, newApkPathName, apkFilePath);
                        if (mergeResult == 0) {
                            // Set before the check so that only a matching MD5 of the merged file
                            // upgrades the result to WHAT_SUCCESS.
                            result = WHAT_FAIL_GEN_MD5;
                            // 校验合并后的new.apk的md5
                            boolean isMd5ok = ApkSignUtils.checkMd5(newApkPathName, newApkMd5);
                            if (isMd5ok) {
                                result = WHAT_SUCCESS;
                            }
                        } else {
                            result = WHAT_FAIL_PATCH;
                        }

                    }else {
                        result = WHAT_FAIL_OLD_MD5;
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Closes the "upgrading" dialog shown before the task started, whatever the result.
            ProgressDialogUtil.dismiss();

            String msg = "";
            switch (integer) {
                case WHAT_FAIL_GET_SOURCE:
                    msg = "无法获取客户端的源apk文件，正下载最新版本...";
                    goToDownApk(msg);
                    break;
                case WHAT_FAIL_OLD_MD5:
                    msg = "现在安装的版本不对！正下载最新版本...";
                    goToDownApk(msg);
                    break;
                case WHAT_FAIL_PATCH:
                    msg = "升级失败！正下载最新版本...";
                    goToDownApk(msg);
                    break;
                case WHAT_FAIL_GEN_MD5:
                    msg = "升级完毕,但与最新版本不一致！正下载最新版本...";
                    goToDownApk(msg);
                    break;
                case WHAT_SUCCESS:
                    // Installs the merged APK written to newApkPathName.
                    reboot(newApkPathName);
                    break;
            }

        }
    }

    /**
     * Called when no update is found, when there is no network, when the check fails, or when the
     * user declines and isupdateapk is not "1".
     */
    public abstract void updateFinish();

    /**
     * Fallback after a failed patch: shows the reason, then downloads the full APK from the URL
     * stored by the handler.
     */
    private void goToDownApk(String msg){
        showToast(msg);

        // Switches the destination back to the full APK file, e.g. version 2.1 gives APK_PATH +
        // "2.1.apk".
        apkFilePath=DcAndroidConsts.APK_PATH+lastestVersion+".apk";
        startDownApk(apkPathServer, apkFilePath);
    }

    private void startDownApk(String apkUrl,String savePath){
        // Setting downType to "apk" makes onTaskFinished install this file directly instead of
        // merging it again.
        downType = "apk";
        // Reuses the dialog created on the confirm click, which must already exist.
        progressDialog.show();
        Request request = new Request();
        request.requestUrl = apkUrl;
        request.dstFilePath = savePath;
        DownloadFileManager.getInstance().registDownloadTaskListener(apkUrl,mDownloadListener);
        DownloadFileManager.getInstance().downloadFile(request);
    }

    private void showToast(String msg){
        Toast.makeText(ZhxyBaseUpdateActivity.this, msg, Toast.LENGTH_LONG).show();

    }
}
