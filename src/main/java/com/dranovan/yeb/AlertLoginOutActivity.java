/*
 * Shows a centered, dimmed dialog saying the account was signed in on another device, with the
 * current HH:mm time, and sends the user back to login. Both the button and the Back key go
 * through goToLogin, which calls CompleteQuit's clearActivity, opens GTLoginActivity with a slide
 * animation and finishes this screen.
 */
package com.dranovan.yeb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.yeb.activity.login.GTLoginActivity;

public class AlertLoginOutActivity extends Activity implements OnClickListener{

	TextView tv_alert_title;
	TextView tv_alert_message;
	TextView tv_alert_button;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window feature requests
		// made after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loginout);
		
		WindowManager m = getWindowManager();  
		LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值  
		p.alpha = 1.0f;    // 设置本身透明度
		p.dimAmount = 0.5f;//背景透明度
		getWindow().setAttributes((LayoutParams) p); // 设置生效  
		getWindow().setGravity(Gravity.CENTER);   // 设置居中  
		
		tv_alert_title    = (TextView) findViewById(R.id.tv_alert_title);
		tv_alert_message  = (TextView) findViewById(R.id.tv_alert_message);
		tv_alert_button   = (TextView) findViewById(R.id.tv_alert_button);
		tv_alert_button.setOnClickListener(this);

		tv_alert_title.setText("下线通知");
		// The time is read when this screen is created, for example 14:05, so it is not the moment
		// the other login happened.
		String timeStr = DcDateUtils.toString(DcDateUtils.now(), "HH:mm");
		tv_alert_message.setText("您的账号于"+timeStr+"在另一台设备登录，如非本人操作，则密码可能已泄露，建议立即修改密码！");
		tv_alert_button.setText("重新登录");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goToLogin();
		}
		// Every key is consumed, so Back never gets its default close behaviour and only goToLogin
		// can leave this screen.
		return true;
	}
	
	//前往登录界面，重新登录
	private void goToLogin(){
		CompleteQuit.getInstance().clearActivity();
		Intent intent = new Intent();
		intent.setClass(this, GTLoginActivity.class);
		Bundle BundelForbrower = new Bundle();   
		intent.putExtras(BundelForbrower); 
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
		// Finishing keeps this notice from showing again when the user presses Back on the login
		// screen.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_alert_button:
			goToLogin();
			break;
		}
	}
	
}
