/*
 * Thanks page whose layout xUtils sets through @ContentView and whose navigation views it injects.
 * The back button is routed to onBackClick through @Event and finishes the activity with a slide
 * animation. The right button's handler does nothing.
 */
package com.dranovan.yeb.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_about_thanks)
public class GTMyAboutThanksActivity extends BaseActivity
{

	@ViewInject(R.id.btnNavigateionLeft)
	private ImageButton btnNavigateionLeft;
	@ViewInject(R.id.btnNavigateionRight)
	private ImageButton btnNavigateionRight;
	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;// Title名称

	private ImageView imgPlaceHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		bindView();
	}

	private void bindView()
	{

	}

	// 后退
	@Event(R.id.btnNavigateionLeft)
	private void onBackClick(View v)
	{
		// Requests the slide-left-in / slide-right-out pair for this transition, the same pair the
		// about screen uses on back.
		GTMyAboutThanksActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	@Event(R.id.btnNavigateionRight)
	private void onNavigateionRight(View v)
	{

	}

}
