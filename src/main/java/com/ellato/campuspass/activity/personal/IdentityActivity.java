/*
 * Shows the shared list layout with the identity-change title. The list gets no adapter here, and
 * taps on it are not handled.
 */
package com.ellato.campuspass.activity.personal;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ellato.campuspass.R;

@ContentView(R.layout.activity_listview)
public class IdentityActivity extends BaseActivity {

	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	@ViewInject(R.id.listview)
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the title is set. The right-hand buttons keep whatever the layout defines.
		headTitle.setText(R.string.title_identity_change);
	}
}
