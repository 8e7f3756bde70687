/*
 * Lets the user edit one profile field, chosen by the EXTRA_TAG extra and prefilled with the value
 * passed in EXTRA_MODIFOLDVALUE. bindView picks the title and character limit for that field and
 * wires a remaining-characters counter; an unknown tag closes the screen at once. The right button
 * trims and validates the text, shows a progress dialog and passes the value to saveInfo. saveInfo
 * calls MyProfileBll on a worker thread and reports a code in arg1 to handlerSaveInfo. On success
 * the handler sets result 1 and closes; strType and strInfo are the state these steps share.
 */
package com.dranovan.yeb.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.RegexUtil;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.yeb.R;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.MyProfileBll;
import com.dranovan.yeb.domain.PersonalInfoDomain;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息 修改
 */
@ContentView(R.layout.activity_my_profile_modif)
public class GTMyProfileModifActivity extends BaseActivity {
    /**
     * 上一个页面传递的值
     */
    public static String EXTRA_MODIFOLDVALUE = "extraModifOldValue";

    @ViewInject(R.id.btnNavigateionLeft)
    private ImageButton btnNavigateionLeft;
    /**
     * 标题
     */
    @ViewInject(R.id.txtNavigateionbarTitle)
    private TextView txtNavigateionbarTitle;
    /**
     * 完成
     */
    @ViewInject(R.id.btnNavigateionRight)
    private Button btnNavigateionRight;

    /**
     * 编辑框
     */
    @ViewInject(R.id.edit_value)
    private EditText edit_value;
    /**
     * 数量
     */
    @ViewInject(R.id.tv_num)
    private TextView tv_num;

    /**
     * 上下文
     */
    private Activity context;
    /**
     * APP
     */
    private DcAndroidContext app;
    /**
     * 最大长度
     */
    int MAX_LENGTH = 11;
    /**
     * 剩余长度
     */
    int Rest_Length = MAX_LENGTH;
    /**
     * 旧值
     */
    private String oldValue = "";
    /**
     * 类型
     */
    private String strType = "";

    /**
     * 初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is this same activity, kept so the anonymous thread and handler can use it for
        // toasts, setResult and MyProfileBll.
        this.context = this;
        // Cast to DcAndroidContext so the handler can update the shared 'name' parameter after a
        // nickname change.
        app = (DcAndroidContext) getApplicationContext();
        bindView();
    }

    /**
     * 根据类型显示
     */
    private void bindView() {
        Bundle bundel = getIntent().getExtras();
        // Both extras are optional. Without them oldValue and strType stay empty, and an empty
        // type falls through to the final else and finishes the activity.
        if (bundel != null && bundel.containsKey(EXTRA_MODIFOLDVALUE))
        {
            oldValue = bundel.getString(EXTRA_MODIFOLDVALUE);
        }
        if (bundel != null && bundel.containsKey(EXTRA_TAG))
        {
            strType = bundel.getString(EXTRA_TAG);
        }
        // Limits per type: nickname and signature 30, real name 16, email 50, each phone number
        // 11. For example the tag 'trueName' gives a 16-character box titled for the user's name
        // and prefilled with the old value.
        if (strType.equals("idenName")) {
            MAX_LENGTH = 30;
            edit_value.setText(oldValue);
            txtNavigateionbarTitle.setText("更改昵称");
        } else if (strType.equals("sign")) {
            MAX_LENGTH = 30;
            edit_value.setText(oldValue);
            txtNavigateionbarTitle.setText("更改签名");
        } else if (strType.equals("trueName")) {
            MAX_LENGTH = 16;
            txtNavigateionbarTitle.setText("更改用户姓名");
            edit_value.setText(oldValue);
        } else if (strType.equals("email")) {
            MAX_LENGTH = 50;
            edit_value.setText(oldValue);
            txtNavigateionbarTitle.setText("更改电子邮件");
        } else if (strType.equals("mobile1")) {
            MAX_LENGTH = 11;
            edit_value.setText(oldValue);
            txtNavigateionbarTitle.setText("更改短信接收号码");
        } else if (strType.equals("mobile2")) {
            MAX_LENGTH = 11;
            edit_value.setText(oldValue);
            txtNavigateionbarTitle.setText("更改短信接收号码2");
        }
        else if (strType.equals("mobile3")) {
            MAX_LENGTH = 11;
            edit_value.setText(oldValue);
            txtNavigateionbarTitle.setText("更改短信接收号码3");
        }
        else
        {
            // finish() only schedules closing, so the return is what keeps the counter and filter
            // setup from running for an unknown type.
            finish();
            return;
        }

        Rest_Length = MAX_LENGTH;
        // The counter starts as the limit minus the old value's length, e.g. 11 - 11 = 0 for a
        // full phone number. setText ran before the length filter was installed, so an old value
        // longer than the limit stays in the box and the count starts below zero.
        Rest_Length = MAX_LENGTH - edit_value.getText().length();
        tv_num.setText(String.valueOf(Rest_Length));

        // From here on, typed or pasted text is capped at MAX_LENGTH characters.
        edit_value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                MAX_LENGTH) });

        edit_value.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Recomputes the count from the whole text after each edit, so deletions raise it
                // again; while the count is below zero it is left unchanged.
                if (Rest_Length >= 0) {
                    Rest_Length = MAX_LENGTH
                            - edit_value.getText().length();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Shows the count left from the previous edit; the fresh value appears in
                // afterTextChanged, which runs after onTextChanged.
                tv_num.setText(String.valueOf(Rest_Length));
            }

            public void afterTextChanged(Editable s) {
                tv_num.setText(String.valueOf(Rest_Length));
            }
        });
    }

    @Event(R.id.btnNavigateionLeft)
    private void onBackClick(View view) {
        this.overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);
        this.finish();
    }

    /** 传递值 */
    private String strInfo = "";

    /**
     * 保存个人信息
     *
     * @param view
     */
    @Event(R.id.btnNavigateionRight)
    private void onNavigateionRight(View view) {
        // Trimmed so surrounding spaces are neither saved nor counted. strInfo is kept in a field
        // because the handler reads it after the save to store the new nickname.
        strInfo = edit_value.getText().toString().trim();
        // The dialog is shown only when validation passes, and handlerSaveInfo dismisses it
        // whatever the outcome.
        if (validData(strInfo)) {
            ProgressDialogUtil.show(context, "正在保存中,请稍候...",false);
            saveInfo(strInfo);
        }
    }
    /**
     * 验证录入数据是否正确
     *
     * @return
     */
    private boolean validData(String strinfo) {
        // Nickname, signature and real name must be non-empty. Email and phone numbers may be
        // empty, which passes, so those fields can be cleared; a non-empty value must match the
        // RegexUtil check. The length checks catch an over-long old value left unedited, since the
        // input filter only limits changes.
        if (strType.equals("idenName")) {
            if (TextUtils.isEmpty(strinfo)) {
                Toast.makeText(context, "请输入您的昵称!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (strinfo.length() > MAX_LENGTH) {
                Toast.makeText(context, "昵称超过最大长度!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (strType.equals("sign")) {
            if (TextUtils.isEmpty(strinfo)) {
                Toast.makeText(context, "请输入签名!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (strinfo.length() > MAX_LENGTH) {
                Toast.makeText(context, "签名超过最大长度!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (strType.equals("trueName")) {
            if (TextUtils.isEmpty(strinfo)) {
                Toast.makeText(context, "请输入用户姓名!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (strinfo.length() > MAX_LENGTH) {
                Toast.makeText(context, "用户姓名超过最大长度!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (strType.equals("email")) {
            if ((!TextUtils.isEmpty(strinfo))
                    && !RegexUtil.isEmail(strinfo)) {
                Toast.makeText(context, "请输入正确的电子邮件!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (strinfo.length() > MAX_LENGTH) {
                Toast.makeText(context, "电子邮件超过最大长度!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (strType.equals("mobile1")) {
            if ((!TextUtils.isEmpty(strinfo))
                    && !RegexUtil.isMobileNumber(strinfo)) {
                Toast.makeText(context, "请输入正确的短信接收号码!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (strinfo.length() > MAX_LENGTH) {
                Toast.makeText(context, "短信接收号码超过最大长度!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        else if (strType.equals("mobile2")) {
            if ((!TextUtils.isEmpty(strinfo))
                    && !RegexUtil.isMobileNumber(strinfo)) {
                Toast.makeText(context, "请输入正确的短信接收号码2!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (strinfo.length() > MAX_LENGTH) {
                Toast.makeText(context, "短信接收号码2超过最大长度!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        else if (strType.equals("mobile3")) {
            if ((!TextUtils.isEmpty(strinfo))
                    && !RegexUtil.isMobileNumber(strinfo)) {
                Toast.makeText(context, "请输入正确的短信接收号码3!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
            if (strinfo.length() > MAX_LENGTH) {
                Toast.makeText(context, "短信接收号码3超过最大长度!",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
    /**
     * 修改信息交互
     */
    final Handler handlerSaveInfo = new Handler() {

        // A Handler built as an activity field belongs to the UI thread's looper, so this may
        // touch views and show toasts. arg1 codes: 0 failure, 1 success, 2 duplicate nickname.
        public void handleMessage(Message msg) {
            // Dismissed first so the dialog closes for every code, including unknown ones.
            ProgressDialogUtil.dismiss();
            if (msg.arg1 == 0) {
                Toast.makeText(context, "保存失败，请稍候尝试！",
                        Toast.LENGTH_SHORT).show();
            }
            if (msg.arg1 == 1) {
                Toast.makeText(context, "保存成功！",
                        Toast.LENGTH_SHORT).show();
                GTMyProfileModifActivity.this.overridePendingTransition(
                        R.anim.slide_left_in, R.anim.slide_right_out);
                // Result code 1 tells the calling screen that the value was saved.
                context.setResult(1);
                if (strType.equals("idenName")) {
                    // For a nickname the new value is also written to the remembered properties
                    // under REM_TRUENAME and to the app parameter 'name'.
                    ContextProperties.writeRemember(GTMyProfileModifActivity.this, ContextProperties.REM_TRUENAME, strInfo);
                    app.setParam("name", strInfo);
                }
                finish();
            }
            if (msg.arg1 == 2) {
                Toast.makeText(context, "保存失败，昵称信息重复！",
                        Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * 保存个人信息至服务器
     *
     * @param info
     */
    private void saveInfo(final String info) {
        Thread thread = new Thread() {
            public void run() {
                // arg1 starts at 0, so any path that sets no code, including an exception, is
                // reported as a failure.
                Message message = handlerSaveInfo.obtainMessage();
                message.arg1 = 0;
                message.obj = "";
                try {
                    MyProfileBll myinfobll = new MyProfileBll(context);

                    // 修改签名特殊操作
                    if (strType.equals("sign")) {
                        // The signature is saved through its own call, which returns success as a
                        // boolean, instead of the full-profile save.
                        if (myinfobll.doModifSign(info)) {
                            message.arg1 = 1;
                        }
                    }else{

                        // Other fields are saved by fetching the whole current profile, changing
                        // the one field named by strType, and sending the whole object back, so
                        // the remaining fields keep their fetched values.
                        PersonalInfoDomain myInfoDomain = myinfobll.getInfoByHttp();
                        if (strType.equals("idenName")) {
                            myInfoDomain.setIdenName(info);
                        } else if (strType.equals("trueName")) {
                            myInfoDomain.setRealName(info);
                        } else if (strType.equals("email")) {
                            myInfoDomain.setEmail(info);
                        } else if (strType.equals("mobile1")) {
                            myInfoDomain.setMobile1(info);
                        }else if (strType.equals("mobile2")) {
                            myInfoDomain.setMobile2(info);
                        }
                        else if (strType.equals("mobile3")) {
                            myInfoDomain.setMobile3(info);
                        }

                        // '200' is success. '401' becomes the duplicate-nickname code only for
                        // idenName; for other types it stays a failure.
                        String resultCode = myinfobll.doSaveMyProfile(myInfoDomain);
                        if (resultCode.equals("200")) {
                            message.arg1 = 1;
                        }
                        if (strType.equals("idenName") && resultCode.equals("401")) {
                            message.arg1 = 2;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even after an exception, so the dialog is dismissed in every case.
                handlerSaveInfo.sendMessage(message);
            }
        };
        thread.start();
    }
}
