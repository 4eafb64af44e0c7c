/*
 * Shows the page at the "url" extra in a WebView under a title taken from the extras, with the
 * right header button hidden.
 */
package com.ellato.campuspass.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.util.StringUtils;
import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 网页：显示 url 指定的页面，标题为 title（没有时用文章标题 name）
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {

	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.webview)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		// An empty or missing title falls back to the "name" extra, passed through
		// getNotNullString.
		headTitle.setText(StringUtils.notEmpty(title) ? title : StringUtils.getNotNullString(getIntent().getStringExtra("name")));
		rightBtn.setVisibility(View.GONE);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps followed links inside this view rather than opening
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left })
	public void goBack(View v) {
		// Back first walks the WebView's own history and closes the screen only when there is no
		// earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
