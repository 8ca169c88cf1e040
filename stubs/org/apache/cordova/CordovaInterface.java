package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for Cordova's CordovaInterface: what a plug-in asks of its host activity. */
public interface CordovaInterface {
	Activity getActivity();

	/** Starts the activity and hands its result to plugin.onActivityResult. */
	void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);
}
