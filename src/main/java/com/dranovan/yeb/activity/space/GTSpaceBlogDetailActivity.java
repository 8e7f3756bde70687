/*
 * Shows one space blog post in a WebView and lets its owner delete it. onCreate reads the blog and
 * owner ids from the launching intent and shows the "more" button only to the owner. It then sets
 * up the WebView in bindView and loads the detail page through redirectPage, which appends an
 * access_token parameter. Pages call back through urlOperation into setJs, which parses
 * slash-separated commands. Deletion runs through the shared handler: DELETE_BLOG starts a
 * background thread, whose outcome returns as a success or failure message; success finishes the
 * activity with a result.
 */
package com.dranovan.yeb.activity.space;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dranovan.baselib.DcAndroidContext;
import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.baselib.util.AndroidUtil;
import com.dranovan.baselib.util.CompleteQuit;
import com.dranovan.baselib.view.dialog.ProgressDialogUtil;
import com.dranovan.baselib.view.dialog.ToastUtil;
import com.dranovan.baselib.webview.UrlOperation;
import com.dranovan.baselib.webview.WebViewBaseClient;
import com.dranovan.framework.LOG;
import com.dranovan.yeb.R;
import com.dranovan.yeb.bll.GTSpaceBll;
import com.dranovan.yeb.view.DialogBlogOperation;

import java.net.URLDecoder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 空间日志详情页面
 *
 */
@ContentView(R.layout.activity_gtspace_blog_detail)
public class GTSpaceBlogDetailActivity extends BaseActivity {
	/** 身份ID **/
	public static final String IDENID = "idenid";
	/** 博客id **/
	public static final String BLOGID = "blogid";
	/** 删除微愿娱 **/
	public static final int DELETE_BLOG = 3;
	/** 删除成功 **/
	public static final int RESULT_DELETE_BLOGSUCCESS=4;
	/** 删除失败 **/
	public static final int RESULT_DELETE_BLOG_FALSE=5;
    /** 身份id **/
    private String idenId = "";
	/** 博客id **/
	private String blogId="";
	/** 本人id **/
	private String userid;
	/** 获取该应用的上下文，获取公共数据 **/
	private Context mContext;
	/** 空间BLL **/
	private GTSpaceBll spaceBll;
	/** 对话框 **/
	private DialogBlogOperation dialogChoiseMobile ;
	/** 更多 **/
	@ViewInject(R.id.iv_blogdetail_domore)
	private ImageView iv_blogdetail_domore;
	@ViewInject(R.id.web_brower) //加载主页面
	private WebView webview;
	//加载框
	protected ProgressDialog loadingBar;
	/**
	 * Filled from the application's "access_token" param in bindView; stays empty if that param is
	 * null, and is then appended to every URL as an empty value.
	 */
	protected String strAccessToken = "";
	/** 网页客户端 **/
    private WebViewBaseClient webViewBaseClient;
    
    /**
     * Holds "access_token=<token>", built in bindView and handed to the web client.
     */
    protected String strUrlParm = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy so the CompleteQuit registry never keeps a
		// destroyed instance.
		CompleteQuit.getInstance().addActivity(this);
		mContext=this;
		spaceBll=new GTSpaceBll(mContext);
		
		// Without extras, idenId and blogId stay empty strings, so the page URL ends in "detail/"
		// and the owner check compares against "".
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(IDENID)) {
				idenId = bundle.getString(IDENID);
			}
			if (bundle.containsKey(BLOGID)) {
				blogId = bundle.getString(BLOGID);
			}
		}
		// The more button, whose dialog leads to deletion, is visible only when the logged-in
		// identityId equals the blog's idenId; a null userid always hides it.
		DcAndroidContext app = (DcAndroidContext) mContext.getApplicationContext();
		// 从DCAPP获得本人ID
		if (app.getParam("identityId") != null) {
			userid = app.getParam("identityId").toString();
		}
		// 只有主人才能有删除权限
		if (userid != null && userid.equals(idenId)) {
			iv_blogdetail_domore.setVisibility(View.VISIBLE);
		} else {
			iv_blogdetail_domore.setVisibility(View.GONE);
		}
		// Must run before loadWebUrl: loadNoneUrl uses webViewBaseClient and redirectPage uses
		// strAccessToken, both set in bindView, so reversing the order fails offline and sends an
		// empty token.
		bindView();
		// The URL has no "?", so redirectPage adds one; for blogId 42 and token abc it ends in
		// "detail/42?access_token=abc".
		loadWebUrl("http://203.0.113.10/zhxy-mobile-server/client/articles/detail/"+blogId);
	}
	
	/**
	 * 绑定控件
	 */
	private void bindView(){
		Object accessobj = ((DcAndroidContext)mContext.getApplicationContext()).getParam("access_token");
		if (accessobj != null) {
			strAccessToken = accessobj.toString();
		}
				// Shown at once and shared with the web client; onJsAlert also dismisses it if it
				// is still up.
				loadingBar = ProgressDialogUtil.showDialog(mContext, "正在加载", true);
				webViewBaseClient = new WebViewBaseClient(mContext, loadingBar);
				WebSettings webSettings = webview.getSettings();
				webSettings.setAllowFileAccess(true);
				webSettings.setJavaScriptEnabled(true);
				// Colour 0 is fully transparent, so the layout behind shows until the page paints.
				webview.setBackgroundColor(0);
				webview.getSettings().setDomStorageEnabled(true); // 设置适应Html5 //重点是这个设置
				webview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小，我们设
		                                                                // 置的是8M
				String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
				webview.getSettings().setAppCachePath(appCachePath);
				webview.getSettings().setAppCacheEnabled(true);
				
				// Same asset page that loadNoneUrl shows when there is no network.
				webViewBaseClient.setErrorUrl("file:///android_asset/www/none.html");
				strUrlParm = "access_token="+strAccessToken;
				// urlOperation is a field initializer, so it is already non-null when onCreate
				// reaches this call.
				webViewBaseClient.SetUrlOperation(urlOperation);
				webViewBaseClient.SetUrlParm(strUrlParm);
				
				webview.setWebViewClient(webViewBaseClient);
				
				/*
				 * 需要重载WebChromeClient中的几个回调函数,不能改变toast的通用性,但是需要改变弹出框
				 */
				webview.setWebChromeClient(new WebChromeClient() {
					// 在JS方法中调用alert函数,则会在此处回调,在这里可以处理url
					@Override
					public boolean onJsAlert(final WebView view, String url, String message, final JsResult result)

					{
						// Dismissed first so the loading dialog does not sit over the alert.
						if (loadingBar != null && loadingBar.isShowing()) {
							loadingBar.dismiss();
						}
						
						// Not cancelable, so the only way out is OK, which always confirms and
						// releases the page's blocked alert call.
						new AlertDialog.Builder(GTSpaceBlogDetailActivity.this)
								.setTitle("提示")
								.setMessage(message)
								// 弹出提示窗口,然后点击确定给JS返回true,点击取消给JS返回false,点击其他地方不响应
								.setPositiveButton(android.R.string.ok,
										new AlertDialog.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												result.confirm();
											}
										}).setCancelable(false).create().show();

						// Returning true tells WebView the app shows the dialog, so the JsResult
						// must be resolved here or the page stays blocked.
						return true;
					}

					// 在JS方法中调用propmt函数,则会在此处回调
					@Override
					public boolean onJsPrompt(final WebView view, String url, String message,
							String defaultValue, final JsPromptResult result) {
						AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
						builder.setTitle("提示").setMessage(message);
						// 完成HTML框和AlertDialog提示框的一个绑定,就获取到返回值了,一般来说都是绑定一个EditText
						final EditText et = new EditText(view.getContext());
						et.setSingleLine();
						et.setText(defaultValue);
						builder.setView(et)
								.setPositiveButton("确定", new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										result.confirm(et.getText().toString());
									}
								}).setNeutralButton("取消", new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										result.cancel();
									}
								});
						// Consuming every key, back included, means the prompt closes only through
						// a button, each of which resolves the result.
						builder.setOnKeyListener(new AlertDialog.OnKeyListener() {
							
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								return true;
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
						return true;
					}

					// 在JS方法中调用confirm函数,则会在此处回调
					@Override
					public boolean onJsConfirm(final WebView view, String url, String message,
							final JsResult result) {
						AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
						builder.setTitle("提示").setMessage(message)
								.setPositiveButton("确定", new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										result.confirm();
									}
								}).setNeutralButton("取消", new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										result.cancel();
									}
								});
						// Resolves the result as cancelled if the dialog is dismissed without a
						// button, such as by touching outside it.
						builder.setOnCancelListener(new AlertDialog.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						});
						builder.setOnKeyListener(new AlertDialog.OnKeyListener() {
							
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								return true;
							}
						});
						AlertDialog dialog = builder.create();
						dialog.show();
						return true;
					}
					// 旧版WebView的文件选择回调,此处不做处理
					public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {

					}

					// The legacy chooser overloads all funnel into the two-argument
					// openFileChooser, which does nothing.
					public void openFileChooser(ValueCallback<Uri> uploadMsg) {

						this.openFileChooser(uploadMsg, "");
					}

					/** 不弹出文件选择 */
					@Override
					public boolean onShowFileChooser(WebView mWebView,
							ValueCallback<Uri[]> filePathCallback,
							WebChromeClient.FileChooserParams fileChooserParams) {
						// Returning true claims the request, so the system file picker never
						// opens.
						return true;
					}

					public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
							String capture) {
						this.openFileChooser(uploadMsg, acceptType);
					}

					public void onShowFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
						this.openFileChooser(uploadFile, acceptType);
					}
					public void onShowFileChooser(ValueCallback<Uri> uploadFile) {
						this.openFileChooser(uploadFile, "");
					}
					
					public void onShowFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
						this.openFileChooser(uploadFile, acceptType);
					}
				});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CompleteQuit.getInstance().removeActivity(this);
	}
	
	/**
	 *  删除微愿娱
	 */
	private void doDelete() {
		// The server call runs off the main thread; its outcome is posted to handler so the UI
		// work happens on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					// An exception counts as a failure, exactly like a false return.
					if (spaceBll.doDeleteBlog(blogId)) {
						handler.sendEmptyMessage(RESULT_DELETE_BLOGSUCCESS);
					} else {
						handler.sendEmptyMessage(RESULT_DELETE_BLOG_FALSE);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(RESULT_DELETE_BLOG_FALSE);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created during construction on the main thread, so it binds to the main looper and messages
	 * sent from doDelete's thread run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				
				case DELETE_BLOG:
					// The progress dialog opens before the thread starts; both result cases
					// dismiss it.
					ProgressDialogUtil.show(mContext, "删除中，请稍等...", false);
					doDelete();
					break;
				case RESULT_DELETE_BLOGSUCCESS:
					ProgressDialogUtil.dismiss();
					// 删除本地成功的微愿娱
					spaceBll.deleteBlogById(blogId);
					ToastUtil.toastShort(mContext, "删除成功");
					Intent intent = new Intent();
					intent.putExtra("deleteblog", blogId);
					// The caller receives result code 4 with the blog id under "deleteblog",
					// enough to drop it from its own list.
					setResult(RESULT_DELETE_BLOGSUCCESS, intent);
					finish();
					break;
				case RESULT_DELETE_BLOG_FALSE:
					ProgressDialogUtil.dismiss();
					// On failure the activity stays open, so the user can try again from the more
					// button.
					ToastUtil.toastShort(mContext, "删除失败，请稍后重试");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	
	/**
	 * 处理网页中的JS调用
	 */
	UrlOperation urlOperation = new UrlOperation() {
		
		@Override
		public void setWithJs(String url) {
			setJs(url);
		}
		
		// Load requests from the page are ignored here; only setWithJs acts.
		@Override
		public void loadUrl(String url) {
			
		}
	};
	/**
	 * 获取JS
	 * 
	 * @param url
	 *            url即携带参数
	 */
	protected void setJs(String url) {

		// For example, "toast/2/Hello%20world" splits into ["toast", "2", "Hello%20world"] and
		// shows a long toast reading "Hello world"; trailing empty segments are dropped by split.
		String[] strjs = url.split("/"); // strjs[0]为JS方法名，strjs[1..n]为参数
	
		try {
			// The command name is matched case-insensitively; its arguments are not.
			String strjs0 = strjs[0].toLowerCase();
			
			if (strjs0.equals("toast")) {//toast()
				// Any other segment count is ignored without a message.
				if (strjs.length == 3) {
					// 1为短时间停留，2为长时间停留
					if (strjs[1].equals("2")) {
						ToastUtil.toastLong(mContext,
								URLDecoder.decode(strjs[2], "utf-8"));
					} else {
						ToastUtil.toastShort(mContext,
								URLDecoder.decode(strjs[2], "utf-8"));
					}
				}
				} else if (strjs0.equals("gotospaceperson")) {// 跳转到他人空间
					//1:身份id；2:name;3:用户头像路径
				if (strjs.length == 3) {
					// Three segments, as in "gotospaceperson/123/Ann", open that person's space
					// with the id and the decoded name.
					Intent intent = new Intent(mContext,
							GTSpacePersonActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(GTSpacePersonActivity.EXTRAS_IDENID,
							strjs[1]);
					bundle.putString(GTSpacePersonActivity.EXTRAS_IDENNAME,
							URLDecoder.decode(strjs[2], "utf-8"));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else if (strjs.length == 4) {
					Intent intent = new Intent(mContext,
							GTSpacePersonActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(GTSpacePersonActivity.EXTRAS_IDENID,
							strjs[1]);
					bundle.putString(GTSpacePersonActivity.EXTRAS_IDENNAME,
					URLDecoder.decode(strjs[2],"utf-8"));
					bundle.putString(GTSpacePersonActivity.EXTRAS_HEADIMG,
							URLDecoder.decode(strjs[3],"utf-8").replace("*", "/"));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}  else if (strjs0.equals("closetopbutton")) {//隐藏更多按钮
				// Lets the page hide the more button even for the owner.
				iv_blogdetail_domore.setVisibility(View.GONE);
		}
			
		} catch (Exception ex) {
			// Parse and decode errors are only logged; the user sees nothing.
			ex.printStackTrace();
			LOG.d("GTSpaceBlogDetailActivity", url + "出现错误");
		}

	}
	
	
	
	/**
	 * 点击事件  更多按钮
	 */
	@Event(R.id.iv_blogdetail_domore)
	private void onDoOtherClick(View view){
		// The dialog is given handler, the receiver whose DELETE_BLOG case starts deletion.
		dialogChoiseMobile = new DialogBlogOperation(mContext,handler);
		Window window = dialogChoiseMobile.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(0));
		dialogChoiseMobile.setView(new EditText(mContext));
		dialogChoiseMobile.show();
	}
	
	/**
	 * 点击事件  返回按钮
	 */
	@Event(R.id.iv_blogdetail_back)
	private void onBackClick(View view){
		finish();
	}
	
	/**
	 * 加载首页,连接判断
	 * @param url
	 */
	protected void loadWebUrl(String url) {
		// Any string containing "http:/" or "https:/" in any case loads as a page; anything else
		// runs as a JS function name, so "refresh" becomes "javascript:refresh();".
		if (url.toLowerCase().indexOf("http:/") > -1 || url.toLowerCase().indexOf("https:/") > -1) {
			redirectPage(url);	
		} else {
			webview.loadUrl("javascript:"+url + "();");
		}
	}

	/**
	 * 重定向网页
	 * @param url
	 */
	private void redirectPage(String url) {
		// 当前加载的是可跳转网页
		String strNowIndexUrl = url;
		// A "?" at index 0 does not count as a query. "x?id=1" becomes "x?id=1&access_token=abc",
		// "x?access_token=q" is unchanged, and "x?access_token=" (no value) is skipped by the
		// length check, so a second token is added.
		if (url.indexOf("?") > 0) {
			String strPargram = url.substring(url.indexOf("?") + 1,
					url.length());
			String[] strPram = strPargram.split("&");
			boolean isHaveToken = false;
			for (int i = 0; i < strPram.length; i++) {				
				String[] strinfo = strPram[i].split("=");
				if (strinfo.length<2) {
					continue;
				}
				if (strinfo[0].toLowerCase().equals("access_token")) {
					isHaveToken = true;
				}				
			}
			if (!isHaveToken)
			{
				strNowIndexUrl = url + "&access_token="+strAccessToken;
			}
		} else {
			strNowIndexUrl = url + "?access_token="+strAccessToken;
		}		
		// The network check runs on the final URL so the offline page can record it.
		if(!loadNoneUrl(strNowIndexUrl))
		{
			webview.loadUrl(strNowIndexUrl);	
		}
	}
	
	/**
	 * 无网络时加载提示页
	 * @param url
	 * @return 是否已加载提示页
	 */
	private boolean loadNoneUrl(String url) {
		if (!AndroidUtil.isHasNetWork(this)) {
			// The URL that would have loaded is stored in the client before the offline page
			// replaces it.
			webViewBaseClient.setWebLastUrl(url);//存储上次访问网页
			webview.loadUrl("file:///android_asset/www/none.html");
			return true;
		}
		return false;
	}

}
