package com.dranovan.baselib.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranovan.baselib.log.LOG;

/**
 * WebView的页面处理：
 * js://方法/参数 交给 UrlOperation.setWithJs；视频、支付等自定义协议交给 UrlOperation.loadUrl；
 * 禁止的网址不打开；白名单（未设时为全部）网址带上 SetUrlParm 的参数；
 * 加载中显示 loadingBar；出错时记下网址并打开错误页。
 */
public class WebViewBaseClient extends WebViewClient {

	private static final String TAG = "WebViewBaseClient";

	/**
	 * 交给 UrlOperation.loadUrl 的协议
	 */
	private static final String[] APP_SCHEMES = {"zte://", "gt://", "crearo://", "qxhl://", "zterec://", "qxhlrec://", "zhxyjs://"};

	private final ProgressDialog loadingBar;
	/**
	 * Null or empty means every http or https host gets urlParm.
	 */
	private final String[] whiteListUrls;
	private String[] blackListUrls;
	private UrlOperation urlOperation;
	/**
	 * Empty means nothing is added; SetUrlParm turns null into empty so addUrlParm can call
	 * length() without a null check.
	 */
	private String urlParm = "";
	private String errorUrl;
	private String webLastUrl = "";

	public WebViewBaseClient(Context context, ProgressDialog loadingBar) {
		this(context, loadingBar, null);
	}

	/**
	 * @param whiteListUrls 带参数打开的网站（主机名为其中之一或其子域名即可）
	 */
	public WebViewBaseClient(Context context, ProgressDialog loadingBar, String[] whiteListUrls) {
		this.loadingBar = loadingBar;
		this.whiteListUrls = whiteListUrls;
	}

	public void SetUrlOperation(UrlOperation urlOperation) {
		this.urlOperation = urlOperation;
	}

	/**
	 * 打开网址时附加的参数，如 access_token=...
	 */
	public void SetUrlParm(String urlParm) {
		this.urlParm = urlParm == null ? "" : urlParm;
	}

	/**
	 * 加载出错时打开的页面
	 */
	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	/**
	 * 禁止打开的网站（主机名包含其中之一即禁止）
	 */
	public void setBlackListUrls(String[] blackListUrls) {
		this.blackListUrls = blackListUrls;
	}

	public void setWebLastUrl(String webLastUrl) {
		this.webLastUrl = webLastUrl;
	}

	/**
	 * 出错或无网络前要打开的网址
	 */
	public String getWebLastUrl() {
		return webLastUrl;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String lower = url.toLowerCase();
		if (lower.startsWith("js://")) {
			LOG.d(TAG, url);
			if (urlOperation != null) {
				urlOperation.setWithJs(url.substring(5));
			}
			return true;
		}
		for (String scheme : APP_SCHEMES) {
			if (lower.startsWith(scheme)) {
				if (urlOperation != null) {
					urlOperation.loadUrl(url);
				}
				return true;
			}
		}
		// Addresses without a host get an empty host, which matches no blacklist or whitelist
		// entry.
		String host = Uri.parse(url).getHost();
		host = host == null ? "" : host.toLowerCase();
		// A blacklist entry matches when it appears anywhere in the host; e.g. "ad" matches both
		// "ad.example.com" and "load.example.com".
		if (contains(blackListUrls, host)) {
			LOG.i(TAG, "禁止打开: " + url);
			return true;
		}
		// Whitelist entries need a whole-label match: "example.com" passes "example.com" and
		// "m.example.com" but not "myexample.com".
		if ((lower.startsWith("http://") || lower.startsWith("https://"))
				&& (whiteListUrls == null || whiteListUrls.length == 0 || matchesHost(whiteListUrls, host))) {
			view.loadUrl(addUrlParm(url));
		} else {
			view.loadUrl(url);
		}
		// Always returns true, because every branch either handles the url or loads it itself
		// through view.loadUrl.
		return true;
	}

	/**
	 * 网址中还没有该参数时附加 urlParm
	 */
	private String addUrlParm(String url) {
		if (urlParm.length() == 0) {
			return url;
		}
		// The parameter name is the text before the first '=', so "access_token=abc" checks for
		// access_token.
		String name = urlParm.split("=")[0];
		Uri uri = Uri.parse(url);
		// An address that already carries the parameter, with any value, is left unchanged, so
		// reloading a page does not stack copies.
		if (uri.getQueryParameter(name) != null) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + urlParm;
	}

	private static boolean contains(String[] list, String host) {
		if (list != null) {
			for (String item : list) {
				if (item != null && item.length() > 0 && host.contains(item.toLowerCase())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean matchesHost(String[] list, String host) {
		if (list != null) {
			for (String item : list) {
				if (item != null && item.length() > 0) {
					String entry = item.toLowerCase();
					if (host.equals(entry) || host.endsWith("." + entry)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		try {
			// The isShowing checks keep repeated start or finish callbacks from showing or
			// dismissing twice; the try keeps a failing show or dismiss out of the WebView
			// callback.
			if (loadingBar != null && !loadingBar.isShowing()) {
				loadingBar.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		try {
			if (loadingBar != null && loadingBar.isShowing()) {
				loadingBar.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		LOG.e(TAG, errorCode + " " + description + " " + failingUrl);
		setWebLastUrl(failingUrl);
		// The equality check stops a loop when the error page itself fails: its own failure is
		// recorded in webLastUrl, but the page is not loaded again.
		if (errorUrl != null && !errorUrl.equals(failingUrl)) {
			view.loadUrl(errorUrl);
		}
	}
}
