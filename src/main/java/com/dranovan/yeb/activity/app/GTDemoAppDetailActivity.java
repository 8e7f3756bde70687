/*
 * Shows a detail screen whose navigation-bar title comes from the launching intent's extras, or
 * "微投票" when they lack the title key. The back button finishes the activity.
 */
package com.dranovan.yeb.activity.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;

public class GTDemoAppDetailActivity extends BaseActivity implements View.OnClickListener {

	/* ui变量定义 */
	private ImageButton btnBack;
	private TextView txtNavigateionbarTitle;
	private ImageView imgPlaceHolder;
	/* 传进来的参数值 */
	private String title = "微投票";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_app_detail);
		bindView();
	}

	private void bindView() {
		btnBack = (ImageButton) findViewById(R.id.btnMenuBack);
		txtNavigateionbarTitle = (TextView) findViewById(R.id.txtNavigateionbarTitle);

		btnBack.setOnClickListener(this);
		// 大图占位图
		imgPlaceHolder = (ImageView) findViewById(R.id.imgPlaceHolder);
		// The placeholder image is registered with this listener, but onClick only acts on the
		// back button, so tapping the image does nothing.
		imgPlaceHolder.setOnClickListener(this);

		// 获取传进来的参数
		Bundle bundel = this.getIntent().getExtras();
		// Without extras, or without the title key, the default title field is kept.
		if (bundel != null) {
			if (bundel.containsKey(EXTRA_TITLE)) {
				this.title = bundel.getString(EXTRA_TITLE);
			}
		}
		txtNavigateionbarTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMenuBack:
			finish();
			break;
		default:
			break;
		}
	}
}
