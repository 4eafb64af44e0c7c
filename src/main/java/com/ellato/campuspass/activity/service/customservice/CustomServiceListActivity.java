/*
 * An empty activity whose behaviour all comes from BaseActivity.
 */
package com.ellato.campuspass.activity.service.customservice;

import com.jk.ui.activity.BaseActivity;

public class CustomServiceListActivity extends BaseActivity {

}
