/*
 * Account management screen with three panels: tab1 lists the signed-in user's cached identities
 * for switching, tab2 takes another account's name and password, and tab3 lists that account's
 * identities for merging. Each network step (switch login, account validation, merge) runs on a
 * new background thread. That thread posts a Message whose what code is one of the static
 * constants, and the single main-thread handler dismisses the progress dialog and acts on that
 * code. The current identity, identity list, user name and access token are read from, and partly
 * written back to, the application-wide DcAndroidContext parameters.
 */
package com.dranovan.yeb.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.MainActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.adapter.GTAccountMargeUserListAdapter;
import com.dranovan.yeb.adapter.GTChoiceAccountAdapter;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.MySettingPrivacyBll;
import com.dranovan.yeb.domain.ClientIdentityDomain;
import com.dranovan.yeb.service.ManageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * 账号管理页面
 *
 */
@ContentView(R.layout.activity_my_accountmanager)
public class GTMyAccountManagerActivity extends BaseActivity {
    private Context mContext;
    @ViewInject(R.id.txtNavigateionbarTitle)
    private TextView txtNavigateionbarTitle;
    @ViewInject(R.id.btnNavigateionLeft)
    private ImageButton btnNavigateionLeft;
    @ViewInject(R.id.btnNavigateionRight)
    private ImageButton btnNavigateionRight;
    @ViewInject(R.id.lv_accountlist1)
    private ListView lv_accountlist1;
    @ViewInject(R.id.llyt_tab1)
    private LinearLayout llyt_tab1;
    @ViewInject(R.id.llyt_tab2)
    private LinearLayout llyt_tab2;
    @ViewInject(R.id.llyt_tab3)
    private LinearLayout llyt_tab3;
    @ViewInject(R.id.lv_accountlist2)
    private ListView lv_accountlist2;
    @ViewInject(R.id.edit_username)
    EditText edit_username;
    @ViewInject(R.id.edit_password)
    EditText edit_password;

    /**
     * Id of the identity in use; it keeps the empty default when the application context holds no
     * identityId, and is replaced after a successful switch.
     */
    private String strIdentityId = "";
    private GTChoiceAccountAdapter choiceAccountAdapter;
    private GTAccountMargeUserListAdapter accountMargeUserListAdapter;
    /**
     * Rows of the switch list; a position clicked in lv_accountlist1 indexes this list directly,
     * because the same list is handed to its adapter.
     */
    private List<ClientIdentityDomain> clientIdentityDomainList;
    /**
     * Identities of the validated second account, plus a trailing sentinel row whose id is "-1".
     */
    private List<ClientIdentityDomain> margeIdentityDomainList;
    private GTLoginBll loginBll;
    private MySettingPrivacyBll mySettingPrivacyBll;
    /**
     * Selected merge identities, keyed by id with the id as the value too, so a second tap on a
     * row removes it again.
     */
    private Map mapSel = new HashMap();
    /**
     * Set once a switch login succeeds; gotoBack then rebuilds the task around MainActivity
     * instead of just finishing.
     */
    private boolean isLogin = false;
    /**
     * Message codes posted by the worker threads; each one is handled by its own branch in
     * handler.
     */
    private static int VALIDATEACCOUNT_ERROR = 0;
    private static int VALIDATEACCOUNT_OK = 1;
    private static int ACCOUNTMARGE_ERROR = 2;
    private static int ACCOUNTMARGE_OK = 3;
    private static int LOGIN_ERROR = 4;
    private static int LOGIN_OK = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        loginBll = new GTLoginBll(mContext);
        mySettingPrivacyBll = new MySettingPrivacyBll(mContext);
        DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext
                .getApplicationContext();
        // getParam is checked before toString, so a missing id leaves strIdentityId at its empty
        // default.
        if (dcAndroidContext.getParam("identityId") != null) {
            strIdentityId = dcAndroidContext.getParam("identityId").toString();
        }
        bindView();
    }

    private void bindView() {
        // returnData must run first: it fills clientIdentityDomainList, which the item click
        // listener indexes by position. The adapter also receives the current id, which
        // setIdentityId updates after a switch.
        choiceAccountAdapter = new GTChoiceAccountAdapter(mContext, returnData(), strIdentityId);
        lv_accountlist1.setAdapter(choiceAccountAdapter);
        lv_accountlist1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_accountlist1.setOnItemClickListener(choiceAccountOnClickListener);
    }

    private List<ClientIdentityDomain> returnData() {
        clientIdentityDomainList = new ArrayList<ClientIdentityDomain>();
        DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext
                .getApplicationContext();
        // Entries with identity type "-2" are skipped; for example, three cached identities of
        // types "1", "-2" and "1" give a two-row list. When nothing is cached, the result is an
        // empty list rather than null.
        if (dcAndroidContext.getParam("userclientidentity") != null) {
            List idens = (List) dcAndroidContext.getParam("userclientidentity");
            for (int i = 0; i < idens.size(); i++) {
                if (!"-2".equals(((ClientIdentityDomain) idens.get(i)).getIdenType())) {
                    clientIdentityDomainList.add((ClientIdentityDomain) idens.get(i));
                }
            }
        }
        return clientIdentityDomainList;
    }

    @Event(R.id.btnNavigateionLeft)
    private void onBackClick(View view) {
        gotoBack();
    }

    @Event(R.id.btnNavigateionRight)
    private void onNavigateionRight(View view) {

    }

    /**
     * Shows the credential panel (tab2) and hides the others; the merge flow continues from
     * btnNext.
     */
    @Event(R.id.btnAdd)
    private void onAccountClick(View v) {
        llyt_tab1.setVisibility(View.GONE);
        llyt_tab2.setVisibility(View.VISIBLE);
        llyt_tab3.setVisibility(View.GONE);
        txtNavigateionbarTitle.setText(getString(R.string.my_set_account_title));
    }

    private AdapterView.OnItemClickListener choiceAccountOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            ClientIdentityDomain clientIdentityDomain = (ClientIdentityDomain) clientIdentityDomainList.get(position);
            // Tapping the identity already in use does nothing; any other id starts a switch
            // login.
            if (!clientIdentityDomain.getIdenId().equals(strIdentityId)) {
                loginUser(clientIdentityDomain.getIdenId());
            }
        }
    };
    /**
     * Created on the main thread while the activity is constructed, so messages sent from the
     * worker threads are handled there. The progress dialog is dismissed first for every code,
     * including errors.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.dismiss();
            if (msg.what == VALIDATEACCOUNT_ERROR) {
                ToastUtil.toastShort(mContext, "账号密码验证失败，请重试!");
            }
            if (msg.what == VALIDATEACCOUNT_OK) {
                // msg.obj holds the non-empty string returned by doValidateAccount; it is parsed
                // here into the second account's identities.
                margeIdentityDomainList = mySettingPrivacyBll.getClientIdentityList(msg.obj.toString());
                if (margeIdentityDomainList.size() < 1) {
                    ToastUtil.toastShort(mContext, "该账号下没有身份信息，请重试!");
                    return;
                } else {
                    boolean isOneSelf = false;
                    // The loop does not stop at the first match; any identity equal to the current
                    // one blocks the merge, because it means the same account was entered.
                    for (ClientIdentityDomain clientIdentityDomain : margeIdentityDomainList) {
                        if (clientIdentityDomain.getIdenId().equals(strIdentityId)) {
                            isOneSelf = true;
                        }
                    }
                    if (isOneSelf) {
                        ToastUtil.toastShort(mContext, "不能合并同一账号，请使用其他账号!");
                        return;
                    } else {
                        llyt_tab1.setVisibility(View.GONE);
                        llyt_tab2.setVisibility(View.GONE);
                        llyt_tab3.setVisibility(View.VISIBLE);

                        ClientIdentityDomain clientIdentityDomain = new ClientIdentityDomain();
                        // Sentinel row appended after the real identities; margeOnClickListener
                        // ignores id "-1", so this row can never be selected.
                        clientIdentityDomain.setIdenId("-1");
                        margeIdentityDomainList.add(clientIdentityDomain);
                        // The adapter shares mapSel and receives accountMargeClickListener, which
                        // starts the merge request.
                        accountMargeUserListAdapter = new GTAccountMargeUserListAdapter(mContext, margeIdentityDomainList, R.layout.item_accountmarge, mapSel, accountMargeClickListener);
                        lv_accountlist2.setAdapter(accountMargeUserListAdapter);
                        lv_accountlist2.setItemsCanFocus(false);
                        lv_accountlist2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        lv_accountlist2.setOnItemClickListener(margeOnClickListener);
                    }
                }
            }
            if (msg.what == ACCOUNTMARGE_ERROR) {
                ToastUtil.toastShort(mContext, "合并身份失败，请重试!");
            }
            if (msg.what == ACCOUNTMARGE_OK) {
                ToastUtil.toastShort(mContext, "合并身份成功!");
                String responselist = msg.obj.toString();
                DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext
                        .getApplicationContext();
                // Replaces the cached identity list with the one parsed from the merge response
                // and stores it in the same shape, so it is read back on a later start.
                dcAndroidContext.setParam("userclientidentity", mySettingPrivacyBll.getClientIdentityList(responselist));

                ContextProperties.writeRemember(mContext, ContextProperties.REM_USERIDENTITYLIST, JSON.toJSONString(dcAndroidContext.getParam("userclientidentity")));
                // Unless a switch login happened earlier on this screen, isLogin is false and this
                // simply finishes with the plain slide animation.
                gotoBack();
            }
            if (msg.what == LOGIN_ERROR) {
                ToastUtil.toastShort(mContext, "切换身份登录失败，请重试!");
            }
            if (msg.what == LOGIN_OK) {
                ToastUtil.toastShort(mContext, "切换身份登录成功!");
                // msg.obj is the identity id passed to loginUser. Storing it in strIdentityId and
                // in the adapter makes later taps on that row skip the login, and the list is
                // redrawn with the new id.
                strIdentityId = msg.obj.toString();
                choiceAccountAdapter.setIdentityId(msg.obj.toString());
                choiceAccountAdapter.notifyDataSetChanged();
                isLogin = true;
                DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext
                        .getApplicationContext();
                dcAndroidContext.setParam("identityId", strIdentityId);
                // A missing push_maxid is not treated as an error; any exception from the removal
                // is ignored so the rest of the switch still runs.
                try {
                    dcAndroidContext.removeParam("push_maxid");
                } catch (Exception e) {

                }
                // Other activities are cleared and the login data is persisted again.
                // ManageService is then stopped and started once more, after identityId has been
                // updated.
                CompleteQuit.getInstance().clearOtherActivity(GTMyAccountManagerActivity.this);
                ContextProperties.writeLoginRemember(mContext);
                ManageService.stopService(mContext);
                ManageService.startService(mContext);
            }
        }
    };

    private AdapterView.OnItemClickListener margeOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            ClientIdentityDomain clientIdentityDomain = (ClientIdentityDomain) margeIdentityDomainList.get(position);
            // Selection toggles per id; after each change the adapter receives the map again and
            // redraws.
            if (!clientIdentityDomain.getIdenId().equals("-1")) {
                if (mapSel.containsKey(clientIdentityDomain.getIdenId())) {
                    mapSel.remove(clientIdentityDomain.getIdenId());
                } else {
                    mapSel.put(clientIdentityDomain.getIdenId(), clientIdentityDomain.getIdenId());
                }
                accountMargeUserListAdapter.setMapSel(mapSel);
                accountMargeUserListAdapter.notifyDataSetChanged();
            }
        }
    };
    private View.OnClickListener accountMargeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing selected, no request is made.
            if (mapSel.size() < 1) {
                ToastUtil.toastShort(mContext, "请至少选择一个身份进行合并!");
            } else {
                ProgressDialogUtil.show(mContext, "正在合并身份中,请稍候...", false);
                Thread thread = new Thread() {
                    public void run() {
                        Message message = new Message();
                        message.what = ACCOUNTMARGE_ERROR;
                        try {
                            // Joins the selected ids with commas; for example, keys "12" and "34"
                            // become "12,34", in whatever order the HashMap iterates.
                            Iterator iter = mapSel.entrySet().iterator();
                            String identityIds = "";
                            while (iter.hasNext()) {
                                Map.Entry entry = (Map.Entry) iter.next();
                                if (!identityIds.equals("")) {
                                    identityIds += ",";
                                }
                                identityIds = identityIds + entry.getKey().toString();
                            }
                            // An empty or null result keeps ACCOUNTMARGE_ERROR; a non-empty one is
                            // the identity list string handed to the handler.
                            String strIdentityids = mySettingPrivacyBll.doMargeAccount(identityIds);
                            if (!TextUtils.isEmpty(strIdentityids)) {
                                message.what = ACCOUNTMARGE_OK;
                                message.obj = strIdentityids;
                            }
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            // The error message is still sent on exception so that the handler
                            // dismisses the progress dialog.
                            handler.sendMessage(message);
                        }
                    }
                };
                thread.start();
            }
        }
    };

    @Event(R.id.btnNext)
    private void onNextClick(View v) {
        if (TextUtils.isEmpty(edit_username.getText().toString().trim())) {
            ToastUtil.toastShort(mContext, "请输入账号!");
        } else if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
            ToastUtil.toastShort(mContext, "请输入密码!");
        } else {
            DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext
                    .getApplicationContext();
            // Entering the signed-in user's own name is refused before any network call; the
            // comparison uses the trimmed name.
            if (edit_username.getText().toString().trim().equals(dcAndroidContext.getParam("userName").toString())) {
                ToastUtil.toastShort(mContext, "不能合并同一账号，请使用其他账号!");
            } else {
                ProgressDialogUtil.show(mContext, "正在验证中,请稍候...", false);
                Thread thread = new Thread() {
                    public void run() {
                        Message message = new Message();
                        message.what = VALIDATEACCOUNT_ERROR;
                        try {
                            // Both fields are read on the worker thread; the password is trimmed,
                            // while the user name is sent as typed.
                            String identityids = mySettingPrivacyBll.doValidateAccount(edit_username.getText().toString(), edit_password.getText().toString().trim());
                            if (!TextUtils.isEmpty(identityids)) {
                                message.what = VALIDATEACCOUNT_OK;
                                message.obj = identityids;
                            }
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            handler.sendMessage(message);
                        }
                    }
                };
                thread.start();
            }
        }
    }

    /**
     * Returns true for every key code, so all key events are consumed here; only the back key
     * leads to gotoBack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoBack();
        }
        return true;
    }

    private void gotoBack() {
        // After a switch login, the activity stack is cleared and MainActivity is started fresh;
        // without one, the screen just closes.
        if (isLogin) {
            CompleteQuit.getInstance().clearActivity();
            overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
            Intent intent = new Intent();
            intent.setClass(mContext, MainActivity.class);
            startActivity(intent);
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
        finish();
    }

    private void loginUser(final String userid) {
        ProgressDialogUtil.show(mContext, "正在切换身份中,请稍候...", false);
        Thread thread = new Thread() {
            public void run() {
                Message message = new Message();
                // Defaults to LOGIN_ERROR; only a true result from getUserType turns it into
                // LOGIN_OK, with the id as obj. The token is read outside the try block.
                // Exceptions inside the try are printed and the error message still goes out, so
                // the dialog closes.
                message.what = LOGIN_ERROR;
                message.obj = "";
                DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext.getApplicationContext();
                String token = dcAndroidContext.getParam("access_token").toString();
                try {
                    if (loginBll.getUserType(userid, token, "MargeUserLogin")) {
                        message.what = LOGIN_OK;
                        message.obj = userid;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        };
        thread.start();
    }
}
