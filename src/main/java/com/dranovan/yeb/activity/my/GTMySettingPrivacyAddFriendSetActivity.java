/*
 * Shows and changes the user's add-friend setting as one of three mutually exclusive rows, each
 * marked by a check image. onCreate builds the MySettingPrivacyBll and bindView hides every
 * marker, then getInfo fetches the current code on a background thread. Tapping a row calls
 * setAddFriends, which sends the chosen code through setInfo. Both workers report back through
 * their own Handler, which updates the markers on the main thread and always closes the progress
 * dialog opened before the request.
 */
package com.dranovan.yeb.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.MySettingPrivacyBll;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_setting_privacy_addfriendset)
public class GTMySettingPrivacyAddFriendSetActivity extends BaseActivity{
	@ViewInject(R.id.btnNavigateionLeft)
	private ImageButton btnNavigateionLeft;
	@ViewInject(R.id.btnNavigateionRight)
	private ImageButton btnNavigateionRight;
	@ViewInject(R.id.txtNavigateionbarTitle)
	private TextView txtNavigateionbarTitle;
	@ViewInject(R.id.rl_allow_all)
	private RelativeLayout rl_allow_all;
	@ViewInject(R.id.rl_need_valid)
	private RelativeLayout rl_need_valid;
	@ViewInject(R.id.rl_refuse_all)
	private RelativeLayout rl_refuse_all;
	@ViewInject(R.id.iv_allow_all)
	private ImageView iv_allow_all;
	@ViewInject(R.id.iv_refuse_all)
	private ImageView iv_refuse_all;
	@ViewInject(R.id.iv_need_valid)
	private ImageView iv_need_valid;
	
	
	private Activity mContext;
	private MySettingPrivacyBll mySettingPrivacyBll;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mySettingPrivacyBll = new MySettingPrivacyBll(mContext);
		bindView();
	}


	private void bindView() {
		
		// All markers start hidden so that only the code fetched by getInfo ends up visible.
		setImgViewGone();
		// The dialog must be shown before the worker starts, because handlerGetInfo is what
		// dismisses it.
		ProgressDialogUtil.show(mContext, "正在获取信息中,请稍候...", false);
		getInfo();
	}


	@Event(value = R.id.btnNavigateionLeft)
	private void onBackClick(View view) {
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		this.finish();
	}

	@Event(value = R.id.btnNavigateionRight)
	private void onNavigateionRight(View view) {
		
	}

	/**
	 * Rows send 1 for allow-all, 0 for need-validation and 2 for refuse-all, the same codes
	 * setImgViewVISIBLE switches on.
	 */
	@Event(R.id.rl_allow_all)
	private void onAllowAll(View view) {
		setAddFriends(1);
	}
	
	@Event(R.id.rl_need_valid)
	private void onNeedValid(View view) {
		setAddFriends(0);
	}
	
	@Event(R.id.rl_refuse_all)
	private void onRefuseAll(View view) {
		setAddFriends(2);
	}

	
	private void setImgViewGone(){
		iv_allow_all.setVisibility(View.GONE);
		iv_need_valid.setVisibility(View.GONE);
		iv_refuse_all.setVisibility(View.GONE);
	}
	/**
	 * @param selindex
	 *            1-允许所有人 0-需要验证,2-拒绝所有人
	 */
	private void setImgViewVISIBLE(int selindex) {
		// The switch only turns one marker on and never clears the others, so callers must first
		// call setImgViewGone. A value of -1 also shows the allow-all marker, and any unlisted
		// value leaves all markers hidden.
		switch (selindex) {
		case 1:
			iv_allow_all.setVisibility(View.VISIBLE);
			break;
		case 0:
			iv_need_valid.setVisibility(View.VISIBLE);
			break;
		case 2:
			iv_refuse_all.setVisibility(View.VISIBLE);
			break;
		case -1:
			iv_allow_all.setVisibility(View.VISIBLE);
			break;
		}
	}


	private void setAddFriends(int selindex) {
		// The dialog opened here is closed by handlerSetInfo, on both success and failure.
		ProgressDialogUtil.show(mContext, "正在提交,请稍候...", false);
		setInfo(selindex);
	}
	
	/**
	 * The Handler is built during field initialisation on the main thread, so handleMessage runs
	 * there. arg1 of 1 means success, with obj holding the code as text; for example, obj "2"
	 * parses to 2 and shows the refuse-all marker.
	 */
	final Handler handlerGetInfo = new Handler() {

		public void handleMessage(android.os.Message msg) {
			try {
				if (msg.arg1 == 0) {
					ToastUtil.toastShort(mContext, "获取信息失败，请返回稍候尝试！");
				} else {
					setImgViewVISIBLE(Integer.parseInt(msg.obj.toString()));
				}
				ProgressDialogUtil.dismiss();
			} catch (Exception e) {
			}
		};
	};
	
	/**
	 * On success obj is the Integer that was sent, and toString followed by parseInt gives the
	 * same value back. On failure the previous marker stays as it was.
	 */
	final Handler handlerSetInfo = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 0) {
				ToastUtil.toastShort(mContext, "设置信息失败，请返回稍候尝试。");
			} else {
				// Hiding all markers first keeps exactly one visible after the change.
				setImgViewGone();
				setImgViewVISIBLE(Integer.parseInt(msg.obj.toString()));
			}
			ProgressDialogUtil.dismiss();
		};
	};

	private void getInfo() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Message message = handlerGetInfo.obtainMessage();
				// The message starts as a failure, so an exception from the Bll call is still
				// reported to the handler.
				message.arg1 = 0;
				message.obj = "";
				try {
					message.obj = mySettingPrivacyBll.doGetAddFirends();
					message.arg1 = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerGetInfo.sendMessage(message);
			}
		};
		thread.start();
	}

	private void setInfo(final Integer selindex) {
		Thread thread = new Thread() {

			@Override
			public void run() {
				Message message = handlerSetInfo.obtainMessage();
				message.arg1 = 0;
				message.obj = "";
				try {
					// Success requires doSetAddFirends to return true. A false result or an
					// exception both leave arg1 at 0.
					if (mySettingPrivacyBll.doSetAddFirends(selindex)) {
						message.arg1 = 1;
						message.obj = selindex;
					};
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerSetInfo.sendMessage(message);
			}
		};
		thread.start();
	}
}
