/*
 * Runs the app's start screens against the server replacement. The splash chooses between the
 * log-in screen and the main screen from what SPUtils holds. The log-in screen sends the
 * credentials and stores the returned uid and key. A push opened through SkipActivity starts its
 * target plus the main screen. Each test reads the next started activity through nextScreen, which
 * settles the server until one appears, and then checks the saved preferences, the flash image or
 * the badge count.
 */
package com.ellato.campuspass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.ellato.campuspass.R;
import com.ellato.campuspass.activity.base.SkipActivity;
import com.ellato.campuspass.activity.service.meal.MealActivity;
import com.ellato.campuspass.server.ServerRule;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.SPUtils;
import com.jk.ui.viewpager.NoScrollViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The start: splash → log in → the main screen, against the school server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	@Rule
	public final ServerRule server = new ServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the app until it starts its next screen (the splash waits 2 s before an auto log-in). */
	private Intent nextScreen() {
		// Up to 200 settle rounds; if nothing starts it returns null, and the caller's
		// getComponent call then fails.
		for (int i = 0; i < 200; i++) {
			server.settle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	private void startSplash() {
		// The activity is only created; the tests watch what it starts, not the splash itself.
		Robolectric.buildActivity(SplashActivity.class).setup();
	}

	@Test
	public void firstStartShowsLogInAndWrongPasswordKeepsIt() {
		startSplash();
		Intent next = nextScreen();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		login.findViewById(R.id.login_btn).performClick();
		// An empty user name sets an error on the field.
		assertNotNull(((EditText) login.findViewById(R.id.login_user)).getError());

		((EditText) login.findViewById(R.id.login_user)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_password)).setText("654321");
		login.findViewById(R.id.login_btn).performClick();
		server.settle();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused log-in starts nothing and keeps the screen open.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void logInOpensMainWithFourTabs() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user)).setText("13800000003");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		Intent next = nextScreen();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		// u3 is the uid the server holds for this phone; the saved key must equal that user's
		// stored loginkey.
		assertEquals("u3", SPUtils.getInstance().getString("login_uid"));
		assertEquals(server.find("users", "uid", "u3").getString("loginkey"), SPUtils.getInstance().getString("login_key"));

		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		server.settle();
		NoScrollViewPager pager = (NoScrollViewPager) main.findViewById(R.id.viewpager);
		// Four pages; tab_4 selects the last one, index 3.
		assertEquals(4, pager.getAdapter().getCount());
		main.findViewById(R.id.tab_4).performClick();
		assertEquals(3, pager.getCurrentItem());
	}

	/** An account saved by an earlier log-in that chose auto log-in. */
	private static SPUtils savedAccount() {
		// Only auto log-in, name and password are put here; each test sets login_key as it needs.
		SPUtils sp = SPUtils.getInstance();
		sp.put("login_auto", true);
		sp.put("login_name", "13800000001");
		sp.put("login_password", "123456");
		return sp;
	}

	@Test
	public void savedKeyGoesStraightToMainAndSavedAccountLogsInAgain() {
		SPUtils sp = savedAccount();
		// With a key saved, the splash goes to the main screen without logging in, so the server's
		// loginkey for u1 stays null.
		sp.put("login_key", "saved-key");
		startSplash();
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertNull(server.find("users", "uid", "u1").getString("loginkey"));

		// no key saved: the splash logs in again through the server
		sp.put("login_key", "");
		// An empty key makes the splash log in with the saved name and password.
		startSplash();
		assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals(server.find("users", "uid", "u1").getString("loginkey"), sp.getString("login_key"));
		assertFalse(server.uris().toString().contains("password=")); // the password goes in the body

		// a refused saved password: the log-in screen, and no auto log-in at the next start
		sp.put("login_key", "");
		// The server refuses this wrong saved password.
		sp.put("login_password", "654321");
		startSplash();
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
		// The refusal turns auto log-in off in the saved settings.
		assertFalse((Boolean) sp.get("login_auto", true));
	}

	@Test
	public void withTheServerOutOfReachTheSavedAccountGetsTheLogInScreen() {
		savedAccount();
		// The app reaches the server replacement through the proxy setting, so a port with no
		// listener makes every request fail.
		System.setProperty("http.proxyPort", "1"); // nothing listens there
		startSplash();
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
	}

	@Test
	public void newerFlashImageIsDownloadedShownAndRemembered() {
		// A stored image update time older than the server's makes the splash fetch the newer
		// flash image.
		SPUtils.getInstance().put("ImgUpdate", "2025-01-01 18:00:00");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
		// The server's update time and file name replace the stored ones.
		assertEquals("2025-03-01 08:00:00", SPUtils.getInstance().getString("ImgUpdate"));
		assertEquals("welcome.png", SPUtils.getInstance().getString("Welcomeimage"));
		// The picture is written under FileUtils.IMAGE_PATH with the file name the server gave.
		assertTrue(new File(FileUtils.IMAGE_PATH + "welcome.png").isFile());
		ImageView img = (ImageView) splash.findViewById(R.id.img);
		// The shown bitmap is 480 px wide, the width expected of the downloaded picture.
		assertEquals(480, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void openingAPushShowsMainOnceWithTheTargetOnTopAndClearsItsCount() {
		// A badge count of 2 for the menu type, which opening the push must clear.
		SPUtils.getInstance().put("ms_recipes", 2);
		Intent push = new Intent(app, SkipActivity.class);
		// The extra is the push payload as JSON; type POST_MNU selects the menu screen, and the id
		// is passed on to it.
		push.putExtra("extra", "{\"id\":\"m12\",\"typeName\":\"食谱\",\"type\":\"POST_MNU\",\"domainType\":\"\"}");
		Robolectric.buildActivity(SkipActivity.class, push).setup();

		// started together (the target above the main screen), each once
		Intent target = shadowOf(app).getNextStartedActivity();
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MealActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("m12", target.getStringExtra("id"));
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("isPushMessage", false));
		assertEquals("POST_MNU", main.getStringExtra("type"));
		// Exactly two activities start.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, SPUtils.getInstance().getInt("ms_recipes"));

		// the main screen opens on the services tab, where the menu lives, with its badge cleared
		Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Page index 1 is the services tab.
		assertEquals(1, ((NoScrollViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
	}
}
