/*
 * Builds the personal-center screen: a title bar whose left buttons close the activity, and a
 * ParallaxScrollListView. The list has a header holding a background and a photo image, above a
 * fixed list of six menu entries. The background image is handed to the list as its parallax view,
 * and the view bound is set each time the window gains focus.
 */
package com.ellato.campuspass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.jk.ui.widget.parallax.ParallaxScrollListView;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.PersonInformationAdapter;
import com.ellato.campuspass.model.PersonInfromation;

import java.util.ArrayList;
import java.util.List;

public class PersonInfromationActivity extends BaseActivity   {
	
	private LinearLayout btnLeftLy;
	private ImageButton btnLeft;
	
	private LinearLayout btnRightLy;
	private ImageButton btnRight;
	
	private TextView headTitle;
	
	private ParallaxScrollListView mList;
	
	private ImageView userBackground;
	private ImageView userPhoto;
	private PersonInformationAdapter mAdapter;
	
	private List<PersonInfromation> listData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinformation);
				
		/**
		 * 
		 *  1.
		 *  初始化标题头信息
		 *  
		 */
		
		initHeadView();
		
		/**
		 * 
		 *  2.
		 *  初始化Listview
		 *  
		 */
		
		// 找到控件
		mList = (ParallaxScrollListView) findViewById(R.id.listview);
		
		//第二步: 加载个人中心头部
		View head=View.inflate(this, R.layout.navigation_list_header, null);
		
		//找到控件
		userBackground = (ImageView) head.findViewById(R.id.userBackground);
		userBackground.setImageResource(R.drawable.ic_user_background);
		
		userPhoto = (ImageView) head.findViewById(R.id.userPhoto);
		userPhoto.setImageResource(R.drawable.ic_launcher);
		
		// 第三步：把这个头部设置为背景图片滴
		mList.setParallaxImageView(userBackground);
		//第四步：把头部设置给ListView
		mList.addHeaderView(head);
		//第五步： 加载数据
		listData=new ArrayList<PersonInfromation>();
		// listData is filled before the adapter is built over it.
		initData();
		mAdapter = new PersonInformationAdapter(this,listData);
		mList.setAdapter(mAdapter);
	}
	
	// 声明控件
	private void initHeadView(){
		btnLeftLy = (LinearLayout) findViewById(R.id.btn_left_ly);				
		btnRightLy = (LinearLayout) findViewById(R.id.btn_right_ly);	
		headTitle = (TextView)findViewById(R.id.head_title);
		
		headTitle.setText(R.string.title_my);

		btnLeft = (ImageButton) findViewById(R.id.btn_left);
		// The button and the layout around it each get their own listener instance, and both
		// simply finish the activity.
		btnLeft.setOnClickListener(new LeftOnClickListener());
		btnLeftLy.setOnClickListener(new LeftOnClickListener());
	}
	
	
	/**
	 * Entries are fixed text, all with the same setting icon and 0 as the third argument; the list
	 * shows them in the order they are added.
	 */
	private void initData(){
		listData.add(new PersonInfromation(R.drawable.ic_btn_setting, "申请开通教师专栏", 0));
		listData.add(new PersonInfromation(R.drawable.ic_btn_setting, "我参与的活动", 0));
		listData.add(new PersonInfromation(R.drawable.ic_btn_setting, "我参与的评论", 0));
		listData.add(new PersonInfromation(R.drawable.ic_btn_setting, "钱包", 0));
		listData.add(new PersonInfromation(R.drawable.ic_btn_setting, "切换身份", 0));
		listData.add(new PersonInfromation(R.drawable.ic_btn_setting, "设置", 0));
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus gain, not only the first, so the bound of 2.0 is reapplied after
		// returning to this screen.
		if (hasFocus) {
			mList.setViewBounds(2.0);
		}
	}
	
	// 实现左边返回键点击事件
	class LeftOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// 结束当前Activity
			finish();
		}
	}
}
