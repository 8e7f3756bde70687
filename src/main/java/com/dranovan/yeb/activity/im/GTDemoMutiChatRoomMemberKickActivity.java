/*
 * Shows a screen with a navigation bar titled from the EXTRA_TITLE extra, falling back to a fixed
 * default, plus a placeholder image. Tapping the left button or the placeholder closes it.
 */
package com.dranovan.yeb.activity.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;

public class GTDemoMutiChatRoomMemberKickActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton btnNavigateionLeft, btnNavigateionRight;
	private TextView txtNavigateionbarTitle;
	private ImageView imgPlaceHolder;

	/**
	 * Default title, used when the intent carries no title extra.
	 */
	private String title = "请出群成员";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_mutichat_room_member_kick);
		this.bindView();
	}

	private void bindView() {
		btnNavigateionLeft = (ImageButton) this
				.findViewById(R.id.btnNavigateionLeft);
		btnNavigateionRight = (ImageButton) this
				.findViewById(R.id.btnNavigateionRight);
		txtNavigateionbarTitle = (TextView) this
				.findViewById(R.id.txtNavigateionbarTitle);
		btnNavigateionLeft.setOnClickListener(this);
		btnNavigateionRight.setOnClickListener(this);

		imgPlaceHolder = (ImageView) this.findViewById(R.id.imgPlaceHolder);
		imgPlaceHolder.setOnClickListener(this);

		Bundle bundel = this.getIntent().getExtras();
		// A missing bundle or key keeps the default title.
		if (bundel != null && bundel.containsKey(EXTRA_TITLE)) {
			title = bundel.getString(EXTRA_TITLE);
		}
		txtNavigateionbarTitle.setText(title);
	}

	@Override
	public void onClick(View v) {
		// The right navigation button has a listener but falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.btnNavigateionLeft:
			this.finish();
			break;
		case R.id.imgPlaceHolder:
			this.finish();
			break;
		default:
			break;
		}
	}
}
