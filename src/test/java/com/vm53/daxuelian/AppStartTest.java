/*
 * Starts AppStart under Robolectric and checks the URL its web view loads, both with the bundled
 * page and with the www copy on external storage, and checks that isForeground follows resume and
 * pause. AppStart.USE_EXTERNAL_STORAGE is static and outlives a test, so the @After method puts it
 * back to bundled.
 */
package com.vm53.daxuelian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void bundledAgain() {
		AppStart.USE_EXTERNAL_STORAGE = false;
	}

	private static String startAndGetUrl() {
		AppStart app = Robolectric.buildActivity(AppStart.class).setup().get();
		// Expects the web view to be the first child of the content view.
		WebView web = (WebView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void bundledStartLoadsBundledIndex() {
		assertEquals("file:///android_asset/www/index.html", startAndGetUrl());
	}

	@Test
	public void externalStartCopiesWwwOnceThenLoadsIt() {
		// The external mode needs storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppStart.USE_EXTERNAL_STORAGE = true;
		File www = new File(Environment.getExternalStorageDirectory(), "daxuelian/www");
		File script = new File(www, "cordova.js");

		assertEquals("file://" + www + "/index.html", startAndGetUrl());
		// The first start copies more than index.html; loading.html is one of the copied files.
		assertTrue(new File(www, "loading.html").exists());
		// Deleting one copied file reveals whether the second start copies again.
		assertTrue(script.delete());

		assertEquals("file://" + www + "/index.html", startAndGetUrl());
		assertFalse("index.html found: no second copy", script.exists());
	}

	@Test
	public void foregroundFollowsResumeAndPause() {
		// setup() runs create, start and resume, so the flag is already set when it returns.
		ActivityController<AppStart> controller = Robolectric.buildActivity(AppStart.class).setup();
		assertTrue(AppStart.isForeground);
		controller.pause();
		assertFalse(AppStart.isForeground);
	}
}
