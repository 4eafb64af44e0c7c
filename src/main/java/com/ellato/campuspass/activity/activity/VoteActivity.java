/*
 * Shows one vote or questionnaire as an expandable list of questions and their options, and posts
 * the chosen options back. onCreate sets up the header and adapter and then calls initData, whose
 * server reply initView turns into group and child entries. The submit button calls submitData,
 * which joins the ids of the options the adapter reports as checked. Two flags are shared with the
 * network callbacks: connentionBusy blocks a second submit while one is in flight, and isJoin,
 * read from the reply, hides and disables submitting.
 */
package com.ellato.campuspass.activity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.adapter.VoteAdapter;
import com.ellato.campuspass.model.PostVoteChildEntry;
import com.ellato.campuspass.model.PostVoteGroupEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;
import com.ellato.campuspass.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票OR问卷详情页面
 */
@ContentView(R.layout.activity_vote)
public class VoteActivity extends BaseActivity {
	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	@ViewInject(R.id.btn_right_text)
	private TextView rightBtnText;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.expandablelist)
	private ExpandableListView expandablelist;

	/**
	 * Question groups filled by initView; created empty before the adapter is built so the adapter
	 * receives this list.
	 */
	private List<PostVoteGroupEntry> questions;
	private VoteAdapter adapter;
	/**
	 * Set just before the submit request and cleared in both of its callbacks.
	 */
	private boolean connentionBusy;
	private String id;
	private String name;// 名称
	/**
	 * Stays false until initView reads "isjoin"; while true, submit clicks are ignored.
	 */
	private boolean isJoin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		questions = new ArrayList<PostVoteGroupEntry>();
		headTitle.setText(R.string.title_vote);
		rightBtn.setVisibility(View.GONE);
		rightBtnText.setText(R.string.action_submit);
		rightBtnText.setVisibility(View.VISIBLE);
		// The "id" extra selects which vote initData loads; "name" is only shown as the page
		// title.
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		title.setText(name);
		connentionBusy = false;
		isJoin = false;

		adapter = new VoteAdapter(this, questions);
		expandablelist.setAdapter(adapter);
		expandablelist.setGroupIndicator(null);
		expandablelist.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group taps, so the user cannot collapse a question;
				// together with the expansion at the end of initView, every option stays visible.
				return true;
			}
		});
		// Loading starts after the adapter is attached, so initView only has to add entries and
		// refresh.
		initData();
	}

	@OnClick({ R.id.btn_left_ly, R.id.btn_left, R.id.btn_right_ly,
			R.id.btn_right_text })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
		case R.id.btn_left_ly:
			finish();
			break;
		case R.id.btn_right_text:
		case R.id.btn_right_ly:
			if (!isJoin)
				submitData();
			break;
		default:
			break;
		}
	}

	private void submitData() {
		if (!connentionBusy) {
			// The adapter tracks which options the user ticked; only their ids are sent.
			List<PostVoteChildEntry> list = adapter.getCheckedChildren();
			String ids = "";
			// Builds a comma-separated id list, e.g. ids "12", "15", "20" give "12,15,20"; with
			// nothing checked an empty postFK is sent.
			for (PostVoteChildEntry item : list) {
				if (StringUtils.isEmpty(ids)) {
					ids = ids + item.getId();
				} else {
					ids = ids + "," + item.getId();
				}
			}
			// Set before the request so taps while it is in flight reach the toast in the else
			// branch.
			connentionBusy = true;
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK",
					SPUtils.getInstance().getString("login_uid"));
			// Sent to the comment-list save endpoint with empty content and the fixed action value
			// "CA_VOTE".
			params.addBodyParameter("content", "");
			params.addBodyParameter("postFK", ids);
			params.addBodyParameter("actionFK", "CA_VOTE");

			http.sendpost("/post/save/commentlist", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Cleared first so every success path, including a parse error, allows
							// another submit.
							connentionBusy = false;
							if (StringUtils.checkHttpReuslt(responseInfo.result)) {
								try {
									JSONObject ob = JsonUtils
											.parseToJSONObejct(responseInfo.result);
									String success = JsonUtils.getStringValue(
											"success", ob);
									String msg = JsonUtils.getStringValue(
											"msg", ob);
									// A true "success" closes the page; otherwise the server's msg
									// is shown in a toast.
									if (StringUtils
											.checkTrueOrFalse(success)) {
										finish();
									} else {
										ToastUtils
												.showLong(context, "提交失败:"
														+ msg);
									}
								} catch (Exception e) {
									// Parse exceptions are reported with their message rather than
									// closing the page.
									ToastUtils.showLong(context,
											"提交失败:" + e.getMessage());
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure only re-enables submitting; no message is shown.
							connentionBusy = false;
						}
					});
		} else {
			ToastUtils.showLong(context, "正在提交数据中。。。");
		}
	}

	/**
	 * Requests the vote details using the stored user and school ids, the fixed type "POST_QUS"
	 * and the id extra.
	 */
	private void initData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userFK",
				SPUtils.getInstance().getString("login_uid"));
		params.addBodyParameter("schoolFK",
				SPUtils.getInstance().getString("login_orgfk"));
		params.addBodyParameter("type", "POST_QUS");
		params.addBodyParameter("id", id);
		http.sendpost("/post/list/vote", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (StringUtils.checkHttpReuslt(responseInfo.result)) {
					initView(responseInfo.result);
				}
			}

			// On failure nothing happens and the list stays empty.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});

	}

	/**
	 * Expects a top-level "isjoin" flag and an "items" array of questions, each with its own
	 * "items" array of options; "isjoin" on questions and options becomes their checked state.
	 */
	private void initView(String result) {
		JSONObject oj = JsonUtils.parseToJSONObejct(result);
		isJoin = JsonUtils.getBooleanValue("isjoin", oj);
		// Already joined: the submit text is hidden, matching the isJoin check in onClick.
		if (isJoin)
			rightBtnText.setVisibility(View.GONE);
		JSONArray questionItems = JsonUtils.getListValue("items", oj);
		if (questionItems != null && questionItems.size() > 0) {
			for (int i = 0; i < questionItems.size(); i++) {
				JSONObject ob = questionItems.getJSONObject(i);
				PostVoteGroupEntry group = new PostVoteGroupEntry();
				group.setTitle(JsonUtils.getStringValue("title", ob));
				group.setIsSingle(JsonUtils.getBooleanValue("isSingle", ob));
				group.setId(JsonUtils.getStringValue("id", ob));
				group.setType(JsonUtils.getStringValue("type", ob));
				group.setContent(JsonUtils.getStringValue("content", ob));
				group.setChecked(JsonUtils.getBooleanValue("isjoin", ob));

				JSONArray options = JsonUtils
						.getListValue("items", ob);
				// A question without options is still added, as a group with no children.
				if (options != null && options.size() > 0) {
					for (int j = 0; j < options.size(); j++) {
						JSONObject opt = options.getJSONObject(j);
						PostVoteChildEntry child = new PostVoteChildEntry();
						child.setTitle(JsonUtils.getStringValue("title", opt));
						child.setCoverPic(JsonUtils.getStringValue("cover", opt));
						child.setId(JsonUtils.getStringValue("id", opt));
						child.setType(JsonUtils.getStringValue("type", opt));
						child.setContent(JsonUtils.getStringValue("content",
								opt));
						child.setChecked(JsonUtils.getBooleanValue("isjoin",
								opt));
						group.addChildrenItem(child);
					}
				}
				questions.add(group);
			}
		} else {
			// No questions: returns before refreshing or expanding, so nothing is shown.
			return;
		}
		adapter.notifyDataSetChanged();
		// Groups start collapsed, so the flat count equals the number of groups; it is read once
		// so expanding adds child rows without lengthening the loop.
		int groupCount = expandablelist.getCount();
		for (int i = 0; i < groupCount; i++) {
			expandablelist.expandGroup(i);
		}
	}

}
