package com.dranovan.yeb.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.download.DownloadFileManager;
import com.dranovan.baselib.download.Request;
import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.util.Base64Util;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.yeb.CaptureActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.login.GTLoginActivity;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.service.ManageService;

import java.io.File;
import java.net.URLDecoder;

import org.jivesoftware.smack.XMPPConnection;

public class ClientPage extends BaseActivity {
    private static final String TAG = "sxbbzx."+ClientPage.class.getSimpleName();
    /**
     * Request code for the QR scanner; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_CODE =1;
    private WebView webview;
    private Context mContext;
    protected ProgressDialog loadingBar;
    /**
     * Set to the failing URL whenever the WebView reports a load error.
     */
    protected String strWebNoneUrl="";// 用来记录网络没网的url
    private Intent intent;
    private String imgPath;
    //扫描二维码
    private ImageView iv_open_sweep;
    private ImageView imageBack;
    /**
     * Read by onActivityResult as a fallback; onCreate declares a local variable with the same
     * name, so the URL resolved there is not stored in this field.
     */
    private String weburl = "";
    /**
     * Runs UI work posted by copy (what 15, the confirmation toast) and by the download listener
     * (what 16, the chooser built from the intent and mstrTitle fields, which shareMsg must
     * already have set).
     */
    private Handler handlerOP = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 15:
                    Toast.makeText(ClientPage.this, "已复制到剪切板!", Toast.LENGTH_SHORT).show();
                    break;
                case 16:
                    startActivity(Intent.createChooser(intent, mstrTitle));
                    break;
                default:
                    break;
            }
        }
    };
    ClipboardManager cbm;
    /**
     * shareMsg sets this to 3, and onTaskFinished completes a share only while it holds 3.
     */
    private int intoptype = 1;
    private String mstrTitle;
    private String mStrImgUrl;
    /**
     * Application-param key for the URL of the last downloaded share image; it is paired with
     * IMGPATH to detect that the image is already cached.
     */
    private String IMGURL="imgurl";  // 用于申明保存图片的实例名
    private DownloadTaskListener mDownloadListener = new DownloadTaskListener();// 下载事件监听器
    private static final String IMGPATH="imgpath";// 用于申明保存图片路径的实例名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_user_activation);

        // Registers the activity with CompleteQuit so that goToLogin's clearActivity closes it
        // along with the others.
        CompleteQuit.getInstance().addActivity(this);
        mContext = this;

        ProgressDialogUtil.show(mContext, "正在加载...", true);
        Intent intent = getIntent();
        Uri u = getIntent().getData();
        String weburl = null;
        if (u != null) {
            // The deep link carries the real address Base64-encoded in its url query parameter.
            String client_id = u.getQueryParameter("url");
            weburl=Base64Util.decode2Str(client_id);
            Log.i("解析后的url:",weburl+"");
            String temp = "";
            // Appends the from=bbzx marker with the right separator: "host/a?id=2" becomes
            // "host/a?id=2&from=bbzx", while "host/a" becomes "host/a?from=bbzx".
            if(weburl.indexOf("?")>=0){
                temp="&from=bbzx";
            }else if(weburl.indexOf("?")==-1){
                temp ="?from=bbzx";
            }
            weburl+=temp;
        }
        Bundle bundelBrower=intent.getExtras();
        if(bundelBrower!=null){
            // A web_url extra replaces the deep-link address and is used as given, without the
            // from marker.
            if(bundelBrower.containsKey("web_url")){
                weburl=bundelBrower.getString("web_url");
            }
        }
        if (TextUtils.isEmpty(weburl)) {
            weburl = "file:///android_asset/www/none.html";
        } else if (!weburl.startsWith("http://") && !weburl.startsWith("https://")) {
            weburl = "http://" + weburl;
        }
        webview = (WebView) findViewById(R.id.wv_webview);

        // 扫描二维码
        iv_open_sweep = (ImageView) findViewById(R.id.iv_open_sweep);
        imageBack = (ImageView) findViewById(R.id.imageBack);
        iv_open_sweep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientPage.this, CaptureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("start_type", "startActivityForResult");
                intent.putExtras(bundle);
                // The start_type extra marks the scan as started for a result, which returns to
                // onActivityResult with REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBack();
            }
        });
        loadingBar = ProgressDialogUtil.showDialog(mContext, "正在加载", true);
        WebSettings websettings = webview.getSettings();
        websettings.setAllowFileAccess(false);
        websettings.setAllowFileAccessFromFileURLs(false);
        websettings.setAllowUniversalAccessFromFileURLs(false);
        websettings.setJavaScriptEnabled(true);
        webview.addJavascriptInterface(this, "android");

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.toLowerCase().indexOf("js://") == 0) {
                    LOG.d("zhxy.ClientPageWebAcitvity Url:", url);
                    setWithJs(url.substring(5, url.length()));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Closes the ProgressDialogUtil dialog shown at the start of onCreate whenever
                    // any page finishes loading.
                    ProgressDialogUtil.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                strWebNoneUrl = failingUrl;

            }

        });

        webview.setWebChromeClient(new WebChromeClient() {

            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // The loadingBar dialog is closed only here, when a page raises an alert.
                if (loadingBar.isShowing()) {
                    loadingBar.dismiss();
                }

                // 拦截js的弹窗，用自己的弹窗显示js传来的信息
                new AlertDialog.Builder(ClientPage.this)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The page's alert call waits until confirm is called; the
                                        // dialog cannot be cancelled, so OK is the only way to
                                        // close it.
                                        result.confirm();
                                    }
                                }).setCancelable(false).create().show();
                return true;
            }

            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message);

                // 获取含有默认值的实例
                final EditText et = new EditText(view.getContext());
                et.setSingleLine();
                // The field starts with the page's default value; OK returns the edited text to
                // the script and Cancel returns a cancel.
                et.setText(defaultValue);
                builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(et.getText().toString());

                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // 屏蔽键盘上的返回键
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming every key stops the back key from closing the dialog without
                        // an answer, which would leave the script's prompt unresolved.
                        return true;
                    }
                });
                AlertDialog pop = builder.create();
                pop.show();
                return true;
            }

            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // 对话框被取消时同样取消js确认
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Covers any dismissal that does not go through the buttons, so the script
                        // still receives an answer.
                        result.cancel();
                    }
                });
                // 屏蔽返回按钮
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                AlertDialog pop = builder.create();
                pop.show();
                return true;
            }
        });
        webview.loadUrl(weburl);
    }

    protected void setWithJs(String strurl) {
        // A command is a set of slash-separated segments whose first segment names the action,
        // matched without regard to case. Segments are URL-decoded, and "*" stands for "/", so
        // "clipboard/a*b" copies "a/b". Missing segments throw index errors, which the catch below
        // only prints.
        String[] strjs=strurl.split("/");
        try {
            if(strjs[0].toLowerCase().equals("gotologin")){
                // With exactly three segments, the relogin path runs when userName and userPwd are
                // both stored in the application params; any other shape opens the manual login
                // screen.
                if(strjs.length==3){
                    // 如果存储了登录名和密码，走重新登录流程
                    DcAndroidContext dcAndroidContext = (DcAndroidContext)mContext.getApplicationContext();
                    Object username=dcAndroidContext.getParam("userName");
                    Object userpwd=dcAndroidContext.getParam("userPwd");
                    if(username!=null&&userpwd!=null){
                        goToLogin();
                    }
                    else{
                        // 否则走手动登录模块
                        Intent intent=new Intent(this,GTLoginActivity.class);
                        ClientPage.this.startActivity(intent);
                        this.finish();
                    }
                }
                else{
                    Intent intent=new Intent(this,GTLoginActivity.class);
                    ClientPage.this.startActivity(intent);
                    this.finish();
                }
            }
            if(strjs[0].toLowerCase().equals("clipboard")){
                if(strjs.length==2){
                    copy(URLDecoder.decode(strjs[1],"utf-8").replace("*", "/"));
                }
            }
            if(strjs[0].toLowerCase().equals("share")){
                String imageurl=null;
                // "share/text/image" attaches an image URL; with only two segments the image stays
                // null and plain text is shared.
                if(strjs.length==3){
                    imageurl=URLDecoder.decode(strjs[2],"utf-8").replace("*", "/");
                }
                fx(URLDecoder.decode(strjs[1],"utf-8").replace("*", "/"),imageurl);
            }
            if(strjs[0].toLowerCase().equals("toast")){
                // "toast/2/text" shows a long toast and any other second segment a short one; only
                // the text is decoded, without the "*" substitution.
                if(strjs.length==3){
                    //js://toast/1/提示内容 1 表示短时间  2表示长时间提示
                    if(strjs[1].equals("2")){
                        ToastUtil.toastLong(this, URLDecoder.decode(strjs[2],"utf-8"));
                    }else{
                        ToastUtil.toastShort(this, URLDecoder.decode(strjs[2],"utf-8"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果
        if (requestCode == REQUEST_CODE) {
            if (resultCode == 100) {
                // 扫描成功跳转页面
                String url = null;
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("web_url")) {
                        url = bundle.getString("web_url");
                    }
                    if (TextUtils.isEmpty(url)) {
                        url = weburl;
                    }
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    webview.loadUrl(url);
                }
            }else if(resultCode == RESULT_OK){
                Toast.makeText(this, "取消扫描!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void goToLogin(){
        // Closes every registered activity and clears the remembered password, then opens the
        // login screen with islogin=1 before stopping the service and dropping the XMPP
        // connection. A failure while disconnecting is printed, and the activity still finishes.
        CompleteQuit.getInstance().clearActivity();
        // 去登录时，清除已保存的登录密码
        ContextProperties.writeRemember(ClientPage.this, ContextProperties.REM_PASSWORD, "");
        Intent intent = new Intent();
        intent.setClass(this, GTLoginActivity.class);

        Bundle BundelForbrower=new Bundle();
        BundelForbrower.putString("islogin", "1");
        intent.putExtras(BundelForbrower);
        startActivity(intent);
        this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);

        ManageService.stopService(this);
        try {
            XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
            connection.disconnect();
            DcAndroidContext applicationContext = (DcAndroidContext) getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();

    }
    @SuppressLint("NewApi")
    private void copy(String content) {
        try {
            cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setText(content);
            // The confirmation toast goes through handlerOP with what 15 instead of being shown
            // directly.
            Message msg = handlerOP.obtainMessage();
            msg.what = 15;
            msg.obj = content;
            handlerOP.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public static String paste(Context context) {
        ClipboardManager cmb1 = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return (cmb1.getText().toString());
    }

    public void fx(String meg,String strurl) {
        // Shares with the app name as the chooser title and no subject.
        shareMsg(getString(R.string.app_name), null, meg,strurl);
    }

    // 分享文字，有图片地址时附带图片（未缓存的图片先下载）
    public void shareMsg(String activityTitle, String msgTitle, String msgText, String imgPath) {
        // intoptype, mstrTitle and intent are fields because a download finishes later in
        // DownloadTaskListener, which completes this same intent.
        intoptype = 3;
        mstrTitle = activityTitle;
        intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without an image, the intent is plain text and the chooser opens at once.
        if (TextUtils.isEmpty(imgPath)) {
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, activityTitle));
        } else {
            mStrImgUrl = imgPath; // 预先保存需要分享的图片url

            intent.setType("image/jpg");

            DcAndroidContext dccontext=(DcAndroidContext)getApplication();
            // Downloads again unless the application params already hold this exact image URL; on
            // a match, the local path stored under IMGPATH is attached instead.
            if(dccontext.getParam(IMGURL)==null||
                    TextUtils.isEmpty(dccontext.getParam(IMGURL).toString())||
                    !dccontext.getParam(IMGURL).toString().equals(imgPath)){

                // 下载分享图片
                String filePath = Consts.PIC_PATH + System.currentTimeMillis() + ".jpg";
                Request request = new Request();
                request.requestUrl = imgPath;
                request.dstFilePath = filePath;
                // The listener is registered under the image URL before downloadFile is called.
                DownloadFileManager.getInstance().registDownloadTaskListener(imgPath, mDownloadListener);
                DownloadFileManager.getInstance().downloadFile(request);
                ProgressDialogUtil.show(this, "下载图片中，请稍后...",false);
            } else if(dccontext.getParam(IMGURL).toString().equals(imgPath)){
                // 直接分享
                this.imgPath=dccontext.getParam(IMGPATH).toString();
                File f = new File(this.imgPath);
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
                startActivity(Intent.createChooser(intent, activityTitle));
            }
        }
    }

    private void gotoBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoBack();
        }
        // Every key press is reported as consumed, but only back acts: it closes the page instead
        // of stepping back through the WebView history.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // 分享图片
    private class DownloadTaskListener implements com.dranovan.baselib.download.DownloadTaskListener {

        @Override
        public void onTaskAdded() {
            Log.d(TAG, "onTaskAdded()");
        }

        @Override
        public void onTaskWaiting() {
            Log.d(TAG, "onTaskWaiting()");
        }

        @Override
        public void onTaskStart() {
            Log.d(TAG, "onTaskStart()");
        }

        @Override
        public void onTaskRunning(long curSize, long totalSize) {
            Log.d(TAG, String.format("onTaskRunning() [%d,%d]", curSize, totalSize));
        }

        @Override
        public void onTaskStop() {
            Log.d(TAG, "onTaskStop()");
        }

        @Override
        public void onTaskError(int error, String msg) {
            Log.d(TAG, "onTaskError()");
            // On failure, the progress dialog shown by shareMsg is closed and the share ends with
            // a toast.
            ProgressDialogUtil.dismiss();
            Toast.makeText(ClientPage.this, "操作失败，请重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onTaskFinished(String path) {
            // Completes only a share that shareMsg started, because shareMsg sets intoptype to 3.
            if (intoptype == 3) {
                ProgressDialogUtil.dismiss();
                File f_path = new File(path);
                if (f_path != null && f_path.exists() && f_path.isFile()) {
                    DcAndroidContext dContext = (DcAndroidContext) getApplication();
                    // 缓存图片路径和地址，再次分享同一图片时直接使用
                    dContext.setParam(IMGPATH, path);
                    dContext.setParam(IMGURL, mStrImgUrl);
                    Uri uriToImage = Uri.fromFile(f_path);
                    intent.putExtra(Intent.EXTRA_STREAM, uriToImage);

                    // The chooser opens through handlerOP with what 16 instead of directly from
                    // this callback.
                    Message message = handlerOP.obtainMessage();
                    message.what = 16;
                    message.obj = "";
                    handlerOP.sendMessage(message);
                }

            }
        }
    }
}
