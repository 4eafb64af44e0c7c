/*
 * The school server replacement (test code, not part of the app): a small working stand-in for the
 * school's HTTP server, on com.sun.net.httpserver at 127.0.0.1. The app reaches it through the
 * proxy properties http.proxyHost/http.proxyPort, so requests arrive with absolute URIs for
 * whatever host the app names; it answers by request path alone. State lives in memory, seeded
 * from seed.json beside this file; uploads are kept by name and served back.
 *
 * Alone:  java ... com.ellato.campuspass.server.SchoolServer [port]   (see README)
 * Tests:  @Rule public ServerRule server = new ServerRule();  or  SchoolServer.start(0) + reset().
 *
 * This class holds the plumbing (requests, routing, files, shared look-ups); Accounts, Posts and
 * School answer the endpoints.
 */
package com.ellato.campuspass.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class SchoolServer {

	/** The seed, relative to the project root (override with -Dschool.seed=path). */
	static final String SEED = "stubs/server/com/ellato/campuspass/server/seed.json";
	/** Path prefixes the app's hosts put before an endpoint; stripped before routing. */
	private static final String[] PREFIXES = {"/srvzxt", "/srvapp", "/service", "/rest", "/70"};
	private static final String[] FILE_DIRS = {"/files/", "/zxt/", "/app/"};
	static final int PAGE_SIZE = 10;

	private static HttpServer server;
	/** Every table of the seed, changed in place by the endpoints. */
	static JSONObject db;
	/** Uploaded and generated files, by name without leading slashes. */
	static final Map<String, byte[]> files = new HashMap<>();
	/** The URI of each request since the last reset, oldest first. */
	private static final List<String> uris = new ArrayList<>();
	private static int nextId;

	private SchoolServer() {
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("School server on 127.0.0.1:" + port
				+ "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
		Thread.currentThread().join(); // serves until stopped
	}

	/** Starts the server once (0 = any free port) and returns its port; later calls return the same port. */
	public static synchronized int start(int port) throws IOException {
		if (server == null) {
			reset();
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", SchoolServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "school-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Back to the seed: every table re-read, uploads dropped. */
	public static synchronized void reset() {
		try {
			db = JSON.parseObject(new String(Files.readAllBytes(seedFile().toPath()), UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the seed " + seedFile(), e);
		}
		files.clear();
		uris.clear();
		nextId = 1000;
		// attendance is seeded as days before today
		for (JSONObject a : rows("attendance")) {
			a.put("date", LocalDate.now().minusDays(a.getIntValue("day")).toString());
		}
		JSONObject flash = db.getJSONObject("flash");
		files.put(key(flash.getString("picUrl")), png(new Color(0x2e7d32), 480, 800));
		files.put("zxt.apk", "APK 1.1".getBytes(UTF_8)); // the release offered in "versions"
	}

	private static File seedFile() {
		return new File(System.getProperty("school.seed", SEED));
	}

	// ---- state, for test assertions ----

	/** A table of the state, e.g. table("posts"); rows are live, read them, don't keep them. */
	public static synchronized JSONArray table(String name) {
		return db.getJSONArray(name);
	}

	/** The first row of a table whose field equals value, or null. */
	public static synchronized JSONObject find(String table, String field, Object value) {
		for (JSONObject o : rows(table)) {
			if (String.valueOf(value).equals(o.getString(field))) {
				return o;
			}
		}
		return null;
	}

	/** A stored file by the name the app gave (leading slashes ignored), or null. */
	public static synchronized byte[] file(String name) {
		return files.get(key(name));
	}

	/** The URIs the app has asked for since the last reset, with their queries, oldest first. */
	public static synchronized List<String> uris() {
		return new ArrayList<>(uris);
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) throws IOException {
		Object out;
		int code = 200;
		String path = "";
		try {
			Req r = new Req(ex);
			path = r.path;
			synchronized (SchoolServer.class) {
				uris.add(ex.getRequestURI().toString());
				out = route(r);
			}
			if (out == null) {
				code = 404;
				out = result(false, "没有这个接口: " + path);
			}
		} catch (Exception e) {
			code = 500;
			out = result(false, String.valueOf(e));
		}
		byte[] body;
		String type;
		if (out instanceof byte[]) {
			body = (byte[]) out;
			type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
		} else if (out instanceof String) {
			body = ((String) out).getBytes(UTF_8);
			type = "text/html;charset=UTF-8";
		} else {
			body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8);
			type = "application/json;charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static Object route(Req r) {
		String p = r.path;
		for (String dir : FILE_DIRS) {
			if (p.startsWith(dir)) {
				return files.get(key(p.substring(dir.length())));
			}
		}
		if (p.equals("/pic/upload")) {
			return upload(r);
		}
		Object out = Accounts.route(p, r);
		if (out == null) {
			out = Posts.route(p, r);
		}
		if (out == null) {
			out = School.route(p, r);
		}
		if (out == null) {
			String page = db.getJSONObject("pages").getString(p);
			out = page != null ? html(page) : files.get(key(p));
		}
		return out;
	}

	/** The endpoint of a request path: "/srvzxt/rest/post/list" gives "/post/list". */
	static String endpoint(String path) {
		String p = path.replaceAll("/{2,}", "/");
		for (boolean again = true; again; ) {
			again = false;
			for (String pre : PREFIXES) {
				if (p.startsWith(pre + "/")) {
					p = p.substring(pre.length());
					again = true;
				}
			}
		}
		return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	/** A request: its endpoint and its parameters from the query, a form body or a multipart body. */
	static final class Req {
		final String path;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> parts = new HashMap<>();

		Req(HttpExchange ex) throws IOException {
			URI uri = ex.getRequestURI();
			path = endpoint(uri.getPath());
			form(uri.getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
			if (type != null && type.toLowerCase().startsWith("multipart/") && b.find()) {
				multipart(body, b.group(1));
			} else if (body.length > 0) {
				form(new String(body, UTF_8));
			}
		}

		private void form(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				if (!k.isEmpty()) {
					params.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, UTF_8);
			} catch (IllegalArgumentException e) {
				return s; // sent unencoded, e.g. a '%' in a URL built by hand
			}
		}

		private void multipart(byte[] body, String boundary) {
			Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
				if (!m.find()) {
					continue;
				}
				String v = part.substring(h + 4);
				byte[] bytes = (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(ISO_8859_1);
				if (part.substring(0, h).contains("filename=")) {
					parts.put(m.group(1), bytes);
				} else {
					params.put(m.group(1), new String(bytes, UTF_8));
				}
			}
		}

		/** A parameter, "" when absent (or sent as the text "null"). */
		String s(String k) {
			String v = params.get(k);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		int n(String k, int dflt) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	// ---- files ----

	/** /pic/upload {picName, picBase64Str} (or a file part): stores the picture and its "_1" thumbnail. */
	private static Object upload(Req r) {
		String name = r.s("picName");
		byte[] data = r.parts.isEmpty() ? null : r.parts.values().iterator().next();
		if (data == null && !r.s("picBase64Str").isEmpty()) {
			// '+' arrives as ' ' when a client does not encode the form value
			data = Base64.getMimeDecoder().decode(r.s("picBase64Str").replace(' ', '+'));
		}
		if (name.isEmpty() || data == null || name.lastIndexOf('.') < name.lastIndexOf('/')) {
			return result(false, "缺少图片名或图片内容");
		}
		files.put(key(name), data);
		int dot = name.lastIndexOf('.');
		files.put(key(name.substring(0, dot) + "_1" + name.substring(dot)), thumbnail(data, name.substring(dot + 1)));
		return result(true, "上传成功");
	}

	/** A copy at most 200 px wide; the bytes themselves when they are no image ImageIO can read. */
	private static byte[] thumbnail(byte[] data, String ext) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if (src == null || src.getWidth() <= 200) {
				return data;
			}
			int h = Math.max(1, src.getHeight() * 200 / src.getWidth());
			BufferedImage dst = new BufferedImage(200, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dst.createGraphics();
			g.drawImage(src, 0, 0, 200, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			return ImageIO.write(dst, ext.equalsIgnoreCase("png") ? "png" : "jpg", out) ? out.toByteArray() : data;
		} catch (IOException e) {
			return data;
		}
	}

	static String key(String name) {
		return name.replaceAll("/{2,}", "/").replaceAll("^/+", "");
	}

	static byte[] png(Color c, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ---- shared helpers for the handlers ----

	@SuppressWarnings({"unchecked", "rawtypes"})
	static List<JSONObject> rows(String table) {
		JSONArray a = db.getJSONArray(table);
		if (a == null) {
			db.put(table, a = new JSONArray());
		}
		return (List) a;
	}

	static List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : rows(table)) {
			if (value.equals(o.getString(field))) {
				out.add(o);
			}
		}
		return out;
	}

	static JSONObject one(String table, String field, String value) {
		List<JSONObject> l = where(table, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	static String newId() {
		return String.valueOf(nextId++);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** A display name from the seed's "names" table (type, status, action and leave codes). */
	static String name(String code) {
		String n = db.getJSONObject("names").getString(code);
		return n == null ? code : n;
	}

	static JSONObject result(boolean ok, String msg) {
		JSONObject o = new JSONObject(true);
		o.put("success", ok ? "true" : "false");
		o.put("msg", msg);
		return o;
	}

	/** One page of rows, as the lists read it: {totalPages, pageNo, result}. */
	static JSONObject page(List<JSONObject> all, Req r) {
		int no = Math.max(1, r.n("pageNo", 1));
		JSONObject o = new JSONObject(true);
		o.put("totalPages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		o.put("pageNo", no);
		int from = Math.min(all.size(), (no - 1) * PAGE_SIZE);
		o.put("result", new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
		return o;
	}

	static boolean contains(String csv, String id) {
		if (csv == null || id == null || id.isEmpty()) {
			return false;
		}
		for (String s : csv.split(",")) {
			if (s.trim().equals(id)) {
				return true;
			}
		}
		return false;
	}

	static boolean matches(String search, String... values) {
		if (search.isEmpty()) {
			return true;
		}
		for (String v : values) {
			if (v != null && v.contains(search)) {
				return true;
			}
		}
		return false;
	}

	static String html(String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
	}

	// ---- users and identities ----

	static JSONObject user(String uid) {
		return one("users", "uid", uid);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static List<JSONObject> identities(JSONObject u) {
		JSONArray a = u == null ? null : u.getJSONArray("identity");
		return a == null ? new ArrayList<>() : (List) a;
	}

	/** The identities a request speaks for: the one it names, else all the user's. */
	static List<JSONObject> scope(JSONObject u, Req r) {
		for (JSONObject i : identities(u)) {
			if (i.getString("id").equals(r.s("identity"))) {
				List<JSONObject> l = new ArrayList<>();
				l.add(i);
				return l;
			}
		}
		return identities(u);
	}

	/** The school of a request: the one sent, else that of its identity. */
	static String school(JSONObject u, Req r) {
		String s = r.s("schoolFK").isEmpty() ? r.s("schoolFk") : r.s("schoolFK");
		if (s.isEmpty()) {
			s = r.s("orgId");
		}
		List<JSONObject> ids = scope(u, r);
		return !s.isEmpty() || ids.isEmpty() ? s : ids.get(0).getString("org_fk");
	}

	static boolean isAdmin(JSONObject u, String school) {
		for (JSONObject i : identities(u)) {
			if ("学校管理员".equals(i.getString("itype")) && i.getString("org_fk").equals(school)) {
				return true;
			}
		}
		return false;
	}

	/** The classes an identity sees: a teacher's own and those taught, an admin's whole school, else the one class. */
	static Set<String> classesOf(JSONObject u, JSONObject i) {
		Set<String> out = new LinkedHashSet<>();
		String type = i.getString("itype");
		if ("学校管理员".equals(type)) {
			for (JSONObject c : where("classes", "schoolFK", i.getString("org_fk"))) {
				out.add(c.getString("id"));
			}
			return out;
		}
		if (!i.getString("clazz_fk").isEmpty()) {
			out.add(i.getString("clazz_fk"));
		}
		if ("IT_TEA".equals(type)) {
			for (JSONObject c : where("contacts", "uid", u.getString("uid"))) {
				for (Object k : c.getJSONArray("classes")) {
					out.add((String) k);
				}
			}
		}
		return out;
	}
}
