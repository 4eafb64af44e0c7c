/*
 * Shows the school mobile site for the current identity in a WebView. The page comes from the
 * indexUrl string saved in preferences and is loaded once the view has been created.
 */
package com.ellato.campuspass.ui.fragment.headlines;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jk.ui.fragment.BaseFragment;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellato.campuspass.R;
import com.ellato.campuspass.util.SPUtils;

/**
 * 我的掌校：当前身份所在学校的手机网站（登录时保存的 indexUrl）
 */
public class MobileSchoolFragment extends BaseFragment {

	@ViewInject(R.id.webview)
	private WebView webView;

	public MobileSchoolFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mobile_school, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// JavaScript is switched on so the site's scripted pages work inside the view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());// 站内链接在本页打开
		// If indexUrl was never saved, SPUtils returns an empty string, and that empty string is
		// what gets passed to loadUrl.
		webView.loadUrl(SPUtils.getInstance().getString("indexUrl"));
	}
}
