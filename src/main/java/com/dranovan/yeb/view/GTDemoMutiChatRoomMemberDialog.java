/*
 * Shows a pop-up menu for a multi-person chat room with add, kick and cancel buttons plus a blank
 * area. Each of these controls ends by dismissing the dialog. Views are looked up in onCreate
 * after the layout is set, so the listeners are wired only once it exists. Only the kick button
 * does more: it first starts the member-kick activity from the context given to the constructor.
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
import com.dranovan.yeb.activity.im.GTDemoMutiChatRoomMemberKickActivity;

public class GTDemoMutiChatRoomMemberDialog extends AlertDialog
{
	/**
	 * Kept from the constructor because the kick button needs a context to start the next
	 * activity.
	 */
	private Context mContext;

	private Button btnAddMember, btnKickMember, btnCancel;// 加人、删人、取消按钮

	private RelativeLayout rlyt_other;// 空白处

	public GTDemoMutiChatRoomMemberDialog(Context context)
	{
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before any findViewById, or each lookup would return null and the listener
		// setup would throw.
		setContentView(R.layout.dialog_demo_mutichat_room_member);
		btnAddMember = (Button) findViewById(R.id.btnAddMember);
		btnKickMember = (Button) findViewById(R.id.btnKickMember);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		rlyt_other = (RelativeLayout)findViewById(R.id.rlyt_other);

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});

		btnKickMember.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(mContext, GTDemoMutiChatRoomMemberKickActivity.class);
				// The bundle is empty, so the kick screen receives the intent without extra
				// values.
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				// Dismissing after starting the activity keeps the menu from still showing when
				// the user comes back.
				dismiss();
			}
		});

		btnAddMember.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});
		// 添加监听事件
		rlyt_other.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				// Runs on the first touch event in the blank area, usually ACTION_DOWN. Returning
				// false does not consume the event.
				GTDemoMutiChatRoomMemberDialog.this.dismiss();
				return false;
			}
		});
	}
}
