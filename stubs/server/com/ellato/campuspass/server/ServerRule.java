/*
 * JUnit rule for screen tests (test code): starts the school server replacement once, points the
 * app's HTTP at it through the proxy properties http.proxyHost/http.proxyPort, and puts its state
 * back to the seed before each test.
 *
 *   @Rule public final ServerRule server = new ServerRule();
 *   ... server.find("posts", "title", "运动会通知") / server.table("leaves") / server.file(name)
 *   server.settle() runs the main looper until the app's requests and background tasks are done.
 *   server.logIn("13800000003") saves a seeded account's log-in as the app does after its log-in screen.
 */
package com.ellato.campuspass.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import android.os.AsyncTask;
import android.os.Looper;

import com.ellato.campuspass.common.ApiClient;
import com.lidroid.xutils.HttpUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ServerRule extends ExternalResource {

	private int port;

	@Override
	protected void before() throws Throwable {
		port = SchoolServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		SchoolServer.reset();
	}

	public int port() {
		return port;
	}

	public JSONArray table(String name) {
		return SchoolServer.table(name);
	}

	public JSONObject find(String table, String field, Object value) {
		return SchoolServer.find(table, field, value);
	}

	public byte[] file(String name) {
		return SchoolServer.file(name);
	}

	public List<String> uris() {
		return SchoolServer.uris();
	}

	/**
	 * Logs a seeded account (password 123456) in: asks the server's /login through the proxy, as the
	 * log-in screen does, and saves its answer with the app's own ApiClient.saveLoginConfig.
	 */
	public void logIn(String account) {
		String password = "123456";
		JSONObject answer;
		try {
			URL url = new URL("http://campuspass.example:88/srvzxt/login?loginName="
					+ URLEncoder.encode(account, "UTF-8") + "&password=" + password);
			HttpURLConnection c = (HttpURLConnection) url.openConnection(
					new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
			try (InputStream in = c.getInputStream()) {
				answer = JSON.parseObject(new String(in.readAllBytes(), UTF_8));
			}
		} catch (IOException e) {
			throw new IllegalStateException("log-in of " + account + " failed", e);
		}
		if (!answer.getBooleanValue("success")) {
			throw new IllegalStateException("log-in of " + account + ": " + answer.getString("msg"));
		}
		ApiClient.saveLoginConfig(RuntimeEnvironment.getApplication(), answer.getJSONObject("data"), account, password, true);
	}

	/** Runs the main looper until no request or AsyncTask is in flight and the looper has stayed idle a while. */
	public void settle() {
		ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			main.idle();
			if (HttpUtils.inFlight() == 0 && tasksIdle() && main.isIdle()) {
				quiet++;
			} else {
				quiet = 0;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/** No AsyncTask (a list screen's page load) queued or running. */
	private static boolean tasksIdle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
	}
}
