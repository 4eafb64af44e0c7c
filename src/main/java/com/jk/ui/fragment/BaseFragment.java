/*
 * Fragment base that runs xUtils injection against the created view, so a subclass's annotated
 * fields are set only after its call to super.onViewCreated.
 */
package com.jk.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lidroid.xutils.ViewUtils;

/**
 * Fragment 基类：onViewCreated 中注入 @ViewInject 与事件方法
 */
public class BaseFragment extends Fragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
	}
}
