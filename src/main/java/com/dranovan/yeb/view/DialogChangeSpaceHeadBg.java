/*
 * Offers a single option to change the class space header background. A tap on that option calls
 * the onOpenSel listener, if one is set, and always dismisses the dialog afterwards.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dranovan.yeb.R;

/***
 * 
 * <pre>
 * Description 班级空间头部换背景
 * </pre>
 */
public class DialogChangeSpaceHeadBg extends AlertDialog {

	private Context mContext;
	private LinearLayout llyt_change_headbg;
	private onOpenSel onOpenSelClick;

	public DialogChangeSpaceHeadBg(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_space_change_headbg);
		llyt_change_headbg = (LinearLayout) findViewById(R.id.llyt_change_headbg);// 更换头部背景布局

		llyt_change_headbg.setOnClickListener(new View.OnClickListener() { // 更换背景布局

					@Override
					public void onClick(View v) {
						// A null listener is skipped, so the tap then only closes the dialog.
						if (onOpenSelClick != null) {
							onOpenSelClick.openSel();
						}
						dismiss();
					}
				});

	}

	/**
	 * 打开相册或拍照
	 * 
	 */
	public interface onOpenSel {
		/**
		 * Invoked when the change-background row is tapped, before the dialog is dismissed.
		 */
		void openSel();
	}

	/***
	 * 设置监听
	 * 
	 * @param onOpenSelClick
	 */
	public void setOnOpenSelClick(onOpenSel onOpenSelClick) {
		this.onOpenSelClick = onOpenSelClick;
	}

}
