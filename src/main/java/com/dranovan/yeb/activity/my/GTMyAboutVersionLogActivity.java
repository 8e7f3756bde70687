/*
 * Version log screen: it inflates its layout, attaches the navigation bar buttons and the
 * placeholder image to one click handler, and closes when the left button is pressed.
 */
package com.dranovan.yeb.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.demo.BaseActivity.GTBaseDemoSpaceHolderActivity;

/**
 * 版本日志界面
 */
public class GTMyAboutVersionLogActivity extends
		GTBaseDemoSpaceHolderActivity implements View.OnClickListener {
	private TextView txtNavigateionbarTitle;
	private ImageButton btnNavigateionLeft, btnNavigateionRight;
	private ImageView imgPlaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_my_about_versionlog);
		bindView();
	}

	private void bindView() {

		this.btnNavigateionLeft = (ImageButton) findViewById(R.id.btnNavigateionLeft);
		this.btnNavigateionRight = (ImageButton) findViewById(R.id.btnNavigateionRight);
		this.txtNavigateionbarTitle = (TextView) findViewById(R.id.txtNavigateionbarTitle);

		this.btnNavigateionLeft.setOnClickListener(this);
		this.btnNavigateionRight.setOnClickListener(this);

		this.imgPlaceHolder = (ImageView) findViewById(R.id.imgPlaceHolder);
		// The base class prepares the placeholder image before this activity makes it clickable.
		setupDemoPlaceHolderUI(this.imgPlaceHolder);
		this.imgPlaceHolder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the left navigation button acts; clicks from the right button or the placeholder
		// reach default and do nothing.
		switch (v.getId()) {
		case R.id.btnNavigateionLeft:
			this.finish();
			break;
		default:
		}
	}
}
