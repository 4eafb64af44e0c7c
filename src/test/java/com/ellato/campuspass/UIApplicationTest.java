package com.ellato.campuspass;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the manifest's application comes up and readies the image loader the screens use. */
@RunWith(RobolectricTestRunner.class)
public class UIApplicationTest {

	@Test
	public void appStartsFromTheManifest() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof UIApplication);
		assertSame(app, UIApplication.getInstance());
		assertSame(app, UIApplication.applicationContext);
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
