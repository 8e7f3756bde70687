/*
 * Walks a user through password recovery in four panels that are shown one at a time: account plus
 * image captcha, then SMS code, then new password, with a fourth panel for when the account check
 * returns no mobile. Each step validates input locally and then calls FindPwdBll, either directly
 * with handlerOP and an operation code, or from a worker thread for the SMS send. handlerOP is the
 * single place where results arrive on the UI thread and panels switch. The fields strCode,
 * strMobile, userId and strValidateCode carry data from one step to the next, so the steps must
 * run in order.
 */
package com.dranovan.yeb.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CodeImageBitmap;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.FindPwdBll;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 找回密码
 */
@ContentView(R.layout.activity_findpwd)
public class GTFindPwdActivity extends BaseActivity {

	@ViewInject(R.id.btn_next1)
	private Button btn_next1;
	@ViewInject(R.id.btn_next2)
	private Button btn_next2;
	@ViewInject(R.id.btn_next3)
	private Button btn_next3;
	@ViewInject(R.id.edit_username)
	EditText edit_username;
	@ViewInject(R.id.edit_code)
	EditText edit_code;
	@ViewInject(R.id.edit_smscode)
	EditText edit_smscode;
	@ViewInject(R.id.edit_password1)
	EditText edit_password1;
	@ViewInject(R.id.edit_password2)
	EditText edit_password2;
	@ViewInject(R.id.llyt_tab1)
	LinearLayout llyt_tab1;
	@ViewInject(R.id.llyt_tab2)
	LinearLayout llyt_tab2;
	@ViewInject(R.id.llyt_tab3)
	LinearLayout llyt_tab3;
	@ViewInject(R.id.llyt_tab4)
	LinearLayout llyt_tab4;
	@ViewInject(R.id.iv_code)
	ImageView iv_code;// 验证码图片
	@ViewInject(R.id.btn_getsmscode)
	Button btn_getsmscode;// 重新发送验证码
	@ViewInject(R.id.tv_title)
	TextView tv_title;// 标题
	@ViewInject(R.id.tv_tab2_ts)
	TextView tv_tab2_ts;

	/**
	 * Holds the text of the captcha bitmap currently on screen. It is replaced each time a new
	 * bitmap is generated.
	 */
	private String strCode = "";// 图片验证码
	private String strMobile = "";// 手机号
	/**
	 * Parsed from the SMS-send response and later sent to checkValidateCode and doSavePwd, so it
	 * stays 0 until an SMS send succeeds.
	 */
	private long userId = 0;
	/**
	 * Gives the number of one-second countdown ticks before the resend button is active again.
	 */
	private int reSendNum = 60;// 重发短信时间
	/**
	 * Gates btn_getsmscode. It goes false when a send starts and true again on send failure or
	 * when the countdown reaches 0.
	 */
	private boolean isSend = true;// 是否可以开始发送短信模式
	// 找回密码业务对象
	FindPwdBll finpwdbll;

	// 4个操作编号
	private static int intCheckAccount = 1;
	/**
	 * These codes travel in Message.arg1, so handlerOP can tell which request a result belongs to.
	 */
	private static int intSendValidateCode = 2;
	private static int intValidateCode = 3;
	private static int intSavePwd = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers the activity with CompleteQuit; onDestroy removes it again.
		CompleteQuit.getInstance().addActivity(this);
		llyt_tab1.setVisibility(View.VISIBLE);
		llyt_tab2.setVisibility(View.GONE);
		llyt_tab3.setVisibility(View.GONE);
		llyt_tab4.setVisibility(View.GONE);

		// Made before setListeners, because the SMS button path uses finpwdbll.
		finpwdbll = new FindPwdBll(this);

		// 初始化验证码
		iv_code.setImageBitmap(CodeImageBitmap.getInstance().createBitmap());
		// 获得验证码元素
		strCode = CodeImageBitmap.getInstance().getCode();

		setListeners();
	}

	private void setListeners() {

		edit_code.addTextChangedListener(twListener1);
		edit_smscode.addTextChangedListener(twListener2);
		edit_password2.addTextChangedListener(twListener3);

		btn_getsmscode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSend) {
					sendSmsCode();
				}
			}
		});
	}

	/**
	 * 点击更换验证码
	 * 
	 * @param v
	 */
	@Event(R.id.iv_code)
	private void ivCodeClick(View v) {
		reloadCode();
	}

	private void reloadCode() {
		// The bitmap must be created before getCode is read, so that strCode matches the image
		// just shown.
		iv_code.setImageBitmap(CodeImageBitmap.getInstance().createBitmap());
		strCode = CodeImageBitmap.getInstance().getCode();
	}

	/**
	 * 返回按键
	 * 
	 * @param v
	 */
	@Event(R.id.iv_back)
	private void backClick(View v) {
		goToLogin();
	}

	private void sendSmsCode() {
		ProgressDialogUtil.show(this, "正在发送验证码中,请稍候...", false);
		// Cleared before the thread starts, so further taps are ignored while the request and
		// countdown run.
		isSend = false;

		Thread thread = new Thread() {
			@Override
			public void run() {
				// The blocking call runs off the UI thread, and results go back only through
				// handlerOP messages.
				String strMsg = finpwdbll.sendValidateCode(edit_username.getText().toString());

				// 生成通知消息
				Message message = new Message();
				// 0:表示出错或失败，1：表示成功
				message.what = 0;
				message.arg1 = intSendValidateCode;

				boolean isOk = false;

				try {
					if (!TextUtils.isEmpty(strMsg)) {
						String[] strInfo = strMsg.trim().split(";");
						// A reply such as "12345678901;42" splits into two parts, and the first is
						// 11 characters long (more than 10), so it gives strMobile and userId 42.
						// Any other shape leaves isOk false.
						if (strInfo.length == 2 && strInfo[0].length() > 10) {
							strMobile = strInfo[0];
							// A non-numeric id throws here, and the catch below then reports
							// failure with what 0.
							userId = Long.parseLong(strInfo[1]);
							isOk = true;
						}
					}
					if (isOk) {
						message.what = 1;
						message.obj = strMsg;

						handlerOP.sendMessage(message);
						// With reSendNum 60 this posts arg1 59, 58 … 0, about one per second. The
						// final 0 re-enables the resend button.
						int i = reSendNum;
						while (i > 0) {
							i--;
							Message msg = new Message();
							msg.what = 2;
							msg.arg1 = i;
							handlerOP.sendMessage(msg);

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else {
						handlerOP.sendMessage(message);
					}
				} catch (Exception e) {
					handlerOP.sendMessage(message);
				}
			}
		};
		thread.start();
	}

	/**
	 * 第一步跳转
	 * 
	 * @param v
	 */
	@Event(R.id.btn_next1)
	private void btnNext1Click(View v) {
		if (TextUtils.isEmpty(edit_username.getText().toString())) {
			Toast.makeText(this, R.string.findpwd_account_need, Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证码
		if (TextUtils.isEmpty(edit_code.getText().toString())) {
			Toast.makeText(this, R.string.findpwd_codet_need, Toast.LENGTH_SHORT).show();
			return;
		}

		// The comparison ignores case, so "AbCd" matches a captcha of "abcd".
		if (!edit_code.getText().toString().toLowerCase().equals(strCode.toLowerCase())) {
			Toast.makeText(this, R.string.findpwd_codet_error, Toast.LENGTH_SHORT).show();
			return;
		}

		// 校验账号信息，请稍候
		ProgressDialogUtil.show(this, "验证信息中，请稍候!", false);

		// The result arrives later in handlerOP as arg1 intCheckAccount.
		finpwdbll.checkAccount(edit_username.getText().toString(), handlerOP, intCheckAccount);
	}

	/**
	 * 第二步跳转
	 * 
	 * @param v
	 */
	@Event(R.id.btn_next2)
	private void btnNext2Click(View v) {
		// The code is trimmed before counting, so surrounding spaces do not count toward the six
		// characters.
		if (edit_smscode.getText().toString().trim().length() != 6) {
			Toast.makeText(this, "请输入6位验证码!", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证码校验，请稍候
		ProgressDialogUtil.show(this, "验证信息中，请稍候!", false);

		// userId here is the value parsed in sendSmsCode.
		finpwdbll.checkValidateCode(String.valueOf(userId), edit_smscode.getText().toString().trim(), handlerOP, intValidateCode);
	}

	/**
	 * 保存密码
	 * 
	 * @param v
	 */
	@Event(R.id.btn_next3)
	private void btnNext3Click(View v) {

		String numReg = "^\\d+$";
		String strReg = "[a-zA-Z]+";

		String password1 = edit_password1.getText().toString().trim();
		String password2 = edit_password2.getText().toString().trim();

		if (!password1.equals(password2)) {
			Toast.makeText(this, R.string.findpwd_pwd_ts1, Toast.LENGTH_SHORT).show();
			return;
		}

		// matches requires the whole string, so "123456" or "abcdef" is rejected while "abc123"
		// passes. Checking password2 as well is redundant, since the two were already found equal.
		if (password1.matches(numReg) || password1.matches(strReg) || password2.matches(numReg) || password2.matches(strReg)) {
			Toast.makeText(this, R.string.findpwd_temp2, Toast.LENGTH_SHORT).show();
			return;
		}

		// The length rule (6 to 15 characters after trim) is checked only after the character-mix
		// rule.
		if (password1.length() > 15 || password1.length() < 6) {
			Toast.makeText(this, R.string.findpwd_pwd_ts, Toast.LENGTH_SHORT).show();
			return;
		}

		ProgressDialogUtil.show(this, "保存信息中，请稍候!", false);

		// strValidateCode was stored when step two succeeded.
		finpwdbll.doSavePwd(String.valueOf(userId), password1, strValidateCode, handlerOP, intSavePwd);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键
		if (keyCode == 4) {
			goToLogin();
		}
		return true;
	}

	private void goToLogin() {
		finish();
	}

	/**
	 * what is 0 for failure, 1 for success and 2 for a countdown tick, and arg1 is the operation
	 * code. It is created on the UI thread, so all view changes happen there even when the SMS
	 * thread posts.
	 */
	Handler handlerOP = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// This runs for every message, countdown ticks included, so no progress dialog
			// outlives a result.
			ProgressDialogUtil.dismiss();

			// 失败
			if (msg.what == 0) {
				if (msg.arg1 == intCheckAccount) {
					// 操作失败
					reloadCode();
					Toast.makeText(GTFindPwdActivity.this, R.string.findpwd_failded, Toast.LENGTH_SHORT).show();
				}

				// 失败
				if (msg.arg1 == intSendValidateCode) {
					// Lets the user tap resend right away after a failed send.
					isSend = true;
					ToastUtil.toastShort(GTFindPwdActivity.this, "发送验证码失败，请重新发送!");
				}

				// 失败
				if (msg.arg1 == intValidateCode) {
					ToastUtil.toastShort(GTFindPwdActivity.this, "验证码错误，请重新输入!");
				}

				if (msg.arg1 == intSavePwd) {
					Toast.makeText(GTFindPwdActivity.this, R.string.findpwd_error, Toast.LENGTH_SHORT).show();
				}
			}

			// 成功
			if (msg.what == 1) {
				if (msg.arg1 == intCheckAccount) {
					strMobile = msg.obj.toString();

					// An empty mobile or "0" from the account check means no SMS step, so panel
					// four is shown instead.
					if (TextUtils.isEmpty(strMobile) || strMobile.equals("0")) {
						llyt_tab1.setVisibility(View.GONE);
						llyt_tab2.setVisibility(View.GONE);
						llyt_tab3.setVisibility(View.GONE);
						llyt_tab4.setVisibility(View.VISIBLE);
					} else {
						// The SMS is sent automatically as the user moves to panel two.
						sendSmsCode();

						llyt_tab1.setVisibility(View.GONE);
						llyt_tab2.setVisibility(View.VISIBLE);
						llyt_tab3.setVisibility(View.GONE);
						llyt_tab4.setVisibility(View.GONE);
					}
				}

				// 成功
				if (msg.arg1 == intSendValidateCode) {
					// 已成功发送验证码，请注意查收！
					ToastUtil.toastShort(GTFindPwdActivity.this, "已成功发送验证码，请注意查收!");

					// The mobile comes from the SMS-send parse and is only shown when longer than
					// five characters.
					if (!TextUtils.isEmpty(strMobile) && strMobile.length() > 5) {
						tv_tab2_ts.setText("验证码已发送到手机" + strMobile + "，请注意查收");
					}

					tv_title.setText(getResources().getString(R.string.findpwd_toptitle2));

				}

				// 成功
				if (msg.arg1 == intValidateCode) {
					llyt_tab1.setVisibility(View.GONE);
					llyt_tab2.setVisibility(View.GONE);
					llyt_tab3.setVisibility(View.VISIBLE);
					llyt_tab4.setVisibility(View.GONE);

					tv_title.setText(getResources().getString(R.string.findpwd_toptitle3));

					// Kept so the save step can send the same code that was just accepted.
					strValidateCode = edit_smscode.getText().toString().trim();
				}

				// 成功
				if (msg.arg1 == intSavePwd) {
					// The save result codes are "1" for a parameter error and "2" for success.
					// Anything else is a generic error.
					if (msg.obj.toString().equals("1")) {
						// msg.obj=1:页面传递参数错误，
						Toast.makeText(GTFindPwdActivity.this, R.string.findpwd_savepwderror1, Toast.LENGTH_SHORT).show();
					} else if (msg.obj.toString().equals("2")) {
						// msg.obj=2:密码修改成功，
						Dialog alertDialog = new AlertDialog.Builder(GTFindPwdActivity.this).setTitle("提示").setMessage(R.string.findpwd_success)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
										goToLogin();
									}
								}).create();
						alertDialog.show();
					} else {
						Toast.makeText(GTFindPwdActivity.this, R.string.findpwd_error, Toast.LENGTH_SHORT).show();
					}
				}
			}

			//60S倒计时
			if (msg.what == 2) {
				// A tick of 0 restores the active button style and label. Higher ticks show the
				// remaining seconds.
				if (msg.arg1 <= 0) {
					isSend = true;
					btn_getsmscode.setBackgroundResource(R.drawable.gt_btn_corners_blue);
					btn_getsmscode.setText(getString(R.string.findpwd_sendsmscode));
				} else {
					isSend = false;
					btn_getsmscode.setBackgroundResource(R.drawable.gt_btn_corners);
					btn_getsmscode.setText(msg.arg1 + "s后\n重新发送");
				}
			}
		}
	};
	private String strValidateCode = "";

	TextWatcher twListener1 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The next button only changes colour here. btnNext1Click still does the real checks.
			if (s.length() >= 4) {
				btn_next1.setBackgroundResource(R.drawable.gt_btn_corners_blue);
			} else {
				btn_next1.setBackgroundResource(R.drawable.gt_btn_corners_qianblue);
			}
		}
	};

	TextWatcher twListener2 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Lights the step-two button once six characters are entered, matching the length
			// btnNext2Click requires.
			if (s.length() >= 6) {
				btn_next2.setBackgroundResource(R.drawable.gt_btn_corners_blue);
			} else {
				btn_next2.setBackgroundResource(R.drawable.gt_btn_corners_qianblue);
			}
		}
	};

	TextWatcher twListener3 = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only the lengths of the two passwords are compared for the highlight. Whether they
			// are equal is checked on click.
			if (s.length() >= 6 && edit_password2.getText().toString().length() == edit_password1.getText().toString().length()) {
				btn_next3.setBackgroundResource(R.drawable.gt_btn_corners_blue);
			} else {
				btn_next3.setBackgroundResource(R.drawable.gt_btn_corners_qianblue);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 点击加入QQ群
	 * 
	 * @param view
	 */
	@Event(R.id.iv_qqgroup)
	private void ivStartQQ(View view) {
		startQQ();
	}

	@Event(R.id.tv_toqqgroup)
	private void tvStartQQ(View view) {
		startQQ();
	}
	/**
	 * Opens the fixed link with an ACTION_VIEW intent, so whichever app handles the link takes it.
	 */
	private void startQQ() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse("http://qgroup.example/s/join");
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, matching the addActivity call in onCreate.
		CompleteQuit.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
