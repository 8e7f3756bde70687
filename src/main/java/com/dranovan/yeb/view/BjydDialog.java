/*
 * Asks the user to confirm marking every class as read. Confirming sends an empty message with
 * what=0 to the given handler and then dismisses. Cancel, or touching the surrounding layout, only
 * dismisses.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dranovan.yeb.R;

public class BjydDialog extends AlertDialog {
	private RelativeLayout rlyt_other;// 删除对话框之外的布局
	private Button btnQbbjyd;// 全部班级已读
	private Button btnCancle;// 取消
	Handler handler;
	private Context mContext;

	public BjydDialog(Context context,Handler handler) {
		super(context);
		this.mContext = context;
		this.handler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_qbbjyd);

		btnQbbjyd = (Button) findViewById(R.id.btn_tbgz_qbbjyd);
		btnCancle = (Button) findViewById(R.id.btn_tbgz_cancle);
		rlyt_other = (RelativeLayout) findViewById(R.id.rlyt_other);
		btnCancle.setOnClickListener(new View.OnClickListener() {// 点击取消按钮
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		rlyt_other.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Any touch event on the outer area dismisses the dialog. Returning false leaves
				// the event unconsumed.
				return false;
			}
		});

		btnQbbjyd.setOnClickListener(new View.OnClickListener() {//点击全部班级已读
			@Override
			public void onClick(View v) {
				// The handler passed in the constructor must be non-null, or this tap throws.
				handler.sendEmptyMessage(0);
				dismiss();
			}
		});
		
	}
}
