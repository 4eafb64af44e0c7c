/*
 * Shows the installed version next to the newest one passed in by the caller, and starts the
 * download. InitHeadView reads lastVer and the download url from the intent and loads a web page
 * for lastVer into the WebView. update hands that url and the APK name to UpdateManager, which
 * shows its download dialog.
 */
package com.ellato.campuspass.activity.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.manager.UpdateManager;

/**
 * 版本更新界面
 *
 */
@ContentView(R.layout.activity_update)
public class UpdateActivity extends BaseActivity{
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.aboutVersion)
	private TextView tvVersion;
	@ViewInject(R.id.tvlv)
	private TextView lastVersion;
	private WebView webview;
	private String downloadUrl;
	private String lastVer;
	private Button btnUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText(R.string.title_update);
		rightBtn.setVisibility(View.GONE);
		InitHeadView(R.string.title_update);
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left,R.id.btnUpdate})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left_ly:case R.id.btn_left:
				finish();
				break;
			case R.id.btnUpdate:
				update();
				break;
			default:
				break;
		}
	}

	private void InitHeadView(int captionId) {
		// Joins the label from a string resource with the name from UpdateManager, with no
		// separator.
		String currVerStr = (String) getResources().getText(R.string.systemversion)
								+ UpdateManager.getVerName(getApplicationContext());
		tvVersion.setText(currVerStr);
		// If the caller sent no lastVer, string concatenation puts the text "null" into both the
		// label and the page query.
		lastVer = getIntent().getStringExtra("lastVer");
		lastVersion.setText("Ver." + lastVer);
		String url = "http://203.0.113.10:88/70/public/showVer.do?ver=" + lastVer;
		webview = (WebView) findViewById(R.id.webView1);
		webview.loadUrl(url);
		// downloadUrl stays null if the extra is missing, and update passes it on as it is.
		downloadUrl = getIntent().getStringExtra("url");
	}

	private void update() {
		UpdateManager updateManager = new UpdateManager(this);
		updateManager.setDownloadurl(downloadUrl);
		updateManager.setAppName(Constants.APK_NAME);
		updateManager.showDownloadDialog();
	}
}
