/*
 * Shows, page by page, the comments the user has posted, and opens the post behind a tapped
 * comment. asyncLoadList posts the user id and page synchronously to the my-comments endpoint. It
 * reads totalPages into pageCount and turns each object in the result array into a CommentEntry,
 * which getAdapter shows through a CommentAdapter. A tap fetches the parent post asynchronously by
 * the comment's postFK. The post's type code then picks a detail screen, and the post id is passed
 * as the "id" extra.
 */
package com.ellato.campuspass.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.adapter.JBaseAdapter;
import com.jk.ui.activity.BaseSwipeRefreshActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.service.album.AlbumDetailActivity;
import com.ellato.campuspass.activity.service.homework.HomeworkDeatilActivity;
import com.ellato.campuspass.activity.service.notice.ClassNoticeDeatilActivity;
import com.ellato.campuspass.adapter.CommentAdapter;
import com.ellato.campuspass.manager.PostManager;
import com.ellato.campuspass.model.CommentEntry;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_base_swiperefresh)
public class MyCommentActivity extends BaseSwipeRefreshActivity<CommentEntry>{
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headTitle.setText("我参与的回复");
		// The right image button is hidden, and its clicks fall to the default branch of onClick
		// anyway.
		rightBtn.setVisibility(View.GONE);
		
	}
	@Override
	@OnItemClick(R.id.list)
	public void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The comment is looked up through the base class's mAdapter by list position.
		CommentEntry item = mAdapter.getItem(position);
		if(item!=null){
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK",uid);
			// orgId comes from the base class, as uid does, and is sent as schoolFK.
			params.addBodyParameter("schoolFK",orgId);
			http.sendpost("/post/get/"+item.getPostFK(), params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(StringUtils.checkHttpReuslt(responseInfo.result)){
						// The post is parsed from the reply object with getEntry, so the manager
						// needs no list here.
						PostManager postManager = new PostManager();
						JSONObject ob = JsonUtils.parseToJSONObejct(responseInfo.result);
						PostEntry postEntry = postManager.getEntry(ob);
						if(postEntry!=null){
							String type = postEntry.getTypeFk();
							if(StringUtils.notEmpty(type)){
								// POST_ALB opens the album detail, POST_WRK the homework detail
								// and POST_CNOT the class notice detail. Any other type leaves
								// this null, and nothing opens.
								Intent detailIntent = null;
								if(type.equals("POST_ALB")){
									detailIntent = new Intent(MyCommentActivity.this,AlbumDetailActivity.class);
								}else if(type.equals("POST_WRK")){
									detailIntent = new Intent(MyCommentActivity.this,HomeworkDeatilActivity.class);
								}else if(type.equals("POST_CNOT")){
									detailIntent = new Intent(MyCommentActivity.this,ClassNoticeDeatilActivity.class);
								}
								if(detailIntent!=null){
									// The post's own id, not the comment id, is what the detail
									// screen receives.
									detailIntent.putExtra("id", postEntry.getId());
									startActivity(detailIntent);
								}
							}
						}
					}
				}

				// A failed request is ignored, so the tap has no visible effect.
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}
	}
	@Override
	public JBaseAdapter<CommentEntry> getAdapter(List<CommentEntry> list) {
		return new CommentAdapter(getBaseContext(), list);
	}
	
	@Override
	protected List<CommentEntry> asyncLoadList(int page, int reflash) {
		List<CommentEntry> list = null;
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK",uid);
			params.addBodyParameter("pageNo", page+"");
			ResponseStream response = http.sendSyncPost("/comment/list/my",params);
			String result = response.readString();
			// An empty reply returns null straight away and leaves pageCount unchanged.
			if(StringUtils.isEmpty(result)){
				return null;
			}else{
				JSONObject oj = JsonUtils.parseToJSONObejct(result);
				// pageCount is the server's page total. For example, a reply with totalPages 3
				// lets paging go up to page 3.
				pageCount = JsonUtils.getIntValue("totalPages", oj);
				JSONArray ary = JsonUtils.getListValue("result", oj);
				// The list is created before the array check, so a missing or empty result array
				// gives an empty list, not null.
				list = new ArrayList<CommentEntry>();
				if(ary!=null&&ary.size()>0){
					for(int i=0;i<ary.size();i++){
						JSONObject ob = ary.getJSONObject(i);
						// Null elements in the array are skipped, so the list can be shorter than
						// the array.
						if(ob!=null){
							String id = JsonUtils.getStringValue("id", ob);
							String content = JsonUtils.getStringValue("content", ob);
							String action = JsonUtils.getStringValue("action", ob);
							String creator = JsonUtils.getStringValue("creator", ob);
							String createTime = JsonUtils.getStringValue("createTime", ob);
							String postFK = JsonUtils.getStringValue("postFK", ob);
							// Every field is read as a string from the comment object. postFK is
							// kept so that a tap can fetch the parent post.
							CommentEntry item = new CommentEntry(id,postFK,action,action,content,creator,createTime);
							list.add(item);
						}
					}
				}
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@OnClick({R.id.btn_left_ly,R.id.btn_left,R.id.btn_right,R.id.btn_right_ly})
	private void onClick(View v){
		// Only the back targets act, and the right-hand ids in the annotation reach the default
		// branch.
		switch (v.getId()) {
		case R.id.btn_left_ly:
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
