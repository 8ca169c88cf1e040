package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for Cordova's web view: a WebView with JavaScript on that carries cordova.js's calls
 * to the plug-ins.
 */
public class CordovaWebView extends WebView {
	final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

	public CordovaWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(this, "cordovaNative");
	}

	/** Called by cordova.exec: runs the plug-in's action on the main thread. */
	@JavascriptInterface
	public void exec(final String service, final String action, final String callbackId,
			final String argsJson) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebView.this);
				CordovaPlugin plugin = plugins.get(service);
				try {
					if (plugin == null || !plugin.execute(action,
							new CordovaArgs(new JSONArray(argsJson)), callbackContext)) {
						callbackContext.error("Invalid action: " + service + "." + action);
					}
				} catch (JSONException e) {
					callbackContext.error(e.getMessage());
				}
			}
		});
	}
}
