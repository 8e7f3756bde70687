/*
 * Lets the user pick one of their identities and switch to it. onCreate reads the identity list
 * from the application params, leaves out type "-2", and binds the rest to the list. Tapping an
 * entry has three outcomes: a toast if it is already current, a frozen dialog if its status is not
 * "0", or a worker thread that runs the switch. The worker reports success or failure to
 * handlerLoginInfo in arg1. On success the handler restarts the service, stores the login record,
 * opens MainActivity, and asks the login screen to close.
 */
package com.dranovan.yeb.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.MainActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTChoiceIdenAdapter;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.dranovan.yeb.service.ManageService;
import com.dranovan.yeb.view.DialogIdenFrozen;
import com.dranovan.yeb.view.ToastViewDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_demo_login_selectidentity)
public class GTChoiceIdenActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.btnMenuBack)
	private ImageButton btnMenuBack;

	@ViewInject(R.id.lv_identitys)
	private ListView lv_identitys;

	private Context mContext;
	private DcAndroidContext app;
	private GTLoginBll bll;
	private GTChoiceIdenAdapter adapter;
	private List<ClientIdentityDomain> data;
	/**
	 * Set from the "selectIdenFrom" extra; "login" and "my" choose the caption of the switching
	 * dialog.
	 */
	String from_type;
	/**
	 * Created in the item click handler and dismissed when the switch result arrives.
	 */
	private ToastViewDialog toastView;

	/**
	 * 处理切换身份的结果
	 * */
	final Handler handlerLoginInfo = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			// The Handler was created with the activity's thread looper, so this runs on the UI
			// thread and can touch views.
			toastView.dismiss();

			// arg1 stays 0 unless getUserType returned true, so an exception in the worker also
			// reports failure here.
			if (msg.arg1 == 0) {
				Toast.makeText(mContext, "获取信息失败，请稍候尝试！", Toast.LENGTH_SHORT).show();
			} else {
				// 先重启服务
				ManageService.stopService(mContext);
				ManageService.startService(mContext);

				// 保存登录信息
				writeRemember();

				// 登录成功，进入主界面
				gotoMain();

				// 销毁登陆界面
				if (GTLoginActivity.handler != null) {
					// The null check lets this path run when no login screen has set its static
					// handler.
					GTLoginActivity.handler.sendEmptyMessage(GTLoginActivity.CLOSE_ACTIVITY);
				}

			}

			ProgressDialogUtil.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		if (getIntent() != null) {
			from_type = getIntent().getStringExtra("selectIdenFrom").toString();
		}

		bll = new GTLoginBll(mContext);
		app = (DcAndroidContext) mContext.getApplicationContext();

		initData();

		setListeners();

	}

	private void setListeners() {
		btnMenuBack.setOnClickListener(this);
		// 身份选择
		lv_identitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(mContext, MainActivity.class));
			}
		}

		);
		lv_identitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter was built from this same list, so the position indexes it directly.
				ClientIdentityDomain domain = (ClientIdentityDomain) data.get(position);
				if (domain != null) {
					String idenid = data.get(position).getIdenId();
					String cur_idenid = "";
					// Without a current identityId the empty string is compared, so the tapped
					// identity counts as different.
					if (app.getParam("identityId") != null) {
						cur_idenid = app.getParam("identityId").toString();
					}
					if (cur_idenid.equals(idenid)) {// 判断当前是否已是此身份
						ToastUtil.toastShort(mContext, "当前已是此身份");
					} else {
						// 此处判断该身份是否被冻结，被冻结的身份将无法选择
						String iden_status = domain.getIdenStatus();
						// Only status "0" can be selected; any other value, null included, shows
						// the frozen dialog.
						if ("0".equals(iden_status)) {
							// 弹出正在切换提示
							if ("login".equals(from_type)) {
								toastView = new ToastViewDialog(GTChoiceIdenActivity.this, "登录中");
							} else if ("my".equals(from_type)) {
								toastView = new ToastViewDialog(GTChoiceIdenActivity.this, "切换身份中");
							}
							String token = "";
							if (app.getParam("access_token") != null) {
								// An absent token is passed as the empty string.
								token = app.getParam("access_token").toString();
							}
							// 切换身份
							app.removeParam("isgetappfragmentdata");
							toastView.show();
							GetLoginInfo(idenid, token, mContext);
						} else {
							showDialog();
						}
					}
				}
			}
		});
	}

	// 切换身份
	private void GetLoginInfo(final String iden_id, final String token, final Context context) {
		// The network call runs off the UI thread, and its result returns through
		// handlerLoginInfo.
		Thread thread = new Thread() {

			public void run() {
				Message message = handlerLoginInfo.obtainMessage();
				// Starts as failure so every path that does not set 1 still sends a result.
				message.arg1 = 0;
				message.obj = "";
				try {
					GTLoginBll login_bll = new GTLoginBll(context);
					// 切换
					if (login_bll.getUserType(iden_id, token, "SelUserLogin")) {
						message.arg1 = 1;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerLoginInfo.sendMessage(message);
			}
		};
		thread.start();
	}

	// 显示已有子身份
	private void initData() {
		try {
			data = new ArrayList<ClientIdentityDomain>();
			DcAndroidContext app = (DcAndroidContext) mContext.getApplicationContext();
			if (app.getParam("userclientidentity") != null) {
				List<ClientIdentityDomain> domains = (List<ClientIdentityDomain>) app.getParam("userclientidentity");
				for (int i = 0; i < domains.size(); i++) {
					// Identities of type "-2" are never listed.
					if (!"-2".equals(domains.get(i).getIdenType())) {
						data.add(domains.get(i));
					}

				}
				// With nothing left after filtering, no adapter is set and the list stays empty.
				if (data != null && data.size() > 0) {
					adapter = new GTChoiceIdenAdapter(mContext, data);
					lv_identitys.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
			// Any error while reading the params, such as the stored value not being a list of
			// identities, ends the screen with a toast.
			e.printStackTrace();
			ToastUtil.toastShort(mContext, "数据异常，请重新登录!");
			this.finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMenuBack:
			finish();
			break;
		}
	}

	/**
	 * 写入登录记录
	 * */
	private void writeRemember() {
		ContextProperties.writeLoginRemember(mContext);
	}

	// 进入主界面
	private void gotoMain() {
		writeRemember();

		Intent intent = new Intent();
		getIntent();
		intent.setClass(mContext, MainActivity.class);
		startActivity(intent);

		// Must follow startActivity to apply the slide animations; finish then removes this screen
		// from the back stack.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showDialog() {
		DialogIdenFrozen Dialog = new DialogIdenFrozen(mContext);
		Window dialogWindow = Dialog.getWindow();
		// The dialog is centred and its window background made transparent before it is shown.
		dialogWindow.setGravity(Gravity.CENTER);// 出现的位置
		dialogWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		EditText editText = new EditText(mContext);
		Dialog.setView(editText);
		Dialog.show();
	}
	
	
}
