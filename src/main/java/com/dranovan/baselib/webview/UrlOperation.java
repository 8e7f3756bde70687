package com.dranovan.baselib.webview;

/**
 * 显示URL和调用WEB的JS
 * 
 */

public interface UrlOperation {

	/**
	 * 加载URL
	 * 
	 * @param url
	 */
	public void loadUrl(String url);

	/**
	 * 新调用JS
	 * 
	 * @param Js
	 */
	public void setWithJs(String Js);

}
