/*
 * Shows a text message through the platform Toast, in a short or long duration; each call builds a
 * new Toast and shows it at once.
 */
package com.dranovan.baselib.view.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 *
 */
public class ToastUtil {

	/**
	 * 短时间的Toast
	 */
	public static void toastShort(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间的Toast
	 */
	public static void toastLong(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

}
