package com.dranovan.yeb.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dranovan.baselib.activity.BaseActivity;
import com.dranovan.yeb.R;
import com.dranovan.yeb.activity.login.GTLoginActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 启动广告的链接页面：欢迎页点击广告后打开 extra "web_url"，关闭后进入登录页继续启动流程。
 */
@ContentView(R.layout.activity_advertisement_show)
public class AdvertisementShowView extends BaseActivity {

	@ViewInject(R.id.tv_advertisement_title)
	private TextView tv_advertisement_title;
	@ViewInject(R.id.wv_advertisement)
	private WebView wv_advertisement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("web_url");
		if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		wv_advertisement.getSettings().setJavaScriptEnabled(true);
		wv_advertisement.setWebViewClient(new WebViewClient());
		wv_advertisement.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				tv_advertisement_title.setText(title);
			}
		});
		if (!TextUtils.isEmpty(url)) {
			wv_advertisement.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (wv_advertisement.canGoBack()) {
				wv_advertisement.goBack();
			} else {
				close();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Event(R.id.tv_advertisement_close)
	private void onCloseClick(View view) {
		close();
	}

	/** 关闭广告，进入登录页 */
	private void close() {
		startActivity(new Intent(this, GTLoginActivity.class));
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
}
