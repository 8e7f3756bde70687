/*
 * Placeholder feedback screen with a navigation bar. The left button finishes the activity, and
 * the right button pushes the feedback history screen of this package with the title "历史反馈".
 * onCreate sets the layout before bindView looks up the views.
 */
package com.dranovan.yeb.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.demo.BaseActivity.GTBaseDemoSpaceHolderActivity;

public class GTMyAboutFeedbackActivity extends GTBaseDemoSpaceHolderActivity implements View.OnClickListener
{
	private ImageButton btnNavigateionLeft;// 后退
	private ImageButton btnNavigateionRight;
	private TextView txtNavigateionbarTitle;// Title名称

	private ImageView imgPlaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_my_about_feedback);
		bindView();
	}

	private void bindView()
	{
		this.btnNavigateionLeft = (ImageButton) findViewById(R.id.btnNavigateionLeft);
		// Cast to ImageButton, so the layout must use that widget for the right button, or the
		// cast fails with ClassCastException.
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
		// The placeholder image also routes here but falls to default, so clicking it does
		// nothing.
		switch (v.getId())
		{
			case R.id.btnNavigateionLeft:
				finish();
				break;
			case R.id.btnNavigateionRight:
				pushActivity("历史反馈", GTMyAboutFeedbackHistActivity.class);
				break;
			default:
				break;
		}
	}
}
