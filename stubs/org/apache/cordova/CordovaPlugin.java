package org.apache.cordova;

import android.content.Intent;

import org.json.JSONException;

/** Stand-in for Cordova's CordovaPlugin: the base of a plug-in that the page calls by service name. */
public class CordovaPlugin {
	public CordovaInterface cordova;
	public CordovaWebView webView;

	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	/** Returns false for an action that the plug-in does not know. */
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext)
			throws JSONException {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
