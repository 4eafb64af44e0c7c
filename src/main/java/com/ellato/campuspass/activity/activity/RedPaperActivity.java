/*
 * Shows the red envelope page from the "url" extra in a WebView. The header shows the "title"
 * extra, or a fixed string resource when the title is empty, and back closes the screen.
 */
package com.ellato.campuspass.activity.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.util.StringUtils;

/**
 * 红包：显示红包帖子内容里的网页，标题为红包名称
 */
@ContentView(R.layout.activity_redpaper)
public class RedPaperActivity extends BaseActivity {
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.redpaper)
	private WebView redpaper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		// An empty or missing title uses the title_get_red_envelope resource instead.
		if (StringUtils.notEmpty(title)) {
			headTitle.setText(title);
		} else {
			headTitle.setText(R.string.title_get_red_envelope);
		}
		rightBtn.setVisibility(View.GONE);
		redpaper.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links inside the envelope page load here instead of in an
		// external browser.
		redpaper.setWebViewClient(new WebViewClient());
		redpaper.loadUrl(getIntent().getStringExtra("url"));
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left })
	private void onClick(View v) {
		finish();
	}
}
