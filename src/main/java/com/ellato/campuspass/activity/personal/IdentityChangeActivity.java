/*
 * Lets the user pick one of their saved identities from a list. init loads the identities through
 * FileUtils into the list field and binds an IdentityAdapter over that same list. A tap clears
 * every selected flag, marks the tapped item and passes it to ApiClient as the login identity. It
 * then rewrites the user's identity file from the list and leaves through returnAndRefresh, which
 * the back buttons also use.
 */
package com.ellato.campuspass.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.IdentityAdapter;
import com.ellato.campuspass.common.ApiClient;
import com.ellato.campuspass.model.IdentityItem;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_listview)
public class IdentityChangeActivity extends BaseActivity {

	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	@ViewInject(R.id.listview)
	private ListView listview;
	
	private String uid;  //用户ID
	private IdentityAdapter adapter;
	/**
	 * Shared with the adapter, so items are changed in place and notifyDataSetChanged is enough to
	 * redraw them.
	 */
	private List<IdentityItem> list = new ArrayList<IdentityItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rightBtn.setVisibility(View.GONE);
		headTitle.setText(R.string.title_identity_change);
		// uid names the identity file that is rewritten when an item is tapped.
		uid = SPUtils.getInstance().getString("login_uid");
		init();
	}
	
	private void init(){
		List<IdentityItem> identitylist = FileUtils.readIdentity();
		// Clearing before addAll makes a repeat call replace the contents rather than append.
		list.clear();
		list.addAll(identitylist);
		adapter = new IdentityAdapter(IdentityChangeActivity.this, list);
		listview.setAdapter(adapter);
	}
	
	@OnClick({R.id.btn_left_ly,R.id.btn_left})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			returnAndRefresh();
			break;
		default:
			break;
		}
	}
	@OnItemClick(R.id.listview)
	protected void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IdentityItem item = list.get(position);
		if(item!=null){
			// Resetting first leaves exactly one item selected. For example, tapping the third of
			// three items leaves only that item marked.
			resetAllIdentity();
			item.setIsSelected(true);
			adapter.notifyDataSetChanged();
			ApiClient.setLoginIdentity(item);
			// The old file is removed, then the whole list, with the new selection, is written
			// back under the same name.
			FileUtils.deleteIndentityFile(uid,"file_login_identity");
			FileUtils.saveFileList(list,uid,"file_login_identity");
			returnAndRefresh();
		}
	}
	
	private void resetAllIdentity(){
		for(int i=0;i<list.size();i++){
			IdentityItem item = list.get(i);
			item.setIsSelected(false);
		}
	}

}
