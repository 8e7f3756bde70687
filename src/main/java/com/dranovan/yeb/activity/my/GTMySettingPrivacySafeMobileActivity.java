/*
 * Lets the signed-in user replace the account mobile number: a code is requested by SMS, then the
 * number and code are submitted, and the app logs in again under the new number. Background
 * threads call MySettingPrivacyBll and GTLoginBll and report each outcome as a Message whose what
 * field is one of the int codes. The handler, created on the main thread, then updates the views,
 * the send flag and the stored values. The resend countdown is shared by sendSmsCode and bindView,
 * which resumes it from the stored time of the last send. A successful save starts reLoginInfo,
 * and a failed re-login leads to goToLogin.
 */
package com.dranovan.yeb.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.RegexUtil;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.login.GTLoginActivity;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.MySettingPrivacyBll;
import com.dranovan.yeb.service.ManageService;

import org.jivesoftware.smack.XMPPConnection;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人手机设置界面
 * 
 */
@ContentView(R.layout.activity_my_setting_privacy_safemobile)
public class GTMySettingPrivacySafeMobileActivity extends BaseActivity {

	// region FIELDS

	private Context mContext;
	@ViewInject(R.id.btnNavigateionLeft)
	private ImageButton btnNavigateionLeft;
	@ViewInject(R.id.btnNavigateionRight)
	private Button btnNavigateionRight;
	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;
	@ViewInject(R.id.edit_phone)
	private EditText edit_phone;
	@ViewInject(R.id.edit_smscode)
	private EditText edit_smscode;
	@ViewInject(R.id.btn_getsmscode)
	private Button btn_getsmscode;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.rl_submit)
	private RelativeLayout rl_submit;
	MySettingPrivacyBll mySettingPrivacyBll;

	/**
	 * These codes route each background result in handleMessage; each branch there tests one code,
	 * so the values must stay distinct.
	 */
	private static int SENDVALIDATECODE_ERROR = 0x00;// 发送验证码失败
	private static int SENDVALIDATECODE_OK = 0x01;// 发送验证码成功
	private static int SENDVALIDATECODE_SELLP = 0x02;// 短信验证码倒计时

	private static int SAVEPHONE_ERROR = 0x03;// 修改失败
	private static int SAVEPHONE_OK = 0x04;// 修改成功

	private static int LOGIN_ERROR = 0x05;// 自动登录失败
	private static int LOGIN_OK = 0x06;// 自动登录成功

	/**
	 * Resend wait in seconds; both countdown loops start from it, and bindView compares the
	 * elapsed time against it.
	 */
	private int reSendNum = 60;
	/**
	 * True while a new code may be requested; cleared when a send starts or a countdown tick above
	 * zero arrives, set again on send failure or when the countdown reaches zero.
	 */
	private boolean isSend = true;
	/**
	 * Cleared in onDestroy so countdown threads stop after at most one more sleep instead of
	 * posting to a finished screen.
	 */
	private boolean isLoad = true;
	/**
	 * Number the latest code was sent to, set when the send succeeds.
	 */
	private String strMobile = "";

	// endregion

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		mySettingPrivacyBll = new MySettingPrivacyBll(mContext);

		bindView();
	}

	// region PRIVATE MEHTODS

	private void bindView() {
		// 手机号码改变
		edit_phone.addTextChangedListener(phoneListener);
		// 短信验证码改变
		edit_smscode.addTextChangedListener(smscodeListener);

		// A stored mobile fills the current-number label, which onGetSmsCode compares against the
		// input; without one, the title switches to the alternate string.
		Object usermobile = ((DcAndroidContext) mContext
				.getApplicationContext()).getParam("mobile");
		if (usermobile != null) {
			tv_phone.setText(usermobile.toString());
		} else {
			txtNavigateionbarTitle
					.setText(getString(R.string.my_set_modifphone_title2));
		}

		// Resumes the countdown from the stored last-send time so reopening the screen does not
		// allow an early resend. Example: sent 20 s ago gives time = 20 < 60, so the thread starts
		// at i = 40 and posts 39, 38 … 0, one per second.
		String lastSendSmsTime = ContextProperties.readRemember(mContext,
				ContextProperties.REM_LAST_SEND_SMS_TIME);
		if (!TextUtils.isEmpty(lastSendSmsTime)) {
			Long currentTime = System.currentTimeMillis();
			final long time = (currentTime - Long.parseLong(lastSendSmsTime)) / 1000;
			if (time < reSendNum) {
				new Thread() {
					public void run() {
						// Each tick is decremented before posting, so the last message carries 0,
						// which re-enables sending in the handler.
						int i = (int) (reSendNum - time);
						while (i > 0 && isLoad) {
							i--;
							Message msg = new Message();
							msg.what = SENDVALIDATECODE_SELLP;
							msg.arg1 = i;
							handler.sendMessage(msg);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					};

				}.start();
			}
		}

	}

	// endregion

	// region EVENT
	/**
	 * 返回
	 * 
	 * @param view
	 */
	@Event(R.id.btnNavigateionLeft)
	private void onBackClick(View view) {
		// 设置切换动画，从左边进入，右边退出
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		finish();
	}

	@Event(R.id.btnNavigateionRight)
	private void onNavigateionRight(View view) {
	}

	/**
	 * Checks run in order: empty, same as the current number, invalid format. Only then, and only
	 * while no countdown runs, is a code sent; taps during the countdown do nothing.
	 */
	@Event(R.id.btn_getsmscode)
	private void onGetSmsCode(View v) {
		String phone = edit_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.toastShort(mContext, "请输入手机号!");
		} else if (tv_phone.getText().toString().equals(phone)) {
			ToastUtil.toastShort(mContext, "手机号码与当前设置的一致，请输入其他手机号!");
		} else if (!RegexUtil.isMobileNumber(phone)) {
			ToastUtil.toastShort(mContext, "请输入正确的手机号!");
		} else if (isSend) {
			sendSmsCode();
		}
	}

	/**
	 * Only emptiness is checked here; whether the number and code are accepted is decided by
	 * doSetNewAccountMobile in savePhone.
	 */
	@Event(R.id.rl_submit)
	private void onSubmitPhone(View v) {
		String strinfo = edit_phone.getText().toString().trim();
		if (TextUtils.isEmpty(strinfo)) {
			ToastUtil.toastShort(mContext, "请输入手机号!");
			return;
		}
		String strCode = edit_smscode.getText().toString().trim();
		if (TextUtils.isEmpty(strCode)) {
			ToastUtil.toastShort(mContext, "请输入验证码!");
			return;
		}
		savePhone(strinfo, strCode);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown loops and drops queued messages so the handler touches no views
		// after destruction.
		isLoad = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// endregion

	// region THREAD
	/**
	 * 发送短信验证码
	 */
	private void sendSmsCode() {
		ProgressDialogUtil.show(mContext, "正在发送验证码中,请稍候...", false);
		// Cleared before the thread starts so a second tap during the request cannot send another
		// code.
		isSend = false;
		final Thread thread = new Thread() {
			public void run() {
				Message message = new Message();
				message.what = SENDVALIDATECODE_ERROR;
				try {
					// The number is read from the field on the worker thread, so it is the text at
					// that moment, not at the click.
					String strinfo = edit_phone.getText().toString();

					boolean isOk = mySettingPrivacyBll
							.doSendPhoneCode(strinfo);
					if (isOk) {
						// The send time is stored only on success; bindView reads it to resume the
						// countdown on a later visit.
						ContextProperties.writeRemember(mContext,
								ContextProperties.REM_LAST_SEND_SMS_TIME,
								String.valueOf(System.currentTimeMillis()));
						message.what = SENDVALIDATECODE_OK;
						message.obj = strinfo;
						handler.sendMessage(message);

						// The first tick posts 59; the loop ends after posting 0, or earlier once
						// isLoad is cleared.
						int i = reSendNum;
						while (i > 0 && isLoad) {
							i--;
							Message msg = new Message();
							msg.what = SENDVALIDATECODE_SELLP;
							msg.arg1 = i;
							handler.sendMessage(msg);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else {
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// Any exception is reported as a send failure, which dismisses the dialog and
					// allows sending again.
					handler.sendMessage(message);
				}
			}
		};
		thread.start();
	}

	/**
	 * 保存手机号码
	 */
	private void savePhone(final String strPhone, final String strCode) {
		ProgressDialogUtil.show(mContext, "提交修改中,请稍候...", false);
		final Thread thread = new Thread() {
			public void run() {
				Message message = new Message();
				// Defaults to failure; only a true result from doSetNewAccountMobile turns it into
				// SAVEPHONE_OK carrying the new number.
				message.what = SAVEPHONE_ERROR;
				try {
					if (mySettingPrivacyBll.doSetNewAccountMobile(strPhone,
							strCode)) {
						message.what = SAVEPHONE_OK;
						message.obj = strPhone;
					}
					handler.sendMessage(message);

				} catch (Exception e) {
					handler.sendMessage(message);
				}
			}
		};
		thread.start();
	}

	/**
	 * 重新登录
	 */
	private void reLoginInfo() {
		ProgressDialogUtil.show(mContext, "重新登录中,请稍候...", false);
		final Thread thread = new Thread() {
			public void run() {
				Message message = new Message();
				message.what = LOGIN_ERROR;
				message.obj = "";
				try {
					// Logs in again with the stored credentials; userName has already been
					// replaced with the new number by the SAVEPHONE_OK branch. Any exception,
					// including a missing identityId, leaves LOGIN_ERROR.
					DcAndroidContext dcContext = (DcAndroidContext) mContext
							.getApplicationContext();
					String identityId = dcContext.getParam("identityId")
							.toString();
					String userName = (String) dcContext
							.getParam("userName");
					String passWord = (String) dcContext
							.getParam("userPwd");

					int loginStatus = new GTLoginBll(mContext).doLogin(userName,
							passWord, identityId, "Modif Phone Login");
					// Only status 1 counts as success; any other value takes the login-screen
					// path.
					if (loginStatus == 1) {
						message.what = LOGIN_OK;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				handler.sendMessage(message);
			}
		};
		thread.start();

	}

	/**
	 * 跳转登录界面
	 * 
	 */
	private void goToLogin() {
		// Clears the activity stack, opens the login screen with islogin "1", stops the background
		// service and drops the XMPP connection. A disconnect failure is only logged, so finish
		// still runs.
		CompleteQuit.getInstance().clearActivity();
		Intent intent = new Intent();
		intent.setClass(mContext, GTLoginActivity.class);
		Bundle BundelForbrower = new Bundle();
		BundelForbrower.putString("islogin", "1");
		intent.putExtras(BundelForbrower);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		ManageService.stopService(this);
		try {
			XMPPConnection connection = XmppConnectionManager.getInstance()
					.getConnection();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	// endregion

	// region WATCH

	TextWatcher phoneListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Gray marks the send button unusable for an empty or invalid number, and red marks it
			// usable; this only styles the button, and onGetSmsCode repeats the checks.
			String phone = edit_phone.getText().toString();
			if (TextUtils.isEmpty(phone) || (!RegexUtil.isMobileNumber(phone))) {
				btn_getsmscode.setBackgroundResource(R.drawable.bg_convers_gray);
			} else {
				btn_getsmscode.setBackgroundResource(R.drawable.bg_convers_red);
			}
		}
	};

	TextWatcher smscodeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Submit looks active only when the phone is valid and the code has at least 6
			// characters. This is colour only; onSubmitPhone does its own checks.
			String phone = edit_phone.getText().toString();
			if (TextUtils.isEmpty(phone) || (!RegexUtil.isMobileNumber(phone))) {
				rl_submit.setBackgroundResource(R.drawable.gt_btn_corners_qianblue);
			} else if (s.length() >= 6) {
				rl_submit.setBackgroundResource(R.drawable.gt_btn_corners_blue);
			} else {
				rl_submit.setBackgroundResource(R.drawable.gt_btn_corners_qianblue);
			}
		}
	};

	// endregion

	// region HANDLER

	/**
	 * 消息处理handler
	 * 
	 */
	Handler handler = new Handler() {
		// Each branch is an independent if on msg.what, and each code matches exactly one branch.
		public void handleMessage(Message msg) {
			if (msg.what == SENDVALIDATECODE_ERROR) {
				ProgressDialogUtil.dismiss();
				isSend = true;
				ToastUtil.toastShort(mContext, "发送验证码失败，请重新发送!");
			}
			if (msg.what == SENDVALIDATECODE_OK) {
				ProgressDialogUtil.dismiss();
				strMobile = msg.obj.toString();
				ToastUtil.toastShort(mContext, "已成功发送验证码，请注意查收!");
			}
			if (msg.what == SENDVALIDATECODE_SELLP) {
				// An arg1 of 0 ends the countdown: sending is allowed again, the button colour is
				// recomputed from the current input and the label is restored. A positive arg1
				// shows the remaining seconds and keeps sending blocked.
				if (msg.arg1 <= 0) {
					isSend = true;
					if (TextUtils.isEmpty(edit_phone.getText())
							|| (!RegexUtil.isMobileNumber(edit_phone.getText()
									.toString()))) {
						btn_getsmscode
								.setBackgroundResource(R.drawable.bg_convers_gray);
					} else {
						btn_getsmscode
								.setBackgroundResource(R.drawable.bg_convers_red);
					}
					btn_getsmscode.setText(getString(R.string.findpwd_sendsmscode));
				} else {
					isSend = false;
					btn_getsmscode
							.setBackgroundResource(R.drawable.bg_convers_gray);
					btn_getsmscode.setText(msg.arg1 + "s后\n重新发送");
				}
			}
			if (msg.what == SAVEPHONE_ERROR) {
				ProgressDialogUtil.dismiss();
				ToastUtil.toastShort(mContext, "修改失败，请确认正确的验证码并重试!");
			}
			if (msg.what == SAVEPHONE_OK) {
				ProgressDialogUtil.dismiss();
				// The new number replaces both the user name and the mobile in the application
				// params and remembered values before the re-login, which reads userName.
				String strAccount = msg.obj.toString();
				DcAndroidContext dcContext = (DcAndroidContext) mContext
						.getApplicationContext();
				dcContext.setParam("userName", strAccount);
				dcContext.setParam("mobile", strAccount);
				// 更新缓存里的账号
				tv_phone.setText(strAccount);
				ContextProperties.writeRemember(mContext,ContextProperties.REM_USERMOBILE, strAccount);
				ContextProperties.writeRemember(mContext,ContextProperties.REM_USERNAME, strAccount);
				// 用新账号重新登录
				reLoginInfo();
			}
			if (msg.what == LOGIN_ERROR) {
				ProgressDialogUtil.dismiss();
				ToastUtil.toastShort(mContext, "手机号修改已成功,自动登录失败,请重新登录!");
				// The number is already changed, so a failed login sends the user to the login
				// screen instead of staying here.
				goToLogin();
			}
			if (msg.what == LOGIN_OK) {
				ProgressDialogUtil.dismiss();
				ContextProperties.writeLoginRemember(mContext);
				ToastUtil.toastShort(mContext, "修改成功!");
				finish();
			}
		};
	};

	// endregion
}
