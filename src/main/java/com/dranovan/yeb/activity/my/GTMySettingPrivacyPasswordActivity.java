/*
 * Changes the login password. The right navigation button checks the new password locally and then
 * calls saveInfo, which sends the old and new passwords through MySettingPrivacyBll on a worker
 * thread. handlerSaveInfo receives the result on the main thread. On success it stores the new
 * password in the remembered-login properties and the application parameters, then closes the
 * screen.
 */
package com.dranovan.yeb.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.MySettingPrivacyBll;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_setting_privacy_password)
public class GTMySettingPrivacyPasswordActivity extends BaseActivity{
	@ViewInject(R.id.txtOldPassword)
	private EditText edit_txtOldPassword;
	
	@ViewInject(R.id.txtNewPassword)
	private EditText edit_txtNewPassword;
	
	@ViewInject(R.id.txtConfirmPassword)
	private EditText edit_txtConfirmPassword;
	
	private Context mContext;
	private MySettingPrivacyBll mySettingPrivacyBll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mySettingPrivacyBll = new MySettingPrivacyBll(mContext);
	}

	@Event(value = R.id.btnNavigateionLeft)
	private void onBackClick(View view) {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		this.finish();
	}

	@Event(value = R.id.btnNavigateionRight)
	private void onNavigateionRight(View view) {
		String txtOldPassword = edit_txtOldPassword.getText().toString().trim();
		String txtNewPassword = edit_txtNewPassword.getText().toString().trim();
		String txtConfirmPassword = edit_txtConfirmPassword.getText().toString().trim();
		// The new password must be 6 to 15 characters from digits, letters and underscore. For
		// example, "abc12" (5 characters) fails and "abc_123" passes. The old password is not
		// checked here; only the Bll call judges it.
		if (txtNewPassword.length()<6 || txtNewPassword.length()>15 || !txtNewPassword.matches("[0-9A-Za-z_]*")) {
			ToastUtil.toastShort(mContext, "提示:新密码长度必须为6~15位，包含字母和数字的组合,请检查输入！");
		} else if (!txtNewPassword.equals(txtConfirmPassword)) {
			ToastUtil.toastShort(mContext, "提示:两次输入密码不一致，请检查！");
		} else {
			// This dialog is dismissed first thing in handlerSaveInfo, whatever the result.
			ProgressDialogUtil.show(this, "正在修改中,请稍候...", false);
			saveInfo(txtOldPassword, txtNewPassword);
		}
	}
	
	Handler handlerSaveInfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ProgressDialogUtil.dismiss();
			// what == 1 is set only when doSetPassword returned true.
			if (msg.what == 1) {
				// The password is read again from the field, not from the message, and then stored
				// in both the remembered properties and the "userPwd" parameter.
				String passWord = edit_txtNewPassword.getText().toString().trim();
				ContextProperties.writeRemember(mContext, ContextProperties.REM_PASSWORD, passWord);
				((DcAndroidContext) mContext.getApplicationContext()).setParam("userPwd", passWord);
				ToastUtil.toastShort(mContext, "密码修改成功！");
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				GTMySettingPrivacyPasswordActivity.this.finish();
			} else {
				// A rejected old password, a false result and an exception all end here with the
				// same message, and the screen stays open.
				ToastUtil.toastShort(mContext, "提示:修改失败，请确认您的原密码正确，请检查后重试！");
			}
		};
	};
	
	private void saveInfo(final String oldpw, final String newpw) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message message = handlerSaveInfo.obtainMessage();
				// The message starts as a failure, so an exception or a false return both reach
				// the else branch of the handler.
				message.what = 0;
				message.obj = "";
				try {
					if (mySettingPrivacyBll.doSetPassword(oldpw, newpw)) {
						message.what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerSaveInfo.sendMessage(message);
			}
		};
		thread.start();
	}
}
