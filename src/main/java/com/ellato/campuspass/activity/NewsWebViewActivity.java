/*
 * Shows a subscribed school's website in a WebView, titled with the school name. onCreate reads
 * the url, name and orgId extras. The right header button forwards the name and orgId to
 * ChannelActivity as "schoolname" and "orgId", and the left one closes the screen.
 */
package com.ellato.campuspass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;

/**
 * 订阅的学校网站：extras url、name（学校名）、orgId；右上"频道"打开该校的频道选择
 */
@ContentView(R.layout.activity_news_webview)
public class NewsWebViewActivity extends BaseActivity {

	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	@ViewInject(R.id.webview)
	private WebView webView;

	/**
	 * Both are kept from the launching intent only so that the channel button can forward them.
	 */
	private String orgId;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orgId = getIntent().getStringExtra("orgId");
		name = getIntent().getStringExtra("name");
		headTitle.setText(name);
		rightBtnText.setText(R.string.action_channel);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@OnClick({R.id.btn_left_ly, R.id.btn_right_ly})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left_ly:
				finish();
				break;
			case R.id.btn_right_ly:
				Intent intent = new Intent(this, ChannelActivity.class);
				intent.putExtra("schoolname", name);
				intent.putExtra("orgId", orgId);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
