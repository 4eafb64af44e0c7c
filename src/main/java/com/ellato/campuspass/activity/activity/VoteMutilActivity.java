/*
 * Empty activity that only runs the base onCreate, with no layout or behaviour.
 */
package com.ellato.campuspass.activity.activity;

import android.os.Bundle;

import com.jk.ui.activity.BaseActivity;

public class VoteMutilActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
