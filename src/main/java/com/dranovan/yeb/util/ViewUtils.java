/*
 * Builds a centered waiting dialog showing the given text and returns it without showing it.
 */
package com.dranovan.yeb.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;

import com.dranovan.yeb.view.ToastViewDialog;

public class ViewUtils {
	/**
	 * 显示等待界面
	 */
	public static ToastViewDialog showToastView(Context mContext,String text) {
		final ToastViewDialog loging_dialog = new ToastViewDialog(mContext, text);
		Window window = loging_dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// Color 0 is fully transparent, so only the dialog's own layout shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		// Touching outside the dialog does not close it.
		loging_dialog.setCanceledOnTouchOutside(false);
		
		final EditText mEditText = new EditText(mContext);
		loging_dialog.setView(mEditText);
		return loging_dialog;
	}
}
