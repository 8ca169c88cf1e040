package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/** Stand-in for Cordova's CordovaArgs: the arguments that the page passed, as a JSON array. */
public class CordovaArgs {
	private final JSONArray args;

	public CordovaArgs(JSONArray args) {
		this.args = args;
	}

	public String getString(int index) throws JSONException {
		return args.getString(index);
	}

	public int getInt(int index) throws JSONException {
		return args.getInt(index);
	}
}
