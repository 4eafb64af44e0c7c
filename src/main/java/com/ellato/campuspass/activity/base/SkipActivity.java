/*
 * Turns a push message into navigation. onCreate reads the JSON string from the "extra" intent
 * extra and, if it parses, passes it to skipActivity. skipActivity builds an intent to
 * MainActivity carrying the message fields, then asks goToSkipActivity for a screen that matches
 * the type. goToSkipActivity also clears a stored hot marker in SPUtils for each known type. If it
 * returns a target, both intents start as one stack; otherwise only MainActivity starts. This
 * activity then finishes.
 */
package com.ellato.campuspass.activity.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.WebViewActivity;
import com.ellato.campuspass.activity.personal.FeedbackActivity;
import com.ellato.campuspass.activity.personal.SystemNoticeActivity;
import com.ellato.campuspass.activity.service.album.AlbumListActivity;
import com.ellato.campuspass.activity.service.homework.HomeworkListActivity;
import com.ellato.campuspass.activity.service.meal.MealActivity;
import com.ellato.campuspass.activity.service.notice.ClassNoticeActivity;
import com.ellato.campuspass.activity.service.notice.ClassNoticeListActivity;
import com.ellato.campuspass.activity.service.publishnormal.PublishNormalDetailActivity;
import com.ellato.campuspass.activity.service.repair.RepairDetailActivity;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

@ContentView(R.layout.activity_skip)
public class SkipActivity extends BaseActivity {
	/**
	 * Raw JSON text of the push message, kept so that showPrompt can parse it again.
	 */
	private String extra = "";
	private boolean isrun=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extra = getIntent().getStringExtra("extra");
		isrun = getIntent().getBooleanExtra("isrun",false);
		JSONObject extraJson = null;
		// A parse error is printed and leaves extraJson null. In that case no navigation happens
		// and the activity is not finished here.
		try {
			extraJson = JsonUtils.parseToJSONObejct(extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(extraJson != null){
			skipActivity(extraJson);
		}
	}

	/**
	 * 显示是否选择跳转的提示框
	 */
	private void showPrompt(){
		// Confirm parses extra again and runs the same navigation as onCreate. Cancel just closes
		// this activity.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否跳转")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (StringUtils.notEmpty(extra)) {
							JSONObject extraJson = null;
							try {
								extraJson = JsonUtils.parseToJSONObejct(extra);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if(extraJson != null){
								skipActivity(extraJson);
							}
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();

	}
	public void skipActivity(JSONObject extraJson){
		String id = JsonUtils.getStringValue("id", extraJson);
		String typename = JsonUtils.getStringValue("typeName", extraJson);
		String type = JsonUtils.getStringValue("type", extraJson);
		String domaintype = JsonUtils.getStringValue("domainType", extraJson);
		String url = JsonUtils.getStringValue("url", extraJson);
		String title = JsonUtils.getStringValue("title", extraJson);
		Intent intent = new Intent(SkipActivity.this, MainActivity.class);
		// MainActivity receives the message fields with isPushMessage set, whether or not a target
		// screen follows.
		intent.putExtra("isPushMessage",true);
		intent.putExtra("id", id);
		intent.putExtra("typename", typename);
		intent.putExtra("type", type);
		intent.putExtra("domaintype", domaintype);
		Intent targetIntent = goToSkipActivity(id,type,url,title);
		//targetIntent!=null startActivities内包含MainActivity的intent，按回退键时退回home页
		if(targetIntent==null){
			startActivity(intent);
		}else{
			Intent[] intents = new Intent[2];
			intents[0] = intent;
			intents[1] = targetIntent;
			startActivities(intents);
		}
		// Finishing here removes this screen from the back stack in both branches.
		finish();
	}

	/**
	 * 判断当前推送过来的类型是否要进行后续的跳转
	 * @param id id
	 * @param type 类型
	 */
	private Intent goToSkipActivity(String id, String type, String url,String title) {
		// Each type case clears its own hot key, and some types share a key: POST_VOT, POST_OPT
		// and POST_QUS all clear "ms_vote". A type with no case clears nothing and returns null.
		Intent intent = null;
		switch (type) {
			// Types that only clear a key and leave intent null, like this one, open MainActivity
			// alone.
			case "POST_FHOT":
				SPUtils.getInstance().clearHot("ms_fimaly_hot");
				break;
			case "POST_REP":
				intent = new Intent(this, RepairDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("isAuth", true);	//判断是否是从消息跳来的
				SPUtils.getInstance().clearHot("ms_repair");
				break;
			case "POST_SHOT":
				SPUtils.getInstance().clearHot("ms_school_hot");
				break;
			case "POST_MNU":
				intent = new Intent(this, MealActivity.class);
				intent.putExtra("id", id);
				SPUtils.getInstance().clearHot("ms_recipes");
				break;
			case "POST_NPKT":
				SPUtils.getInstance().clearHot("ms_red_paper_normal");
				break;
			case "POST_RPKT":
				SPUtils.getInstance().clearHot("ms_red_paper_luck");
				break;
			case "POST_VOT":
				SPUtils.getInstance().clearHot("ms_vote");
				break;
			case "POST_OPT":
				SPUtils.getInstance().clearHot("ms_vote");
				break;
			case "POST_QUS":
				SPUtils.getInstance().clearHot("ms_vote");
				break;
			case "POST_ALB":
				intent = new Intent(this, AlbumListActivity.class);
				SPUtils.getInstance().clearHot("ms_album");
				break;
			case "POST_WRK":
				intent = new Intent(this, HomeworkListActivity.class);
				SPUtils.getInstance().clearHot("ms_homework");
				break;
			case "POST_PTY":
				// POST_PTY and POST_ACL both open the web view with the message's id and url. Only
				// the cleared key differs.
				intent = new Intent(this, WebViewActivity.class);
				SPUtils.getInstance().clearHot("ms_activity");
				intent.putExtra("id", id);
				intent.putExtra("url", url);
				break;
			case "POST_CNOT":
				intent = new Intent(this, ClassNoticeListActivity.class);
				SPUtils.getInstance().clearHot("ms_class_notice");
				break;
			case "POST_SANN":
				intent = new Intent(this, ClassNoticeActivity.class);
				// The caption is passed as a string resource id, not as text.
				intent.putExtra("captionid", R.string.title_school_announcement);
				intent.putExtra("id", id);
				SPUtils.getInstance().clearHot("ms_school_announcement");
				break;
			case "POST_ACL":
				intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("url", url);
				SPUtils.getInstance().clearHot("ms_article");
				break;
			case "POST_CSRV":
				intent = new Intent(this, FeedbackActivity.class);
				SPUtils.getInstance().clearHot("ms_custom_service");
				break;
			case "POST_TCOL":
				SPUtils.getInstance().clearHot("ms_teacher_column");
				break;
			case "POST_7ANN":
				intent = new Intent(this, SystemNoticeActivity.class);
				SPUtils.getInstance().clearHot("ms_qilin_notice");
				break;
			case "POST_TSCH":
				intent = new Intent(this, PublishNormalDetailActivity.class);
				intent.putExtra("publish_type", "publish_curriculum");
				intent.putExtra("id", id);
				SPUtils.getInstance().clearHot("ms_curriculum");
				break;
		}
		return intent;
	}
}
