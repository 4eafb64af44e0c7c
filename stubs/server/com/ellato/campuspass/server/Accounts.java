/*
 * School server replacement, part of SchoolServer (test code): accounts and the services tab.
 * Login and logout, SMS codes, registration, passwords, avatar and background, wallet, the
 * teacher-column request, the contacts authorisation, the splash picture, the service list,
 * the app's latest version (Settings' 检查新版本; its APK is served under /app/) and the net-phone
 * balance (/search_balance, asked of the net-phone host).
 */
package com.ellato.campuspass.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import static com.ellato.campuspass.server.SchoolServer.*;

final class Accounts {

	private static final Random RANDOM = new Random();

	private Accounts() {
	}

	static Object route(String p, Req r) {
		switch (p) {
			case "/login":
				return login(r);
			case "/logout":
				for (JSONObject u : where("users", "loginkey", r.s("loginkey"))) {
					u.remove("loginkey");
				}
				return result(true, "已退出");
			case "/getIdentifyingCode":
				return code(r);
			case "/register":
				return register(r);
			case "/password/forget":
				return forget(r);
			case "/password/update":
				return update(r);
			case "/head/update":
				return picture(r, "icon", "iconTime");
			case "/background/update":
				return picture(r, "theme", "themeTime");
			case "/user/wallet":
				return wallet(r);
			case "/search_balance":
				return balance(r);
			case "/user/request/teacher":
				return teacher(r);
			case "/json/isAuth.do": {
				JSONObject o = new JSONObject(true);
				o.put("isAuth", "1002".equals(r.s("opId")) && mayManageContacts(user(r.s("userId"))));
				return o;
			}
			case "/code/get/flash":
				return db.getJSONObject("flash");
			case "/json/getAndroidAppVer.do": // the latest release
				return rows("versions").get(rows("versions").size() - 1);
			case "/post/list/service":
				return services(r);
			case "/json/getServiceNumber.do":
				return serviceNumbers(r);
			default:
				return null;
		}
	}

	/** /srvzxt/login {loginName, password}: the account by its login name (or phone). */
	private static Object login(Req r) {
		JSONObject u = byLogin(r.s("loginName"));
		if (u == null || !u.getString("password").equals(r.params.get("password"))) {
			return result(false, "用户名或密码错误");
		}
		u.put("loginkey", UUID.randomUUID().toString());
		JSONObject data = new JSONObject(true);
		for (String k : new String[]{"uid", "name", "nickName", "loginkey", "phone", "icon", "theme",
				"iconTime", "themeTime", "usertype"}) {
			data.put(k, u.getString(k) == null ? "" : u.getString(k));
		}
		JSONArray ids = new JSONArray();
		for (JSONObject i : identities(u)) {
			JSONObject o = (JSONObject) i.clone();
			JSONObject school = one("schools", "id", i.getString("org_fk"));
			JSONObject clazz = one("classes", "id", i.getString("clazz_fk"));
			JSONObject student = one("students", "id", i.getString("student_fk"));
			o.put("orgName", school == null ? "" : school.getString("name"));
			o.put("clazzName", clazz == null ? "" : clazz.getString("name"));
			o.put("studentName", student == null ? "" : student.getString("name"));
			ids.add(o);
		}
		data.put("identity", ids);
		JSONObject o = result(true, "登录成功");
		o.put("data", data);
		return o;
	}

	private static JSONObject byLogin(String login) {
		JSONObject u = one("users", "name", login);
		return u != null || login.isEmpty() ? u : one("users", "phone", login);
	}

	/** {mobile, type 1 register | 2 change | 3 forget} → a fresh code, kept in the "codes" table. */
	private static Object code(Req r) {
		String mobile = r.s("mobile");
		boolean known = byLogin(mobile) != null;
		if (!mobile.matches("1\\d{10}")) {
			return result(false, "请输入11位手机号码");
		}
		if (r.s("type").equals("1") && known) {
			return result(false, "该手机号已注册");
		}
		if (!r.s("type").equals("1") && !known) {
			return result(false, "该手机号未注册");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JSONObject row = one("codes", "mobile", mobile);
		if (row == null) {
			rows("codes").add(row = new JSONObject(true));
			row.put("mobile", mobile);
		}
		row.put("code", code);
		row.put("type", r.s("type"));
		JSONObject o = result(true, "验证码已发送");
		o.put("code", code);
		return o;
	}

	/** Whether code is the last one sent to mobile for this type; a right code is used up. */
	private static boolean spend(String mobile, String type, String code) {
		JSONObject row = one("codes", "mobile", mobile);
		if (row == null || !type.equals(row.getString("type")) || !code.equals(row.getString("code"))) {
			return false;
		}
		rows("codes").remove(row);
		return true;
	}

	private static Object register(Req r) {
		String mobile = r.s("mobile");
		if (!mobile.matches("1\\d{10}") || r.s("pwd").isEmpty()) {
			return result(false, "请输入手机号码和密码");
		}
		if (byLogin(mobile) != null) {
			return result(false, "该手机号已注册");
		}
		if (!spend(mobile, "1", r.s("code"))) {
			return result(false, "验证码错误");
		}
		JSONObject u = new JSONObject(true);
		u.put("uid", "u" + newId());
		u.put("name", mobile);
		u.put("password", r.s("pwd"));
		u.put("nickName", mobile);
		u.put("phone", mobile);
		u.put("usertype", "UT_USER");
		u.put("identity", new JSONArray());
		rows("users").add(u);
		return result(true, "注册成功");
	}

	/** {userFK = phone, code}: the password goes back to the app's default, as the message says. */
	private static Object forget(Req r) {
		JSONObject u = byLogin(r.s("userFK"));
		if (u == null) {
			return result(false, "该手机号未注册");
		}
		if (!spend(r.s("userFK"), "3", r.s("code"))) {
			return result(false, "验证码错误");
		}
		u.put("password", "123456");
		return result(true, "密码已初始化为123456，请登录后修改");
	}

	private static Object update(Req r) {
		JSONObject u = user(r.s("userFK"));
		if (u == null || !u.getString("password").equals(r.params.get("opwd"))) {
			return result(false, "旧密码错误");
		}
		if (r.s("npwd").isEmpty()) {
			return result(false, "请输入新密码");
		}
		u.put("password", r.params.get("npwd"));
		return result(true, "密码修改成功");
	}

	/** {userFK, pic = an uploaded name}: the new avatar or background, stamped now. */
	private static Object picture(Req r, String field, String time) {
		JSONObject u = user(r.s("userFK"));
		if (u == null || r.s("pic").isEmpty()) {
			return result(false, "缺少用户或图片");
		}
		u.put(field, r.s("pic"));
		u.put(time, now());
		return result(true, "更新成功");
	}

	private static Object wallet(Req r) {
		JSONObject u = user(r.s("userFK"));
		JSONObject o = new JSONObject(true);
		for (String k : new String[]{"wallet", "points", "netphone"}) {
			o.put(k, u == null || u.getString(k) == null ? "0" : u.getString(k));
		}
		return o;
	}

	/** {uid, pwd, sign}: the user's net-phone balance this month, the money being the wallet's. */
	private static Object balance(Req r) {
		JSONObject u = user(r.s("uid"));
		if (u == null) {
			return result(false, "用户不存在");
		}
		JSONObject o = result(true, "查询成功");
		o.put("name", u.getString("nickName"));
		o.put("phone", u.getString("phone"));
		o.put("month", now().substring(0, 7));
		o.put("money", u.getString("wallet") == null ? "0" : u.getString("wallet"));
		o.put("minutes", u.getString("netphone") == null ? "0" : u.getString("netphone"));
		o.put("time", now());
		return o;
	}

	/** The teacher column opens for users who teach. */
	private static Object teacher(Req r) {
		JSONObject u = user(r.s("userFK"));
		for (JSONObject i : identities(u)) {
			if ("IT_TEA".equals(i.getString("itype"))) {
				u.put("usertype", "UT_TCHR");
				return result(true, "已开通");
			}
		}
		return result(false, "只有教师可以开通教师专栏");
	}

	/** Teachers manage their own contact groups, school admins also their school's departments. */
	static boolean mayManageContacts(JSONObject u) {
		for (JSONObject i : identities(u)) {
			if ("IT_TEA".equals(i.getString("itype")) || "学校管理员".equals(i.getString("itype"))) {
				return true;
			}
		}
		return false;
	}

	/** The services offered to an identity type (none without one); a service without "itypes" is offered to all. */
	private static List<JSONObject> offered(String itype) {
		List<JSONObject> out = new ArrayList<>();
		if (itype.isEmpty()) {
			return out;
		}
		for (JSONObject s : rows("services")) {
			JSONArray types = s.getJSONArray("itypes");
			if (types == null || types.contains(itype)) {
				out.add(s);
			}
		}
		return out;
	}

	/** {userFK, schoolFK, identityType} → [{id, name, icon, imageName, serviceType, params, flag, desc}]. */
	private static Object services(Req r) {
		JSONArray out = new JSONArray();
		for (JSONObject s : offered(r.s("identityType"))) {
			JSONObject o = (JSONObject) s.clone();
			o.remove("itypes");
			out.add(o);
		}
		return out;
	}

	/** The older service call: {userId} → the same services under the names that screen reads. */
	private static Object serviceNumbers(Req r) {
		List<JSONObject> ids = identities(user(r.s("userId")));
		JSONArray out = new JSONArray();
		for (JSONObject s : offered(ids.isEmpty() ? "" : ids.get(0).getString("itype"))) {
			JSONObject o = new JSONObject(true);
			o.put("name", s.getString("name"));
			o.put("imgIndex", s.getString("icon"));
			o.put("eventKey", s.getIntValue("id"));
			o.put("imgName", s.getString("imageName"));
			o.put("serviceType", s.getString("serviceType"));
			o.put("params", s.getString("params"));
			o.put("desc", s.getString("desc"));
			out.add(o);
		}
		return out;
	}
}
