package com.jk.ui.activity;

/**
 * 带 Fragment 的界面基类，与 BaseActivity 相同
 */
public class BaseFragmentActivity extends BaseActivity {
}
