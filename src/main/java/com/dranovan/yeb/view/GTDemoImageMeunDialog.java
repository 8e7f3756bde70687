/*
 * Menu shown over an image with send, favorite, save and cancel entries. Send opens ShareActivity
 * with an empty Bundle and closes the dialog. The favorite, save and cancel buttons only dismiss
 * it, and so does any touch on the surrounding area.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dranovan.yeb.R;
import com.dranovan.yeb.share.ShareActivity;

/**
 * Title: GTDemoImageMeunDialog.java
 * 个人空间长按图片弹出的菜单
 */
public class GTDemoImageMeunDialog extends AlertDialog {

	private Context mContext;

	private Button btnSendTo;
	private Button btnCancel;
	private Button btnFavorite;
	private Button btnSaveToLocal;
	private RelativeLayout rlyt_other;
	public GTDemoImageMeunDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_demo_image_menu);
		// The layout must be set before these lookups, or every button would be null and the
		// listener calls would throw.
		btnSendTo = (Button) findViewById(R.id.btnSendTo);
		btnFavorite = (Button) findViewById(R.id.btnFavorite);
		btnSaveToLocal = (Button) findViewById(R.id.btnSaveToLocal);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		rlyt_other = (RelativeLayout) findViewById(R.id.rlyt_other);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnSendTo.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShareActivity.class);
				// The bundle is empty, so ShareActivity receives no data about the image.
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				// startActivity runs before dismiss, so the intent is sent while the dialog's
				// context is still in use.
				mContext.startActivity(intent);
				dismiss();
			}
		});

		btnFavorite.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});

		btnSaveToLocal.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// This catches touches on the area around the buttons, so the dialog also closes when the
		// user taps outside them.
		rlyt_other.setOnTouchListener(new android.view.View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Returning false leaves the touch unconsumed, so the view can still handle it
				// normally after the dialog is dismissed.
				return false;
			}
		});
	}
}
