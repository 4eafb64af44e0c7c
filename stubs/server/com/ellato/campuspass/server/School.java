/*
 * School server replacement, part of SchoolServer (test code): the school itself. Classes,
 * contacts (staff, departments and groups, class lists with parents, office phones), group
 * management, school subscriptions and website channels, attendance, leave and meals, and a
 * school's mobile site page.
 */
package com.ellato.campuspass.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.ellato.campuspass.server.SchoolServer.*;

final class School {

	private School() {
	}

	static Object route(String p, Req r) {
		JSONObject u = user(r.s("userFK").isEmpty() ? r.s("userId") : r.s("userFK"));
		String search = r.s("search");
		if (p.startsWith("/group/update/")) {
			return updateGroup(u, r, p.substring("/group/update/".length()));
		}
		if (p.startsWith("/site/")) {
			return site(p.substring("/site/".length()));
		}
		switch (p) {
			case "/class/list/notice": {
				JSONArray out = new JSONArray();
				for (String id : classes(u, r)) {
					JSONObject c = one("classes", "id", id);
					out.add(pick(c, "id", "name"));
				}
				return out;
			}
			case "/contacts/1":
			case "/contacts/4": {
				// 1: the school's staff; 4: the teachers of one's classes
				Set<String> mine = classes(u, r);
				JSONArray out = new JSONArray();
				for (JSONObject c : where("contacts", "schoolFK", school(u, r))) {
					boolean teaches = false;
					for (Object k : c.getJSONArray("classes")) {
						teaches |= mine.contains(k);
					}
					if ((p.endsWith("1") || teaches) && matches(search, c.getString("name"), c.getString("phone"))) {
						JSONObject o = pick(c, "id", "name", "phone", "icon", "uid");
						o.put("user", c.getString("uid"));
						o.put("firstChar", firstChar(c.getString("name")));
						out.add(o);
					}
				}
				return out;
			}
			case "/contacts/5": {
				// departments and one's own groups, with their members
				JSONArray out = new JSONArray();
				for (JSONObject g : where("groups", "schoolFK", school(u, r))) {
					if (g.getString("owner").isEmpty() || u != null && g.getString("owner").equals(u.getString("uid"))) {
						JSONArray items = members(g, matches(search, g.getString("name")) ? "" : search);
						if (items.size() > 0 || search.isEmpty()) {
							JSONObject o = pick(g, "id", "name");
							o.put("phone", "");
							o.put("memberCnt", items.size());
							o.put("items", items);
							out.add(o);
						}
					}
				}
				return out;
			}
			case "/contacts/6": {
				// one's classes with their pupils and the parents' phones
				JSONArray out = new JSONArray();
				for (String id : classes(u, r)) {
					JSONArray items = new JSONArray();
					for (JSONObject s : where("students", "classFK", id)) {
						if (matches(search, s.getString("name"), s.getString("phone"), s.getString("parentPhone"))) {
							items.add(pick(s, "id", "name", "phone", "icon", "parentPhone", "uid"));
						}
					}
					JSONObject o = pick(one("classes", "id", id), "id", "name");
					o.put("memberCnt", items.size());
					o.put("items", items);
					out.add(o);
				}
				return out;
			}
			case "/contacts/3": {
				JSONArray out = new JSONArray();
				for (JSONObject d : where("deptPhones", "schoolFK", school(u, r))) {
					if (matches(search, d.getString("name"), d.getString("extension"), d.getString("phone"))) {
						out.add(pick(d, "name", "extension", "phone"));
					}
				}
				return out;
			}
			case "/contacts/2": {
				// the groups one manages, or (with parent) one group's members
				JSONArray out = new JSONArray();
				if (!r.s("parent").isEmpty()) {
					JSONObject g = one("groups", "id", r.s("parent"));
					return g == null || !manages(u, g) ? out : members(g, "");
				}
				for (JSONObject g : rows("groups")) {
					if (manages(u, g)) {
						JSONObject o = pick(g, "id", "name");
						o.put("memberCnt", g.getJSONArray("members").size());
						out.add(o);
					}
				}
				return out;
			}
			case "/group/save":
				return saveGroup(u, r);
			case "/follower/list/school":
				return followedSchools(u, r);
			case "/follower/list/section": {
				JSONArray out = new JSONArray();
				for (JSONObject s : where("sections", "schoolFK", school(u, r))) {
					JSONObject o = pick(s, "id", "name");
					o.put("sid", s.getString("id"));
					JSONArray items = new JSONArray();
					for (Object k : s.getJSONArray("items")) {
						JSONObject i = pick((JSONObject) k, "id", "name");
						i.put("orgFk", s.getString("schoolFK"));
						i.put("sid", s.getString("id"));
						items.add(i);
					}
					o.put("items", items);
					out.add(o);
				}
				return out;
			}
			case "/follower/list/channel": {
				JSONArray out = new JSONArray();
				for (JSONObject s : where("sections", "schoolFK", school(u, r))) {
					JSONObject o = pick(s, "id", "name");
					o.put("selected", followsChannel(u, s.getString("id")) != null);
					out.add(o);
				}
				return out;
			}
			case "/follower/save/channel": {
				if (u == null || one("sections", "id", r.s("channelFK")) == null) {
					return result(false, "栏目不存在");
				}
				rows("channelFollows").remove(followsChannel(u, r.s("channelFK")));
				if (r.s("flag").equals("1")) {
					JSONObject f = new JSONObject(true);
					f.put("userFK", u.getString("uid"));
					f.put("channelFK", r.s("channelFK"));
					rows("channelFollows").add(f);
				}
				return result(true, "保存成功");
			}
			case "/att/list":
				return attendance(u, r);
			case "/leave/save":
				return saveLeave(u, r);
			case "/leave/list":
			case "/leave/list/my": {
				LocalDate d = day(r.s("date"));
				List<JSONObject> out = new ArrayList<>();
				for (JSONObject l : rows("leaves")) {
					boolean mine = p.endsWith("my") ? u != null && l.getString("creator").equals(u.getString("uid"))
							: classes(u, r).contains(l.getString("objectFK"));
					if (mine && (d == null || !d.isBefore(day(l.getString("beginTime"))) && !d.isAfter(day(l.getString("endTime"))))) {
						out.add(0, l);
					}
				}
				return page(out, r);
			}
			case "/leave/update/status": {
				JSONObject l = one("leaves", "id", r.s("id"));
				if (l == null || !classes(u, r).contains(l.getString("objectFK"))) {
					return result(false, "请假单不存在");
				}
				l.put("statusFK", "RS_READ");
				l.put("status", name("RS_READ"));
				return result(true, "已阅");
			}
			case "/meal/get":
				return meal(u, r);
			case "/meal/list": {
				List<JSONObject> out = new ArrayList<>();
				for (JSONObject m : meals(u, r)) {
					out.add(pick(m, "id", "mealDate", "week", "timeFK", "memo"));
				}
				return page(out, r);
			}
			default:
				return null;
		}
	}

	/** A copy of some fields, "" for those missing. */
	private static JSONObject pick(JSONObject from, String... fields) {
		JSONObject o = new JSONObject(true);
		for (String f : fields) {
			Object v = from == null ? null : from.get(f);
			o.put(f, v == null ? "" : v);
		}
		return o;
	}

	/** The classes of the request's identities. */
	private static Set<String> classes(JSONObject u, Req r) {
		Set<String> out = new LinkedHashSet<>();
		for (JSONObject i : scope(u, r)) {
			out.addAll(classesOf(u, i));
		}
		return out;
	}

	/** The letter the contacts list sorts a name under: its pinyin's first, upper case. */
	static String firstChar(String name) {
		char c = name == null || name.isEmpty() ? '#' : name.charAt(0);
		String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
		c = Character.toUpperCase(py != null && py.length > 0 ? py[0].charAt(0) : c);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	// ---- groups ----

	/** A group's members ({id, name, mobile} as the app saved them), with the contact's icon and user. */
	private static JSONArray members(JSONObject g, String search) {
		JSONArray out = new JSONArray();
		for (Object k : g.getJSONArray("members")) {
			JSONObject m = (JSONObject) k;
			JSONObject c = one("contacts", "id", m.getString("id"));
			String phone = m.getString("mobile") == null ? "" : m.getString("mobile");
			if (matches(search, m.getString("name"), phone)) {
				JSONObject o = pick(m, "id", "name");
				o.put("phone", phone.isEmpty() && c != null ? c.getString("phone") : phone);
				o.put("icon", c == null ? "" : c.getString("icon"));
				o.put("uid", c == null ? "" : c.getString("uid"));
				out.add(o);
			}
		}
		return out;
	}

	/** One's own groups, and for a school admin the school's departments. */
	private static boolean manages(JSONObject u, JSONObject g) {
		return u != null && (g.getString("owner").equals(u.getString("uid"))
				|| g.getString("owner").isEmpty() && isAdmin(u, g.getString("schoolFK")));
	}

	/** {userFK, schoolFK, name, objs = [{id, name, mobile}] as JSON text}. */
	private static Object saveGroup(JSONObject u, Req r) {
		if (u == null || !Accounts.mayManageContacts(u)) {
			return result(false, "没有管理通讯录的权限");
		}
		JSONArray objs = r.s("objs").isEmpty() ? new JSONArray() : JSON.parseArray(r.s("objs"));
		if (r.s("name").isEmpty() || objs.isEmpty()) {
			return result(false, r.s("name").isEmpty() ? "请输入组名" : "请选择组成员");
		}
		JSONObject g = new JSONObject(true);
		g.put("id", "g" + newId());
		g.put("schoolFK", school(u, r));
		g.put("owner", u.getString("uid"));
		g.put("name", r.s("name"));
		g.put("members", objs);
		rows("groups").add(g);
		return result(true, "新建成功");
	}

	/** Same fields; objs "" deletes the group. */
	private static Object updateGroup(JSONObject u, Req r, String id) {
		JSONObject g = one("groups", "id", id);
		if (g == null || !manages(u, g)) {
			return result(false, "组不存在或无权修改");
		}
		if (r.s("objs").isEmpty()) {
			rows("groups").remove(g);
			return result(true, "删除成功");
		}
		if (!r.s("name").isEmpty()) {
			g.put("name", r.s("name"));
		}
		g.put("members", JSON.parseArray(r.s("objs")));
		return result(true, "修改成功");
	}

	// ---- subscriptions ----

	/** {userFK, name}: schools whose name holds the text; "selected" where one belongs. */
	private static Object followedSchools(JSONObject u, Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject s : rows("schools")) {
			if (matches(r.s("name"), s.getString("name"))) {
				int cnt = 0;
				boolean mine = false;
				for (JSONObject other : rows("users")) {
					boolean in = false;
					for (JSONObject i : identities(other)) {
						in |= s.getString("id").equals(i.getString("org_fk"));
					}
					cnt += in ? 1 : 0;
					mine |= in && other == u;
				}
				JSONObject o = pick(s, "id", "name", "logo", "msite");
				o.put("selected", mine);
				o.put("cnt", String.valueOf(cnt));
				out.add(o);
			}
		}
		return out;
	}

	private static JSONObject followsChannel(JSONObject u, String channel) {
		for (JSONObject f : where("channelFollows", "channelFK", channel)) {
			if (u != null && f.getString("userFK").equals(u.getString("uid"))) {
				return f;
			}
		}
		return null;
	}

	private static Object site(String id) {
		JSONObject s = one("schools", "id", id);
		if (s == null) {
			return null;
		}
		StringBuilder b = new StringBuilder("<h2>").append(Posts.esc(s.getString("name"))).append("</h2><ul>");
		for (JSONObject p : where("posts", "schoolFK", id)) {
			if ("POST_ACL".equals(p.getString("typeFK"))) {
				b.append("<li><a href=\"/srvzxt/post/free/show?id=").append(p.getString("id")).append("\">")
						.append(Posts.esc(p.getString("title"))).append("</a></li>");
			}
		}
		return html(b.append("</ul>").toString());
	}

	// ---- attendance, leave, meals ----

	/** "2025-3-7", "2025-03-07 07:00:00" → the day; null when there is none. */
	static LocalDate day(String s) {
		String[] p = s.trim().split("[ T]")[0].split("-");
		try {
			return p.length < 3 ? null : LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** {userFK, classId, date, identity}: the day's card records of one's child, or of a class. */
	private static Object attendance(JSONObject u, Req r) {
		LocalDate d = day(r.s("date"));
		String date = (d == null ? LocalDate.now() : d).toString();
		Set<String> students = new LinkedHashSet<>();
		for (JSONObject i : scope(u, r)) {
			String type = i.getString("itype");
			if ("IT_PAR".equals(type) || "IT_STU".equals(type)) {
				students.add(i.getString("student_fk"));
			} else {
				Set<String> cls = classesOf(u, i);
				for (JSONObject s : rows("students")) {
					if (r.s("classId").isEmpty() ? cls.contains(s.getString("classFK")) : r.s("classId").equals(s.getString("classFK"))) {
						students.add(s.getString("id"));
					}
				}
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject a : where("attendance", "date", date)) {
			JSONObject s = one("students", "id", a.getString("studentFK"));
			if (s != null && students.contains(s.getString("id"))) {
				JSONObject o = pick(a, "id", "date", "time", "pic");
				o.put("name", s.getString("name"));
				out.add(o);
			}
		}
		out.sort((x, y) -> ((JSONObject) x).getString("time").compareTo(((JSONObject) y).getString("time")));
		return out;
	}

	/** {userFK, identity, type, beginTime, endTime, memo}: a parent or pupil asks leave for the pupil. */
	private static Object saveLeave(JSONObject u, Req r) {
		List<JSONObject> ids = scope(u, r);
		JSONObject student = ids.isEmpty() ? null : one("students", "id", ids.get(0).getString("student_fk"));
		LocalDate begin = day(r.s("beginTime"));
		LocalDate end = day(r.s("endTime"));
		if (student == null) {
			return result(false, "当前身份不能请假");
		}
		if (!r.s("type").startsWith("LT_") || begin == null || end == null || r.s("memo").isEmpty()) {
			return result(false, "请填写假别、日期和备注");
		}
		if (end.isBefore(begin)) {
			return result(false, "结束日期不能早于开始日期");
		}
		JSONObject l = new JSONObject(true);
		l.put("id", newId());
		l.put("creator", u.getString("uid"));
		l.put("studentFK", student.getString("id"));
		l.put("name", student.getString("name"));
		l.put("phone", u.getString("phone"));
		l.put("objectFK", student.getString("classFK"));
		l.put("objectValue", one("classes", "id", student.getString("classFK")).getString("name"));
		l.put("typeFK", r.s("type"));
		l.put("type", name(r.s("type")));
		l.put("statusFK", "RS_UNRD");
		l.put("status", name("RS_UNRD"));
		l.put("beginTime", begin + r.s("beginTime").replaceFirst("^\\S+", ""));
		l.put("endTime", end + r.s("endTime").replaceFirst("^\\S+", ""));
		l.put("memo", r.s("memo"));
		l.put("createTime", now());
		rows("leaves").add(l);
		return result(true, "提交成功");
	}

	/** The school's weekly menus, newest first. */
	private static List<JSONObject> meals(JSONObject u, Req r) {
		List<JSONObject> out = where("meals", "schoolFK", school(u, r));
		out.sort((a, b) -> b.getString("mealDate").compareTo(a.getString("mealDate")));
		return out;
	}

	/** {schoolFK, id}: that week's menu, else this week's, else the newest. */
	private static Object meal(JSONObject u, Req r) {
		JSONObject m = null;
		for (JSONObject w : meals(u, r)) {
			LocalDate from = day(w.getString("mealDate"));
			boolean now = !LocalDate.now().isBefore(from) && LocalDate.now().isBefore(from.plusDays(7));
			if (r.s("id").isEmpty() ? now : r.s("id").equals(w.getString("id")) || r.s("id").equals(w.getString("week"))) {
				m = w;
			}
		}
		if (m == null && r.s("id").isEmpty() && !meals(u, r).isEmpty()) {
			m = meals(u, r).get(0);
		}
		if (m == null) {
			return result(false, "暂无食谱");
		}
		JSONObject out = pick(m, "id", "week");
		out.put("date", m.getString("mealDate"));
		JSONArray items = new JSONArray();
		for (Object k : m.getJSONArray("days")) {
			JSONObject day = (JSONObject) k;
			JSONObject d = pick(day, "date", "desc");
			JSONArray dayitems = new JSONArray();
			for (Object t : day.getJSONArray("meals")) {
				JSONObject meal = (JSONObject) t;
				JSONObject mo = pick(day, "date");
				mo.put("timeFK", meal.getString("timeFK"));
				JSONArray dishes = new JSONArray();
				for (String dish : meal.getString("dishes").split("、")) {
					JSONObject o = pick(day, "date");
					o.put("cover", "");
					o.put("name", dish);
					o.put("parent", meal.getString("timeFK"));
					dishes.add(o);
				}
				mo.put("dishitems", dishes);
				dayitems.add(mo);
			}
			d.put("dayitems", dayitems);
			items.add(d);
		}
		out.put("items", items);
		return out;
	}
}
