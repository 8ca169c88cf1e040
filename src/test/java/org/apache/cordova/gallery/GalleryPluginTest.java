/*
 * Each pick test adds real image files to Robolectric's media store and starts GalleryActivity
 * with the exact intent the plug-in asked AppStart to start. It then clicks grid cells and presses
 * done or back. finish then feeds the activity's result back to AppStart and reads the answer. The
 * save tests write files under the mounted external storage root and check where the copy lands.
 */
package org.apache.cordova.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;

import com.vm53.daxuelian.AppStart;
import com.vm53.daxuelian.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the plug-in as the page does: cordova.js's exec call on the web view of a started AppStart. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPluginTest {
	private AppStart app;
	private CordovaWebView webView;
	private File root;
	/**
	 * Kept by pick so that finish can return the result against the same request.
	 */
	private Intent pickIntent;

	@Before
	public void start() {
		// Mounted before AppStart starts, so the plug-in sees usable storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		app = Robolectric.buildActivity(AppStart.class).setup().get();
		webView = (CordovaWebView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
	}

	private String answer() {
		String url = shadowOf(webView).getLastLoadedUrl();
		String prefix = "javascript:cordova.callbackFromNative(\"Gallery1\",";
		assertTrue(url, url.startsWith(prefix));
		// Strips the prefix and the closing parenthesis.
		// javascript:cordova.callbackFromNative("Gallery1",true,"x") becomes true,"x".
		return url.substring(prefix.length(), url.length() - 1);
	}

	/** What the page's callback receives, as "true,answer" or "false,error". */
	private String answer(String action, String args) {
		// exec goes through runOnUiThread; the test already runs on the main thread, so the answer
		// is loaded before answer() reads it.
		webView.exec("Gallery", action, "Gallery1", args);
		return answer();
	}

	/**
	 * Lets the store assign the file path, then writes a real image there so its pixels and size
	 * can be read. The format is the text after the first dot: "b.png" is written as png.
	 */
	private String addImage(String name, int width, int height) throws Exception {
		ContentResolver resolver = app.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		cursor.close();
		// The store only names the file, so its folder may not exist yet.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB),
				name.substring(name.indexOf('.') + 1), file);
		return file.getPath();
	}

	/** Starts the gallery as the page's pick does; finish() hands its result back to AppStart. */
	private GalleryActivity pick(String args) {
		webView.exec("Gallery", "pick", "Gallery1", args);
		pickIntent = shadowOf(app).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(GalleryActivity.class, pickIntent).setup().get();
	}

	private String finish(GalleryActivity gallery) {
		ShadowActivity shadow = shadowOf(gallery);
		assertTrue(gallery.isFinishing());
		shadowOf(app).receiveResult(pickIntent, shadow.getResultCode(), shadow.getResultIntent());
		// The plug-in has to clear the shared selection after answering.
		assertTrue(Bimp.drr.isEmpty());
		return answer();
	}

	private static String image(String path, int height, int width) throws Exception {
		return new JSONObject().put("pic", path).put("picHeight", height).put("picWidth", width).toString();
	}

	@Test
	public void pickAnswersChosenImagesInOrderWithSizes() throws Exception {
		String a = addImage("a.jpg", 30, 20);
		String b = addImage("b.png", 40, 10);
		// An empty type allows every format, and at most 2 images may be chosen.
		GalleryActivity gallery = pick("[\"\", 2]");
		GridView grid = gallery.findViewById(R.id.grid);
		// Both files sit in Pictures/, so they share one bucket, and that bucket is shown first.
		assertEquals(2, grid.getCount());
		// b is tapped before a, so the answer lists b first even though a comes first in the grid.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 0, 0);
		gallery.findViewById(R.id.done).performClick();
		// b was written 40 wide and 10 high, and image() takes height before width.
		assertEquals("true,[" + image(b, 10, 40) + "," + image(a, 20, 30) + "]", finish(gallery));
	}

	@Test
	public void pickShowsOnlyTheTypeAndRefusesPastTheCount() throws Exception {
		String a = addImage("a.png", 5, 5);
		addImage("b.PNG", 5, 5);
		addImage("c.jpg", 5, 5);
		GalleryActivity gallery = pick("[\"png\", 1]");
		GridView grid = gallery.findViewById(R.id.grid);
		// a.png and b.PNG match "png" regardless of case; c.jpg is hidden.
		assertEquals(2, grid.getCount());
		grid.performItemClick(null, 0, 0);
		// Refused because the limit of 1 is reached; the toast is max_selected filled in with 1.
		grid.performItemClick(null, 1, 1);
		assertEquals("最多只能选择 1 张图片", ShadowToast.getTextOfLatestToast());
		gallery.findViewById(R.id.done).performClick();
		assertEquals("true,[" + image(a, 5, 5) + "]", finish(gallery));
	}

	@Test
	public void backWithNothingChosenAnswersCancelled() throws Exception {
		addImage("a.jpg", 5, 5);
		GalleryActivity gallery = pick("[\"\", 1]");
		// Back never reaches the done listener, so nothing is chosen and the page gets the error
		// callback.
		gallery.onBackPressed();
		assertEquals("false,\"已取消\"", finish(gallery));
	}

	@Test
	public void saveCopiesIntoCameraFolderInsideStorageOnly() throws Exception {
		byte[] bytes = { 1, 2, 3 };
		new File(root, "Pictures").mkdirs();
		Files.write(new File(root, "Pictures/s.jpg").toPath(), bytes);
		// The path is taken relative to the storage root, with a leading slash.
		assertEquals("true,\"文件保存成功！\"", answer("save", "[\"/Pictures/s.jpg\"]"));
		// The copy keeps its name and lands in DCIM/Camera.
		assertArrayEquals(bytes, Files.readAllBytes(new File(root, "DCIM/Camera/s.jpg").toPath()));

		Files.write(new File(root.getParentFile(), "x.jpg").toPath(), bytes);
		// A path that climbs out of the storage root gets an error answer.
		assertEquals("false,\"文件已存在!\"", answer("save", "[\"/../x.jpg\"]"));
		// Without the leading slash the save fails with a different error.
		assertEquals("false,\"保存文件操作出错!\"", answer("save", "[\"x.jpg\"]"));
	}

	@Test
	public void unknownActionAnswersTheErrorCallback() {
		// An unknown action is answered through the error callback.
		assertTrue(answer("share", "[]").startsWith("false,"));
	}
}
