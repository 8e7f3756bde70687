/*
 * Shows a short text in a centred dialog with a transparent window background and DialogStyle, in
 * the manner of a toast. The text is fixed at construction and applied in onCreate.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovan.yeb.R;

/**
 * 功能说明：自定义输出Toast
 */
public class ToastViewDialog extends AlertDialog
{
	private Context mContext;
	String text;
	private TextView tvmsg;

	public ToastViewDialog(Context context, String text)
	{
		super(context, R.style.DialogStyle);
		mContext = context;
		this.text = text;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.toast);

		Window window = getWindow();// 这里获取dialog

		window.setGravity( Gravity.CENTER);// 设置Dialog位置
		// A colour of 0 is fully transparent, so only the layout's own background is visible.
		window.setBackgroundDrawable(new ColorDrawable(0));
		// Touches outside the dialog do not cancel it. It still closes through the back key or a
		// call to dismiss.
		setCanceledOnTouchOutside(false);
		setView(new EditText(mContext));

		tvmsg = (TextView) findViewById(R.id.tv_dialog_message);
		// Hidden by default and shown only when the text is non-empty, so a null or empty text
		// leaves no blank line.
		tvmsg.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(text))
		{
			tvmsg.setVisibility(View.VISIBLE);
			tvmsg.setText(text);
		}

	}
}
