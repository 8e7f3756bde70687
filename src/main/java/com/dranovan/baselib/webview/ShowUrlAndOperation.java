package com.dranovan.baselib.webview;

import android.webkit.WebView;

/**
 * 显示URL和调用WEB的JS
 * 
 */

public interface ShowUrlAndOperation {

	/**
	 * 新调用JS
	 * 
	 * @param webView
	 * @param Js
	 */
	public void setWithJs(WebView webView, String Js);

}
