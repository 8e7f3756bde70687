/*
 * Confirms deleting one space entry, identified by the spaceId given at construction. The delete
 * button passes that id to the onDelSpaceClick listener and does not dismiss, so the listener must
 * close the dialog if needed. Cancel, or touching the area around the dialog, dismisses.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTSpaceBll;

public class DeleteDialog extends AlertDialog {
	private RelativeLayout rlyt_other;// 删除对话框之外的布局
	private Button btnDel;// 删除
	private Button btnCancle;// 取消
	private String spaceId;// 空间id
	// 删除空间

	private onDelSpaceClick onDelSpaceClick;
	private GTSpaceBll spaceBll;
	private Context mContext;

	public DeleteDialog(Context context, String spaceId) {
		super(context);
		this.mContext = context;
		this.spaceId = spaceId;
		this.spaceBll = new GTSpaceBll(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_dialog);

		btnDel = (Button) findViewById(R.id.btn_del);
		btnCancle = (Button) findViewById(R.id.btn_cancle);
		rlyt_other = (RelativeLayout) findViewById(R.id.rlyt_other);
		btnCancle.setOnClickListener(new View.OnClickListener() {// 取消
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		btnDel.setOnClickListener(new View.OnClickListener() {// 删除
					@Override
					public void onClick(View v) {
						// Without a registered listener, delete has no effect and the dialog
						// remains open.
						if (onDelSpaceClick != null) {
							onDelSpaceClick.delSpaceInfoClick(spaceId);
						}

					}
				});

		rlyt_other.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses on any touch event in the outer layout; false leaves the event
				// unconsumed.
				dismiss();
				return false;
			}
		});
	}

	/***
	 * 删除空间信息
	 * 
	 */
	public interface onDelSpaceClick {
		/**
		 * Called with the spaceId passed to the constructor.
		 */
		void delSpaceInfoClick(String spaceId);
	}

	/***
	 * 设置监听
	 * 
	 * @param onDelSpaceClick
	 */
	public void setOnDelSpaceClick(onDelSpaceClick onDelSpaceClick) {
		this.onDelSpaceClick = onDelSpaceClick;
	}
}
