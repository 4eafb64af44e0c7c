/*
 * Wraps MobileSchoolFragment in a screen with a fixed title and a back button, with the right
 * header button made invisible.
 */
package com.ellato.campuspass.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.ui.fragment.headlines.MobileSchoolFragment;

/**
 * 我的掌校（头条页"我的掌校"打开）：标题栏下放 MobileSchoolFragment
 */
@ContentView(R.layout.activity_mobile_school)
public class MobileSchoolActivity extends BaseActivity {

	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right_ly)
	private View rightBtnLy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText(R.string.title_my_zx);
		// INVISIBLE rather than GONE keeps the button's space, so the header layout does not
		// shift.
		rightBtnLy.setVisibility(View.INVISIBLE);
		// After recreation the fragment manager restores the existing fragment, so adding it only
		// on a fresh start avoids two stacked copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.id_content, new MobileSchoolFragment()).commit();
		}
	}

	@OnClick(R.id.btn_left_ly)
	private void onBack(View v) {
		finish();
	}
}
