/*
 * Placeholder feedback-history screen. onCreate sets the layout before bindView looks up and wires
 * the navigation views and the placeholder image. The left button finishes the activity, and
 * tapping the placeholder image pushes the detail screen with the title "反馈详情".
 */
package com.dranovan.yeb.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.demo.BaseActivity.GTBaseDemoSpaceHolderActivity;

public class GTMyAboutFeedbackHistActivity extends GTBaseDemoSpaceHolderActivity implements View.OnClickListener
{
	private ImageButton btnNavigateionLeft;// 后退
	private ImageButton btnNavigateionRight;
	private TextView txtNavigateionbarTitle;// Title名称

	private ImageView imgPlaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before bindView, because the findViewById calls there need the inflated
		// layout.
		setContentView(R.layout.activity_demo_my_about_feedbackhist);
		bindView();
	}

	private void bindView()
	{
		this.btnNavigateionLeft = (ImageButton) findViewById(R.id.btnNavigateionLeft);
		this.btnNavigateionRight = (ImageButton) findViewById(R.id.btnNavigateionRight);
		this.txtNavigateionbarTitle = (TextView) findViewById(R.id.txtNavigateionbarTitle);
		this.btnNavigateionLeft.setOnClickListener(this);
		this.btnNavigateionRight.setOnClickListener(this);

		this.imgPlaceHolder = (ImageView) findViewById(R.id.imgPlaceHolder);
		setupDemoPlaceHolderUI(imgPlaceHolder);
		this.imgPlaceHolder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnNavigateionLeft:
				finish();
				break;
			// The placeholder image is the only way into the detail screen; the right navigation
			// button falls to default and does nothing.
			case R.id.imgPlaceHolder:
				pushActivity("反馈详情", GTMyAboutFeedbackDetailActivity.class);
				break;
			default:
				break;
		}
	}
}
