/*
 * Lets the user pick one of four camera flash modes and hands the choice to a registered callback.
 * The dialog registers itself as the click listener on four rows. onClick turns the tapped row's
 * id into the codes 0 to 3 and passes that number to clickLightListener. Choosing a mode does not
 * dismiss the dialog, so closing it is left to the caller.
 */
package com.dranovan.yeb.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dranovan.yeb.R;

/**
 * 选择闪光灯模式的菜单
 */
public class DialogOpenLight extends AlertDialog implements View.OnClickListener {

	Context mContext;

	private LinearLayout llyt_light_auto;
	private LinearLayout llyt_light_close;
	private LinearLayout llyt_light_open;
	private LinearLayout llyt_light_torch;
	/**
	 * May stay null; then taps are silently ignored. It can be set before or after show, since
	 * onClick reads it at tap time.
	 */
	private clickLightListener clickLightListener;

	public DialogOpenLight(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_open_camera_light);
		llyt_light_auto = (LinearLayout) findViewById(R.id.llyt_light_auto);
		llyt_light_close = (LinearLayout) findViewById(R.id.llyt_light_close);
		llyt_light_open = (LinearLayout) findViewById(R.id.llyt_light_open);
		llyt_light_torch = (LinearLayout) findViewById(R.id.llyt_light_torch);

		// Must run after the findViewById calls, because it sets listeners on the fetched rows.
		setListeners();
	}

	// 设置各种监听器
	private void setListeners() {
		llyt_light_auto.setOnClickListener(this);
		llyt_light_close.setOnClickListener(this);
		llyt_light_open.setOnClickListener(this);
		llyt_light_torch.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Row ids map to codes as follows: auto 0, close 1, open 2, torch 3. A listener that
		// switches on these numbers must keep the same order.
		switch (view.getId()) {
		case R.id.llyt_light_auto:
			if (clickLightListener != null) {
				clickLightListener.clickLight(0);
			}
			break;
		case R.id.llyt_light_close:
			if (clickLightListener != null) {
				clickLightListener.clickLight(1);
			}
			break;
		case R.id.llyt_light_open:
			if (clickLightListener != null) {
				clickLightListener.clickLight(2);
			}
			break;
		case R.id.llyt_light_torch:
			if (clickLightListener != null) {
				clickLightListener.clickLight(3);
			}
			break;
		}
	}

	/**
	 * 打开关闭闪灯事件的回调函数
	 */
	public interface clickLightListener {
		/**
		 * Receives the mode code 0 to 3 chosen in onClick.
		 */
		public void clickLight(int type);
	}

	/**
	 * 设置打开关闭闪灯事件的监听
	 * 
	 * @param clickLightListener
	 *            监听
	 */
	public void setClickLightListener(clickLightListener clickLightListener) {
		this.clickLightListener = clickLightListener;
	}
}
