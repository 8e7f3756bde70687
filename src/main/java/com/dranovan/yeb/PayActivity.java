/*
 * Checkout screen that takes a shared plain-text payment request, parses it into parameters, asks
 * the server which payment plugins the order offers, and lets the user pay with Alipay or WeChat
 * Pay. Network and SDK calls run on short-lived background threads that post results to mHandler,
 * which updates views on the main thread. The REQUEST_OK reply fills order_trade_no and the plugin
 * list, and payClick later sends order_trade_no and payment_plugin_id to fetch signed payment
 * data. Alipay outcomes return as SDK_PAY_FLAG messages, WeChat outcomes through onActivityResult,
 * and both end in payOk or payError.
 */
package com.dranovan.yeb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.activity.login.GTLoginActivity;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.PayBll;
import com.dranovan.yeb.domain.PayInfo;
import com.dranovan.yeb.pay.PayAdapter;
import com.dranovan.yeb.pay.PayInfoJson;
import com.dranovan.yeb.pay.PayResult;
import com.dranovan.yeb.service.ManageService;
import com.dranovan.yeb.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 支付页面
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

	/**
	 * llyt_tab1 holds the payment form and llyt_tab2 the receipt; payOk hides the first and shows
	 * the second.
	 */
	@ViewInject(R.id.llyt_tab1)
	LinearLayout llyt_tab1;
	
	@ViewInject(R.id.llyt_tab2)
	LinearLayout llyt_tab2;

	@ViewInject(R.id.rlyt_back)
	RelativeLayout rlyt_back;
	
	@ViewInject(R.id.tv_back)
	TextView tv_back;

	@ViewInject(R.id.tv_title)
	TextView tv_title;

	/* 支付成功状态 */
	@ViewInject(R.id.iv_pay_type)
	ImageView iv_pay_type;
	
    /* 支付成功 */
	@ViewInject(R.id.tv_pay_success_info)
	TextView tv_pay_success_info;
	
	@ViewInject(R.id.tv_success_payprice)
	TextView tv_success_payprice;
	
	@ViewInject(R.id.tv_pay_type)
	TextView tv_pay_type;
	
	@ViewInject(R.id.tv_pay_success_time)
	TextView tv_pay_success_time;
	
	@ViewInject(R.id.tv_pay_success_payno)
	TextView tv_pay_success_payno;
	
	/* 支付信息 */
	@ViewInject(R.id.tv_payname)
	TextView tv_payname;

	@ViewInject(R.id.tv_payprice)
	TextView tv_payprice;

	@ViewInject(R.id.tv_payno)
	TextView tv_payno;
    
	@ViewInject(R.id.btn_pay)
	Button btn_pay;

	/**
	 * Rebuilt on each gotoBack call made before payment; kept as a field so the confirm button's
	 * listener can cancel it.
	 */
	Dialog m_dialog;
	/**
	 * Stays empty until the REQUEST_OK reply sets it; payClick sends it to the server and payOk
	 * shows it on the receipt.
	 */
	String order_trade_no = "";

	// 支付插件列表
	private ListView lvPlugins;

	// 支付信息列表适配器
	private PayAdapter payAdapter;

	// 微信支付用到的API
	private IWXAPI mApi;

	/**
	 * Also forwarded unchanged to the login screen as EXTRA_TEXT, so that screen receives the same
	 * request this one did.
	 */
	private String strPayInfo = null;

	/**
	 * onActivityResult acts only on results carrying this code, which tenPay uses when it starts
	 * WXPayEntryActivity.
	 */
	private int WX_PAY_REQ_CODE = 12345;

	// 支付插件的支付ID
	private String payment_plugin_id;

	// 请求的参数信息
	private Map<String, String> sParaTemp;

	// 支付方式数据集合
	private List<PayInfo> payinfos = new ArrayList<PayInfo>();

	/**
	 * Values of Message.what for mHandler: requestInfo posts REQUEST_OK or REQUEST_ERROR, payClick
	 * posts REQUEST_PAY_OK or REQUEST_PAY_ERROR, and aliPay posts SDK_PAY_FLAG.
	 */
	private final static int REQUEST_OK = 2;

	private final static int REQUEST_ERROR = 3;

	private final static int REQUEST_PAY_ERROR = 4;

	private final static int REQUEST_PAY_OK = 5;

	private final static int SDK_PAY_FLAG = 1;

	/**
	 * Receives autoLoginInfo's result on the main thread. A value of 1 counts as success and
	 * reruns requestInfo; any other value, including the 0 left when doLogin throws, opens the
	 * login screen instead.
	 */
	final Handler handlerOp = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(PayActivity.this, "登录成功！", Toast.LENGTH_SHORT)
						.show();
				ManageService.startService(PayActivity.this);
				requestInfo();
			} else {
				Toast.makeText(PayActivity.this, "自动登录失败，请重新登录！",
						Toast.LENGTH_SHORT).show();
				gotoLoginActivity();
			}

			ProgressDialogUtil.dismiss();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any other step because tenPay, onNewIntent and the REQUEST_OK branch of
		// mHandler all use mApi.
		mApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		mApi.registerApp("YOUR_WX_APP_ID");

		lvPlugins = (ListView) findViewById(R.id.lv_plugins);

		// Any exception while reading counts as empty text, so the one isEmpty check below covers
		// both cases.
		try {
			strPayInfo = new PayInfoJson().getText(this);
		} catch (Exception e) {
			strPayInfo = null;
		}
		if (TextUtils.isEmpty(strPayInfo)) {
			Toast.makeText(this, "数据错误，请检查数据！", Toast.LENGTH_SHORT).show();
			finishActivity();
		} else {
			Intent intent = getIntent();
			String strAction = intent.getAction();
			String strType = intent.getType();
			Bundle bundelBrower = getIntent().getExtras();
			// Only an ACTION_SEND intent with extras and type text/plain is accepted; every other
			// route shows the data-error toast and finishes.
			if (Intent.ACTION_SEND.equals(strAction) && bundelBrower != null) {
				if ("text/plain".equals(strType)) {
					// getMap returning null is the failure case; otherwise the map must hold
					// subject and total_fee, so a total_fee of "12.50" shows as ￥12.50.
					sParaTemp = new PayInfoJson().getMap(strPayInfo);
					if (sParaTemp == null) {
						Toast.makeText(this, "数据错误，请检查数据！", Toast.LENGTH_SHORT).show();
						finishActivity();
					} else {
                        // 显示数据
                        tv_payname.setText(sParaTemp.get("subject").toString());
                        tv_payprice.setText("￥"+sParaTemp.get("total_fee").toString());
						// The progress dialog stays open until mHandler dismisses it on
						// requestInfo's single reply.
						ProgressDialogUtil.show(this, "正在处理中,请稍候...", false);
						requestInfo();
						// Click listeners are attached only after the request parameters have been
						// parsed and shown.
						setListeners();
					}
				} else {
					Toast.makeText(this, "数据错误，请检查数据！", Toast.LENGTH_SHORT).show();
					finishActivity();
				}
			} else {
				Toast.makeText(this, "数据错误，请检查数据！", Toast.LENGTH_SHORT).show();
				finishActivity();
			}
		}
	}

	private void setListeners() {
		btn_pay.setOnClickListener(this);
		rlyt_back.setOnClickListener(this);
	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// Selection state lives in static members of PayAdapter, so it is shared beyond this
		// adapter instance and is reset here.
		payAdapter = new PayAdapter(this, payinfos);
		lvPlugins.setAdapter(payAdapter);
		lvPlugins.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Row 0 is marked to match initData, which picks the first plugin as the default;
		// beSelectedData is then emptied, so it stays empty until the user taps a row.
		PayAdapter.getIsSelected().put(0, true);
		payAdapter.notifyDataSetChanged();
		PayAdapter.beSelectedData.clear();
		payAdapter.notifyDataSetChanged();

		lvPlugins.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// nowSelected is true only when the tapped row was not already marked. All rows
				// are cleared and the tapped one is marked, so exactly one stays marked. Tapping
				// the marked row leaves beSelectedData empty, but payment_plugin_id is updated on
				// every tap.
				boolean nowSelected = false;
				if (PayAdapter.getIsSelected().get(position) == false)
					nowSelected = true;
				for (Integer p : PayAdapter.getIsSelected().keySet()) {
					PayAdapter.getIsSelected().put(p, false);
				}

				PayAdapter.getIsSelected().put(position, true);
				payAdapter.notifyDataSetChanged();
				PayAdapter.beSelectedData.clear();
				if (nowSelected) {
					PayAdapter.beSelectedData.add(payinfos.get(position));
				}
				Log.i("map", payinfos.get(position).toString());

				payment_plugin_id = payinfos.get(position).getPlugin_id();
			}
		});
	}

	/**
	 * 
	 * @方法描述 支付信息查询
	 * 
	 */
	private void requestInfo() {
		// The message starts as REQUEST_ERROR and becomes REQUEST_OK only when the reply is a
		// non-empty JSON array whose first object has a non-null order_trade_no. Exceptions keep
		// the error, and exactly one message is sent per call.
		Thread thread = new Thread() {

			@Override
			public void run() {
				Message message = mHandler.obtainMessage();
				message.what = REQUEST_ERROR;
				message.obj = "";
				try {
					PayBll payBll = new PayBll();
					String response = payBll.requestPaytype(sParaTemp);
					if (response != null) {
						JSONArray jarray = new JSONArray(response);
						if (jarray.length() > 0) {
							JSONObject object = new JSONObject(jarray
									.getString(0));
							if (object.isNull("order_trade_no")) {
								// 数据错误
							} else {
								message.what = REQUEST_OK;
								message.obj = object;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(message);
			}

		};
		thread.start();
	}

	/**
	 * 数据初始化
	 * 
	 * @throws JSONException
	 */
	private void initData(JSONObject object) throws JSONException {
		// An empty plugin list is raised as a JSONException so the REQUEST_OK branch handles it
		// like any malformed reply and finishes.
		initPayinfos(object);
		if (payinfos.isEmpty()) {
			throw new JSONException("payment_plugins");
		}
		initAdapter();
		payment_plugin_id = payinfos.get(0).getPlugin_id();
	}

	/**
	 * 根据返回的支付插件初始化支付方式列表<br>
	 * alipayDirectPlugin：支付宝<br>
	 * weixinpayPlugin：微信支付
	 * 
	 * @param object
	 * @throws JSONException
	 */
	private void initPayinfos(JSONObject object) throws JSONException {
		// payment_plugins is read as a string and parsed again. Unknown ids are dropped, so
		// [alipayDirectPlugin, other, weixinpayPlugin] yields two rows in that order. payinfos is
		// appended to, never cleared.
		String string = object.getString("payment_plugins");
		JSONArray plugins = new JSONArray(string);
		for (int i = 0; i < plugins.length(); i++) {
			PayInfo info = null;
			String payid = ((JSONObject) plugins.get(i)).getString("payment_plugin_id");
			if (payid.equals("alipayDirectPlugin")) {
				info = new PayInfo(payid, "推荐支付宝用户使用", "支付宝");
			} else if (payid.equals("weixinpayPlugin")) {
				info = new PayInfo(payid, "亿万用户的选择，更快更安全", "微信支付");
			}
			if (info != null) {
				payinfos.add(info);
			}
		}
	}

	/**
	 * [自动登录]
	 * 
	 * @return 是否已开始自动登录
	 */
	private boolean autoLoginUser() {
		// A missing or unreadable file leaves props empty, so every getProperty returns null and
		// no login starts. Login runs only when all three stored values are non-empty; true means
		// its result will arrive through handlerOp.
		boolean loginStarted = false;
		Properties props = new Properties();
		try {
			InputStream inputStream = openFileInput(ContextProperties.REM_FILENAME);
			props.load(inputStream);
		} catch (IOException ioException) {
		}
		// 得到存储的用户名密码，如果存在先登录
		String strUserName = props.getProperty(ContextProperties.REM_USERNAME);
		String strPassWord = props.getProperty(ContextProperties.REM_PASSWORD);
		String strIdentityId = props.getProperty(ContextProperties.REM_UID);
		if (!TextUtils.isEmpty(strUserName) && !TextUtils.isEmpty(strPassWord)
				&& !TextUtils.isEmpty(strIdentityId)
				&& !strIdentityId.equals("")) {
			ProgressDialogUtil.show(this, "正在登录中,请稍候...", false);
			autoLoginInfo(strUserName, strPassWord, strIdentityId, this);
			loginStarted = true;
		}
		return loginStarted;
	}

	private void gotoLoginActivity() {
		// Repeats the ACTION_SEND, text/plain and EXTRA_TEXT layout that onCreate requires, adds
		// from=pay, then finishes this screen.
		Intent intent = new Intent(PayActivity.this, GTLoginActivity.class);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, strPayInfo);
		intent.putExtra("from", "pay");
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();

	}

	/**
	 * @方法描述 自动登录，登录结果交给 handlerOp 处理（1 为成功）
	 * @param username
	 * @param password
	 * @param identityId
	 * @param context
	 * 
	 */
	private void autoLoginInfo(final String username, final String password,
			final String identityId, final Activity context) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// 0 is the failure default for handlerOp and is replaced by the int returned from
				// doLogin.
				Message message = handlerOp.obtainMessage();
				message.what = 0;
				message.obj = "";
				try {
					// 登陆获取结果
					GTLoginBll loginbll = new GTLoginBll(context);
					int result = loginbll.doLogin(username, password,
							identityId, "PayLogin");
					message.what = result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handlerOp.sendMessage(message);
			}
		};
		thread.start();

	}


	private void finishActivity() {
		finish();
	}

	/**
	 * 支付
	 */
	public void payClick() {

		// The dialog is closed by mHandler when REQUEST_PAY_OK or REQUEST_PAY_ERROR arrives. Any
		// non-empty response counts as success here; its JSON is parsed only on the main thread.
		ProgressDialogUtil.show(PayActivity.this, "正在处理中,请稍候...", false);
		Thread thread = new Thread() {

			@Override
			public void run() {
				Message message = mHandler.obtainMessage();
				message.what = REQUEST_PAY_ERROR;
				message.obj = "";
				try {
					PayBll payBll = new PayBll();
					String response = payBll.getPay(payment_plugin_id,
							order_trade_no);

					if (!TextUtils.isEmpty(response)) {
                        message.what = REQUEST_PAY_OK;
                        message.obj = response;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(message);
			}

		};
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, not just back, so no key event reaches the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoBack();
		}
		return true;
	}

    // 支付成功之后
    private void payOk() {
    	// Switches to the receipt and sets ispayOk. The receipt is filled from sParaTemp, the
    	// current time as yyyy-MM-dd HH:mm:ss and order_trade_no. The badge follows
    	// payment_plugin_id, and an unknown id leaves it as it was.
    	llyt_tab1.setVisibility(View.GONE);
    	llyt_tab2.setVisibility(View.VISIBLE);
        ispayOk = true;
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();

        tv_back.setText("完成");
        tv_title.setText("交易详情");
        // 显示数据
        tv_pay_success_info.setText(sParaTemp.get("subject").toString());
        tv_success_payprice.setText("￥"+sParaTemp.get("total_fee").toString());
        tv_pay_success_time.setText(DcDateUtils.toString(
                DcDateUtils.now(),
                "yyyy-MM-dd HH:mm:ss"));
        tv_pay_success_payno.setText(order_trade_no);
    	
        if ("alipayDirectPlugin".equals(payment_plugin_id)) {
        	tv_pay_type.setText("支付宝");
        	iv_pay_type.setImageResource(R.drawable.alipay_badge);
		}else if ("weixinpayPlugin".equals(payment_plugin_id)) {
			tv_pay_type.setText("微信支付");
			iv_pay_type.setImageResource(R.drawable.weixinpay_badge);
		}
    }

	// 支付失败之后
	private void payError() {
		// Shows a toast only for the two known plugins; for any other id nothing appears.
		if ("alipayDirectPlugin".equals(payment_plugin_id)) {
			Toast.makeText(
					this,
					"支付失败，可能是付款时网络繁忙，导致付款时暂时无法获取付款结果，您可以打开支付宝账单，查看交易状态。",
					Toast.LENGTH_SHORT).show();
		} else if ("weixinpayPlugin".equals(payment_plugin_id)) {
			Toast.makeText(
					this,
					"支付失败，可能是付款时网络繁忙，导致付款时暂时无法获取付款结果，您可以打开微信账单，查看交易状态。",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Set only by payOk and never reset, so after success, back closes the screen without asking.
	 */
	boolean ispayOk = false;

	/**
	 * Before payment the user must confirm cancelling. The dialog is not cancelable, so only its
	 * two buttons close it.
	 */
	private void gotoBack() {
		if (ispayOk) {
			finishActivity();
		} else {
			m_dialog = new AlertDialog.Builder(this)
					.setTitle("取消支付")
					.setMessage("确定要取消订单支付吗")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									m_dialog.cancel();
									finishActivity();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).create();
			m_dialog.setCancelable(false);
			m_dialog.show();
		}

	}

	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, whichever operation opened it.
			ProgressDialogUtil.dismiss();
			switch (msg.what) {

			// PayResult parses the Alipay result string. Status 9000 leads to payOk, 4000 and 6001
			// get their own toasts, and 8000, 6002 and any other status go to payError.
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					payOk();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					payError();
				} else if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(PayActivity.this, "支付失败,请稍后重试",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(PayActivity.this, "支付失败,您已经取消付款",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					payError();
				} else {
					payError();
                }
				break;
			case REQUEST_OK:
				try {
					// order_trade_no is stored before initData. Any JSONException, such as a
					// missing key or an empty plugin list, shows a toast and closes the screen.
					JSONObject obj = new JSONObject(msg.obj.toString());
					order_trade_no = obj.getString("order_trade_no");
					initData(obj);
				} catch (JSONException e1) {
					e1.printStackTrace();
					ToastUtil.toastShort(PayActivity.this, "请求失败，请重试！");
					finishActivity();
				}
				break;
			// A failed info request ends the screen because no order is loaded, while a failed pay
			// request keeps it open so the user can tap pay again.
			case REQUEST_ERROR:
				ToastUtil.toastShort(PayActivity.this, "请求失败，请重试！");
				finishActivity();
				break;

			case REQUEST_PAY_ERROR:
				ToastUtil.toastShort(PayActivity.this, "请求支付失败，请重试！");
				break;
			case REQUEST_PAY_OK:
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					// The two plugin checks are independent ifs; an id matches at most one. The
					// Alipay order is URL-decoded before use. WeChat requires the app to be
					// installed, retries registerApp when support is reported false, and then
					// calls tenPay either way.
					if (payment_plugin_id.equals("alipayDirectPlugin")) {
						if (object.isNull("signed_order")) {
							ToastUtil.toastShort(PayActivity.this, "请求支付失败，请重试！");
						} else {
							aliPay(URLDecoder.decode(object
									.getString("signed_order")));
						}
					}
					if (payment_plugin_id.equals("weixinpayPlugin")) {
						if (mApi.isWXAppInstalled()) {
							if (!mApi.isWXAppSupportAPI()) {
								mApi.registerApp("YOUR_WX_APP_ID");
							}
							tenPay(object);
						}else {
							ToastUtil.toastShort(PayActivity.this, "请安装微信客户端后，重新支付...");
						}
					}
				} catch (JSONException e) {
					ToastUtil.toastShort(PayActivity.this, "请求支付失败，请重试！");
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results with other request codes are ignored. Code 10101 leads to payOk, -2 shows a
		// cancel toast, and anything else goes to payError.
		if (requestCode == WX_PAY_REQ_CODE) {
			if (resultCode == 10101) {
                payOk();
			} else if( resultCode == -2){
				ToastUtil.toastShort(this, "支付取消");
			}else {
                payError();
			}
		}
	}

	/**
	 * PayTask.pay runs on its own thread because it blocks until Alipay returns; its result string
	 * reaches mHandler as SDK_PAY_FLAG.
	 */
	public void aliPay(final String aliPayInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);
				String result = alipay.pay(aliPayInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Copies seven server fields into a PayReq. A missing key throws inside the runnable and is
	 * caught there, so nothing launches and no message is posted. When the reported API level is
	 * below the threshold, nothing happens either. Otherwise WXPayEntryActivity starts with
	 * WX_PAY_REQ_CODE before the request is sent.
	 */
	private void tenPay(final JSONObject object) throws JSONException {
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					if (object != null) {
						PayReq req = new PayReq();
						String appid = object.getString("appid");
						String partnerid = object.getString("partnerid");
						String prepayid = object.getString("prepayid");
						String noncestr = object.getString("noncestr");
						String timestamp = object.getString("timestamp");
						String packageName = object.getString("package");
						String sign = object.getString("sign");
						String extData = "app data";

						req.appId = appid;
						req.partnerId = partnerid;
						req.prepayId = prepayid;
						req.nonceStr = noncestr;
						req.timeStamp = timestamp;
						req.packageValue = packageName;
						req.sign = sign;
						req.extData = extData;

						// 判断手机微信版本是否支持支付
						boolean isPaySupported = mApi.getWXAppSupportAPI() >= 0x22000001;
						if (isPaySupported) {
							Intent intent = new Intent(PayActivity.this,
									WXPayEntryActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivityForResult(intent, WX_PAY_REQ_CODE);
							mApi.sendReq(req);
						}
					} else {
						Log.d("PAY_GET", "返回错误");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();

	}

	private boolean isAppSupportWx() {
		return mApi.isWXAppSupportAPI();
	}

	@Override
	protected void onDestroy() {
		// Pending messages are dropped so late thread results cannot update this screen's views;
		// the threads themselves keep running.
		mHandler.removeCallbacksAndMessages(null);
		handlerOp.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("PayActivity", "onResume");

	}

	@Override
	protected void onRestart() {
		Log.i("info", "onRestart");
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Left empty; WeChat outcomes for this screen are handled in onActivityResult.
	 */
	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp arg0) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent; handleIntent then
		// dispatches to onReq or onResp.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
		// The back area and the pay button share this listener; ids come from setListeners.
		switch (v.getId()) {
		case R.id.rlyt_back:
			gotoBack();
			break;
		case R.id.btn_pay:
			payClick();
			break;

		default:
			break;
		}
	}

}
