/*
 * Keeps at most one shared loading dialog in a static field and replaces it on each show. It also
 * builds standalone dialogs that callers show and close themselves.
 */
package com.dranovan.baselib.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框
 */
public class ProgressDialogUtil {

	/**
	 * show 显示的共用提示框
	 */
	private static ProgressDialog progressDialog;

	/**
	 * 显示共用提示框（先关闭上一个）
	 */
	public static synchronized void show(Context context, String msg, boolean cancelable) {
		// Any earlier shared dialog is closed before the new one, so only one is ever tracked; a
		// finishing activity gets no new dialog.
		dismiss();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		ProgressDialog dialog = showDialog(context, msg, cancelable);
		try {
			dialog.show();
			// The dialog is stored only after show succeeds, so a failed show leaves the field
			// null.
			progressDialog = dialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭共用提示框；没有显示时不处理
	 */
	public static synchronized void dismiss() {
		ProgressDialog dialog = progressDialog;
		// The field is cleared before dismissing, so a later call never tries to dismiss the same
		// dialog again, even if this dismiss throws.
		progressDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// 所在页面已关闭
				e.printStackTrace();
			}
		}
	}

	/**
	 * 新建一个独立的提示框（未显示），由调用者显示和关闭
	 */
	public static ProgressDialog showDialog(Context context, String msg, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		// A touch outside the dialog never closes it; the back key closes it only when cancelable
		// is true.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
