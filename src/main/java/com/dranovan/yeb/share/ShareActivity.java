/*
 * Entry screen for content shared into the app. It reads the share payload through ShareJson and
 * closes at once if that yields nothing. Otherwise it shows recent conversations, plus buttons
 * that forward the payload as EXTRA_TEXT to the contact, group, create-chat and search screens.
 * Tapping a recent conversation opens a GTSendToDialog that carries the payload and a handler able
 * to close it. When no identityId is stored and the app has been opened before, a background
 * auto-login races a timer of about five seconds. Both threads report through handlerOp, and the
 * shared isAutoLoging flag ensures only the first result is acted on.
 */
package com.dranovan.yeb.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.SharePreference;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.contact.GTCreateChatActivity;
import com.dranovan.yeb.activity.im.GTSendToContactActivity;
import com.dranovan.yeb.activity.im.GTSendToMutiChatActivity;
import com.dranovan.yeb.activity.login.GTLoginActivity;
import com.dranovan.yeb.activity.search.SearchSendToAllActicity;
import com.dranovan.yeb.adapter.GTSendToHistoryAdapter;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.GTMessageBll;
import com.dranovan.yeb.bll.GTUserGroupMembersBll;
import com.dranovan.yeb.dbmodel.GTMessageModel;
import com.dranovan.yeb.dbmodel.GTUserGroupMembersModel;
import com.dranovan.yeb.service.ManageService;
import com.dranovan.yeb.view.GTSendToDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sendto)
public class ShareActivity extends BaseActivity {

	/**
	 * These are the Message.what values the two auto-login threads send to handlerOp.
	 */
	public static final int LOGIN_FAIL = 2;
	public static final int LOGIN_SUCCESS = 1;

	private Context mContext;
	private GTSendToDialog dialog;
	private String strShareJson = "";
	private DcAndroidContext app;
	private GTMessageBll messageBll;
	private GTUserGroupMembersBll userGroupMembersBll;
	private GTSendToHistoryAdapter adapter;
	@ViewInject(R.id.llyt_sendto_history)
	private LinearLayout llyt_sendto_history;
	@ViewInject(R.id.lv_sendto_history)
	private ListView lv_sendto_history;
	private List<GTMessageModel> messageModels;

        /**
         * 发送完成后关闭发送对话框
         */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This handler is passed into every GTSendToDialog built in showMaskDialog_SendTo. A
			// message with what 999 dismisses whichever dialog the field holds at that moment, and
			// other codes are ignored.
			switch (msg.what) {
			case 999:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		CompleteQuit.getInstance().addActivity(this);
		app = (DcAndroidContext) getApplication();
		messageBll = new GTMessageBll(mContext);
		userGroupMembersBll = new GTUserGroupMembersBll(mContext);

		// Any exception while reading the payload becomes null, so it takes the same error path as
		// an empty payload.
		try {
			ShareJson jsonShare = new ShareJson();
			strShareJson = jsonShare.getText(this);
		} catch (Exception e) {
			strShareJson = null;
		}

		// finish() does not end onCreate, so the else branch is what keeps an invalid payload from
		// starting login or the history query.
		if (TextUtils.isEmpty(strShareJson)) {
			ToastUtil.toastShort(mContext, "分享数据错误，请检查数据！");
			this.finish();
		} else {
			// Auto-login starts only when the application params hold no identityId and
			// isFirstOpen is false. On a first launch nothing here forces a login.
			Object utid = app.getParam("identityId");
			if ((utid == null || TextUtils.isEmpty(utid.toString()))
					&& !isFirstOpen()) {
				autoLogin();
			}
                        // 获取最新消息列表，
			loadHistory();
		}
	}

        /**
         * 获取最新消息列表
         */
        private void loadHistory() {
            // The list is loaded here and again from onResume, so on first start it is queried
            // twice. The 5 is passed straight to getNewMessage.
            messageModels = messageBll.getNewMessage(5);
            if (messageModels != null && messageModels.size() > 0) {
                llyt_sendto_history.setVisibility(View.VISIBLE);
                // The adapter is created once and afterwards only given new data, so the ListView
                // stays bound to the same instance. The click listener is registered again on
                // every load.
                if (adapter == null) {
                    adapter = new GTSendToHistoryAdapter(mContext, messageModels);
                    lv_sendto_history.setAdapter(adapter);
                } else {
                    adapter.setData(messageModels);
                }
                adapter.onCheckPersonClick(new GTSendToHistoryAdapter.onCheckPersonClick() {

                    @Override
                    public void onCheckPersonClick(GTMessageModel model) {
                        String chatId = "";
                        String chatHeadImage = "";
                        String chatNick;
                        String countPerson;
                        // Type "1" is a one-to-one chat: the sender is the target and the
                        // description is null. Type "2" is a group: the target is the group id,
                        // the title comes from getBusinesstype and the description is a member
                        // count. Any other type does nothing.
                        if ("1".equals(model.getType())) {
                            // 弹出发送dialog.
                            chatId = model.getSender();
                            chatHeadImage = model.getImgPath();
                            chatNick = model.getName();
                            countPerson = null;
                            showMaskDialog_SendTo(chatId, chatHeadImage, chatNick, countPerson);
                        } else if ("2".equals(model.getType())) {
                            countPerson = "";
                            int count = 0;
                            // When the stored count is 0, the member rows are loaded and counted
                            // instead. For example, 3 rows give "(3人)", and no rows give the
                            // literal "none".
                            if (0 == userGroupMembersBll.getCountByGroupId(model.getGroupid())) {
                                // 处理人数为0的情况。
                                List<GTUserGroupMembersModel> listGroupUser = userGroupMembersBll.getDataByGroupID(model.getGroupid());
                                if (listGroupUser != null && listGroupUser.size() > 0) {
                                    count = listGroupUser.size();
                                    countPerson = "("
                                            + count + "人)";
                                } else {
                                    countPerson = "none";
                                }
                            } else {
                                // On the nonzero path getCountByGroupId is queried a second time
                                // to build the same "(n人)" text.
                                countPerson = "("
                                        + userGroupMembersBll
                                        .getCountByGroupId(model
                                                .getGroupid())
                                        + "人)";
                            }
                            // 弹出发送dialog.
                            chatId = model.getGroupid();
                            chatHeadImage = model.getImgPath();
                            chatNick = model.getBusinesstype();
                            showMaskDialog_SendTo(chatId, chatHeadImage, chatNick, countPerson);
                        }
                    }
                });
                adapter.notifyDataSetChanged();
            } else {
                llyt_sendto_history.setVisibility(View.GONE);
            }
        }

	/*
	 * 是否第一次打开应用
	 */
	private boolean isFirstOpen() {
		// Any value other than "1" under app_config/config.opend, including a missing value,
		// counts as a first open.
		boolean isFirst = true;
		SharePreference sp = new SharePreference();
		String config = sp.readConfig(mContext, "app_config", "config.opend");
		if (config != null && "1".equals(config))
			isFirst = false;
		return isFirst;
	}

        /**
         * 尝试自动登录，无保存的登录信息时跳转到登录界面
         */
	private void autoLogin() {
		// autoLoginUser returns false only when the remembered credentials are incomplete, and
		// then the user goes straight to the login screen.
		if (!this.autoLoginUser()) {
			gotoLoginActivity();
		}
	}

	@Event(R.id.btn_cancel)
	private void onCancelClick(View view) {
		this.finish();
	}

	@Event(R.id.btn_choice_contact)
	private void onChoiseContactClick(View view) {
		// Each picker screen receives the payload under the same EXTRA_TEXT bundle key, as the
		// search and create-chat handlers below also do.
		Intent intent = new Intent(mContext, GTSendToContactActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(Intent.EXTRA_TEXT, strShareJson);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Event(R.id.btn_choice_mutichat)
	private void onChoiseMutichatClick(View view) {
		Intent intent = new Intent(mContext, GTSendToMutiChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(Intent.EXTRA_TEXT, strShareJson);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Event(R.id.btn_create_mutichat)
	private void onCreateMutichatClick(View view) {
		Intent intent = new Intent(mContext, GTCreateChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(Intent.EXTRA_TEXT, strShareJson);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Event(R.id.llyt_sendto_search)
	private void onSearchClick(View view) {
		Intent intent = new Intent(mContext, SearchSendToAllActicity.class);

		Bundle bundle = new Bundle();
		bundle.putString(Intent.EXTRA_TEXT, strShareJson);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	/*
	 * 自动登录
	 */
        /**
         * 从remember 模块中获取保存的username password Uid,都存在时才会进行
         * AutoLoginInfo 主要就是实现了登录中的代码操作
         * @return 是否已发起自动登录
         */
	private boolean autoLoginUser() {
		String username = ContextProperties.readRemember(mContext,
				ContextProperties.REM_USERNAME);
		String password = ContextProperties.readRemember(mContext,
				ContextProperties.REM_PASSWORD);
		String UID = ContextProperties.readRemember(mContext,
				ContextProperties.REM_UID);

		// All three remembered values must be non-empty. A true result means a login attempt was
		// started, not that it succeeded.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(UID) || UID.equals("")) {
			return false;
		}

		AutoLoginInfo(username, password, UID, this);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with addActivity in onCreate, so the quit registry does not keep this
		// destroyed activity.
		CompleteQuit.getInstance().removeActivity(this);
	}

        /**
         * 跳转到登录界面
         */
	private void gotoLoginActivity() {
		Intent intent = new Intent(this, GTLoginActivity.class);
		// The payload is sent again as an ACTION_SEND text/plain intent with from=share, so the
		// login screen receives the same content. This activity then finishes.
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, strShareJson);
		intent.putExtra("from", "share");

		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		this.finish();
        }

        /**
         * 具体的登录实现处理
         * @param username
         * @param password
         * @param UID
         * @param context
         */
	private void AutoLoginInfo(final String username, final String password,
			final String UID, final Activity context) {

		Thread threadSub = new Thread() {
			@Override
			public void run() {
				try {
					// 1.如果5秒之内自动登录成功，取消loading等待层
					// 2.如果5秒之内无法自动登录成功，取消loading等待层，调用登录页面。
					// 3.如果5秒时间到，并且登录成功了，无须强制关闭loading等待层。
					for (int i = 0; i < 6; i++) {
						if (i == 5 && isAutoLoging) {
							isAutoLoging = false;
							handlerOp
									.sendEmptyMessage(LOGIN_FAIL);
							return;
						}
						if (isAutoLoging) {
							sleep(1 * 1000);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		threadSub.start();

		/**
		 * 由于登录操作可能在5秒钟之内完成，也可能超过5秒。所以另起线程进行登录
		 */
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The message defaults to LOGIN_FAIL, so any state other than 1 is reported as a
				// failure.
				Message message = handlerOp.obtainMessage();
				message.what = LOGIN_FAIL;
				try {
					GTLoginBll loginbll = new GTLoginBll(context);
					int state = loginbll.doLogin(username, password, UID,
							"AutoLogin");

					// Only the thread that still sees isAutoLoging true clears it and reports, so
					// the timer and the login never both act. If doLogin throws, nothing is sent
					// here and the timer later reports the failure.
					if (isAutoLoging) {
						isAutoLoging = false;
						if (state == 1) {
							message.what = LOGIN_SUCCESS;
						}
						handlerOp.sendMessage(message);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		thread.start();
	}

	/** 自动登录是否仍在进行中 */
	private boolean isAutoLoging = true;

	/**
	 * This handler runs on the main thread. Success starts ManageService and shows a toast.
	 * Failure shows a toast and hands off to gotoLoginActivity, which finishes this screen. The
	 * progress dialog is dismissed for every message. isAutoLoging starts true and is never set
	 * back, so one instance runs auto-login at most once.
	 */
	final Handler handlerOp = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOGIN_SUCCESS:
				ManageService.startService(mContext);
				Toast.makeText(ShareActivity.this, "登录成功！", Toast.LENGTH_SHORT)
						.show();
				break;

			case LOGIN_FAIL:
				Toast.makeText(ShareActivity.this, "自动登录失败，请重新登录！",
						Toast.LENGTH_SHORT).show();
				gotoLoginActivity();
				break;
			default:
				break;
			}
			ProgressDialogUtil.dismiss();
		}
	};

	void handleSendText(Intent intent) {

		intent.getStringExtra(Intent.EXTRA_TEXT);

	}

	void handleSendImageView(Intent intent) {
		String strUrl = intent.getDataString();
		if (strUrl != null) {
			Uri.parse(strUrl);
		}
	}

	void handleSendImage(Intent intent) {
		Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	void handleSendMultipleImages(Intent intent) {
		intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and every key, back or not, returns true and is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		return true;
	}

        /**
         * 加载 历史消息列表，已经发送过消息的
         */
	@Override
	public void onResume() {
		super.onResume();
		// The recent list is refreshed each time the screen returns to the foreground.
		loadHistory();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

        /**
         * 弹出发送分享内容的对话框
         * @param sendToId
         * @param headImage
         * @param name
         * @param description
         */
	public void showMaskDialog_SendTo(String sendToId, String headImage,
			String name, String description) {
		// Each tap builds a new dialog that replaces the field, so the 999 message always
		// dismisses the most recent one.
		dialog = new GTSendToDialog(mContext, sendToId, headImage, name,
				description, strShareJson, handler);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// 设置透明背景
		window.setBackgroundDrawable(new ColorDrawable(0));
		// 添加edittext
		EditText et = new EditText(this);
		dialog.setView(et);

		dialog.show();
	}
}
