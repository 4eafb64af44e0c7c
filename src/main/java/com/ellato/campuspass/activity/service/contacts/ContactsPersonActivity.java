/*
 * Shows one contact's details. onCreate copies the mobile, name, id and parent phone extras into
 * fields first, because initeView and initData both read those fields. initeView shows the name
 * and an image file whose name is stored under the "login_userphoto" preference. initData splits
 * the comma-separated mobile and parent phone strings into one list of numbers for
 * ContactsPersonAdapter.
 */
package com.ellato.campuspass.activity.service.contacts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.ContactsPersonAdapter;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_contacts_person)
public class ContactsPersonActivity extends BaseActivity {

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.head_title)
	private TextView headTitle;

	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.listview)
	private ListView listview;

	private ContactsPersonAdapter adapter;
	
	/**
	 * Both mobilestr and parentPhone may hold several numbers joined by commas. Any of these four
	 * fields is null when its extra was not supplied.
	 */
	private String mobilestr,namestr,uidstr,parentPhone;

	private List<String> phones;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText(R.string.title_details);
		Intent intent = getIntent();
		mobilestr= intent.getStringExtra("mobile");
		namestr = intent.getStringExtra("name");
		uidstr = intent.getStringExtra("id");
		parentPhone = intent.getStringExtra("parentPhone");
		rightBtn.setVisibility(View.GONE);
		initeView();
		initData();
	}

	/**
	 * Mobile numbers come first, then parent numbers. For example, mobile "111,222" and
	 * parentPhone "333" give [111, 222, 333]. A null or empty string adds nothing. String.split
	 * keeps empty pieces in the middle, so "111,,222" adds an empty entry.
	 */
	private void initData() {
		phones= new ArrayList<String>();
		String[] mobiles;
		if(StringUtils.notEmpty(mobilestr)){
			mobiles = mobilestr.split(",");
			for(String p:mobiles){
				phones.add(p);
			}
		}
		if(StringUtils.notEmpty(parentPhone)){
			String[] parentPhones=parentPhone.split(",");
			for(String p:parentPhones){
				phones.add(p);
			}
		}
		// The adapter is built even when both sources were empty, giving an empty list.
		adapter = new ContactsPersonAdapter(this,phones);
		listview.setAdapter(adapter);
		
	}

	private void initeView() {
		name.setText(namestr);
		readLocalImage();
	}

	/**
	 * The image is set only when the preference holds a file name and FileUtils returns a bitmap.
	 * Otherwise the layout's own image stays.
	 */
	private void readLocalImage() {
		if (StringUtils
				.notEmpty(SPUtils.getInstance().getString("login_userphoto"))) {
			String imgPath = FileUtils.IMAGE_PATH
					+ SPUtils.getInstance().getString("login_userphoto");
			Bitmap bm = FileUtils.getLoacalBitmap(imgPath);
			if (bm != null) {
				image.setImageBitmap(bm);
			}
		}
	}

	@OnClick({ R.id.btn_left, R.id.btn_left_ly })
	private void goBack(View v) {
		// A result code of 0 equals Activity.RESULT_CANCELED.
		setResult(0);
		finish();
	}
}
