/*
 * Hosts a web application in a WebView and lets its pages drive native screen parts and features.
 * The start URL comes from a deep link or intent extras and is loaded half a second after creation
 * through handlerOP. Afterwards every page load goes through loadWebUrl and redirectPage, which
 * add the access token. Pages call back into the activity through the UrlOperation hook: setJs
 * splits a slash-separated command, and loadUrl routes custom schemes. Commands that touch views
 * are posted to handlerOP so the view work runs on the main thread. Results from other screens
 * return to the page as javascript: calls, through onActivityResult, onResume and the upload and
 * download callbacks.
 */
package com.dranovan.yeb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.download.DownloadFileManager;
import com.dranovan.baselib.download.Request;
import com.dranovan.baselib.download.TaskDBManager;
import com.dranovan.baselib.log.LOG;
import com.dranovan.baselib.smack.XmppConnectionManager;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.Base64Util;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.util.DcDateUtils;
import com.dranovan.baselib.util.FileUtils;
import com.dranovan.baselib.util.ImageUtil;
import com.dranovan.baselib.view.HorizontalListView;
import com.dranovan.baselib.view.NoScrollGridView;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.baselib.webview.UrlOperation;
import com.dranovan.baselib.webview.WebViewBaseClient;
import com.dranovan.yeb.activity.login.GTLoginActivity;
import com.dranovan.yeb.activity.photo.SendPhotosActivity;
import com.dranovan.yeb.activity.pic.PictureChoicePagerActivity;
import com.dranovan.yeb.base.Consts;
import com.dranovan.yeb.base.ContextProperties;
import com.dranovan.yeb.bll.GTLoginBll;
import com.dranovan.yeb.bll.MyCardBll;
import com.dranovan.yeb.bll.OPIconBLL;
import com.dranovan.yeb.domain.SelectUserDomain;
import com.dranovan.yeb.service.ManageService;
import com.dranovan.yeb.webview.ChoiceFileDialog;
import com.dranovan.yeb.webview.ChoicePictureDialog;
import com.dranovan.yeb.webview.CustomSelectActivity;
import com.dranovan.yeb.webview.GTPlayerActivity;
import com.dranovan.yeb.webview.PersonSelectActivity;
import com.dranovan.yeb.webview.PlayRecordDialog;
import com.dranovan.yeb.webview.RecordDialog;
import com.dranovan.yeb.webview.adapter.BottomOperationAdatper;
import com.dranovan.yeb.webview.adapter.TitleOperationAdatper;
import com.dranovan.yeb.webview.adapter.TopLeftOperationAdatper;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

import org.jivesoftware.smack.XMPPConnection;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.main_page)
public class WebActivity extends BaseActivity {

    /**
     * 白名单WEBURL
     */
    private String[] whiteListUrls;
    /**
     * 禁止WEBURL
     */
    private String[] blackListUrls = {"baidu.com"};
    /**
     * 请求码 用于选择文件
     */
    public final static int REQUEST_FILE = 1;
    /**
     * 请求码 用于选择图片，相册，拍照
     */
    public static final int REQUEST_PICTURE = 2;
    /**
     * 请求码 二维码扫描
     */
    private static final int REQUEST_CODE = 3;
    /**
     * 请求码 录音
     */
    private static final int REQUEST_RECORD = 4;
    /**
     * Intent extra key holding the page title shown in txt_title.
     */
    public static String EXTRA_TITLE = "title";
    /**
     * Intent extra key for the start URL; when present it overrides any URL decoded from the
     * deep-link data.
     */
    public static String EXTRA_WEBURL = "web_url";
    private static HanyuPinyinOutputFormat spellFormat = new HanyuPinyinOutputFormat();

    /**
     * Log tag used by the download listener callbacks.
     */
    private String TAG = "WebActivity";

    @ViewInject(R.id.txt_title)
    TextView txt_title;
    @ViewInject(R.id.txt_title1)
    TextView txt_title1;

    /**
     * This view is never shown; only its TextPaint is used to measure button labels when sizing
     * the top-right button strip.
     */
    @ViewInject(R.id.txt_op_temp)
    TextView txt_op_temp;

    private Context mContext;

    @ViewInject(R.id.web_brower)
    WebView webview;

    private Intent intent;
    private String mstrTitle;
    ClipboardManager cbm;
    @ViewInject(R.id.laymainpage)
    private LinearLayout llyt_mainpage;
    /**
     * Footer state: -1 means the page has not asked for a footer, so keyboard changes leave it
     * alone; 1 means shown and 0 means hidden while the soft keyboard is up.
     */
    private int intShowFoot = -1;
    @ViewInject(R.id.gv_top_left)
    HorizontalListView gv_top_left;

    @ViewInject(R.id.gv_top_right)
    HorizontalListView gv_top_right;

    @ViewInject(R.id.ViewFootmain)
    protected LinearLayout llyt_foot;

    @ViewInject(R.id.main_bottom_gridview)
    NoScrollGridView gv_bottom;
    @ViewInject(R.id.rlyt_back)
    private RelativeLayout rlyt_back;

    BottomOperationAdatper bottomadapter;
    TitleOperationAdatper titleadapter;
    TopLeftOperationAdatper topleftadapter;

    /**
     * Application object used as a shared parameter store for the token, login credentials and
     * results handed back from other screens.
     */
    private DcAndroidContext app;
    /**
     * Loading dialog shared with WebViewBaseClient; it is set to null in onDestroy, and some
     * handler branches call show() on it without a null check.
     */
    protected ProgressDialog loadingBar;

    /**
     * Path returned by the file chooser, rewritten by getUploadFileUri to the compressed or
     * renamed copy that is actually uploaded.
     */
    private String strFilePath;

    /**
     * 返回时加载的url
     */
    private String strbackurl = "";
    /**
     * 按屏幕高度计算的按钮间距
     */
    int intOp = 0;
    /**
     * token参数
     */
    protected String strUrlParm = "";
    /**
     * 登录前的url
     */
    private String strLoginUrl;

    /**
     * 标题名称
     */
    private String title = "";

    /**
     * 打开链接（可带参数）
     */
    private String web_url = "";

    /**
     * Raw token value; strUrlParm and redirectPage both build their query text from it, so both
     * change after a successful reLogin.
     */
    protected String strAccessToken = "";
    /**
     * WebViewClient that holds the black list, error page, token parameter and last URL; setJs and
     * reLogin read and update it.
     */
    private WebViewBaseClient webViewBaseClient;

    /**
     * Hook handed to webViewBaseClient: setWithJs receives the native command text and loadUrl
     * receives URLs with custom schemes.
     */
    UrlOperation urlOperation = new UrlOperation() {
        @Override
        public void setWithJs(String url) {
            setJs(url);
        }

        @Override
        public void loadUrl(String url) {
            // The scheme test is case-insensitive and matches anywhere in the URL, not only at its
            // start; any of these schemes opens the player with the full URL both as intent data
            // and as the "url" extra.
            if (url.toLowerCase().indexOf("zte://") != -1
                    || url.toLowerCase().indexOf("crearo://") != -1
                    || url.toLowerCase().indexOf("gt://") != -1
                    || url.toLowerCase().indexOf("qxhl://") != -1
                    || url.toLowerCase().indexOf("zterec://") != -1
                    || url.toLowerCase().indexOf("qxhlrec://") != -1) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.setClass(mContext, GTPlayerActivity.class);
                Bundle Bundel = new Bundle();
                Bundel.putString("url", url);
                intent.putExtras(Bundel);
                startActivity(intent);
            } else if (url.toLowerCase().indexOf("zhxyjs://") == 0) {
                setPayJs(url.substring(9, url.length()));
            }
        }
    };

    /**
     * Returns true when there is no network. It then stores the requested URL as the last URL, so
     * a "reloadurl" command can retry it, and shows the bundled offline page instead.
     */
    private boolean loadNoneUrl(String url) {
        if (!AndroidUtil.isHasNetWork(WebActivity.this)) {
            webViewBaseClient.setWebLastUrl(url);
            webview.loadUrl("file:///android_asset/www/none.html");
            return true;
        }
        return false;
    }

    /**
     * 在加载页面之后加载url
     */
    private void postDelayedLoadUrl() {
        // The 500 ms sleep runs on a worker thread so onCreate returns and the layout completes
        // first; the load itself runs when handlerOP handles HANDLER_LOAD_WEB_URL on the main
        // thread.
        Thread thread = new Thread() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handlerOP.sendEmptyMessage(HANDLER_LOAD_WEB_URL);
            }
        };
        thread.start();
    }

    /**
     * 返回
     */
    @Event(value = {R.id.rlyt_back, R.id.txt_back})
    private void onWebBackClick(View view) {
        // Hides both top button strips and the back button before navigating, because the target
        // page is expected to request its own buttons again.
        closeTopRightButton();
        closeLeftRightButton();
        setBackButtonGone();
        loadingBar.show();
        // strbackurl is set by the page through goToLoadBackUrl; an http(s) value is loaded as a
        // page, anything else is called as a JavaScript function name.
        loadWebUrl(strbackurl);
    }

    /**
     * 检测用户跳转
     */
    private void userJh(Intent intent) {
        // Resolves a URL with the same precedence as onCreate: deep-link data first, with
        // "from=bbzx" appended, then the EXTRA_WEBURL extra of the given intent; the result stays
        // in a local variable.
        String weburl = null;
        Uri data = getIntent().getData();
        if (data != null) {
            String queryParameter = data.getQueryParameter("web_url");
            weburl = Base64Util.decode2Str(queryParameter);
            String tempurl = null;
            Log.i("解析后的url:", weburl + "");
            // Chooses the separator by whether a query already exists: "a/b" becomes
            // "a/b?from=bbzx" and "a/b?x=1" becomes "a/b?x=1&from=bbzx".
            if (weburl.indexOf("?") >= 0) {
                tempurl = "&from=bbzx";
            } else if (weburl.indexOf("?") == -1) {
                tempurl = "?from=bbzx";
            }
            weburl = weburl + tempurl;
        }

        Bundle bundelBrower = intent.getExtras();
        if (bundelBrower != null) {
            if (bundelBrower.containsKey(EXTRA_WEBURL)) {
                weburl = bundelBrower.getString(EXTRA_WEBURL);
            }
        }
        if (weburl.indexOf("http://") == -1) {
            weburl = "http://" + weburl;
        }
        if (TextUtils.isEmpty(weburl)) {
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        app = (DcAndroidContext) mContext.getApplicationContext();
        Object accessobj = app.getParam("access_token");
        if (accessobj != null) {
            strAccessToken = accessobj.toString();
        }

        // The start URL is resolved in three steps: base64 "web_url" query parameter of the deep
        // link, then the EXTRA_WEBURL extra, which wins if present, then scheme and empty-value
        // defaults.
        Intent intent = getIntent();
        Uri data = getIntent().getData();
        if (data != null) {
            String queryParameter = data.getQueryParameter("web_url");
            web_url = Base64Util.decode2Str(queryParameter);
            String tempurl = null;
            Log.i("解析后的url:", web_url + "");
            // Adds the same "from=bbzx" marker as userJh, using "&" or "?" depending on whether
            // the decoded URL already has a query.
            if (web_url.indexOf("?") >= 0) {
                tempurl = "&from=bbzx";
            } else if (web_url.indexOf("?") == -1) {
                tempurl = "?from=bbzx";
            }
            web_url = web_url + tempurl;
        }
        /*获取标题*/
        Bundle bundelBrower = intent.getExtras();
        if (bundelBrower != null) {
            if (bundelBrower.containsKey(EXTRA_TITLE)) {
                title = bundelBrower.getString(EXTRA_TITLE);
                if (null == title)
                    title = "";
                txt_title.setText(title);
                txt_title.setVisibility(View.VISIBLE);
                txt_title1.setVisibility(View.GONE);
            }
            // The extra replaces any deep-link URL, so a launch that carries both loads the extra.
            if (bundelBrower.containsKey(EXTRA_WEBURL)) {
                web_url = getIntent().getStringExtra(EXTRA_WEBURL);
            }
        }
        if (!TextUtils.isEmpty(web_url) && (web_url.indexOf("http://") == -1 && web_url.indexOf("https://") == -1)) {
            web_url = "http://" + web_url;
        }
        // With no URL from any source, the bundled offline page is loaded instead of leaving the
        // view blank.
        if (TextUtils.isEmpty(web_url)) {
            web_url = "file:///android_asset/www/none.html";
        }
        // The dialog is created before the client because WebViewBaseClient receives it and
        // controls its visibility during page loads.
        loadingBar = ProgressDialogUtil.showDialog(mContext, "正在加载", true);
        // The white-list constructor is used only when a non-empty list exists; otherwise the
        // two-argument client is built.
        if (null != whiteListUrls && whiteListUrls.length > 0) {
            webViewBaseClient = new WebViewBaseClient(mContext, loadingBar, whiteListUrls);
        } else {
            webViewBaseClient = new WebViewBaseClient(mContext, loadingBar);
        }
        WebSettings webSettings = webview.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webview.setBackgroundColor(0);

        webview.getSettings().setDomStorageEnabled(true);
        // Application cache limited to 8 MiB (8 * 1024 * 1024 bytes) and stored in the app's cache
        // directory.
        webview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webview.getSettings().setAppCachePath(appCachePath);
        webview.getSettings().setAppCacheEnabled(true);

        // The client is configured with lists, error page, command hook and token parameter before
        // being attached, so the first page load already uses them.
        webViewBaseClient.setBlackListUrls(blackListUrls);
        webViewBaseClient.setErrorUrl("file:///android_asset/www/none.html");
        // Query fragment of the form "access_token=<token>"; it is empty after the equals sign
        // when no token is stored.
        strUrlParm = "access_token=" + strAccessToken;
        webViewBaseClient.SetUrlOperation(urlOperation);
        webViewBaseClient.SetUrlParm(strUrlParm);
        webview.setWebViewClient(webViewBaseClient);

        // Downloads started by a page are handed to whichever app handles ACTION_VIEW for the URL
        // instead of being fetched here.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        //拦截弹框
        webview.setWebChromeClient(new WebChromeClient() {

            // Shows page alerts as native dialogs; the loading dialog is closed first so the alert
            // is visible, and the dialog cannot be cancelled, so result.confirm() always runs.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                if (null != loadingBar && loadingBar.isShowing()) {
                    loadingBar.dismiss();
                }
                new AlertDialog.Builder(WebActivity.this).setTitle("提示").setMessage(message).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false).create().show();
                // Returning true tells the WebView this method owns the JsResult, so it waits for
                // confirm() instead of showing its own dialog.
                return true;

            }

            // Native replacement for window.prompt: OK returns the edited text, Cancel returns no
            // value to the page.
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());
                b2.setTitle("提示").setMessage(message);
                final EditText et = new EditText(view.getContext());
                et.setSingleLine();
                et.setText(defaultValue);
                b2.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(et.getText().toString());
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // 屏蔽按键
                b2.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    // Consuming every key, Back included, stops the dialog from closing without a
                    // button, which would leave the page's prompt unanswered.
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                // Returning true after show() hands the JsPromptResult to the dialog buttons.
                b2.create() .show();
                return true;
            }

            // Native replacement for window.confirm; both buttons and the cancel listener answer
            // the JsResult.
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                // Resolves the page's confirm call as cancelled when the dialog is dismissed
                // without a button press.
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // 屏蔽按键
                b.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    // Swallows key presses for the same reason as in onJsPrompt.
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                b.create().show();
                return true;
            }

            // Callback form for older WebViews; a new request is ignored while mUploadMessage
            // still holds an unanswered callback, so that field must be cleared after each answer.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    showChoiceFileDialog();
                }
            }

            // One-argument form with an empty accept type; all legacy forms end up in the
            // two-argument method.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            // API 21+ path: the callback is stored in uploadMessageAboveL and answered from
            // onActivityResultAboveL after the chooser activity returns.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                //上传文件的按钮被点击时调用，打开自定义的文件选择器，
                //选择文件后将文件的uri通过ValueCallback告诉webview
                uploadMessageAboveL = filePathCallback;
                showChoiceFileDialog();
                // Returning true means the app must eventually call filePathCallback, even with
                // null.
                return true;
            }

            // Three-argument legacy form; the capture hint is dropped.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // These overloads match no WebChromeClient method signature; each only forwards to
            // openFileChooser.
            public void onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType);
            }

            public void onShowFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }
        });

        // Detects the soft keyboard from layout changes and hides the footer while it is open, so
        // the footer is not pushed above the keyboard.
        llyt_mainpage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The root view height minus the content height grows by the keyboard height; for
                // example 1920 - 1100 = 820 > 200 counts as keyboard open.
                int heightDiff = llyt_mainpage.getRootView().getHeight() - llyt_mainpage.getHeight();
                if (heightDiff > 200) {
                    // Only a footer that a page has requested (intShowFoot not -1) is toggled; a
                    // page without a footer keeps it hidden.
                    if (intShowFoot != -1) {
                        llyt_foot.setVisibility(View.GONE);
                        intShowFoot = 0;
                    }
                } else {
                    if (intShowFoot != -1) {
                        llyt_foot.setVisibility(View.VISIBLE);
                        intShowFoot = 1;
                    }
                }
            }
        });

        // intOp is extra dp spacing per top button, chosen from display height in pixels: 1080
        // gives 1, 1600 gives 3, 2200 gives 5 and 2560 gives 7, because later checks overwrite
        // earlier ones.
        WindowManager wm = getWindowManager();
        if (wm.getDefaultDisplay().getHeight() <= 860) {
            intOp = 0;
        }
        if (wm.getDefaultDisplay().getHeight() > 860) {
            intOp = 1;
        }
        if (wm.getDefaultDisplay().getHeight() > 1280) {
            intOp = 3;
        }
        if (wm.getDefaultDisplay().getHeight() > 1900) {
            intOp = 5;
        }
        if (wm.getDefaultDisplay().getHeight() > 2500) {
            intOp = 7;
        }

        // Footer and grid start hidden and are shown only when a page sends a non-empty footer
        // list.
        llyt_foot.setVisibility(View.GONE);
        gv_bottom.setVisibility(View.GONE);
        // 创建文件夹    
        try {
            // Creates the shared file folder used for upload copies; a failure is only logged.
            File destDir = new File(Consts.FILEPATH);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        } catch (Exception ex) { 
            ex.printStackTrace();
        }

        // The download task database and the DownloadFileManager singleton are set up before any
        // "saveimage" or "shareimage" command can use them.
        TaskDBManager.init(WebActivity.this, false, "task.db");
        //实例化下载管理类
        DownloadFileManager.getInstance();
        closeLeftRightButton();
        closeTopRightButton();
        // Queues the first page load; handlerOP then loads web_url through loadWebUrl, so the
        // token is added.
        postDelayedLoadUrl();
    }
    /**
     * js调用native方法
     */
    protected void setJs(String url) {
        // The command format is "name/arg1/arg2/...", with each argument URL-encoded. Arguments
        // that carry paths use "*" in place of "/", because a raw slash would split them; for
        // example "showtopbutton/1/Save/a*b.html" ends with "a/b.html". A command whose argument
        // count does not match the expected one does nothing; a failure inside any command is
        // caught and only logged.
        String[] strjs = url.split("/");
        try {
            // The command name is compared in lower case, so "GoToLoadBackUrl" and
            // "gotoloadbackurl" are the same.
            if (strjs[0].toLowerCase().equals("gotoloadbackurl") && strjs.length == 2) {
                goToLoadBackUrl(URLDecoder.decode(strjs[1], "utf-8").replace("*", "/"));
            }
            if (strjs[0].toLowerCase().equals("showtopbutton") && strjs.length == 4) {
                // Type, label and the action, with "*" turned back into "/", go to bindButton as
                // top-right type "1".
                showTopButton(URLDecoder.decode(strjs[1], "utf-8"),
                        URLDecoder.decode(strjs[2], "utf-8"),
                        URLDecoder.decode(strjs[3], "utf-8").replace("*", "/"));
            }
            if (strjs[0].toLowerCase().equals("showfootbutton") && strjs.length == 5) {
                // Footer buttons take a fourth argument, the selected index, which showFootButton
                // parses as an int.
                showFootButton(URLDecoder.decode(strjs[1], "utf-8"),
                        URLDecoder.decode(strjs[2], "utf-8"),
                        URLDecoder.decode(strjs[3], "utf-8").replace("*", "/"),
                        URLDecoder.decode(strjs[4], "utf-8"));
            }

            if (strjs[0].toLowerCase().equals("checkfootbutton") && strjs.length == 2) {
                checkFootButton(URLDecoder.decode(strjs[1], "utf-8"));
            }

            // Four parts give no group type; five or six parts pass the fourth argument as the
            // group type, and a sixth part is not read.
            if (strjs[0].toLowerCase().equals("gotoselectperson")) {
                if (strjs.length == 4) {
                    goToSelectPerson(URLDecoder.decode(strjs[1], "utf-8"),
                            URLDecoder.decode(strjs[2], "utf-8"),
                            URLDecoder.decode(strjs[3], "utf-8"), "");
                }
                if (strjs.length == 5 || strjs.length == 6) {
                    goToSelectPerson(URLDecoder.decode(strjs[1], "utf-8"),
                            URLDecoder.decode(strjs[2], "utf-8"),
                            URLDecoder.decode(strjs[3], "utf-8"),
                            URLDecoder.decode(strjs[4], "utf-8"));
                }
            }
            if (strjs[0].toLowerCase().equals("showtoptitle") && strjs.length == 2) {
                showTopTitle(URLDecoder.decode(strjs[1], "utf-8"));
            }
            if (strjs[0].toLowerCase().equals("playsound") && strjs.length == 2) {
                playSound(URLDecoder.decode(strjs[1], "utf-8").replace("*", "/"));
            }
            // With one argument the URL is loaded after login; without one the page goes back in
            // history after login.
            if (strjs[0].toLowerCase().equals("relogin")) {
                String strsjs = "";
                if (strjs.length == 2) {
                    strsjs = URLDecoder.decode(strjs[1], "utf-8").replace("*", "/");
                }
                reLogin(strsjs);
            }
            if (strjs[0].toLowerCase().equals("closeloading")) {
                closeLoading();
            }
            if (strjs[0].toLowerCase().equals("closetopbutton")) {
                closeTopButtonUrl();
            }
            if (strjs[0].toLowerCase().equals("closefootbutton")) {
                closeFootButtonUrl();
            }
            // The index argument is passed undecoded; urls is a ";"-separated list, and the
            // optional third argument is the title.
            if (strjs[0].toLowerCase().equals("showphotos")) {
                if (strjs.length == 3) {
                    showPhotos(strjs[1], URLDecoder.decode(strjs[2], "utf-8").replace("*", "/"), "");
                }
                if (strjs.length == 4) {
                    showPhotos(strjs[1], URLDecoder.decode(strjs[2], "utf-8").replace("*", "/"), URLDecoder.decode(strjs[3], "utf-8"));
                }
            }
            // Organisation code is required; the id and the decoded name are optional and default
            // to empty strings.
            if (strjs[0].toLowerCase().equals("uploadphotos") && strjs.length >= 2) {
                String strOrgCode = strjs[1];
                String strID = "";
                String strName = "";
                if (strjs.length >= 3) {
                    strID = strjs[2];
                }
                if (strjs.length >= 4) {
                    strID = strjs[2];
                    strName = URLDecoder.decode(strjs[3], "utf-8");
                }
                uploadPhotos(strOrgCode, strID, strName);
            }
            // intoptype tells the shared download listener what to do with the finished file; 1
            // means save it to the gallery.
            if (strjs[0].toLowerCase().equals("saveimage") && strjs.length >= 1) {
                intoptype = 1;
                String filePath = Consts.IMGPATH + System.currentTimeMillis() + ".jpg";
                final Request request = new Request();
                request.requestUrl = URLDecoder.decode(strjs[1], "utf-8").replace("*", "/");
                request.dstFilePath = filePath;
                // The listener is registered under the same decoded URL that the request
                // downloads, so callbacks for this task reach mDownloadListener.
                DownloadFileManager.getInstance().registDownloadTaskListener(URLDecoder.decode(strjs[1], "utf-8").replace("*", "/"), mDownloadListener);
                DownloadFileManager.getInstance().downloadFile(request);
                ProgressDialogUtil.show(this, "保存中，请稍后...", true);
            }
            // Same download as "saveimage", but intoptype 2 opens a share chooser for the file
            // when it finishes.
            if (strjs[0].toLowerCase().equals("shareimage") && strjs.length >= 1) {
                intoptype = 2;
                String filePath = Consts.IMGPATH + System.currentTimeMillis() + ".jpeg";
                final Request request = new Request();
                request.requestUrl = URLDecoder.decode(strjs[1], "utf-8").replace("*", "/");
                request.dstFilePath = filePath;
                DownloadFileManager.getInstance().registDownloadTaskListener(URLDecoder.decode(strjs[1], "utf-8").replace("*", "/"), mDownloadListener);
                DownloadFileManager.getInstance().downloadFile(request);
                ProgressDialogUtil.show(this, "保存中，请稍后...", false);
            }

            if (strjs[0].toLowerCase().equals("showtopleftbutton") && strjs.length == 4) {
                showTopLeftButton(URLDecoder.decode(strjs[1], "utf-8"),
                        URLDecoder.decode(strjs[2], "utf-8"),
                        URLDecoder.decode(strjs[3], "utf-8").replace("*", "/"));
            }
            // A first argument of "2" shows a long toast; any other value shows a short one.
            if (strjs[0].toLowerCase().equals("toast") && strjs.length == 3) {
                if (strjs[1].equals("2"))
                    ToastUtil.toastLong(this, URLDecoder.decode(strjs[2], "utf-8"));
                else
                    ToastUtil.toastShort(this, URLDecoder.decode(strjs[2], "utf-8"));
            }
            if (strjs[0].toLowerCase().equals("play") && strjs.length == 2) {
                playViedo(URLDecoder.decode(strjs[1], "utf-8").replace("*", "/"));
            }
            // Retries the URL stored by loadNoneUrl, the one that failed for lack of network.
            if (strjs[0].toLowerCase().equals("reloadurl")) {
                if (!TextUtils.isEmpty(webViewBaseClient.getWebLastUrl())) {
                    loadWebUrl(webViewBaseClient.getWebLastUrl());
                }
            }
            if (strjs[0].toLowerCase().equals("clipboard") && strjs.length == 2) {
                copy(URLDecoder.decode(strjs[1], "utf-8").replace("*", "/"));
            }
            // The second argument is the text; an optional third is an image URL, which makes
            // shareMsg share an image instead.
            if (strjs[0].toLowerCase().equals("share")) {
                String strImgUrl = null;
                if (strjs.length == 3) {
                    strImgUrl = URLDecoder.decode(strjs[2], "utf-8").replace("*", "/");
                }
                fx(URLDecoder.decode(strjs[1], "utf-8").replace("*", "/"), strImgUrl);
            }

            if (strjs[0].toLowerCase().equals("uploadsafephotos")) {
                showChoicePictureDialog();
            }
            //录音，上传后结果通过页面的 setSafeSound(url) 方法回传
            if (strjs[0].toLowerCase().equals("uploadsafesound")) {
                // The record screen returns the file path with result code 1; onActivityResult
                // then uploads it.
                startActivityForResult(new Intent(mContext, RecordDialog.class), REQUEST_RECORD);
            }
            //跳转自定义选择（data/idlist/choisetype/title），结果通过 SetSelectedID 回传
            if (strjs[0].toLowerCase().equals("gotocustomselect") && strjs.length == 5) {
                // All four arguments are decoded and passed as extras; the selection comes back
                // with CUSTOM_SELECT_CODE in onActivityResult.
                Intent intent = new Intent(mContext, CustomSelectActivity.class);
                intent.putExtra(CustomSelectActivity.CUSTOM_SELECT_DATA_CODE, URLDecoder.decode(strjs[1], "utf-8"));
                intent.putExtra(CustomSelectActivity.CUSTOM_SELECT_IDLIST_CODE, URLDecoder.decode(strjs[2], "utf-8"));
                intent.putExtra(CustomSelectActivity.CUSTOM_SELECT_CHOISETYPE_CODE, URLDecoder.decode(strjs[3], "utf-8"));
                intent.putExtra(CustomSelectActivity.CUSTOM_SELECT_TITLE_CODE, URLDecoder.decode(strjs[4], "utf-8"));
                startActivityForResult(intent, CustomSelectActivity.CUSTOM_SELECT_CODE);
            }
            //跳转扫一扫
            if (strjs[0].toLowerCase().equals("gotocapture")) {
                // Starts the scanner without asking for a result, unlike goToCapture, which waits
                // for REQUEST_CODE.
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重新登录
     *
     * @param url
     */
    protected void reLogin(String url) {
        // Stores the target URL for loginhandler, which reads it after the login thread finishes.
        strLoginUrl = url;
        ProgressDialogUtil.show(mContext, "正在登陆中，请稍后...", false);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Credentials come from the application parameter store and are passed to a
                    // blocking login call, so it runs off the main thread.
                    DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplicationContext();
                    String userid = (String) dcAndroidContext.getParam("identityId");
                    String userName = (String) dcAndroidContext.getParam("userName");
                    String passWord = (String) dcAndroidContext.getParam("userPwd");
                    // A return value of 1 is the only success; any other value or an exception
                    // sends message 0, which closes this screen.
                    int i = new GTLoginBll(mContext).doLogin(userName, passWord, userid, "web reLogin request");
                    if (i == 1) {
                        loginhandler.sendEmptyMessage(1);
                    } else {
                        loginhandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    loginhandler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * 网页发起支付（zhxyjs://<支付信息json>）：按分享文本的方式交给 PayActivity
     */
    private void setPayJs(String payJson) {
        try {
            // The payment data is decoded and sent as plain-text EXTRA_TEXT of an explicit
            // ACTION_SEND intent to PayActivity.
            Intent intent = new Intent(mContext, PayActivity.class);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(payJson, "utf-8"));
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the scanner with the "start_type" extra so it returns its result through REQUEST_CODE.
     */
    private void goToCapture() {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("start_type", "startActivityForResult");
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Runs on the main thread and finishes the reLogin flow: 0 closes the screen, 1 installs the
     * new token.
     */
    private Handler loginhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ProgressDialogUtil.dismiss();
                    ToastUtil.toastShort(mContext, "重登录失败，请重新打开应用。");
                    finish();
                    break;
                // The new token is read again from the application and pushed into the client's
                // URL parameter before any reload, so the next request carries it.
                case 1:
                    ProgressDialogUtil.dismiss();
                    Object accessobj = app.getParam("access_token");
                    if (accessobj != null) {
                        strAccessToken = accessobj.toString();
                    }
                    strUrlParm = "access_token=" + strAccessToken;
                    webViewBaseClient.SetUrlParm(strUrlParm);
                    // Loads the URL given to reLogin if there is one, otherwise returns the
                    // WebView to the previous page; the stored URL is then cleared so a later
                    // login does not reuse it.
                    if (strLoginUrl != null && !strLoginUrl.equals("")) {
                        loadWebUrl(strLoginUrl);
                    } else {
                        webview.goBack();
                    }
                    strLoginUrl = "";
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 去登陆页面
     */
    private void goToLogin() {
        // Full logout: clears the activity stack, erases the remembered password, opens the login
        // screen with "islogin" = "1", stops the background service, disconnects the XMPP session
        // and finishes.
        CompleteQuit.getInstance().clearActivity();
        ContextProperties.writeRemember(this, ContextProperties.REM_PASSWORD, "");
        Intent intent = new Intent();
        intent.setClass(this, GTLoginActivity.class);
        Bundle BundelForbrower = new Bundle();
        BundelForbrower.putString("islogin", "1");
        intent.putExtras(BundelForbrower);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        ManageService.stopService(this);
        try {
            XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
            connection.disconnect();
            DcAndroidContext applicationContext = (DcAndroidContext) getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish() runs even when disconnecting fails, because the exception is caught and only
        // logged.
        finish();
    }

    /**
     * 复制文本到剪切板
     */
    @SuppressLint("NewApi")
    private void copy(String text) {
        try {
            // The toast is posted as message 15 through handlerOP so it appears on the main
            // thread.
            cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cbm.setText(text);
            Message message = handlerOP.obtainMessage();
            message.what = 15;
            message.obj = text;
            handlerOP.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取粘贴板的内容
     */
    @SuppressLint("NewApi")
    public static String paste(Context context) {
        // Returns the clipboard's current text via toString().
        ClipboardManager cmb1 = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        return cmb1.getText().toString();
    }

    /**
     * 调起系统分享页面
     */
    public void fx(String strMsgText, String strImgUrl) {
        // Uses the app name as the chooser title and no subject.
        shareMsg(getString(R.string.app_name), null, strMsgText, strImgUrl);
    }

    /**
     * 分享
     */
    public void shareMsg(String strTitle, String strSubject, String strMsgText, String strImgUrl) {
        // intoptype 3 marks the share flow, and the built intent is kept in a field because
        // downloads finish later and add the image to it.
        intoptype = 3;
        mstrTitle = strTitle;
        intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        intent.putExtra(Intent.EXTRA_TEXT, strMsgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without an image URL the text is shared at once; with one, the image must be available
        // locally first.
        if (TextUtils.isEmpty(strImgUrl)) {
            intent.setType("text/plain"); // 纯文本
            startActivity(Intent.createChooser(intent, strTitle));
        } else {
            mStrImgUrl = strImgUrl;
            intent.setType("image/jpg");
            DcAndroidContext application = (DcAndroidContext) getApplication();
            boolean isNeedDownLoad = false;
            // ContextProperties remembers which local file an image URL was downloaded to; a
            // missing entry, or an entry pointing at a deleted file, forces a new download.
            if (ContextProperties.readRemember(mContext, mStrImgUrl) == null) {
                isNeedDownLoad = true;
            } else {
                String localImgPath = ContextProperties.readRemember(mContext, mStrImgUrl).toString();
                File file = new File(localImgPath);
                if (!file.exists() || !file.isFile()) {
                    isNeedDownLoad = true;
                }
            }
            if (isNeedDownLoad) {
                ProgressDialogUtil.show(mContext, "下载图片中，请稍后...", false);
                downShareImg(strImgUrl);
            } else {
                // Cache hit: the remembered local file is attached as EXTRA_STREAM and the chooser
                // opens immediately.
                imgPath = ContextProperties.readRemember(mContext, mStrImgUrl).toString();
                File f = new File(imgPath);
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
                startActivity(Intent.createChooser(intent, strTitle));
            }
        }
    }

    /**
     * Downloads to a new name made from the current time under Consts.PIC_PATH, so repeated shares
     * never overwrite a previous file.
     */
    public void downShareImg(String strImgUrl) {
        String filePath = Consts.PIC_PATH + System.currentTimeMillis() + ".jpg";
        RequestParams requestParams = new RequestParams(strImgUrl);
        requestParams.setSaveFilePath(filePath);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                ProgressDialogUtil.dismiss();
                File f_path = new File(filePath);
                //检测文件存在且为文件类型 
                if (f_path != null && f_path.exists() && f_path.isFile()) {
                    // Remembers URL to file so the next share of the same image skips the
                    // download, then attaches the file to the shared intent field.
                    ContextProperties.writeRemember(mContext, mStrImgUrl, filePath);
                    Uri u = Uri.fromFile(f_path);
                    intent.putExtra(Intent.EXTRA_STREAM, u);
                    // Message 16 opens the chooser with the intent field and mstrTitle, which
                    // shareMsg set before the download began.
                    handlerOP.sendEmptyMessage(16);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the progress dialog is closed and nothing is shared.
                ProgressDialogUtil.dismiss();
                Toast.makeText(WebActivity.this, "操作失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                LOG.i("下载视频", "totao==>" + total + ",current==>" + current);
            }
        });
    }

    /**
     * 刷新内容可带参数
     *
     * @param url
     */
    private void redirectPage(String url) {
        // Ensures the URL carries access_token and maps some old hosts and paths to their current
        // https addresses, then loads the page unless the offline page is shown instead.
        String strNowIndexUrl = url;
        if (url.indexOf("?") > 0) {
            String[] strPram = url.substring(url.indexOf("?") + 1, url.length()).split("&");
            boolean isHaveToken = false;
            for (int i = 0; i < strPram.length; i++) {
                String[] strinfo = strPram[i].split("=");
                if (strinfo.length >= 2) {
                    if (strinfo[0].toLowerCase().equals("access_token")) {
                        isHaveToken = true;
                    }
                }
            }
            if (!isHaveToken) {
                strNowIndexUrl = url + "&access_token=" + strAccessToken;
            }
        } else {
            // A URL without a query gets "?access_token=T"; when "?" is the very first character
            // this branch also runs.
            strNowIndexUrl = url + "?access_token=" + strAccessToken;
        }
        // The replacements run in order on the full URL, token included; the last plain replace
        // rewrites a path segment on any host.
        strNowIndexUrl = (strNowIndexUrl).replaceAll("http://203.0.113.10:7009/zhxy-oa-mobile/", "https://www.edu-portal.example/zhxy-mobile-server/").replaceAll("http://203.0.113.10:7009/zhxy-mobile-server/", "https://www.edu-portal.example/zhxy-mobile-server/").replaceAll("http://www.edu-portal.example/zhxy-course-web/", "https://www.edu-portal.example/zhxy-course-web/").replaceAll("http://www.edu-portal.example/zhxy-behavior-web/", "https://www.edu-portal.example/zhxy-behavior-web/").replaceAll("http://203.0.113.20:8067/", "https://safe.edu-portal.example/").replace("/zhxy-oa-mobile/", "/zhxy-mobile-server/");
        // Without network, loadNoneUrl shows the offline page and records this URL for
        // "reloadurl".
        if (!loadNoneUrl(strNowIndexUrl)) {
            webview.loadUrl(strNowIndexUrl);
        }
    }

    /**
     * 标题
     */
    private void showTopTitle(final String name) {
        // The worker thread only posts message 7, so both title views change on the main thread.
        Thread thread = new Thread() {
            public void run() {
                Message message = handlerOP.obtainMessage();
                message.what = 7;
                message.obj = name;
                handlerOP.sendMessage(message);
            }
        };
        thread.start();
    }

    /**
     * 显示图片
     */
    private void showPhotos(String index, String urls, String title) {
        // A non-numeric index throws and is caught by setJs; an index past the end falls back to
        // 0, so "5" with three URLs opens the first image.
        int intIndex = Integer.parseInt(index);
        if (urls.split(";").length <= intIndex) {
            intIndex = 0;
        }
        Intent intent = new Intent();
        Bundle BundelForbrower = new Bundle();
        String[] list_urls = urls.split(";");
        List<String> arr_urls = new ArrayList<String>();
        if (list_urls != null && list_urls.length > 0) {
            for (int i = 0; i < list_urls.length; i++) {
                arr_urls.add(list_urls[i]);
            }
        }
        // PictureChoicePagerActivity receives the start index, the URL list and the title.
        BundelForbrower.putInt("image_index", intIndex);
        BundelForbrower.putStringArrayList("filelist", (ArrayList<String>) arr_urls);
        BundelForbrower.putString("image_title", title);
        intent.putExtras(BundelForbrower);
        intent.setClass(this, PictureChoicePagerActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    /**
     * 上传拍照
     */
    private void uploadPhotos(String orgCode, String id, String name) {
        Intent intent = new Intent();
        Bundle BundelForbrower = new Bundle();
        BundelForbrower.putString("orgCode", orgCode);
        BundelForbrower.putString("id", id);
        BundelForbrower.putString("name", name);
        intent.putExtras(BundelForbrower);
        intent.setClass(this, SendPhotosActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * @param type     类型 int
     * @param name     文字 string
     * @param doJs     执行 js string
     * @param selIndex 序号
     */
    protected void showFootButton(String type, String name, String doJs, String selIndex) {
        // Footer buttons are bound with type "2", which is also the handlerOP code that builds the
        // footer grid.
        bindButton("2", type, name, doJs, Integer.parseInt(selIndex), this);
    }

    /**
     * Back navigation closes the activity instead of stepping back through WebView history.
     */
    protected void GotoMain() {
        finish();
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // Returns true for every key, so all key-down events stop here; only Back has an effect.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            GotoMain();
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Picks up results that other screens left in the application parameter store; each key is
        // removed after use so it is delivered once.
        super.onResume();
        DcAndroidContext dcAndroidContext = (DcAndroidContext) getApplication();
        // A "backloadurl" left by another screen is loaded when this one comes back to the front.
        String comefromurl = (String) dcAndroidContext.getParam("backloadurl");
        if (comefromurl != null && !comefromurl.equals("")) {
            loadWebUrl(comefromurl);
        }
        dcAndroidContext.removeParam("backloadurl");

        // Result of PersonSelectActivity; the list is joined into comma-separated id and name
        // strings for the page.
        ArrayList<SelectUserDomain> personlist = (ArrayList<SelectUserDomain>) dcAndroidContext.getParam("backloadpersonlist");
        if (personlist != null && personlist.size() != 0) {
            String strSelType = (String) dcAndroidContext.getParam("backloadpersontype");
            String strSelTypeOption = (String) dcAndroidContext.getParam("backloadpersontype_option");
            // Selection type and option both default to "1" when the selecting screen did not set
            // them.
            if (strSelTypeOption == null)
                strSelTypeOption = "1";
            if (strSelType == null)
                strSelType = "1";
            String strID = "";
            String strName = "";
            // For ids a, b and names X, Y this builds "a,b," and "X,Y,"; the trailing comma is
            // removed below.
            for (int i = 0; i < personlist.size(); i++) {
                strID += personlist.get(i).getId() + ",";
                strName += personlist.get(i).getName() + ",";
            }
            if (!strID.equals("")) {
                strName = strName.substring(0, strName.length() - 1);
                strID = strID.substring(0, strID.length() - 1);
            }
            // The values go straight into quoted JavaScript arguments, so a quote inside a name
            // would end the string early.
            webview.loadUrl("javascript:SetPersonID('" + strID + "','" + strName + "','" + strSelType + "','" + strSelTypeOption + "');");
        }
        dcAndroidContext.removeParam("backloadpersonlist");
    }

    /**
     * Posts message 9, which hides the loading dialog if it is visible.
     */
    protected void closeLoading() {
        new Thread() {
            public void run() {
                Message message = handlerOP.obtainMessage();
                message.what = 9;
                handlerOP.sendMessage(message);
            }
        }.start();
    }

    /**
     * Posts message 10, which hides the back button and both top button strips.
     */
    protected void closeTopButtonUrl() {
        new Thread() {
            public void run() {
                Message message = handlerOP.obtainMessage();
                message.what = 10;
                handlerOP.sendMessage(message);
            }
        }.start();
    }

    /**
     * Posts message 11, which hides the footer and sets intShowFoot to -1 so keyboard changes no
     * longer show it.
     */
    protected void closeFootButtonUrl() {
        new Thread() {
            public void run() {
                Message message = handlerOP.obtainMessage();
                message.what = 11;
                handlerOP.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code belongs to one launcher: the file chooser, the picture dialog, the
        // scanner, the recorder and the custom select screen.
        switch (requestCode) {
            case REQUEST_FILE:
                try {
                    // strFilePath is reset first so a cancelled or empty chooser result gives an
                    // empty path and no file.
                    strFilePath = "";
                    if (data != null) {
                        strFilePath = data.getStringExtra("path");
                        if (strFilePath == null) {
                            strFilePath = "";
                        }
                    }
                } catch (Exception ex) {
                    strFilePath = "";
                }
                // The API 21+ callback takes priority; only one of the two callbacks is expected
                // to be waiting.
                if (uploadMessageAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (mUploadMessage != null) {
                    Uri result = getUploadFileUri();
                    // 文件过大时回调已在getUploadFileUri中处理
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                }
                break;
            case REQUEST_PICTURE:
                // The picture dialog uses result code 100 to report an uploaded image URL, which
                // is passed to the page's setSafePhotos.
                if (resultCode == 100) {
                    if (data != null) {
                        String url = data.getStringExtra("imgurl");
                        webview.loadUrl("javascript:setSafePhotos('" + url + "');");
                    }
                }
                break;
            case REQUEST_CODE:
                String url = null;
                // Result code 100 carries a scanned URL in EXTRA_WEBURL, which the WebView loads
                // directly without adding the token.
                if (resultCode == 100) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (extras.containsKey(EXTRA_WEBURL)) {
                            url = extras.getString(EXTRA_WEBURL);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            webview.loadUrl(url);
                        }
                    }
                    break;
                } else if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "取消扫描!", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_RECORD:
                // The recorder uses result code 1 for a finished recording whose file path is in
                // "path".
                if (resultCode == 1 && data != null) {
                    uploadSound(data.getStringExtra("path"));
                }
                break;
            case CustomSelectActivity.CUSTOM_SELECT_CODE:
                // The selection is passed to the page only when both the id list and the name list
                // are non-empty.
                if (data != null) {
                    String idList = data.getStringExtra("idlist");
                    String nameList = data.getStringExtra("namelist");
                    // Like SetPersonID, the values are placed inside quoted JavaScript arguments.
                    if (!TextUtils.isEmpty(idList) && !TextUtils.isEmpty(nameList)) {
                        webview.loadUrl("javascript:SetSelectedID('" + idList + "','" + nameList + "');");
                    }
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Answers the stored API 21+ callback with a one-element array for a processed file, or
        // with null when nothing usable was chosen.
        if (requestCode == REQUEST_FILE && uploadMessageAboveL != null) {
            Uri[] results = null;
            // An empty path, from a cancelled chooser or a missing extra, answers null, which
            // tells the page no file was chosen.
            if (!TextUtils.isEmpty(strFilePath)) {
                Uri result = getUploadFileUri();
                if (result != null) {
                    results = new Uri[]{result};
                }
            }
            // The callback is cleared after answering so the next onShowFileChooser stores a fresh
            // one.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        } else {
            // Any other request code also answers null so the page is not left waiting.
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    //获取上传文件的uri，图片压缩、其他文件重命名后复制
    private Uri getUploadFileUri() {
        Uri result = null;
        try {
            if (strFilePath != null && !strFilePath.equals("")) {
                File file = new File(strFilePath);
                if (file.exists()) {
                    // Splits the name at dots to find the last extension: "a.b.jpg" gives ".jpg"
                    // and base name "a.b"; a name without a dot has no extension.
                    String[] strName = file.getName().split("\\.");
                    String strFileName = strName[0];
                    String strHz = "";
                    if (strName.length > 1) {
                        strHz = "." + strName[strName.length - 1];
                        strFileName = file.getName().substring(0, file.getName().length() - strHz.length());
                    }
                    String strNewFileName = strFileName;
                    try {
                        strNewFileName = strNewFileName.replace(" ", "");
                        strNewFileName = strNewFileName.replace("%", "");
                        strNewFileName = strNewFileName.replace("\\.", "");
                        // Only these lower-case extensions count as images; ".JPG" takes the
                        // non-image path.
                        if ((strHz.equals(".jpg") || strHz.equals(".jpeg") || strHz.equals(".png") || strHz.equals(".pneg"))) {
                            strNewFileName = chineneToSpell(strNewFileName) + strHz;
                            // Images are compressed with limit 300 into Consts.FILEPATH under a
                            // timestamp name, and the upload then uses that copy.
                            ImageUtil.saveCompressImage(strFilePath, Consts.FILEPATH + strNewFileName, 300);
                            strFilePath = Consts.FILEPATH + strNewFileName;
                        } else {
                            // The limit is 20 * 1024 * 1024 = 20971520 bytes; larger non-image
                            // files answer the legacy callback with null here and return without a
                            // copy.
                            if (file.length() > 1024 * 1024 * 20) {
                                Toast.makeText(this, "文件过大，文件最大不能超过20M!", Toast.LENGTH_SHORT).show();
                                mUploadMessage.onReceiveValue(result);
                                mUploadMessage = null;
                                return result;
                            }
                            // chineneToSpell ignores its argument and returns the current time in
                            // milliseconds, so "report.pdf" becomes something like
                            // "1700000000000.pdf".
                            strNewFileName = chineneToSpell(strNewFileName) + strHz;
                            // The copy is made when the new name differs or the original path
                            // contains a CJK character; after renaming the names almost always
                            // differ, so a copy is usually made.
                            if (!strFileName.equals(strNewFileName) || isChinese(strFilePath)) {
                                FileUtils.copyFile(file, Consts.FILEPATH + strNewFileName, true);
                                strFilePath = Consts.FILEPATH + strNewFileName;
                            }
                        }
                        // The Uri is built only if the final file exists; a failed compression or
                        // copy leaves the result null.
                        file = new File(strFilePath);
                        if (file.exists()) {
                            result = Uri.parse("file://" + file.getAbsolutePath());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * True when the string has at least one character in the CJK Unified Ideographs range given by
     * the regex.
     */
    private boolean isChinese(String str) {
        String regex = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Returns the current time in milliseconds as text, used as a unique file name; the input
     * string is not read.
     */
    private String chineneToSpell(String chineseStr) {
        return String.valueOf(DcDateUtils.now().getTime());
    }

    protected void setBackButtonGone() {
        rlyt_back.setVisibility(View.GONE);
    }

    /**
     * @param index 序号
     */
    protected void checkFootButton(final String index) {
        // A non-numeric index throws inside the worker thread, which has no catch of its own.
        Thread thread = new Thread() {
            public void run() {
                Message message = handlerOP.obtainMessage();
                message.what = 6;
                message.arg1 = Integer.parseInt(index);
                handlerOP.sendMessage(message);
            }
        };
        thread.start();
    }

    /**
     * 关闭右侧按钮
     */
    protected void closeTopRightButton() {
        // The back button is hidden together with the right strip, so anything that closes the
        // right buttons also removes back navigation.
        gv_top_right.setVisibility(View.GONE);
        rlyt_back.setVisibility(View.GONE);
    }

    /**
     * 关闭左侧按钮
     */
    protected void closeLeftRightButton() {
        gv_top_left.setVisibility(View.GONE);
    }

    /**
     * 关闭底部功能
     */
    protected void closeFootButton() {
        // -1 turns off the keyboard listener's footer toggling until a page sends a non-empty
        // footer list again.
        intShowFoot = -1;
        llyt_foot.setVisibility(View.GONE);
        gv_bottom.setVisibility(View.GONE);
    }

    /**
     * 选人
     */
    protected void goToSelectPerson(String idlist, String type, String seltype, String grouptype) {
        // Builds stub users that carry only ids so PersonSelectActivity can mark them as already
        // chosen; the result returns through the application store read in onResume.
        Intent intent = new Intent();
        Bundle BundelForbrower = new Bundle();
        ArrayList<SelectUserDomain> listPerson = new ArrayList<SelectUserDomain>();
        // Ids are comma-separated; empty entries such as the middle of "a,,b" are skipped.
        if (!idlist.equals("")) {
            String[] strid = idlist.split(",");
            for (int i = 0; i < strid.length; i++) {
                if (!strid[i].equals("")) {
                    SelectUserDomain suserdomain = new SelectUserDomain();
                    suserdomain.setId(strid[i]);
                    suserdomain.setName("");
                    suserdomain.setType("");
                    listPerson.add(suserdomain);
                }
            }
        }
        // Any selection type other than "2" is sent as "1".
        String strSelType = "1";
        if (seltype.equals("2"))
            strSelType = "2";
        BundelForbrower.putString("type", type);
        BundelForbrower.putString("seltype", strSelType);
        BundelForbrower.putString("grouptype", grouptype);
        BundelForbrower.putParcelableArrayList("list", listPerson);
        intent.putExtras(BundelForbrower);
        intent.setClass(this, PersonSelectActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    /**
     * 返回加载
     *
     * @param url
     */
    protected void goToLoadBackUrl(String url) {
        // The URL is stored at once; message 8 then shows the back button, whose click loads
        // strbackurl.
        strbackurl = url;
        Thread thread = new Thread() {
            public void run() {
                Message message = handlerOP.obtainMessage();
                message.what = 8;
                handlerOP.sendMessage(message);
            }
        };
        thread.start();
    }

    /**
     * 右上按钮
     */
    protected void showTopButton(String type, String name, String doJs) {
        // The selected index 1 is fixed for top buttons; type "1" routes the built list to the
        // top-right strip.
        bindButton("1", type, name, doJs, 1, this);
    }

    /*左上按钮*/
    protected void showTopLeftButton(String type, String name, String doJs) {
        // Type "3" routes the built list to the top-left strip.
        bindButton("3", type, name, doJs, 1, this);
    }

    /**
     * 播放视频
     *
     * @param url
     */
    private void playViedo(String url) {
        // Hands the URL to an external player as video/mp4; with no matching app startActivity
        // throws, and a toast reports the failure.
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            it.setDataAndType(uri, "video/mp4");
            startActivity(it);
        } catch (Exception e) {
            ToastUtil.toastShort(this, "播放失败，暂不支持此格式！");
        }
    }

    protected void loadWebUrl(String strUrl) {
        // Any URL containing "http:/" or "https:/" is loaded as a page; any other text is treated
        // as the name of a JavaScript function, so "refresh" runs "javascript:refresh();".
        if (strUrl.toLowerCase().indexOf("http:/") > -1 || strUrl.toLowerCase().indexOf("https:/") > -1) {
            redirectPage(strUrl);
        } else {
            webview.loadUrl("javascript:" + strUrl + "();");
        }
    }

    /**
     * Rounds to the nearest pixel: 25 dp at density 3.0 gives 75.5, truncated to 75; 0 dp returns
     * 0 without reading the density.
     */
    public static int dip2px(Context context, float dpValue) {
        int i;
        if (dpValue == 0) {
            i = 0;
        } else {
            final float scale = context.getResources().getDisplayMetrics().density;
            i = (int) (dpValue * scale + 0.5f);
        }
        return i;
    }

    /**
     * Inverse conversion with the same rounding: 75 px at density 3.0 gives 25.5, which becomes
     * 25.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The button list is built on a worker thread and posted to handlerOP with message code equal
     * to the type ("1" top right, "2" footer, "3" top left), so only those types match a handler
     * branch.
     */
    private void bindButton(final String type, final String id, final String name, final String doJs, final int selindex, final Activity context) {
        Thread thread = new Thread() {
            public void run() {
                OPIconBLL opiconBLL = new OPIconBLL(context);
                Message message = handlerOP.obtainMessage();
                // The message needs type as a number, so the handler receives 1, 2 or 3 and arg1
                // carries the selected index.
                message.what = Integer.parseInt(type);
                message.obj = opiconBLL.getList(type, id, name, doJs);
                message.arg1 = selindex;
                handlerOP.sendMessage(message);
            }
        };
        thread.start();

    }

    protected void playSound(String url) {
        showSoundDialog(url);
    }

    /**
     * 点击录音文件出现的Dialog
     */
    private void showSoundDialog(String soundurl) {
        // The dialog sits at the bottom with the menustyle animation; its width is set after
        // show() to the full display width.
        PlayRecordDialog dialogout = new PlayRecordDialog(this, soundurl);
        Window window = dialogout.getWindow();
        window.setGravity(Gravity.BOTTOM); // 显示在底部
        window.setWindowAnimations(R.style.menustyle);
        dialogout.show();
        WindowManager windowManager = getWindowManager();
        // 获取屏幕宽度
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogout.getWindow().getAttributes();
        lp.width = (int) display.getWidth(); //设置宽度
        dialogout.getWindow().setAttributes(lp);
    }

    private String imgPath;
    private String mStrImgUrl;
    /**
     * Message code for the delayed first page load, kept apart from the small codes used for other
     * handlerOP messages.
     */
    private final int HANDLER_LOAD_WEB_URL = 300;
    /**
     * Shared by the save, share and share-with-download flows; the value set by the last command
     * decides what the next finished download does.
     */
    private int intoptype = 1;
    /**
     * Application parameter keys under which the share flow stores the last downloaded image URL
     * and its local path.
     */
    private String IMGURL = "imgurl";
    private static final String IMGPATH = "imgpath";

    /**
     * 保存图片
     */
    private void saveImage(String filePath) {
        // Saves the downloaded file to the gallery under a timestamp .jpeg name, shows success or
        // failure, and always closes the progress dialog.
        try {
            ImageUtil.saveBitmap(this, filePath, System.currentTimeMillis() + ".jpeg");
            Toast.makeText(this, "已成功保存到本地相册下！", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "操作失败，请重试！", Toast.LENGTH_SHORT).show();
        }
        ProgressDialogUtil.dismiss();
    }

    /**
     * Shares the downloaded file as image/jpg through a chooser titled with the app name.
     */
    private void sharpImage(String filePath) {
        ProgressDialogUtil.dismiss();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpg");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(share, getString(R.string.app_name)));
    }

    //获取下载成功后的照片路径地址
    private DownloadTaskListener mDownloadListener = new DownloadTaskListener();

    /**
     * 下载回调
     */
    private class DownloadTaskListener implements com.dranovan.baselib.download.DownloadTaskListener {

        /**
         * One listener instance serves every download started from setJs; only onTaskFinished and
         * onTaskError act, and the other callbacks just log.
         */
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
        public void onTaskFinished(String filepath) {
            Log.d(TAG, "onTaskFinished()");
            // intoptype 1 saves and 2 shares. 3 attaches the file to the pending share intent and
            // opens the chooser through message 16, after storing the path and URL in the
            // application store.
            if (intoptype == 1)
                saveImage(filepath);
            if (intoptype == 2)
                sharpImage(filepath);
            if (intoptype == 3) {
                ProgressDialogUtil.dismiss();
                File f_path = new File(filepath);
                //检测文件存在且为文件类型 
                if (f_path != null && f_path.exists() && f_path.isFile()) {
                    final DcAndroidContext dContext = (DcAndroidContext) getApplication();
                    dContext.setParam(IMGPATH, filepath);
                    dContext.setParam(IMGURL, mStrImgUrl);
                    Uri u = Uri.fromFile(f_path);
                    intent.putExtra(Intent.EXTRA_STREAM, u);
                    Message message = handlerOP.obtainMessage();
                    message.what = 16;
                    message.obj = "";
                    handlerOP.sendMessage(message);
                }
            }
        }

        /**
         * Any download error closes the progress dialog and shows a retry toast, whichever flow
         * started the download.
         */
        @Override
        public void onTaskError(int code, String msg) {
            Log.d(TAG, "onTaskError()");
            ProgressDialogUtil.dismiss();
            Toast.makeText(WebActivity.this, "操作失败，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All view updates from worker threads, adapters and command methods pass through here; it is
     * created with the activity, so its messages run on the main thread.
     */
    final Handler handlerOP = new Handler() {
        public void handleMessage(Message message) {
            // Code 1 builds the top-right strip; with more than three buttons the title is shown
            // in txt_title1 instead of txt_title.
            if (message.what == 1) {
                ArrayList<HashMap<String, Object>> toplist = (ArrayList<HashMap<String, Object>>) message.obj;
                txt_title.setVisibility(View.VISIBLE);
                txt_title1.setVisibility(View.GONE);
                if (toplist.size() > 3) {
                    txt_title.setVisibility(View.GONE);
                    txt_title1.setVisibility(View.VISIBLE);
                }
                // Strip width in pixels starts at 70. A text button adds its measured label width
                // plus intOp dp, an icon button adds 25 dp plus intOp dp. For example two 40 px
                // labels at density 2 with intOp 1 give 70 + 42 + 42 = 154.
                int width = 70;
                for (HashMap<String, Object> item : toplist) {
                    if (item.get("typeid") != null) {
                        if (item.get("typeid").equals("0")) {
                            String name = item.get("name").toString();
                            // 得到txt的句柄并用它来计算宽度 
                            TextPaint paint = txt_op_temp.getPaint();
                            // 得到使用该paint写上text的时候,像素为多少 
                            float textWidth = paint.measureText(name);
                            int intWidth = (int) textWidth + dip2px(WebActivity.this, intOp);
                            width = width + intWidth;
                        } else {
                            width = width + dip2px(WebActivity.this, 25) + dip2px(WebActivity.this, intOp);
                        }
                    }
                }
                ViewGroup.LayoutParams param = gv_top_right.getLayoutParams();
                // The width is written into the existing LayoutParams object, so it applies when
                // the adapter triggers the next layout.
                param.width = width;

                titleadapter = new TitleOperationAdatper(handlerOP, WebActivity.this, toplist);
                titleadapter.notifyDataSetChanged();
                gv_top_right.setAdapter(titleadapter);
                gv_top_right.setVisibility(View.VISIBLE);
            }
            // Code 2 builds the footer: it is visible only for a non-empty list, which also sets
            // intShowFoot to 1, and the grid gets one column per button.
            if (message.what == 2) {
                llyt_foot.setVisibility(View.GONE);
                gv_bottom.setVisibility(View.GONE);
                ArrayList<HashMap<String, Object>> toplist = (ArrayList<HashMap<String, Object>>) message.obj;
                if (toplist.size() > 0) {
                    llyt_foot.setVisibility(View.VISIBLE);
                    gv_bottom.setVisibility(View.VISIBLE);
                    intShowFoot = 1;
                }
                gv_bottom.setNumColumns(toplist.size());
                bottomadapter = new BottomOperationAdatper(handlerOP, WebActivity.this, toplist, message.arg1);
                gv_bottom.setAdapter(bottomadapter);
            }
            if (message.what == 3) {
                ArrayList<HashMap<String, Object>> toplist = (ArrayList<HashMap<String, Object>>) message.obj;

                topleftadapter = new TopLeftOperationAdatper(handlerOP, WebActivity.this, toplist);
                gv_top_left.setAdapter(topleftadapter);
                gv_top_left.setVisibility(View.VISIBLE);
            }

            // Code 4 is never sent within this class; the adapters receive handlerOP and can post
            // it with a URL in obj and the footer index to highlight in arg1.
            if (message.what == 4) {
                loadingBar.show();
                closeTopRightButton();
                closeLeftRightButton();
                loadWebUrl(message.obj.toString());
                // Assumes the footer adapter exists; code 6 checks for null but this branch does
                // not.
                bottomadapter.choiceIndex(message.arg1);
                bottomadapter.notifyDataSetChanged();
            }
            // Code 6 only moves the footer highlight when a footer has been built.
            if (message.what == 6) {
                if (bottomadapter != null) {
                    bottomadapter.choiceIndex(message.arg1);
                    bottomadapter.notifyDataSetChanged();
                }
            }
            if (message.what == 8) {
                rlyt_back.setVisibility(View.VISIBLE);
            }
            if (message.what == 7) {
                txt_title.setText(message.obj.toString());
                txt_title1.setText(message.obj.toString());
            }
            // Code 9 closes the loading dialog only if it exists and is showing, so it is safe to
            // send at any time.
            if (message.what == 9) {
                if (loadingBar != null && loadingBar.isShowing()) {
                    loadingBar.dismiss();
                }
            }
            if (message.what == 10) {
                setBackButtonGone();
                closeTopRightButton();
                closeLeftRightButton();
            }
            if (message.what == 11) {
                closeFootButton();
            }
            // Codes 12 and 13 do the same thing: hide the top buttons, show loading and load the
            // URL in obj.
            if (message.what == 12) {
                closeTopRightButton();
                closeLeftRightButton();
                loadingBar.show();
                loadWebUrl(message.obj.toString());
            }
            if (message.what == 13) {
                closeTopRightButton();
                closeLeftRightButton();
                loadingBar.show();
                loadWebUrl(message.obj.toString());
            }
            if (message.what == 15) {
                Toast.makeText(mContext, "已复制到剪切板!", Toast.LENGTH_SHORT).show();
            }
            // Code 16 opens the chooser with the intent field prepared by shareMsg and completed
            // by a download callback.
            if (message.what == 16) {
                startActivity(Intent.createChooser(intent, mstrTitle));
            }

            // First page load, queued by postDelayedLoadUrl; it goes through loadWebUrl so the
            // token and host mappings apply.
            if (message.what == HANDLER_LOAD_WEB_URL) {
                loadWebUrl(web_url);
            }
        }
    };

    /**
     * Pending callback of the legacy file chooser; openFileChooser stores a new one only while
     * this is null.
     */
    protected ValueCallback<Uri> mUploadMessage;
    /**
     * 上传录音（同网页上传照片），成功后交给页面的 setSafeSound(url)
     */
    private void uploadSound(final String path) {
        // Uploads the recording on a worker thread; an empty result, caused by an exception or an
        // empty return, is reported as a failure.
        ProgressDialogUtil.show(this, "正在上传录音,请稍候...", false);
        new Thread() {
            @Override
            public void run() {
                String url = "";
                try {
                    // The server URL returned by the upload is what the page receives.
                    url = new MyCardBll(mContext).doUploadFile(new File(path), new File(path).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String soundUrl = url;
                // The result goes back to the main thread to close the dialog and call the page's
                // setSafeSound with the URL.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.dismiss();
                        if (TextUtils.isEmpty(soundUrl)) {
                            ToastUtil.toastShort(mContext, "录音上传失败，请重试！");
                        } else {
                            webview.loadUrl("javascript:setSafeSound('" + soundUrl + "');");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 选择图片，结果通过页面的 setSafePhotos(strimgurl) 方法回传
     */
    protected void showChoicePictureDialog() {
        // The dialog activity returns through REQUEST_PICTURE; only result code 100 carries a URL.
        Intent in = new Intent(this, ChoicePictureDialog.class);
        startActivityForResult(in, REQUEST_PICTURE);
    }

    /**
     * Used by every file-chooser callback; the chosen path returns through REQUEST_FILE as the
     * "path" extra.
     */
    protected void showChoiceFileDialog() {
        Intent in = new Intent(this, ChoiceFileDialog.class);
        startActivityForResult(in, REQUEST_FILE);
    }

    /**
     * Pending API 21+ chooser callback; it must be answered and cleared in onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * loadingBar is cleared before super.onDestroy, and the handler's queued messages are removed
     * so they are not handled after destruction.
     */
    @Override
    protected void onDestroy() {
        loadingBar = null;
        // A null token removes every queued message and callback of handlerOP; messages sent by
        // worker threads after this point can still arrive.
        handlerOP.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
