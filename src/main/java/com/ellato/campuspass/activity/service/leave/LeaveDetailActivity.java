package com.ellato.campuspass.activity.service.leave;

import com.jk.ui.activity.BaseActivity;

/**
 * 请假详情
 * 
 */
public class LeaveDetailActivity extends BaseActivity{
	
}
