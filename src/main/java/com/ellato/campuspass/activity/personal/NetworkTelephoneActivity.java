/*
 * Declares an activity whose onCreate only calls BaseActivity's onCreate.
 */
package com.ellato.campuspass.activity.personal;

import android.os.Bundle;

import com.jk.ui.activity.BaseActivity;

public class NetworkTelephoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
