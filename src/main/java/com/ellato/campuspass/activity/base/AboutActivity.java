/*
 * Shows the about page: a fixed title, a hidden right button, and a version line built from a
 * string resource plus the installed version name.
 */
package com.ellato.campuspass.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.manager.UpdateManager;

/**
 * This activity is used to displays the introduction of application.
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.head_title)
	private TextView headTitle;

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;

	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	
	@ViewInject(R.id.aboutVersion)
	private TextView txtVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText(R.string.desc_about_us);
		rightBtn.setVisibility(View.GONE);
		// Concatenates the systemversion resource text with the name from
		// UpdateManager.getVerName; the cast to String needs that resource to stay unstyled plain
		// text.
		String versionText = (String) getResources().getText(R.string.systemversion) + UpdateManager.getVerName(getApplicationContext());
		txtVersion.setText(versionText);

	}

	/**
	 * Both back controls just close the page.
	 */
	@OnClick({R.id.btn_left_ly, R.id.btn_left })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
		case R.id.btn_left_ly:
			finish();
			break;
		default:
			break;
		}
	}
}
