/*
 * Lists up to four phone numbers as buttons and, on a tap, opens the SMS composer or the dialer
 * for that number. The type passed in picks the action: 1 means SMS, 2 means dial, and any other
 * value does nothing. Buttons for the third and fourth numbers are made visible only when the list
 * is long enough. Tapping a number does not dismiss the dialog.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dranovan.yeb.R;

import java.util.List;

public class DialogPhoneNums extends AlertDialog {
	private Context mContext;
	/**
	 * Must hold at least two entries, because onCreate calls get(0) and get(1) unconditionally.
	 */
	private List<String> nums;
	private String phoneNum;
	private Button btn_num, btn_num1, btn_num2, btn_num3;
	private int type;

	public DialogPhoneNums(Context context, List<String> nums, int type) {
		super(context);
		mContext = context;
		this.nums = nums;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_phonenums);
		btn_num = (Button) findViewById(R.id.btn_num);
		btn_num1 = (Button) findViewById(R.id.btn_num1);
		btn_num2 = (Button) findViewById(R.id.btn_num2);
		btn_num3 = (Button) findViewById(R.id.btn_num3);

		// The first two buttons always get text. Whether the last two show at all is decided by
		// their layout visibility and the size checks below.
		btn_num.setText(nums.get(0).toString());
		btn_num1.setText(nums.get(1).toString());
		if (nums.size() >= 3) {
			btn_num2.setVisibility(Button.VISIBLE);
			btn_num2.setText(nums.get(2).toString());
			// Exact equality, so a list of 5 shows only the first three numbers. A list of 4 shows
			// all four, and a list of 3 shows three.
			if (nums.size() == 4) {
				btn_num3.setVisibility(Button.VISIBLE);
				btn_num3.setText(nums.get(3).toString());
			}
		}

		btn_num.setOnClickListener(clickListener);
		btn_num1.setOnClickListener(clickListener);
		btn_num2.setOnClickListener(clickListener);
		btn_num3.setOnClickListener(clickListener);
	}

	// type 1 发短信, 2 打电话
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button btn = (Button) v;
			// The number is read back from the tapped button's text, so it is whatever string the
			// list held.
			phoneNum = btn.getText().toString();
			if (type == 1) {
				sendSms(phoneNum);
			} else if (type == 2) {
				callPhone(phoneNum);
			}
		}
	};

	/**
	 * 拨打电话
	 * 
	 * @param phoneNo
	 */
	private void callPhone(String phoneNo) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
		mContext.startActivity(intent);
	}

	/**
	 * 发送短信
	 * 
	 * @param phoneNo
	 */
	private void sendSms(String phoneNo) {
		// The smsto: scheme with an empty sms_body opens a blank message to that number.
		Uri uri = Uri.parse("smsto:" + phoneNo);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.putExtra("sms_body", "");
		mContext.startActivity(it);
	}

}
