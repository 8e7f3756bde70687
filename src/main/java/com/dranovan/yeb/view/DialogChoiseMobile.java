/*
 * Lets the user pick one of up to three phone numbers for a call or SMS. The choice is given as a
 * message whose what is telOrSms and whose obj is the tapped number. bindView sizes the layout to
 * the list: with two or three numbers the user taps one and the constructor's handler receives it.
 * With exactly one number, nothing is shown to choose, and the number is posted at creation to the
 * handlerTelOrSms of the context, which must be a GTContactDetailActivity.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTContactDetailActivity;

import java.util.List;

/**
 * 类描述:用户选择手机号码后的处理结果（打电话和发短信）
 */
public class DialogChoiseMobile extends AlertDialog implements
		View.OnClickListener {
	private TextView btnMobile1;// 手机号1
	private TextView btnMobile2;// 手机号2
	private TextView btnMobile3;// 手机号3
	private TextView btnCancle;// 取消
	private TextView line1;
	private TextView line2;

	private List<String> mobiles;

	private Context mContext;

	private Handler handler;

	/**
	 * Copied into Message.what, so the receiving handler decides by this value whether to dial or
	 * send SMS.
	 */
	private int telOrSms;// 拨打电话或发送短信标志

	/**
	 * Leaves mobiles and handler null. The list must be non-null before onCreate, because bindView
	 * calls mobiles.size().
	 */
	public DialogChoiseMobile(Context context) {
		super(context);
		this.mContext = context;

	}

	public DialogChoiseMobile(Context context, List<String> mobiles,
			int telOrSms, Handler handler) {
		super(context);
		this.mContext = context;
		this.mobiles = mobiles;
		this.telOrSms = telOrSms;
		this.handler = handler;
	}

	/**
	 * Changes the what value used by later number taps and by the single-number path if set before
	 * creation.
	 */
	public void setTelOrSms(int telOrSms) {
		this.telOrSms = telOrSms;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_mobile_menu);
		this.bindView();
	}

	public void bindView() {
		btnMobile1 = (TextView) this.findViewById(R.id.tv_dialog_mobile1);
		line1 = (TextView) this.findViewById(R.id.tv_dialog_mobile_line1);

		btnMobile2 = (TextView) this.findViewById(R.id.tv_dialog_mobile2);
		line2 = (TextView) this.findViewById(R.id.tv_dialog_mobile_line2);

		btnMobile3 = (TextView) this.findViewById(R.id.tv_dialog_mobile3);
		btnCancle = (TextView) this.findViewById(R.id.tv_dialog_mobile_cancle);

		btnMobile1.setOnClickListener(this);
		btnMobile2.setOnClickListener(this);
		btnMobile3.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		// Example: two numbers fill rows 1 and 2 and hide line2 and row 3. Sizes outside 1 to 3
		// leave all rows as laid out, with no numbers filled in.
		switch (mobiles.size()) {
		// One number hides line1, rows 2 and 3, and line2, then sends the number straight away
		// without waiting for a tap.
		case 1:
			line1.setVisibility(View.GONE);
			btnMobile2.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			btnMobile3.setVisibility(View.GONE);

			// Casts the dialog's context, so a context that is not GTContactDetailActivity throws
			// ClassCastException here.
			Message message = ((GTContactDetailActivity) mContext).handlerTelOrSms
					.obtainMessage();
			message.what = telOrSms;
			message.obj = mobiles.get(0);
			((GTContactDetailActivity) mContext).handlerTelOrSms
					.sendMessage(message);
			break;
		case 2:
			btnMobile1.setText(mobiles.get(0));
			btnMobile2.setText(mobiles.get(1));
			line2.setVisibility(View.GONE);
			btnMobile3.setVisibility(View.GONE);
			break;
		case 3:
			btnMobile1.setText(mobiles.get(0));
			btnMobile2.setText(mobiles.get(1));
			btnMobile3.setText(mobiles.get(2));
			break;
		}
	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		// Two separate checks: cancel only dismisses, while the three number rows dismiss and then
		// report the tapped text.
		if (R.id.tv_dialog_mobile_cancle == v.getId()) {
			dismiss();
		}
		if (R.id.tv_dialog_mobile1 == v.getId()
				|| R.id.tv_dialog_mobile2 == v.getId()
				|| R.id.tv_dialog_mobile3 == v.getId()) {
			dismiss();

			// Uses the handler passed to the constructor, unlike the one-number path, which uses
			// the activity's handlerTelOrSms.
			Message message = handler.obtainMessage();
			message.what = telOrSms;
			// The number is the row's CharSequence text, taken from the TextView rather than from
			// the mobiles list.
			message.obj = ((TextView) v).getText();
			handler.sendMessage(message);
		}
	}
}
