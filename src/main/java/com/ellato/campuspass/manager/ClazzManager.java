/*
 * Builds a popup menu of the signed-in user's classes by asking the server for them once, when the
 * manager is constructed. The constructor creates the menu and sends an asynchronous post with the
 * stored user, school and identity values. The menu gets its entries only when a valid array comes
 * back, so it is empty until the response arrives. The remaining methods pass the click listener
 * and the show calls straight to that menu.
 */
package com.ellato.campuspass.manager;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.ui.widget.popupwindow.PopupMenu;
import com.jk.ui.widget.popupwindow.simple.PopupTopMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

public class ClazzManager {

	protected PopupTopMenu clazzMenu;
	protected Activity mActivity;

	public ClazzManager(Activity activity) {
		mActivity = activity;
		// A new instance's menu field is always null here, so init runs on every construction and
		// each manager makes its own request.
		if (clazzMenu == null) {
			init();
		}
	}
	private void init() {
		clazzMenu = new PopupTopMenu(mActivity);
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userFK", SPUtils.getInstance().getString("login_uid"));
		params.addBodyParameter("schoolFK", SPUtils.getInstance().getString("login_orgfk"));
		params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));
		http.sendpost("/class/list/notice", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A failed request or an invalid result leaves the menu with no items, because the
				// failure callback does nothing.
				if (StringUtils.checkHttpReuslt(responseInfo.result)) {
					JSONArray classes = JsonUtils.parseToJSONArray(responseInfo.result);
					if (classes != null && classes.size() > 0) {
						JSONObject classJson = null;
						String id = "";
						String name = "";//班级名称
						for (int i = 0; i < classes.size(); i++) {
							classJson = classes.getJSONObject(i);
							id = JsonUtils.getStringValue("id", classJson);
							name = JsonUtils.getStringValue("name", classJson);//班级名称
							// Items are numbered from 1 in server order and carry the class id, so
							// the third class in the array gets number 3.
							clazzMenu.addItem(name, i+1, id);
						}
					}  
				} 
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 设置弹出框点击事件
	 * @param listener
	 */
	public void setOnItemClickListener(PopupMenu.OnItemClickListener  listener) {
		clazzMenu.setOnItemClickListener(listener);
	}

	/**
	 * Show the popup menu as drop down of the anchor view.
	 * @param anchor : Anchor view to which the menu should be aligned. <br>
	 */
	public void showAsDropDown(View anchor) {
		clazzMenu.showAsDropDown(anchor);
	}

	/**
	 * @param anchor
	 * @param gravity : The location of the popup relative to the anchor view.
	 */
	public void showAtLocation(View anchor, int gravity, int x, int y) {
		clazzMenu.showAtLocation(anchor, gravity, x, y);
	}
}
