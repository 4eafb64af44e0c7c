/*
 * Shows one repair request fetched by its id and lets users started with isAuth change its status
 * from a popup menu. onCreate reads the extras, builds the three-item status menu and the image
 * grid adapter, then calls initData. initData posts to "/post/get/{id}" and fills the views and
 * the two image lists that the adapter shares. Choosing a menu item calls updateReapir, which the
 * connectionBusy flag limits to one request at a time; success returns result code 1 and closes
 * the screen. The call icon opens the creator's contact page once postEntry has loaded.
 */
package com.ellato.campuspass.activity.service.repair;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jk.model.MenuItem;
import com.jk.ui.activity.BaseActivity;
import com.jk.ui.widget.popupwindow.PopupMenu;
import com.jk.ui.widget.popupwindow.simple.PopupCenterMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.contacts.ContactsPersonActivity;
import com.ellato.campuspass.adapter.ImagesInnerGridViewAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_repair_detail)
public class RepairDetailActivity extends BaseActivity {

	/** 左上角 返回 */
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	/** 右上角 按钮 */
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	/** 右上角 处理 */
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	/** 头部 标题 */
	@ViewInject(R.id.head_title)
	private TextView headTitle;

	@ViewInject(R.id.title)
	private TextView title;
	
	@ViewInject(R.id.gridview)
	private GridView gridview;

	@ViewInject(R.id.content)
	private TextView content;
	
	@ViewInject(R.id.date)
	private TextView date;
	
	@ViewInject(R.id.status)
	private TextView status;
	
	@ViewInject(R.id.creator)
	private TextView creator;
	
	@ViewInject(R.id.call)
	private ImageView call;
	
	/**
	 * Logged-in user id from preferences. It is sent with status updates and compared with the
	 * post's creator to decide whether the call icon shows.
	 */
	private String uid;
	/**
	 * Post id from the "id" extra. It forms the detail URL and the "id" parameter of the update.
	 */
	private String id;
	/**
	 * Stays null until initData parses a response, which is why the call click checks it.
	 */
	private PostEntry postEntry;

	/** gallery 相关定义 小图 */
	private List<String> psmallList = new ArrayList<String>();
	/** gallery 相关定义 大图 */
	private List<String> pbigList = new ArrayList<String>();
	/**
	 * Holds the same psmallList and pbigList instances, so initData refills those lists in place
	 * instead of replacing them.
	 */
	private ImagesInnerGridViewAdapter adapter;

	private ProgressDialog dlg;
	private boolean isMy;
	private PopupCenterMenu popupWindow;
	/**
	 * True while an update request is in flight. Both callbacks reset it.
	 */
	private boolean connectionBusy;
	/**
	 * From the "isAuth" extra. It controls the visibility of the handle text and is checked again
	 * on click.
	 */
	private boolean isAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText(R.string.title_repair_information);
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.action_handle);
		dlg = new ProgressDialog(this);

		Intent it = getIntent();
		id = it.getStringExtra("id");
		isAuth = it.getBooleanExtra("isAuth", false);
		isMy = it.getBooleanExtra("ismy", false);
		uid = SPUtils.getInstance(context).getString("login_uid");
		connectionBusy = false;
		if(isAuth){
			rightBtnText.setVisibility(View.VISIBLE);
		}else{
			rightBtnText.setVisibility(View.GONE);
		}
		if (isMy) {
			call.setVisibility(View.GONE);
		}
		
		popupWindow = new PopupCenterMenu(this);
		// Each menu item carries a status code as its value. Picking "处理完毕", for example, sends
		// "RS_COMP" through updateReapir.
		popupWindow.addItem("正在维修中", 1 ,"RS_INPR");
		popupWindow.addItem("材料采购中", 2 ,"RS_WFBY");
		popupWindow.addItem("处理完毕", 3 ,"RS_COMP");
		popupWindow.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
			@Override
			public void selected(View view, MenuItem item, int position) {
				updateReapir(item.value);
			}
		});

		adapter = new ImagesInnerGridViewAdapter(context, psmallList, pbigList);
		gridview.setAdapter(adapter);
		// 初始化数据
		initData();
		
	}

	private void updateReapir(String status) {
		// A second pick while a request runs only shows a toast and sends nothing.
		if (!connectionBusy) {

			connectionBusy = true;
			dlg.setMessage("正在更新报修中...");
			dlg.show();
			HttpUtils http = new HttpUtils();
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("id", id);
			rp.addBodyParameter("userFK", uid);
			rp.addBodyParameter("status", status);
			
			http.sendpost("/post/update/repair", rp, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					// The busy flag and dialog are cleared first, so a later pick works whatever
					// the outcome.
					connectionBusy = false;
					dlg.dismiss();
					// The screen closes only when the body passes checkHttpReuslt and its
					// "success" field passes checkTrueOrFalse. Otherwise the server's "msg" is
					// shown as a toast. An unparseable body does nothing.
					if (StringUtils.checkHttpReuslt(info.result)) {
						JSONObject oj = JsonUtils.parseToJSONObejct(info.result);
						if (oj != null) {
							String msgStr = JsonUtils.getStringValue("msg", oj);
							String successStr = JsonUtils.getStringValue("success", oj);
							if (StringUtils.checkTrueOrFalse(successStr)) {
								closeUpdateRepair();
							} else {
								ToastUtils.showLong(getBaseContext(), msgStr);
							}
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					connectionBusy = false;
					dlg.dismiss();
				}
			});

		} else {
			ToastUtils.showLong(getBaseContext(), "正在更新报修中...");
		}
	}
	
	private void closeUpdateRepair(){
		Intent it = new Intent();
	    // Result code 1 tells the caller's onActivityResult that the status changed.
	    setResult(1,it);
	    finish(); 
	}
	

	@OnClick({ R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly, R.id.btn_right_text, R.id.call })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right_ly:
		case R.id.btn_right_text:
			// btn_right_ly stays clickable even when the text is hidden, so the permission is
			// checked again here.
			if(isAuth){
				updateStatus(v);
			}
			break;
		case R.id.call:
			if (postEntry == null) break; // 详情尚未载入
			Intent it = new Intent(this, ContactsPersonActivity.class);
			it.putExtra("mobile", postEntry.getPhone());
			it.putExtra("name", postEntry.getCreatorName());
			it.putExtra("id", postEntry.getCreator());
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	/** 修改 状态*/
	private void updateStatus(View v){
		// The status menu opens centred on the tapped view.
		popupWindow.showAtCenter(v);
	}
	
	
	/** 初始化数据 */
	private void initData() {

		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		// Both ids are read from preferences at request time.
		rp.addBodyParameter("userFK", SPUtils.getInstance().getString("login_uid"));
		rp.addBodyParameter("schoolFK", SPUtils.getInstance().getString("login_orgfk"));
		http.sendpost("/post/get/" + id, rp, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				boolean resultOk = StringUtils.checkHttpReuslt(info.result);
				try {
					if (resultOk) {
						JSONObject oj = JsonUtils.parseToJSONObejct(info.result);
						if (oj != null) {
							PostManager postManager = new PostManager();
							postEntry = postManager.getEntry(oj);
							// Hides the call icon when the viewer created the post, which
							// overrides the isMy choice made in onCreate.
							if (postEntry.getCreator().equals(uid)) {
								call.setVisibility(View.GONE);
							} else {
								call.setVisibility(View.VISIBLE);
							}
							// The title line is the post's text extension, two spaces, then the
							// title.
							title.setText(postEntry.getTextExt() + "  " + postEntry.getTitle());
							content.setText(postEntry.getContent());
							date.setText(postEntry.getCreateTime());
							status.setText(postEntry.getStatus());
							creator.setText(postEntry.getAuthor());
							
							// Clearing and refilling the lists the adapter already holds means
							// notifyDataSetChanged is enough to redraw the grid.
							psmallList.clear();
							psmallList.addAll(postEntry.getPic());
							pbigList.clear();
							pbigList.addAll(postEntry.getBigpic());
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}

		});
	}
}
