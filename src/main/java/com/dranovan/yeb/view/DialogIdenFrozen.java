package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dranovan.yeb.R;

/**
 * 身份已冻结的提示框，点“确定”关闭
 */
public class DialogIdenFrozen extends AlertDialog {

	public DialogIdenFrozen(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_iden_frozen);
		findViewById(R.id.tv_iden_frozen_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
