/*
 * Callback contract for navigation menus, covering taps on the user photo, the footer item, and
 * list items of the left or right menu, plus options-menu preparation.
 */
package com.jk.ui.navigation;

import android.view.Menu;
import android.view.View;

/**
 * 左右菜单项点击事件
 */
public interface JNavigationListener {
    //用户头像点击回调
    void onClickUserPhotoNavigation(View v);

    //尾部标签点击回调
    void onClickFooterItemNavigation(View v);

    /**
     * 点击ListView某一项的回调方法
     *
     * @param viewTag    标签
     * @param leftOrRight 左菜单或右菜单
     */
    void onItemClickNavigation(int viewTag, int leftOrRight);

    void onPrepareOptionsMenuNavigation(Menu menu, int viewTag,
                                        boolean isOpen);
}
