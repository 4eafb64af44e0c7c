package com.jk.ui.widget.popupwindow;

/**
 * 
 * 功能描述:弹窗 <br>
 */

public class BasePopup {

}
