/*
 * Drives the update flow on the main thread. getUpdateActiviy starts UpdateVersionApkPatch, whose
 * result reaches handler. showNewVersion stores the URLs, the expected MD5 and the target path in
 * fields and asks the user. download feeds DownloadFileManager progress into progressDialog. A
 * finished patch goes to mergePatch, which rebuilds the apk on a worker thread and posts back; a
 * failed merge falls back to downloading the full apk, and a full apk goes straight to install.
 * apkUrl, newApkMd5 and newApkPath are shared by all these steps, so a later check overwrites
 * them.
 */
package com.dranovan.baselib.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidConsts;
import com.dranovan.baselib.download.DownloadFileManager;
import com.dranovan.baselib.download.DownloadTaskListener;
import com.dranovan.baselib.download.Request;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.ApkSignUtils;
import com.dranovan.baselib.util.ApkUtils;
import com.dranovan.baselib.util.PatchUtils;

import java.io.File;

/**
 * 检查更新并升级：有新版本时提示，确认后下载差分包合并（合并失败或没有差分包时下载完整安装包），然后安装
 */
public class UpdateVersionApkPatchUtil {

	private final Context context;
	private final String appCode;
	private final String checkUrl;
	private final String currentApkMd5;
	/**
	 * Set per check and read when the result arrives; only a manual check shows the no-network,
	 * up-to-date and error toasts.
	 */
	private boolean manual;
	private ProgressDialog progressDialog;

	private String apkUrl = "";
	private String newApkMd5 = "";
	private String newApkPath = "";

	/**
	 * @param context  页面
	 * @param appCode  应用类型
	 * @param checkUrl 版本检查地址
	 */
	public UpdateVersionApkPatchUtil(Context context, String appCode, String checkUrl) {
		this.context = context;
		this.appCode = appCode;
		this.checkUrl = checkUrl;
		// Computes the installed apk's MD5 once. It is sent with every check and compared again in
		// mergePatch before patching.
		this.currentApkMd5 = AndroidUtil.getCurrentApkMd5(context);
	}

	/**
	 * 检查更新（异步）
	 *
	 * @param manual 手动检查：已是最新或出错时也提示
	 */
	public void getUpdateActiviy(boolean manual) {
		this.manual = manual;
		if (!AndroidUtil.isHasNetWork(context)) {
			if (manual) {
				Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		new UpdateVersionApkPatch(handler, AndroidUtil.getVerName(context), currentApkMd5, appCode, checkUrl).start();
	}

	/**
	 * Bound to the main looper, so result handling, dialogs and toasts run on the UI thread
	 * whichever thread sends or posts.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Drops results once an activity is finishing, because a dialog cannot be shown on its
			// window.
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}
			switch (msg.what) {
				case UpdateVersionApkPatch.WHAT_NEW_VERSION:
					showNewVersion(msg.getData());
					break;
				case UpdateVersionApkPatch.WHAT_NO_NEW_VERSION:
					if (manual) {
						Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					if (manual) {
						Toast.makeText(context, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
					break;
			}
		}
	};

	private void showNewVersion(Bundle data) {
		// Turns backslashes into forward slashes; for example, dl\v2.apk becomes dl/v2.apk.
		apkUrl = data.getString("apkUrl", "").replace("\\", "/");
		newApkMd5 = data.getString("apkMd5", "");
		final String patchUrl = data.getString("patchPath", "").replace("\\", "/");
		String desc = data.getString("versionDesc", "");
		// The default new applies only when the key is absent. An empty lastestVersion gives a
		// file named just .apk under APK_PATH.
		newApkPath = DcAndroidConsts.APK_PATH + data.getString("lastestVersion", "new") + ".apk";
		// Each @ in the description becomes a line break.
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setMessage(TextUtils.isEmpty(desc) ? "发现新版本，请更新！" : desc.replace("@", "\n"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog = new ProgressDialog(context);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						progressDialog.setTitle("软件更新");
						progressDialog.setCancelable(false);
						// The patch route needs the new apk MD5 as well as the patch URL, because
						// mergePatch verifies its output against that MD5.
						if (!TextUtils.isEmpty(patchUrl) && !TextUtils.isEmpty(newApkMd5)) {
							// The patch is always saved under the same fixed name in APK_PATH, and
							// mergePatch deletes it afterwards.
							download(patchUrl, DcAndroidConsts.APK_PATH + "yeb.patch", true);
						} else {
							download(apkUrl, newApkPath, false);
						}
					}
				}).setNegativeButton("稍后再说", null).setCancelable(false).show();
	}

	private void download(String url, final String savePath, final boolean isPatch) {
		progressDialog.setProgress(0);
		progressDialog.show();
		Request request = new Request();
		request.requestUrl = url;
		request.dstFilePath = savePath;
		// The listener is keyed by URL, so only callbacks for this download update this dialog.
		DownloadFileManager.getInstance().registDownloadTaskListener(url, new DownloadTaskListener() {
			@Override
			public void onTaskAdded() {
			}

			@Override
			public void onTaskWaiting() {
			}

			@Override
			public void onTaskStart() {
			}

			@Override
			public void onTaskRunning(long curSize, long totalSize) {
				// Progress is in KB so large sizes fit the int dialog values; for example, 50 MB
				// shows as a maximum of 51200.
				progressDialog.setMax((int) (totalSize / 1024));
				progressDialog.setProgress((int) (curSize / 1024));
			}

			@Override
			public void onTaskStop() {
				progressDialog.dismiss();
				Toast.makeText(context, "已停止更新任务！", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTaskFinished(String filepath) {
				if (isPatch) {
					// Keeps the dialog open during the merge, which switches it to indeterminate.
					mergePatch(filepath);
				} else {
					progressDialog.dismiss();
					install(filepath);
				}
			}

			@Override
			public void onTaskError(int errorCode, String msg) {
				progressDialog.dismiss();
				Toast.makeText(context, "自动更新失败,请稍后重试！", Toast.LENGTH_LONG).show();
			}
		});
		DownloadFileManager.getInstance().downloadFile(request);
	}

	/**
	 * 后台合并差分包；旧包不符、合并失败或结果MD5不符时改为下载完整安装包
	 */
	private void mergePatch(final String patchPath) {
		progressDialog.setIndeterminate(true);
		new Thread() {
			@Override
			public void run() {
				String oldApk = ApkUtils.getSourceApkPath(context, context.getPackageName());
				boolean merged = false;
				try {
					// Short-circuits: the installed apk must still match the MD5 reported to the
					// server, patch must return 0, and the merged file must match newApkMd5.
					merged = oldApk != null && ApkSignUtils.checkMd5(oldApk, currentApkMd5)
							&& PatchUtils.patch(oldApk, newApkPath, patchPath) == 0
							&& ApkSignUtils.checkMd5(newApkPath, newApkMd5);
				} catch (Throwable e) {
					// 本地库不可用
					e.printStackTrace();
				}
				final boolean ok = merged;
				// Deletes the patch whether or not the merge succeeded.
				new File(patchPath).delete();
				// Posts back to the main-looper handler, because the dialog and the next download
				// are UI-thread work.
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.setIndeterminate(false);
						if (ok) {
							progressDialog.dismiss();
							install(newApkPath);
						} else {
							Toast.makeText(context, "升级失败！正下载最新版本...", Toast.LENGTH_LONG).show();
							// The fallback passes isPatch false, so if it also fails the flow ends
							// in onTaskError instead of trying the merge again.
							download(apkUrl, newApkPath, false);
						}
					}
				});
			}
		}.start();
	}

	private void install(String apkPath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the install start even when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
			// Any exception from resolving or starting the installer lands in the catch and shows
			// the reinstall toast.
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "程序出错，无法安装新版本,请卸载后重新安装.", Toast.LENGTH_LONG).show();
		}
	}
}
