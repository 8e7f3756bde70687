/*
 * Handles sign-in: it pre-fills remembered credentials, checks that both fields are filled and a
 * network is present, then runs the login call on a background thread. The numeric result is
 * posted to handlerLogin, which runs on the main thread, clears the loading dialog and picks the
 * next screen. A successful login can go to the main page, a share page or an identity-choice
 * page, and it carries the incoming share text along. Each resume requests the camera, storage and
 * audio permissions once and refreshes the no-network tip. Other code can close this screen by
 * sending CLOSE_ACTIVITY to the static handler.
 */
package com.dranovan.yeb.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.yeb.MainActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.service.ManageService;
import com.dranovan.yeb.share.ShareActivity;
import com.dranovan.yeb.view.ToastViewDialog;
import com.dranovan.yeb.webview.ClientPage;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**登录
 *
 */
@ContentView(R.layout.activity_gtlogin)
public class GTLoginActivity extends BaseActivity {
    private GTLoginBll loginBll ;
    private Context mContext ;
    @ViewInject(R.id.edt_username) private EditText edt_username;
    @ViewInject(R.id.edt_pwd) private EditText edt_pwd;
    @ViewInject(R.id.rlyt_login_del) private RelativeLayout rlyt_login_del;
    @ViewInject(R.id.img_look_pwd) private ImageView img_look_pwd;
    @ViewInject(R.id.btn_login) private Button btn_login;
    @ViewInject(R.id.rlyt_progress) private RelativeLayout ProgressBar01;  // 登录读取条
    @ViewInject(R.id.tv_find_pwd) private TextView tv_find_pwd ;
    @ViewInject(R.id.LinearLayoutTip) private LinearLayout LinearLayoutTip ;
    @ViewInject(R.id.tv_user_jh) private TextView tv_user_jh;
    @ViewInject(R.id.txtview_wifitip) private TextView txtview_wifitip;
    /**
     * 登录加载菊花
     */
    private ToastViewDialog loging_dialog ;
    /**
     * Starts false, so the first tap on the eye icon reveals the password and the next tap hides
     * it again.
     */
    boolean isShowPwd ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        loginBll = new GTLoginBll(mContext);
        loging_dialog = new ToastViewDialog(mContext,"登录中");

        // Remembered values are filled in only when non-empty, so an empty stored value leaves the
        // field's default text alone.
        String remName = ContextProperties.readRemember(mContext, ContextProperties.REM_USERNAME);
        String remPwd = ContextProperties.readRemember(mContext,ContextProperties.REM_PASSWORD);

        if(!TextUtils.isEmpty(remPwd)){
            edt_pwd.setText(remPwd);
        }
        if(!TextUtils.isEmpty(remName)){
            edt_username.setText(remName);
        }
        // Puts the caret after any pre-filled username so typing appends rather than inserts at
        // the start.
        edt_username.setSelection(edt_username.getText().toString().length());

        setListeners();

        /**
         * 接收退出信息
         */
        handler = new Handler(){
            // Only the CLOSE_ACTIVITY code finishes the screen; other message codes are ignored.
            public void handleMessage(Message msg) {
                if(msg.what == CLOSE_ACTIVITY ){
                    GTLoginActivity.this.finish();

                }
            };
        };
    }

    /**
     * 事件监听
     */
    private void setListeners(){
        // The clear button shows only while the username field is focused and non-empty; losing
        // focus always hides it.
        edt_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus && !TextUtils.isEmpty(edt_username.getText().toString())){
                    rlyt_login_del.setVisibility(View.VISIBLE);
                }else{
                    rlyt_login_del.setVisibility(View.GONE);
                }
            }
        });

        // Shows the clear button on any non-empty username text, including text set in code, and
        // hides it once the field is emptied.
        TextWatcher editWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() > 0) {
                    rlyt_login_del.setVisibility(View.VISIBLE);
                } else {
                    rlyt_login_del.setVisibility(View.GONE);
                }
            }

            public void afterTextChanged(Editable s) {

            }
        };
        edt_username.addTextChangedListener(editWatcher);

        // Tapping the network tip opens the wireless settings screen; if no settings screen can be
        // started, a toast is shown instead of crashing.
        LinearLayoutTip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                try {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                } catch (Exception ex) {
                    Toast.makeText(mContext, "打开系统设置失败！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created when the activity object is built on the main thread, so handleMessage can touch
     * views even though the login thread posts to it. arg1 carries the login outcome: -1 network
     * failure, 0 wrong credentials or exception, 1 success, 2 success with several identities.
     */
    final Handler handlerLogin = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(loging_dialog!=null && loging_dialog.isShowing()){
                loging_dialog.dismiss();
            }
            // Restores the normal button colour that onLoginClick dimmed, whatever the outcome.
            btn_login.setBackgroundResource(R.drawable.gt_btn_corners_blue);
            if(msg.arg1 == -1){
                txtview_wifitip.setText(R.string.login_failded_try);
                LinearLayoutTip.setVisibility(View.VISIBLE);
            }

            if (msg.arg1 == 0)
            {//登录失败
                Toast.makeText(mContext, R.string.login_failded_pws, Toast.LENGTH_SHORT).show();
            }
            // Only this branch starts the background service. It is also the only branch that
            // finishes the login screen, so Back cannot return here.
            if (msg.arg1 == 1)//登录成功，进入主页或分享页
            {
                ManageService.startService(mContext);
                writeRemember() ;

                Intent intent = new Intent();
                Intent intent_from = getIntent();
                // A shared plain-text intent passes its text on. The share page is chosen only
                // when the "from" extra equals "share"; otherwise no class is set and the SEND
                // action and type are all the intent carries.
                if(Intent.ACTION_SEND.equals(intent_from.getAction()) && "text/plain".equals(intent_from.getType())){
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, intent_from.getStringExtra(Intent.EXTRA_TEXT));


                    if( intent_from.hasExtra("from") && intent_from.getStringExtra("from").equals("share")){
                        intent.setClass(mContext,ShareActivity.class);
                    }
                }else{
                    intent.setClass(mContext, MainActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
                finish();
            }
            // This screen is not finished here, so the identity-choice page opens on top of it and
            // Back can return to it.
            if (msg.arg1 == 2) {//登录成功，有多个身份选择activity
                writeRemember() ;
                Intent intent = new Intent();
                Intent intent_from = getIntent();
                if(Intent.ACTION_SEND.equals(intent_from.getAction()) && "text/plain".equals(intent_from.getType())){
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, intent_from.getStringExtra(Intent.EXTRA_TEXT));
                    if( intent_from.hasExtra("from") ){
                        intent.putExtra("from", intent_from.getStringExtra("from"));
                    }
                }

                // Tells the identity-choice page that it was opened from login.
                intent.putExtra("selectIdenFrom", "login");
                intent.setClass(mContext, GTChoiceIdenActivity.class);
                startActivity(intent);
                //Activity动画,正向
                overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
            }
        }
    };

    /**
     * 登录时做的操作
     * @param view
     */
    @Event(R.id.btn_login)
    private void onLoginClick(View view) {
        LinearLayoutTip.setVisibility(View.GONE);
        // Both fields must be non-empty before any network check or thread is started.
        if( TextUtils.isEmpty(edt_username.getText().toString()) ||
                TextUtils.isEmpty(edt_pwd.getText().toString())){
            Toast.makeText(mContext, R.string.need_username_password, Toast.LENGTH_SHORT).show();
            return ;
        }

        // With no network the tip is shown and the login is never tried.
        if(!AndroidUtil.isHasNetWork(mContext)){
            txtview_wifitip.setText(R.string.login_wifi_notip);
            LinearLayoutTip.setVisibility(View.VISIBLE);
            return ;
        }
        //登录处理
        loging_dialog.show();
        // Dims the button while the request runs; handlerLogin sets the normal colour back when
        // any result arrives.
        btn_login.setBackgroundResource(R.drawable.gt_btn_corners_qianblue);
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                // Reads the field values inside the worker thread, just before the login call.
                String username = edt_username.getText().toString();
                String pwd = edt_pwd.getText().toString();
                Message message = handlerLogin.obtainMessage();
                // Defaults to 0, so an exception thrown by doLogin is reported to the user as a
                // failed login.
                message.arg1 = 0;
                message.obj = username;
                try
                {
                    // Blocks this worker thread until the login returns; its int result is passed
                    // through unchanged as arg1.
                    int resulter = new GTLoginBll(mContext).doLogin(username, pwd,"","Login");
                    message.arg1 = resulter;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                handlerLogin.sendMessage(message);
            }

        };
        thread.start();
    }


    @Event(R.id.tv_find_pwd)
    private void findPwdOnClick(View view){
        startActivity(new Intent(mContext, GTFindPwdActivity.class));
    }

    @Event(R.id.tv_user_jh)
    private void UserJhOnClick(View view){
        Intent intent = new Intent(mContext, ClientPage.class);
        Bundle kl = new Bundle();
        kl.putString("web_url", "http://203.0.113.10/zhxy-mobile-server/client/inviteCodeRegster/add");
        intent.putExtras(kl);
        startActivity(intent);
    }

    @Event(R.id.img_clear_name)
    private void clearUsername(View view){
        edt_username.setText("");
    }

    @Event(R.id.img_look_pwd)
    private void lookPwd(View view){
        showPwd();
    }

    /**
     * Flips isShowPwd and swaps the eye icon to match. Hiding sets TYPE_CLASS_TEXT with the
     * password variation; revealing sets the password variation flag on its own.
     */
    private void showPwd(){
        if(isShowPwd){
            isShowPwd = false ;
            img_look_pwd.setImageResource(R.drawable.hulue2x);
            edt_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
        }else if(!isShowPwd){
            isShowPwd = true;
            img_look_pwd.setImageResource(R.drawable.kejian_pwd);
            edt_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD );
        }
        // Changing the input type can move the caret, so it is put back at the end of the
        // password.
        Editable edtpwd = edt_pwd.getText();
        Selection.setSelection(edtpwd, edtpwd.length());
    }


    /**
     * Static, so code outside this activity can post CLOSE_ACTIVITY to it; each onCreate replaces
     * it with a handler bound to the newest instance.
     */
    public static Handler handler = null ;
    public static final int CLOSE_ACTIVITY = -99 ;
    private String permissions[] = new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO};
    /**
     * Stays true for the life of this instance, so a denied request is not asked again on later
     * resumes.
     */
    private boolean permissionRequested = false;
    @Override
    protected void onResume() {
        if(Build.VERSION.SDK_INT >= 23){
            /**
             * 一次申请以下权限（本界面只申请一次，拒绝后不再重复弹出）：
             *
             * 1.相机权限
             * 2.手机存储读取权限
             * 3.手机存储写入权限
             * 4.录音权限
             */

            int isGet1 = ContextCompat.checkSelfPermission(this,permissions[0]);
            int isGet2 = ContextCompat.checkSelfPermission(this,permissions[1]);
            int isGet3 = ContextCompat.checkSelfPermission(this,permissions[2]);
            int isGet4 = ContextCompat.checkSelfPermission(this,permissions[3]);

            // One request covers all four permissions at once, with request code 1; it is made
            // only when at least one of them is not yet granted.
            if(!permissionRequested && (isGet1 != PackageManager.PERMISSION_GRANTED
                    || isGet2 != PackageManager.PERMISSION_GRANTED
                    || isGet3 != PackageManager.PERMISSION_GRANTED
                    || isGet4 != PackageManager.PERMISSION_GRANTED)){
                permissionRequested = true;
                ActivityCompat.requestPermissions(this,permissions,1);
            }
        }

        // Re-checked on every resume, so coming back from the settings screen with a network hides
        // the tip.
        if(AndroidUtil.isHasNetWork(mContext)){
            LinearLayoutTip.setVisibility(View.GONE);
        }else{
            txtview_wifitip.setText(R.string.login_wifi_notip);
            LinearLayoutTip.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 把登录时 用户密码存底
     */
    private void writeRemember() {
        // Stores the remembered login through ContextProperties; it runs on both successful
        // results, 1 and 2.
        ContextProperties.writeLoginRemember(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
