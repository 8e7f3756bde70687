/*
 * Shows a placeholder screen for the QR demo: onCreate inflates the layout, bindView passes the
 * image to the inherited setupDemoPlaceHolderUI, and tapping that image closes the activity.
 */
package com.dranovan.yeb.activity.qr;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.demo.BaseActivity.GTBaseDemoSpaceHolderActivity;

public class GTDemoQRActivity extends GTBaseDemoSpaceHolderActivity implements View.OnClickListener {
	private ImageView imgPlaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_demo_qr);

		bindView();
	}

	// 绑定页面数据
	private void bindView() {
		imgPlaceHolder = (ImageView) this.findViewById(R.id.imgPlaceHolder);
		this.setupDemoPlaceHolderUI(imgPlaceHolder);

		imgPlaceHolder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the placeholder image registers this listener, so any other id matches no case and
		// does nothing.
		switch (v.getId()) {
		case R.id.imgPlaceHolder:
			this.finish();
			break;
		}
	}
}
