/*
 * Shows a placeholder screen under a navigation bar. The bar's title defaults to a fixed string,
 * and the EXTRA_TITLE extra of the launching intent replaces it when present. onCreate sets the
 * layout before bindView looks up the views, since the lookups need the inflated layout. Of the
 * click targets wired up, only the left navigation button does anything: it finishes the activity.
 */
package com.dranovan.yeb.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.demo.BaseActivity.GTBaseDemoSpaceHolderActivity;

/**
 * 身份页面
 */
public class GTDemoMessageOtherIdentityActivity extends GTBaseDemoSpaceHolderActivity implements View.OnClickListener
{
	private ImageButton btnNavigateionLeft;// 后退
	private Button btnNavigateionRight;
	private TextView txtNavigateionbarTitle;// Title名称

	private ImageView imgPlaceHolder;
	
	/**
	 * Default title, kept when the intent has no extras or no EXTRA_TITLE key.
	 */
	private String title = "我的其他身份";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_message_otheridentity);
		bindView();
	}

	private void bindView()
	{
		this.btnNavigateionLeft = (ImageButton) findViewById(R.id.btnNavigateionLeft);
		this.btnNavigateionRight = (Button) findViewById(R.id.btnNavigateionRight);
		this.txtNavigateionbarTitle = (TextView) findViewById(R.id.txtNavigateionbarTitle);
		this.btnNavigateionLeft.setOnClickListener(this);
		this.btnNavigateionRight.setOnClickListener(this);
		
		this.imgPlaceHolder = (ImageView) findViewById(R.id.imgPlaceHolder);
		setupDemoPlaceHolderUI(imgPlaceHolder);
		this.imgPlaceHolder.setOnClickListener(this);
		
		Bundle bundel = getIntent().getExtras();
		// getExtras() is null when the activity is started without extras, so both checks are
		// needed before reading the title.
		if(bundel != null && bundel.containsKey(EXTRA_TITLE))
		{
			title = bundel.getString(EXTRA_TITLE);
		}
		this.txtNavigateionbarTitle.setText(title);
	}

	@Override
	public void onClick(View v)
	{
		// The right button and the placeholder image also route here but fall to default, so
		// clicking them has no effect.
		switch (v.getId())
		{
			case R.id.btnNavigateionLeft:// 后退
				finish();
				break;
			default:
				break;
		}
	}
}
