/*
 * Shows a confirmation dialog naming a recipient with an avatar drawable, a name and an optional
 * tip line. The constructor only stores the values, and onCreate inflates the layout and copies
 * them into the views. Send dismisses the dialog and then posts an empty message to the static
 * handler of GTBaseDemoNavigateActivity, while cancel only dismisses.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.demo.BaseActivity.GTBaseDemoNavigateActivity;

public class GTDemoSendToDialog extends AlertDialog {

	private Context mContext;
	private GTBaseDemoNavigateActivity activity;

	private Button btnSend, btnCancel;// 发送、取消按钮

	private ImageView imgSendToHead;
	private TextView txtSendToName, txtSendToTip;

	/**
	 * A drawable resource id, passed straight to setImageResource.
	 */
	private int sendToHeadResId;
	private String sendToName, sendToTip;
	/**
	 * True hides the tip view and false shows it. The constructor always overwrites this default.
	 */
	private boolean hiddenSendToTip = true;

	public GTDemoSendToDialog(Context context, GTBaseDemoNavigateActivity activity,int sendToHeadResId ,String sendToName ,String sendToTip
	,boolean hiddenSendToTip) {
		super(context);
		mContext = context;
		this.activity = activity;
		this.sendToHeadResId = sendToHeadResId;
		this.sendToName = sendToName;
		this.sendToTip = sendToTip;
		this.hiddenSendToTip = hiddenSendToTip;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_demo_sendto);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		imgSendToHead = (ImageView) findViewById(R.id.imgSendToHead);
		txtSendToName = (TextView) findViewById(R.id.txtSendToName);
		txtSendToTip = (TextView) findViewById(R.id.txtSendToTip);

		// These values are read only here, so changing the fields after the dialog has been
		// created has no effect on the views.
		imgSendToHead.setImageResource(sendToHeadResId);
		txtSendToName.setText(sendToName);
		txtSendToTip.setText(sendToTip);

		// GONE takes the tip out of the layout entirely, so it leaves no blank space, unlike
		// INVISIBLE.
		if (hiddenSendToTip) {
			txtSendToTip.setVisibility(View.GONE );
		} else {
			txtSendToTip.setVisibility(View.VISIBLE );
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GTDemoSendToDialog.this.dismiss();
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GTDemoSendToDialog.this.dismiss();
						// The message has no data, so the receiver can act only on the code -1. It
						// is sent after the dialog is already dismissed.
						GTBaseDemoNavigateActivity.handler.sendEmptyMessage( -1);
			}
		});


	}


}
