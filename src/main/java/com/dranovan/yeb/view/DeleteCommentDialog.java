/*
 * Confirms deleting one comment, identified by the cmtId given at construction. The delete button
 * hands that id to the delComment listener and leaves the dialog open, so closing it after
 * deletion is up to the listener. Cancel, or touching the outer layout, dismisses.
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

public class DeleteCommentDialog extends AlertDialog {
	private RelativeLayout rlyt_other;// 删除对话框之外的布局
	private Button btnDel;// 删除
	private Button btnCancle;// 取消
	// 删除空间
	private GTSpaceBll spaceBll;
	private Context mContext;
	private String cmtId;
	private delComment delCommentListener;

	public DeleteCommentDialog(Context context, String cmtId) {
		super(context);
		this.mContext = context;
		this.cmtId = cmtId;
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
						// With no listener set, tapping delete does nothing and the dialog stays
						// shown.
						if (delCommentListener != null) {
							delCommentListener.onDelComment(cmtId);
						}

					}
				});

		rlyt_other.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Any touch on the outer area dismisses; returning false does not consume the
				// event.
				return false;
			}
		});
	}

	/***
	 * 删除评论
	 * 
	 */
	public interface delComment {
		/**
		 * Gets the same cmtId the dialog was built with.
		 */
		void onDelComment(String cmtId);
	}

	public void setDelCommentListener(delComment delCommentListener) {
		this.delCommentListener = delCommentListener;
	}
}
