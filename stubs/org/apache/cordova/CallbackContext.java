package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for Cordova's CallbackContext: hands a plug-in's answer to the page's callbacks. */
public class CallbackContext {
	private final String callbackId;
	private final CordovaWebView webView;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public void success(String message) {
		send(true, JSONObject.quote(message));
	}

	public void success(JSONArray message) {
		send(true, message.toString());
	}

	public void error(String message) {
		send(false, JSONObject.quote(message));
	}

	/**
	 * Every call answers, unlike Cordova, which drops results after the callback finishes.
	 */
	private void send(boolean ok, String message) {
		webView.loadUrl("javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId)
				+ "," + ok + "," + message + ")");
	}
}
