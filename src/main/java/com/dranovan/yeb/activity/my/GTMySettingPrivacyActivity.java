/*
 * Privacy settings menu. It shows the signed-in user's name and secure phone number and links to
 * the password, add-friend and number-privacy screens. bindView loads the user's local profile
 * through GTPersonalBll, keyed by the identityId parameter of the application context. The
 * secure-phone screen is started for a result. When it returns, the number label is refreshed from
 * the application context's "mobile" parameter.
 */
package com.dranovan.yeb.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTPersonalBll;
import com.dranovan.yeb.dbmodel.GTPersonalInfoModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 隐私设置页面
 */
@ContentView(R.layout.activity_my_setting_privacy)
public class GTMySettingPrivacyActivity extends BaseActivity {

    private Context mContext;
    public static final int DATA_UPDATE_SUCCESS = 1;
    private GTPersonalBll personalBll;

    @ViewInject(R.id.viewAddFriendSet)
    private RelativeLayout viewAddFriendSet;
    @ViewInject(R.id.viewMobilePrivacy)
    private RelativeLayout viewMobilePrivacy;
    @ViewInject(R.id.viewSafeMobile)
    private RelativeLayout viewSafeMobile;
    @ViewInject(R.id.viewPassword)
    private RelativeLayout viewPassword;

    @ViewInject(R.id.tv_safeMobile)
    private TextView tv_safeMobile;
    @ViewInject(R.id.tv_userName)
    private TextView tv_userName;
    @ViewInject(R.id.txtNavigateionbarTitle)
    private TextView txtNavigateionbarTitle;
    @ViewInject(R.id.btnNavigateionLeft)
    private ImageButton btnNavigateionLeft;
    @ViewInject(R.id.btnNavigateionRight)
    private ImageButton btnNavigateionRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        personalBll = new GTPersonalBll(mContext);
        bindView();
    }

    private void bindView() {
        DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext.getApplicationContext();
        // With no identityId, no profile is loaded and both labels keep their layout text.
        if (dcAndroidContext.getParam("identityId") != null) {
            String userid = dcAndroidContext.getParam("identityId").toString();
            GTPersonalInfoModel personalInfoModel = personalBll.getPersonInfoLocal(userid);
            if (personalInfoModel != null) {
                // An empty user name falls back to the mobile number as the displayed name.
                if (!TextUtils.isEmpty(personalInfoModel.getUserName())) {
                    tv_userName.setText(personalInfoModel.getUserName());
                } else {
                    tv_userName.setText(personalInfoModel.getMobile());
                }
                // The secure-phone label is only overwritten when the profile has a non-empty
                // mobile number.
                if (!TextUtils.isEmpty(personalInfoModel.getMobile())) {
                    tv_safeMobile.setText(personalInfoModel.getMobile());
                }
            }
        }
    }

    /**
     * 返回按钮
     *
     * @param v
     */
    @Event(R.id.btnNavigateionLeft)
    private void onBackClick(View v) {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        finish();
    }

    /**
     * 右上角按钮（图片或文字）
     *
     * @param v
     */
    @Event(R.id.btnNavigateionRight)
    private void onNavigateionRight(View v) {

    }

    /**
     * 安全手机
     *
     * @param v
     */
    @Event(R.id.viewSafeMobile)
    private void onSafeMobile(View v) {
        // This screen is started by hand, not through pushActivity, because it has to be launched
        // for a result. The title is passed under BaseActivity.EXTRA_TITLE.
        Intent intent = new Intent(GTMySettingPrivacyActivity.this, GTMySettingPrivacySafeMobileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BaseActivity.EXTRA_TITLE, "安全手机");
        intent.putExtras(bundle);
        // Request code 1 is the one that onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return for request code 1, whatever its resultCode, rereads "mobile" from the
        // application context. A null value leaves the label unchanged.
        if (requestCode == 1) {
            DcAndroidContext dcAndroidContext = (DcAndroidContext) mContext.getApplicationContext();
            Object safeMobileObj = dcAndroidContext.getParam("mobile");
            if (safeMobileObj != null) {
                tv_safeMobile.setText(safeMobileObj.toString());
            }
        }
    }

    /**
     * 教育云密码
     *
     * @param v
     */
    @Event(R.id.viewPassword)
    private void onPassword(View v) {
        // Opens the password screen with its title. No result is expected from it.
        pushActivity("教育云密码", GTMySettingPrivacyPasswordActivity.class);
    }

    /**
     * 加好友设置
     *
     * @param v
     */
    @Event(R.id.viewAddFriendSet)
    private void onAddFriendSet(View v) {
        pushActivity("加好友设置", GTMySettingPrivacyAddFriendSetActivity.class);
    }

    /**
     * 号码隐私设置
     *
     * @param v
     */
    @Event(R.id.viewMobilePrivacy)
    private void onMobilePrivacy(View v) {
        pushActivity("号码隐私设置", GTMySettingPrivacyMobilePrivacyActivity.class);
    }


}
