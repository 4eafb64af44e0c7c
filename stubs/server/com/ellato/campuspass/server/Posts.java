/*
 * School server replacement, part of SchoolServer (test code): posts. One store ("posts") for
 * every post type (typeFK POST_CNOT, POST_ALB, POST_REP, POST_VOT…), with comments and votes in
 * "comments". Lists page and filter by what the app sends; saves, deletes, comments, votes and
 * repair states change the store; /post/free/show renders a post as the WebView's page.
 *
 * Who sees a post: its creator; else someone of its school (a post without school is for all)
 * when it names no one (notifyIds empty), when it names one of their classes or their contact
 * entry, or when they are that school's admin.
 */
package com.ellato.campuspass.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static com.ellato.campuspass.server.SchoolServer.*;

final class Posts {

	private static final List<String> ACTIVITIES = Arrays.asList("POST_VOT", "POST_PTY", "POST_NPKT", "POST_RPKT");
	private static final String[] TEXT = {"title", "excerpt", "content", "author", "cover", "space", "spaceFK",
			"type", "typeFK", "status", "statusFK", "sequence", "limitCnt", "amount", "startTime", "endTime",
			"deadLine", "parentFk", "parent", "publishTime", "creator", "createTime", "textExt", "owners",
			"creatorName", "dept", "schoolName", "phone"};
	private static final String[] COUNTS = {"readCnt", "commentCnt", "peakCnt", "treadCnt", "followCnt", "voteCnt", "joinCnt"};
	/** The page the app opens for a news post, kept in its "content". */
	private static final String SHOW = "http://www.campus.example:88/srvzxt/post/free/show?id=";

	private Posts() {
	}

	static Object route(String p, Req r) {
		JSONObject u = user(r.s("userFK").isEmpty() ? r.s("userId") : r.s("userFK"));
		String type = r.s("type");
		if (p.startsWith("/post/get/")) {
			return get(p.substring("/post/get/".length()));
		}
		if (p.startsWith("/post/delete/")) {
			return delete(u, p.substring("/post/delete/".length()));
		}
		switch (p) {
			case "/post/list":
			case "/post/list2":
			case "/post/list3":
			case "/post/list/annce":
			case "/post/list/news":
			case "/post/list/news2": {
				String clazz = r.s("classId");
				return page(list(u, r, true, o -> (type.isEmpty() || type.equals(o.getString("typeFK")))
						&& (clazz.isEmpty() || contains(o.getString("notifyIds"), clazz))), r);
			}
			case "/post/list/manager":
			case "/post/list/manager2":
				return page(list(u, r, true, o -> u != null && o.getString("creator").equals(u.getString("uid"))
						&& (type.isEmpty() || type.equals(o.getString("typeFK")))), r);
			case "/post/list/school": {
				String school = r.s("orgId").isEmpty() ? r.s("entityFK") : r.s("orgId");
				String s = school.isEmpty() ? school(u, r) : school;
				return page(list(u, r, false, o -> s.equals(o.getString("schoolFK")) && type.equals(o.getString("typeFK"))
						&& empty(o.getString("notifyIds"))), r);
			}
			case "/post/list/ad": {
				// the headline's pictures: the type's sticky posts
				List<JSONObject> ads = list(u, r, true, o -> type.equals(o.getString("typeFK")) && o.getBooleanValue("isSticky"));
				return page(ads.subList(0, Math.min(ads.size(), 5)), r);
			}
			case "/post/list/activity/all":
				return page(list(u, r, true, o -> ACTIVITIES.contains(o.getString("typeFK"))), r);
			case "/post/list/activity/my":
				return page(list(u, r, true, o -> ACTIVITIES.contains(o.getString("typeFK")) && joined(u, o.getString("id"))), r);
			case "/post/repair/list": {
				String status = r.s("status");
				return page(list(u, r, false, o -> "POST_REP".equals(o.getString("typeFK"))
						&& (status.isEmpty() || status.equals(o.getString("statusFK"))) && u != null
						&& (o.getString("creator").equals(u.getString("uid")) || contains(o.getString("owners"), u.getString("uid"))
						|| isAdmin(u, o.getString("schoolFK")))), r);
			}
			case "/post/lastone": {
				List<JSONObject> l = list(u, r, true, o -> type.equals(o.getString("typeFK")));
				return l.isEmpty() ? result(false, "暂无内容") : l.get(0);
			}
			case "/post/save":
				return save(u, r);
			case "/post/save/news1":
				return news(u, r);
			case "/post/save/comment":
				return comment(u, r);
			case "/post/save/commentlist":
				return "CA_VOTE".equals(r.s("actionFK")) ? vote(u, r) : comment(u, r);
			case "/post/update/repair":
				return repair(u, r);
			case "/post/list/vote":
				return voteList(u, r.s("id"));
			case "/comment/list/my": {
				List<JSONObject> mine = new ArrayList<>();
				for (JSONObject c : where("comments", "creatorFK", u == null ? "" : u.getString("uid"))) {
					if ("CA_CMET".equals(c.getString("actionFK"))) {
						mine.add(0, c);
					}
				}
				return page(mine, r);
			}
			case "/post/free/show":
				return show(r.s("id"));
			default:
				return null;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** Top-level posts that pass the filter (and that the user sees, when audience), newest first, as the app reads them. */
	private static List<JSONObject> list(JSONObject u, Req r, boolean audience, Predicate<JSONObject> filter) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : rows("posts")) {
			if (empty(o.getString("parentFk")) && (!audience || sees(u, r, o)) && filter.test(o)) {
				out.add(0, out(o));
			}
		}
		out.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		return out;
	}

	static boolean sees(JSONObject u, Req r, JSONObject post) {
		if (u == null) {
			return empty(post.getString("schoolFK")) && empty(post.getString("notifyIds"));
		}
		String uid = u.getString("uid");
		String school = post.getString("schoolFK");
		if (uid.equals(post.getString("creator"))) {
			return true;
		}
		Set<String> schools = new HashSet<>();
		Set<String> audience = new HashSet<>();
		for (JSONObject i : scope(u, r)) {
			schools.add(i.getString("org_fk"));
			audience.addAll(classesOf(u, i));
		}
		for (JSONObject c : where("contacts", "uid", uid)) {
			audience.add(c.getString("id"));
		}
		if (!empty(school) && !schools.contains(school)) {
			return false;
		}
		if (empty(post.getString("notifyIds")) || isAdmin(u, school)) {
			return true;
		}
		for (String id : post.getString("notifyIds").split(",")) {
			if (audience.contains(id.trim())) {
				return true;
			}
		}
		return false;
	}

	/** A post as the app reads it: every field present, time texts, and its comments. */
	static JSONObject out(JSONObject post) {
		JSONObject o = (JSONObject) post.clone();
		for (String k : TEXT) {
			o.putIfAbsent(k, "");
		}
		for (String k : COUNTS) {
			o.putIfAbsent(k, 0);
		}
		o.putIfAbsent("isSticky", false);
		o.putIfAbsent("isSingle", false);
		o.put("type", name(o.getString("typeFK")));
		String time = o.getString("createTime");
		o.put("createTimeStr", time.length() >= 16 ? time.substring(0, 16) : time);
		o.put("publishTimeStr", o.getString("publishTime").isEmpty() ? time : o.getString("publishTime"));
		JSONArray comments = new JSONArray();
		for (JSONObject c : where("comments", "postFK", o.getString("id"))) {
			if ("CA_CMET".equals(c.getString("actionFK"))) {
				comments.add(c);
			}
		}
		o.put("comments", comments);
		return o;
	}

	private static Object get(String id) {
		JSONObject post = one("posts", "id", id);
		if (post == null) {
			return result(false, "内容不存在或已删除");
		}
		post.put("readCnt", post.getIntValue("readCnt") + 1);
		return out(post);
	}

	/** The creator or the school's admin deletes a post, with its comments and its children (vote questions, options). */
	private static Object delete(JSONObject u, String id) {
		JSONObject post = one("posts", "id", id);
		if (post == null) {
			return result(false, "内容不存在或已删除");
		}
		if (u == null || !(post.getString("creator").equals(u.getString("uid")) || isAdmin(u, post.getString("schoolFK")))) {
			return result(false, "只能删除自己发布的内容");
		}
		remove(id);
		return result(true, "删除成功");
	}

	private static void remove(String id) {
		for (JSONObject child : where("posts", "parentFk", id)) {
			remove(child.getString("id"));
		}
		rows("posts").removeIf(o -> id.equals(o.getString("id")));
		rows("comments").removeIf(c -> id.equals(c.getString("postFK")));
	}

	/**
	 * /post/save, for every screen that publishes: {userFK|userId, type, title, content, excerpt,
	 * notifyIds|objectIds|obj, objName, textExt, status, schoolFK, identity}.
	 */
	private static Object save(JSONObject u, Req r) {
		String type = r.s("type");
		if (u == null) {
			return result(false, "用户不存在");
		}
		if (type.isEmpty()) {
			return result(false, "缺少发布类型");
		}
		if (r.s("title").isEmpty() && r.s("content").isEmpty()) {
			return result(false, "请填写内容");
		}
		String notify = r.s("notifyIds");
		notify = !notify.isEmpty() ? notify : !r.s("objectIds").isEmpty() ? r.s("objectIds") : r.s("obj");
		JSONObject post = create(u, r, type);
		for (String k : new String[]{"title", "content", "excerpt", "objName", "textExt"}) {
			post.put(k, r.s(k));
		}
		post.put("notifyIds", notify);
		if ("POST_REP".equals(type)) {
			// the contacts asked to handle the repair, by their users
			StringBuilder owners = new StringBuilder();
			for (String id : notify.split(",")) {
				JSONObject c = one("contacts", "id", id.trim());
				if (c != null && !empty(c.getString("uid"))) {
					owners.append(owners.length() == 0 ? "" : ",").append(c.getString("uid"));
				}
			}
			post.put("owners", owners.toString());
			String status = r.s("status").isEmpty() ? "RS_WFRL" : r.s("status");
			post.put("statusFK", status);
			post.put("status", name(status));
		}
		rows("posts").add(post);
		return result(true, "发布成功");
	}

	private static JSONObject create(JSONObject u, Req r, String type) {
		List<JSONObject> ids = scope(u, r);
		String school = school(u, r);
		JSONObject s = one("schools", "id", school);
		JSONObject post = new JSONObject(true);
		post.put("id", newId());
		post.put("typeFK", type);
		post.put("creator", u.getString("uid"));
		post.put("creatorName", u.getString("nickName"));
		post.put("author", u.getString("nickName"));
		post.put("phone", u.getString("phone"));
		post.put("dept", ids.isEmpty() ? "" : ids.get(0).getString("desc"));
		post.put("schoolFK", "POST_7ANN".equals(type) ? "" : school);
		post.put("schoolName", s == null ? "" : s.getString("name"));
		post.put("createTime", now());
		post.put("publishTime", now());
		return post;
	}

	/** /post/save/news1 {schoolFK, userId, title, content, cid, pic}: a school news article; its page is its content. */
	private static Object news(JSONObject u, Req r) {
		if (u == null || r.s("title").isEmpty() || r.s("content").isEmpty()) {
			return result(false, u == null ? "用户不存在" : "请填写标题和内容");
		}
		JSONObject post = create(u, r, "POST_ACL");
		post.put("title", r.s("title"));
		post.put("textExt", r.s("content"));
		post.put("content", SHOW + post.getString("id"));
		post.put("excerpt", r.s("pic"));
		post.put("cid", r.s("cid"));
		post.put("notifyIds", "");
		rows("posts").add(post);
		return result(true, "发布成功");
	}

	/** {userFK, postFK (one or a comma list), actionFK, content}. */
	private static Object comment(JSONObject u, Req r) {
		String action = r.s("actionFK").isEmpty() ? "CA_CMET" : r.s("actionFK");
		if (u == null) {
			return result(false, "用户不存在");
		}
		if ("CA_CMET".equals(action) && r.s("content").isEmpty()) {
			return result(false, "请输入评论内容");
		}
		List<JSONObject> posts = new ArrayList<>();
		for (String id : r.s("postFK").split(",")) {
			JSONObject post = one("posts", "id", id.trim());
			if (post == null) {
				return result(false, "内容不存在或已删除");
			}
			posts.add(post);
		}
		for (JSONObject post : posts) {
			addComment(u, post, action, r.s("content"), post.getString("id"));
			post.put("commentCnt", post.getIntValue("commentCnt") + ("CA_CMET".equals(action) ? 1 : 0));
		}
		return result(true, "评论成功");
	}

	private static void addComment(JSONObject u, JSONObject post, String action, String content, String root) {
		JSONObject c = new JSONObject(true);
		c.put("id", newId());
		c.put("postFK", post.getString("id"));
		c.put("rootFK", root);
		c.put("action", name(action));
		c.put("actionFK", action);
		c.put("content", content);
		c.put("creator", u.getString("nickName"));
		c.put("creatorFK", u.getString("uid"));
		c.put("createTime", now());
		rows("comments").add(c);
	}

	private static boolean joined(JSONObject u, String activity) {
		if (u == null) {
			return false;
		}
		for (JSONObject c : where("comments", "rootFK", activity)) {
			if (c.getString("creatorFK").equals(u.getString("uid"))) {
				return true;
			}
		}
		return false;
	}

	/** CA_VOTE with postFK = the chosen option ids: one vote per user and vote. */
	private static Object vote(JSONObject u, Req r) {
		if (u == null || r.s("postFK").isEmpty()) {
			return result(false, "请选择投票选项");
		}
		List<JSONObject> options = new ArrayList<>();
		JSONObject vote = null;
		for (String id : r.s("postFK").split(",")) {
			JSONObject option = one("posts", "id", id.trim());
			JSONObject question = option == null ? null : one("posts", "id", option.getString("parentFk"));
			vote = question == null ? null : one("posts", "id", question.getString("parentFk"));
			if (vote == null) {
				return result(false, "投票选项不存在");
			}
			options.add(option);
		}
		if (joined(u, vote.getString("id"))) {
			return result(false, "您已经投过票了");
		}
		for (JSONObject option : options) {
			addComment(u, option, "CA_VOTE", "", vote.getString("id"));
			option.put("voteCnt", option.getIntValue("voteCnt") + 1);
		}
		vote.put("voteCnt", vote.getIntValue("voteCnt") + 1);
		vote.put("joinCnt", vote.getIntValue("joinCnt") + 1);
		return result(true, "投票成功");
	}

	/** {id} of a vote → {isjoin, items: questions with isjoin, each with items: options with isjoin}. */
	private static Object voteList(JSONObject u, String id) {
		JSONObject out = new JSONObject(true);
		JSONArray questions = new JSONArray();
		boolean any = false;
		for (JSONObject q : where("posts", "parentFk", id)) {
			JSONObject qo = out(q);
			JSONArray options = new JSONArray();
			boolean inQuestion = false;
			for (JSONObject opt : where("posts", "parentFk", q.getString("id"))) {
				JSONObject oo = out(opt);
				boolean mine = false;
				for (JSONObject c : where("comments", "postFK", opt.getString("id"))) {
					mine |= u != null && c.getString("creatorFK").equals(u.getString("uid"));
				}
				oo.put("isjoin", mine);
				inQuestion |= mine;
				options.add(oo);
			}
			qo.put("isjoin", inQuestion);
			qo.put("items", options);
			any |= inQuestion;
			questions.add(qo);
		}
		out.put("isjoin", any);
		out.put("items", questions);
		return out;
	}

	/** {id, userFK, status}: those asked to handle a repair (or the school admin) move it on. */
	private static Object repair(JSONObject u, Req r) {
		JSONObject post = one("posts", "id", r.s("id"));
		String status = r.s("status");
		if (post == null || !"POST_REP".equals(post.getString("typeFK"))) {
			return result(false, "报修单不存在");
		}
		if (u == null || !(contains(post.getString("owners"), u.getString("uid")) || isAdmin(u, post.getString("schoolFK")))) {
			return result(false, "您不是该报修的处理人");
		}
		if (!status.startsWith("RS_") || name(status).equals(status)) {
			return result(false, "状态不正确");
		}
		post.put("statusFK", status);
		post.put("status", name(status));
		return result(true, "更新成功");
	}

	/** The WebView's page of a post: title, author, time, text and pictures. */
	private static Object show(String id) {
		JSONObject post = one("posts", "id", id);
		if (post == null) {
			return html("<p>内容不存在或已删除</p>");
		}
		JSONObject o = out(post);
		String content = o.getString("content");
		StringBuilder b = new StringBuilder("<h3>").append(esc(o.getString("title"))).append("</h3><p>")
				.append(esc(o.getString("creatorName"))).append(' ').append(o.getString("createTime")).append("</p><div>")
				.append(esc(content.startsWith("http") ? o.getString("textExt") : content)).append("</div>");
		for (String pic : o.getString("excerpt").split(",")) {
			if (!pic.trim().isEmpty()) {
				b.append("<img src=\"/files/").append(key(pic.trim())).append("\" width=\"100%\"/>");
			}
		}
		return html(b.toString());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br/>");
	}
}
