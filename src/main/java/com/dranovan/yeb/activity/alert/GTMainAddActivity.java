/*
 * Shows a small add menu in a dimmed window pinned to the top-right corner. It offers three
 * entries: create a group chat, open the new-friends list, or start the scanner. Each tap starts
 * the matching screen and closes this one, and the back key just closes it. The group entry and
 * its divider line are hidden when the app-wide "qlFlag" parameter is present but empty or "0".
 */
package com.dranovan.yeb.activity.alert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.yeb.CaptureActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTCreateChatActivity;
import com.dranovan.yeb.activity.contact.GTMyFriendNewListActivity;

public class GTMainAddActivity extends Activity implements View.OnClickListener{
	
	LinearLayout llyt_menu_group_add,llyt_menu_friend_add,llyt_menu_sweep_add,llyt_menu_line1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// The no-title request above must come before setContentView, because Android refuses
		// window features once content has been added.
		setContentView(R.layout.activity_alert_mainadd);
		
		/**设置Activity在窗口显示的位置*/
		getWindowManager();
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.alpha=1.0f;
		// alpha 1.0 keeps the menu fully opaque, and dimAmount 0.5 darkens the screen behind it by
		// half wherever window dimming is enabled.
		params.dimAmount=0.5f;
		getWindow().setAttributes(params);
		//设置在右上角
		getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);
		
		llyt_menu_group_add = (LinearLayout) findViewById(R.id.llyt_menu_group_add);
		llyt_menu_friend_add = (LinearLayout) findViewById(R.id.llyt_menu_friend_add);
		llyt_menu_sweep_add = (LinearLayout) findViewById(R.id.llyt_menu_sweep_add);
		llyt_menu_line1 = (LinearLayout) findViewById(R.id.llyt_menu_line1);
		
		llyt_menu_group_add.setOnClickListener(this);
		llyt_menu_friend_add.setOnClickListener(this);
		llyt_menu_sweep_add.setOnClickListener(this);
		
		
		DcAndroidContext globals = (DcAndroidContext) getApplicationContext();
		// When qlFlag is absent, the group entry stays visible. Only a value that is present and
		// either empty or "0" hides both the entry and its divider.
		if(globals.getParam("qlFlag") != null){
			String qlFlag = globals.getParam("qlFlag").toString();
			if ((TextUtils.isEmpty(qlFlag)	|| "0".equals(qlFlag))) {
				llyt_menu_group_add.setVisibility(View.GONE);
				llyt_menu_line1.setVisibility(View.GONE);
			}
		}
	}
	
	/*
	 * 当activity退出时，从CompleteQuit中移除
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		CompleteQuit.getInstance().removeActivity(this);	
		super.onDestroy();
	}
		
	
	/*
	 * 重写系统方法，监听返回键
	 * (non-Javadoc)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 关闭此Activity
			finish();
			break;
		}
		
		// Returning true consumes every key, not only back, so other keys get no default Activity
		// handling here.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.llyt_menu_group_add:
			Intent intent2 = new Intent(GTMainAddActivity.this,GTCreateChatActivity.class);
			startActivity(intent2);
			// finish() right after startActivity keeps the popup from staying on the back stack
			// under the opened screen.
			finish();
			break;
		case R.id.llyt_menu_friend_add:
			Intent intent3 = new Intent(GTMainAddActivity.this,GTMyFriendNewListActivity.class);
			startActivity(intent3);
			finish();
			break;
		case R.id.llyt_menu_sweep_add:
			//扫一扫
			Intent intent = new Intent(GTMainAddActivity.this,CaptureActivity.class);
			Bundle bundle = new Bundle();
			// The flag is passed as the string "true" rather than a boolean, so the scanner must
			// read it with getString.
			bundle.putString("isGotoWebActivity", "true");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	
}
