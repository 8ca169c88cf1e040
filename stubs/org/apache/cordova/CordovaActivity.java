package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in for the Cordova host activity (no Cordova framework with this API is served; see
 * README). init() makes a CordovaWebView the content view and creates the plug-ins that
 * res/xml/config.xml names.
 */
public class CordovaActivity extends Activity implements CordovaInterface {
	protected CordovaWebView appView;
	private CordovaPlugin activityResultCallback;

	public void init() {
		appView = new CordovaWebView(this);
		setContentView(appView);
		XmlResourceParser xml = getResources().getXml(
				getResources().getIdentifier("config", "xml", getPackageName()));
		try {
			String service = null;
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("feature".equals(xml.getName())) {
					service = xml.getAttributeValue(null, "name");
				} else if ("param".equals(xml.getName())
						&& "android-package".equals(xml.getAttributeValue(null, "name"))) {
					CordovaPlugin plugin = (CordovaPlugin) Class.forName(
							xml.getAttributeValue(null, "value")).newInstance();
					plugin.initialize(this, appView);
					appView.plugins.put(service, plugin);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("res/xml/config.xml", e);
		} finally {
			xml.close();
		}
	}

	public void loadUrl(String url) {
		Log.d("CordovaActivity", "loadUrl " + url);
		appView.loadUrl(url);
	}

	/** time is how long a splash screen would stay; there is none here. */
	public void loadUrl(String url, int time) {
		loadUrl(url);
	}

	/** There is no splash screen to remove. */
	public void removeSplashScreen() {
	}

	public Activity getActivity() {
		return this;
	}

	public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
		activityResultCallback = plugin;
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		CordovaPlugin plugin = activityResultCallback;
		activityResultCallback = null;
		if (plugin != null) {
			plugin.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
