/*
 * Shows a points screen whose views are injected from its layout; this class itself only sets the
 * title and hides the right button. Its click handler closes the screen from either back control.
 * Clicks on the points and convertible rows are registered as well but fall to the default branch.
 */
package com.ellato.campuspass.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;

/**
 * 积分
 *
 */
@ContentView(R.layout.activity_points)
public class PointsActivity extends BaseActivity {
	/**
	 * 头部标题
	 */
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	/**
	 * 功能按钮
	 */
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	/**
	 * 积分
	 */
	@ViewInject(R.id.points)
	private TextView points;
	/**
	 * 可兑换
	 */
	@ViewInject(R.id.convertible)
	private TextView convertible;
	/**
	 * 可兑换描述
	 */
	@ViewInject(R.id.convertible_desc)
	private TextView convertibleDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText("积分");
		rightBtn.setVisibility(View.GONE);

	}

	/**
	 * 点击事件
	 *
	 * @param view
	 */
	@OnClick({ R.id.btn_left_ly, R.id.btn_left, R.id.ly_points,
			R.id.ly_convertible })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
